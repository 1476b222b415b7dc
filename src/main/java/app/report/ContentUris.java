/*
 * Joins the given path segments after the content scheme and parses the result into a Uri.
 */
package app.report;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

/**
 * Buduje URI przechowywane w aplikacji.
 */
public final class ContentUris {
  @NotNull
  public static Uri buildContentUri(@NotNull String... paths) {
    String uri = "content://";
    for(int i = 0; i < paths.length; i++) {
      uri += paths[i] + "/";
    }
    return Uri.parse(uri);
  }
}
