/*
 * Declares an empty final class with nothing inside its body.
 */
package pl.com.tt.android.edsclient.activity;

public final class EmptyActivitySupport {
}
