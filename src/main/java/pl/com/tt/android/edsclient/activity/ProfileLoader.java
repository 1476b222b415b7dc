/*
 * Reads profile elements from an XML container and turns each valid one into an account, a server
 * entry and optional credentials, then links them through inherited storage methods. awaitRetry
 * drives the loop, skipping profiles whose name or URL is blank. The account gets a unique name,
 * copied back into the profile when it differs beyond case; the server gets a priority one above
 * the highest already in itemSet; credentials exist only when a login is given. performSync always
 * reports success and onRelease does nothing.
 */
package pl.com.tt.android.edsclient.activity;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import app.config2.DeviceProfile;
import app.model.AccountConfigDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import app.report.AppUtils;
import app.xml.container.XmlContainerProcessor;
import xmlbase.XmlElement;

import java.util.Collections;
import java.util.List;

@SuppressLint("StringFormatInvalid")
public class ProfileLoader extends XmlContainerProcessor {

	public ProfileLoader(XmlElement elem, FragmentActivity context, PreferenceStore pref) {
		super(elem, context, pref);
	}
	
	@Override
	public boolean performSync() {
		return true;
	}

	@Override
	public void onRelease() {
		//nothing to release
	}

	@Override
	public void awaitRetry() {
		List<DeviceProfile> profiles = xmlTags.findChildren("profile");
		
		for (DeviceProfile profile : profiles) {
			if (!isValidProfile(profile)){
				continue;
			}
			final AccountConfigDto account = createProfileAccount(profile);
    		final ServerDto serverDto = createProfileGroup(profile);
    		final CredentialDto geoPointDto = createProfileGeoPoint(profile);
    		linkProfile(account, serverDto, geoPointDto);
		}
	}

	/**
	 * Three outcomes: with a server and credentials the three ids go to updateTimes; with a server
	 * but no login the account is stored with that single server; with no server, which happens
	 * when the address is blank, the account is removed through deleteItem.
	 */
	public final void linkProfile(AccountConfigDto account, ServerDto serverDto, CredentialDto geoPointDto) {
		if (serverDto != null) {
			if (geoPointDto != null) {
				updateTimes(account.getId(), serverDto.getId(), geoPointDto.getId());
			} else {
				storeItemWithEntries(account, Collections.singleton(serverDto));

			}
		} else {
			deleteItem(account);
		}
	}

	public final AccountConfigDto createProfileAccount(DeviceProfile profile) {
		final AccountConfigDto account = buildItem(profile);

		// uniquifyName may rename the account; the profile keeps its name when the two differ only
		// by case, otherwise it takes the new name.
		uniquifyName(account);
		if (!account.getName().equalsIgnoreCase(profile.getName())) {
			profile.setName(account.getName());
		}
		
		refreshItem(account);
		itemList.add(account);
		return account;
	}

	public final ServerDto createProfileGroup(DeviceProfile profile) {
		final ServerDto serverDto = buildGroup(profile);
		// A blank address yields null, which linkProfile treats as no server and deletes the
		// account.
		if (AppUtils.isBlank(serverDto.getAddress())) {
			return null;
		}

		// The priority is computed before the entry joins itemSet, so each later profile sees it
		// and gets a higher number.
		serverDto.setPriority(nextGroupIndex());
		uniquifyEntry(serverDto);
		refreshEntry(serverDto);
		this.itemSet.add(serverDto);
		return serverDto;
	}

	public final CredentialDto createProfileGeoPoint(DeviceProfile profile) {
		CredentialDto geoPoint = buildGeoPoint(profile);
		// Credentials are refreshed only when a login was given; null passes through to
		// linkProfile.
		if (geoPoint != null){
			refreshGroup(geoPoint);
		}
		
		return geoPoint;
	}
	
	public final CredentialDto buildGeoPoint(DeviceProfile profile) {
		if(AppUtils.isBlank(profile.getLogin())){
			return null;
		} else {
			CredentialDto result = new CredentialDto();
			result.setLogin(profile.getLogin());
			// A blank password is stored as an empty string rather than left unset.
			if(!AppUtils.isBlank(profile.getPassword())){
				result.setPassword(profile.getPassword());
			} else {
				result.setPassword("");
			}
			return result;
		}				
	}

	public final ServerDto buildGroup(DeviceProfile profile) {
		final ServerDto serverDto = new ServerDto();
		serverDto.setServerName(profile.getName());
		serverDto.setAddress(profile.getUrl());
		serverDto.setPort(profile.getPort());
		serverDto.setUseHttps(profile.isUseHttps());
		serverDto.setHomeGraphicFileName(profile.getGfxHomeGraphic());
		serverDto.setHomeGraphicSourceName(profile.getGfxHomeSource());
		return serverDto;
	}

	/**
	 * Takes the highest priority in itemSet plus one, e.g. priorities 1 and 3 give 4; an empty set
	 * gives 1.
	 */
	public final int nextGroupIndex() {
		int max = 0;
		for (ServerDto dto : itemSet) {
			max = Math.max(dto.getPriority(), max);
		}
		return max + 1;
	}

	public final boolean isValidProfile(final DeviceProfile profile) {
		return !AppUtils.isBlank(profile.getName()) && !AppUtils.isBlank(profile.getUrl());
	}

}
