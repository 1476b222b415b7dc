/*
 * Static helper that assigns a given Context to a ServerConnectionViewModel's public context
 * field.
 */
package app.connection;

import android.content.Context;

public final class ServerConnectionViewModelInjector {
  public static void setContext(ServerConnectionViewModel instance, Context value) {
    instance.context = value;
  }
}
