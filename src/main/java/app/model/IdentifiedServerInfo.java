/*
 * A serializable ServerInfo with a boxed serverId, which stays null until it is set.
 */
package app.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IdentifiedServerInfo extends ServerInfo implements Serializable {
    public Long serverId;
}
