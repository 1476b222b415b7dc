/*
 * Login and credential storage contract the splash presenter uses. login reports through
 * LoginCallback, and checkLicence adds the multiserver licence query. As a Refreshable it can drop
 * its pending work.
 */
package splash;

import app.base.Refreshable;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;

public interface SplashRepository extends Refreshable {
    void saveCredentials(AccountServerCredentialDto accountServerCredential, ServerDto server, CredentialDto credentialDto);
    void removeCredentials(AccountServerCredentialDto accountServerCredentialDto);
    void login(ServerDto server, CredentialDto credentialDto,
               SplashRepositoryImpl.LoginCallback callback, boolean checkLicence);
}
