/*
 * Plain holder of a server's url, path and name, with Lombok getters and setters for each field.
 */
package app.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ServerInfo {
    public String url;
    public String path;
    public String name;
}
