/*
 * Supplies ProviderLoader with how to read its data, the model settings node from the provider
 * clients' model provider, and with the node URI that getUri reports for it.
 */
package loaders;

import android.content.Context;
import android.net.Uri;

import app.eds.provider.ProviderClients;
import app.loaders.ProviderLoader;
import net.taltaren.NodeUris;

import pl.com.tt.android.edsclient.model.ModelSettingsNode;

/**
 * Loads the model settings that the model screens (SettingsBaseActivity) start from.
 */
public class SettingsLoader extends ProviderLoader<ModelSettingsNode> {

   public SettingsLoader(Context context) {
      super(context);
   }

   @Override
   public ModelSettingsNode load(ProviderClients clients) {
      // Returns whatever getModelSettings gives, null included; nothing is cached or defaulted
      // here.
      return clients.getModelProvider().getModelSettings();
   }

   @Override
   public Uri getUri() {
      return NodeUris.nodeUri;
   }
}
