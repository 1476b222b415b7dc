/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package pl.com.tt.android.edsclient.activity;

public final class ActivityPlaceholderG2 {
}
