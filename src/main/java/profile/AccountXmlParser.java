/*
 * Imports account profiles from parsed XML. performSync checks that profile elements exist and
 * that each one has a name, and awaitRetry then turns every profile with a name and URL into an
 * account, an optional server group and optional credentials. Each piece is built from the
 * profile, registered in the base processor's collections and handed to storeProfile, which
 * chooses how the account is stored from which optional parts exist. Groups added during one run
 * share itemSet, so each new group gets a priority above all earlier ones.
 */
package profile;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import app.config2.DeviceProfile;
import app.exceptions.ImportException;
import app.exceptions.ModelDataException;
import app.model.AccountConfigDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import app.report.AppUtils;
import app.report.LogUtils;
import app.xml.container.XmlContainerProcessor;

import java.util.Collections;

import xmlbase.XmlElement;

@SuppressLint("StringFormatInvalid")
public class AccountXmlParser extends XmlContainerProcessor {

    public AccountXmlParser(XmlElement xmlTags, FragmentActivity context, PreferenceStore preferenceStore) {
        super(xmlTags, context, preferenceStore);
    }

    @Override
    public boolean performSync() {
        // Keeps looping after a failure so that every nameless profile is logged: for three
        // profiles with the second unnamed, one error is logged and false is returned, and no
        // profiles at all gives true.
        boolean isValid = true;

        if (xmlTags == null) {
            LogUtils.logError("XMLParserOne", new ImportException("No accounts available"), "No accounts available");
            return false;
        }

        for (DeviceProfile profile : xmlTags.<DeviceProfile>findChildren("profile")) {
            if (AppUtils.isBlank(profile.getName())) {
                LogUtils.logError("XMLParserOne", new ModelDataException("Account name is empty"), "Account name is empty");
                isValid = false;
            }
        }

        return isValid;
    }

    @Override
    public void awaitRetry() {
        for (DeviceProfile deviceProfile : xmlTags.<DeviceProfile>findChildren("profile")) {
            // Profiles lacking a name or URL are skipped here.
            if (hasValidProfile(deviceProfile)) {
                // The account is created first because storeProfile needs its id alongside the
                // group and credentials.
                final AccountConfigDto account = createAccount(deviceProfile);
                final ServerDto group = createGroup(deviceProfile);
                final CredentialDto settings = createSettings(deviceProfile);
                storeProfile(account, group, settings);
            }
        }
    }

    public final void storeProfile(AccountConfigDto account, ServerDto group, CredentialDto settings) {
        // With a group and credentials, updateTimes gets the three ids; with a group only, the
        // account is stored with that single group; with no group, the account is deleted.
        if (group != null) {
            if (settings != null) {
                updateTimes(account.getId(), group.getId(), settings.getId());
            } else {
                storeItemWithEntries(account, Collections.singleton(group));
            }
        } else {
            deleteItem(account);
        }
    }

    public final AccountConfigDto createAccount(DeviceProfile profile) {
        final AccountConfigDto account = buildItem(profile);
        uniquifyName(account);
        // A name that differs only in case is not written back; any other change made by
        // uniquifyName is copied into the profile before addAccount is called.
        if (account.getName().equalsIgnoreCase(profile.getName()) == false) {
            profile.setName(account.getName());
        }
        final boolean added = addAccount(profile);
        // A failed addAccount only shows an error, and the account is still refreshed and added to
        // itemList.
        if (added == false) {
            showErrorOnUi(profile);
        }
        refreshItem(account);
        itemList.add(account);
        return account;
    }

    public final ServerDto createGroup(DeviceProfile profile) {
        ServerDto group = buildGroup(profile);
        // No address means no group, and returning before nextGroupIndex leaves priorities and
        // itemSet unchanged.
        if (AppUtils.isBlank(group.getAddress())) {
            return null;
        }
        group.setPriority(nextGroupIndex());
        uniquifyEntry(group);
        refreshEntry(group);
        itemSet.add(group);
        return group;
    }

    public final CredentialDto createSettings(DeviceProfile profile) {
        CredentialDto settings = buildSettings(profile);
        if (settings != null) {
            refreshGroup(settings);
        }
        return settings;
    }

    public final CredentialDto buildSettings(DeviceProfile profile) {
        // Without a login no credentials are built, so storeProfile cannot take the updateTimes
        // path for this profile.
        if (AppUtils.isBlank(profile.getLogin())) {
            return null;
        }
        CredentialDto settings = new CredentialDto();
        settings.setLogin(profile.getLogin());
        // A blank password is stored as the empty string.
        if (!AppUtils.isBlank(profile.getPassword())) {
            settings.setPassword(profile.getPassword());
        } else {
            settings.setPassword("");
        }

        return settings;
    }

    public final ServerDto buildGroup(DeviceProfile profile) {
        ServerDto group = new ServerDto();
        group.setServerName(profile.getName());
        group.setAddress(profile.getUrl());
        group.setPort(profile.getPort());
        group.setUseHttps(profile.isUseHttps());
        group.setHomeGraphicFileName(profile.getGfxHomeGraphic());
        group.setHomeGraphicSourceName(profile.getGfxHomeSource());
        return group;
    }

    public final int nextGroupIndex() {
        int index = 0;
        // The result is one above the highest priority in itemSet: an empty set gives 1, and
        // priorities 1 and 4 give 5, so gaps are not reused and values below 0 count as 0.
        for (ServerDto group : itemSet) {
            index = Math.max(group.getPriority(), index);
        }
        return index + 1;
    }

    public final boolean hasValidProfile(DeviceProfile profile) {
        return !AppUtils.isBlank(profile.getName()) && !AppUtils.isBlank(profile.getUrl());
    }

    @Override
    public void onRelease() {
    }
}
