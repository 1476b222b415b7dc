/*
 * Declares settings operations over server, account-configuration and credential DTOs as plain
 * Java methods. AUTHORITY is the fixed prefix followed by the fully qualified name of
 * SettingsContentProviderImpl. ProviderClients.getSettingsProvider acquires a client by that
 * string and casts the local provider object to this interface.
 */
package app.eds.provider;

import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;

import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.provider.SettingsContentProviderImpl;

public interface SettingsContentProvider {

    String AUTHORITY = "pl.com.tt.android.edsclient." + SettingsContentProviderImpl.class.getName();

    void deleteKey(ServerDto matchValue);
    int countKey(ServerDto serverDto);

    long getValue(long versionId);

    /**
     * setLevel and getNamesOfType take an int, while setEnabled and setFlag take a boolean, so
     * callers pass a number here even where the parameter is named enabled.
     */
    void setLevel(ServerDto serverDto, int enabled);
    int countSettings(AccountConfigDto accountConfigDto);
    long insertRow(long versionId, long accountServerId, CredentialDto deleteValue);
    long insertEntry(long versionId, long accountSettingId, long accountServerId);

    void removeRule(AccountConfigDto accountConfigDto);

    void setEnabled(long versionId, boolean enabled);
    List<ServerDto> getKeyList();
    long getVersion(long versionId);
    List<String> getNames();
    long insertValue(CredentialDto credentialDto);

    long insertKey(ServerDto serverDto);
    long insertSetting(AccountConfigDto accountConfigDto);
    List<String> getNamesOfType(int enabled);
    void setFlag(long versionId, boolean enabled);
    List<AccountServerCredentialDto.ServerCredentialDto> getDetailList(AccountConfigDto accountConfigDto);

    AccountServerCredentialDto getSettingDetails(AccountConfigDto accountConfigDto);
    void setKeysFor(AccountConfigDto accountConfigDto, Set<ServerDto> value);

    List<AccountConfigDto> getAllSettings();

    List<String> getAllNames();

    long insertPair(long versionId, long accountServerId);

    AccountConfigDto getSetting(long versionId);

    long getLatestId();
    void updateKeys(AccountConfigDto accountConfigDto, Set<ServerDto> settingKeys);

    void updateSetting(AccountConfigDto accountConfigDto);
}
