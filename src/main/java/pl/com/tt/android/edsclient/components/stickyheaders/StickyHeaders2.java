/*
 * Declares an empty final class with no fields or methods.
 */
package pl.com.tt.android.edsclient.components.stickyheaders;

public final class StickyHeaders2 {
}
