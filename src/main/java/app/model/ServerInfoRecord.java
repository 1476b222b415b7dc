/*
 * A Serializable ServerInfo that adds no fields of its own.
 */
package app.model;

import java.io.Serializable;

public class ServerInfoRecord extends ServerInfo implements Serializable {
    public void setRecordTime(long datum) {
    }
}
