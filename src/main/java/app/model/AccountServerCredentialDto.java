/*
 * Groups one account configuration with the set of servers it uses, each server paired with its
 * credential. Set membership relies on the equals that @Data generates over both fields of a pair.
 */
package app.model;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class AccountServerCredentialDto {
    public AccountConfigDto accountConfig;
    public Set<ServerCredentialDto> serverCredentials;


    @AllArgsConstructor
    @ToString
    @Data
    public static class ServerCredentialDto {
        public ServerDto serverDto;
        public CredentialDto credentialDto;
    }
}
