/*
 * Mutable session record extending BaseModel with a token, a name, a BroadcastType client and a
 * map from string keys to contact lists. Its setters store values as given.
 */
package app.model3;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import model.BroadcastType;

public class SessionData extends BaseModel {

    public String token;
    public BroadcastType client;
    public String name;
    /**
     * Starts as Collections.emptyMap(), which is immutable, so putting into a fresh instance's map
     * throws UnsupportedOperationException.
     */
    public Map<String, List<Contact>> extras = Collections.emptyMap();

    public BroadcastType getClient() {
        return client;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public Map<String, List<Contact>> getExtras() {
        return extras;
    }

    public void setClient(BroadcastType client) {
        this.client = client;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtras(Map<String, List<Contact>> extras) {
        this.extras = extras;
    }
}
