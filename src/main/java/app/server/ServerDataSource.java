/*
 * Declares server insert, update and name lookup, all answering through callbacks; refresh comes
 * from Refreshable.
 */
package app.server;

import app.base.Refreshable;
import app.model.ServerDto;

public interface ServerDataSource extends Refreshable {

    void insertServer(ServerDto serverDto, MapSelectionPoint mapSelectionPoint, ErrorCallback errorCallback);

    void loadServerName(String accountName, ServerNameCallback accountNameCallback);

    void updateServer(ServerDto serverDto, ModelSettingsDeserializerArgs modelSettingsDeserializerArgs, ErrorCallback errorCallback);

}
