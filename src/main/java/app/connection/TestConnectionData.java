/*
 * Pairs a server with credentials; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package app.connection;

import app.model.CredentialDto;
import app.model.ServerDto;

import lombok.Data;

@Data
public class TestConnectionData {
    public ServerDto serverDto;
    public CredentialDto credentialDto;
}
