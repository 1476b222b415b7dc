/*
 * Reads one flag from the model provider through the provider clients the base loader supplies. It
 * reloads when the settings URI returned by getUri changes.
 */
package loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.loaders.ProviderLoader;
import app.provider2.AppSettingsProvider;

/**
 * Loads whether the graphics screen shows the active areas (the flag ClearCacheTask stores), and
 * again whenever the application settings change.
 */
public class RefreshStateLoader extends ProviderLoader<Boolean> {

   public RefreshStateLoader(Context context) {
      super(context);
   }

   @Override
   public Boolean load(ProviderClients clients) {
      // A null flag counts as false, so the loader always yields TRUE or FALSE, never null.
      return Boolean.TRUE.equals(clients.getModelProvider().isEnabled());
   }

   @Override
   public Uri getUri() {
      return AppSettingsProvider.appSettingsUri;
   }
}
