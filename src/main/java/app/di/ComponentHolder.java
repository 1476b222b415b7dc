/*
 * Final class with no members, so it carries no state or behaviour.
 */
package app.di;

public final class ComponentHolder {
}
