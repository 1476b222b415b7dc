package app.layout.callbacks;

import deserializer.ModelSettingsDeserializerArgs;

public interface RowCallback {

    int[] getIndexes(int position);

    void onRowReady(ModelSettingsDeserializerArgs deserializerArgs);
}
