/*
 * Applies the per-profile decisions stored by the validation step. For each profile in the result
 * map it skips the profile, or creates or overrides an account, then logs a line, and finally sets
 * the step to PROCESS_FINAL_STEP. Created accounts are linked through writeRelations, which looks
 * server names up in the converted server map that ServersWriteState fills, so that step must run
 * first. If no listed server is found, addNewAccount links the account to the first available
 * server, or deletes it when the map is empty. Overrides keep the stored account's id and replace
 * it in the session account list.
 */
package app.importer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config2.DeviceProfile;
import app.config2.ServerIdList;
import app.exceptions.ImportException;
import app.model.AccountConfigDto;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.LogUtils;
import app.sync.ImportEvent;
import app.sync.ProcessStep;
import app.sync.ProcessingResult;
import app.sync.StepProcessor;

public class AccountsWriteState extends StepProcessor
{
    @Override
    public void run()
    {
        ProcessingResult processingResult = session.getProcessingResult();
        Map<DeviceProfile, ImportEvent> accountsToTransform = processingResult.getProfilesProcessingResultMap();


        Set<DeviceProfile> profiles = accountsToTransform.keySet();

        for (DeviceProfile profile : profiles)
        {
            ImportEvent event = accountsToTransform.get(profile);

            String message = null;
            // Events outside the five handled cases, such as EVENT_CANCEL_IMPORT_PROCESS, leave
            // message null and do nothing for the profile; a null event throws in the switch.
            switch (event)
            {
                case EVENT_KEEP_OLD_OBJECT:
                case EVENT_OBJECT_ALREADY_EXISTS_EXCLUDE:
                    message = "Skipping profile with name: " + profile.getName() + " an old version of this profile will be kept.";
                    break;

                case EVENT_ADD_OBJECT:
                {
                    message = "Adding profile with name: " + profile.getName();
                    ServerIdList serverRelations = (ServerIdList) profile.findChild("relations");
                    AccountConfigDto createdProfile = createAccount(profile);

                    writeRelations(serverRelations, createdProfile);
                }
                break;

                case EVENT_ADD_RENAMED_OBJECT:
                {
                    // Renamed additions take the same path as plain ones; the profile already
                    // carries its new name from the validation step.
                    message = "Adding renamed profile with name: " + profile.getName();
                    ServerIdList serverRelations = (ServerIdList) profile.findChild("relations");
                    AccountConfigDto createdProfile = createAccount(profile);

                    writeRelations(serverRelations, createdProfile);
                }
                break;

                case EVENT_OVERRIDE_OBJECT:
                {
                    message = "Overriding profile with name: " + profile.getName();
                    overrideAccount(profile);
                }
                break;
            }

            if (message != null)
            {
                LogUtils.logMessage("SQLAddAccountsState", message);
            }
        }

        session.setProcessStep(ProcessStep.PROCESS_FINAL_STEP);
    }

    public final void writeRelations(ServerIdList serverRelations, AccountConfigDto createdAccount)
    {
        String modelServer = serverRelations.getModelServer();
        List<String> serverIds = serverRelations.getServerIds();
        Map<String, ServerDto> connections = session.getProcessingResult().getConvertedServersDtoMap();

        // An empty id list goes straight to the fallback, so an account whose profile lists no
        // servers is still linked to a converted server when one exists.
        if (!serverIds.isEmpty())
        {
            // Mirrors the validation rule: when both the account model and the model server are
            // non-blank, only that server is linked. If model server S1 is in the map, the account
            // gets just S1; otherwise it falls back.
            boolean singleConnectionRelation = !AppUtils.isBlank(createdAccount.getModel()) && !AppUtils.isBlank(modelServer);

            if (singleConnectionRelation)
            {
                String serverName = singleConnectionRelation ? modelServer : serverIds.get(0);
                if (connections.containsKey(serverName))
                {
                    ServerDto server = connections.get(serverName);
                    session.storeItemWithEntries(createdAccount, Collections.singleton(server));
                }
                else
                {
                    // falls back to the first available connection
                    addNewAccount(connections, createdAccount);
                }
            }

            else
            {
                Set<ServerDto> servers = new HashSet<>();
                // Ids missing from the converted map are skipped silently, and the account is
                // stored with whichever listed servers were found.
                for (String s : serverIds)
                {
                    if (connections.containsKey(s))
                    {
                        servers.add(connections.get(s));
                    }
                }

                if (!servers.isEmpty())
                {
                    session.storeItemWithEntries(createdAccount, servers);
                }
                else
                {
                    // falls back to the first available connection
                    addNewAccount(connections, createdAccount);
                }
            }

        }
        else
        {
            addNewAccount(connections, createdAccount);
        }
    }

    public final AccountConfigDto createAccount(DeviceProfile profile)
    {
        AccountConfigDto createdAccount = session.buildItem(profile);

        // A failed addAccount only shows an error; the DTO is still refreshed and appended to the
        // session account list.
        if (!session.addAccount(profile))
        {
            session.showErrorOnUi(profile);
        }

        session.refreshItem(createdAccount);
        List<AccountConfigDto> accounts = session.getAccounts();
        accounts.add(createdAccount);

        return createdAccount;
    }

    public final void addNewAccount(Map<String, ServerDto> toBeAssigneConnections, AccountConfigDto account)
    {
        // Only the first value in the map's iteration order is used, so the chosen server depends
        // on the map implementation. With no servers at all, the new account is deleted instead of
        // being left unlinked.
        Collection<ServerDto> values = toBeAssigneConnections.values();
        if (values.isEmpty())
        {
            session.deleteItem(account);
        }
        else
        {
            session.storeItemWithEntries(account, Collections.singleton(values.iterator().next()));
        }
    }

    @Override
    public boolean isNeeded()
    {
        // Always false, unlike the validation steps, whose result depends on a cancel event.
        return false;
    }

    public final AccountConfigDto overrideAccount(DeviceProfile profile)
    {
        // Nowo utworzony - będzie miał wszystkie domyślne właściwości,
        // więc wszystkie ustawienia z nowego
        // zostaną skopiowane do starego
        AccountConfigDto newOne = session.buildItem(profile);

        AccountConfigDto oldOne = session.findItemByName(newOne.getName());
        List<AccountConfigDto> oldAccounts = session.getAccounts();
        // When a stored account exists, its id and new-account flag carry over, and the old DTO
        // leaves the list so the list keeps one entry for the account.
        if (oldOne != null)
        {
            // Jeżeli jest, to zachowaj ID i nadpisz pola
            newOne.setId(oldOne.getId());
            newOne.setNewAccount(oldOne.isNewAccount());
            newOne.setAllServers(newOne.isAllServers());
            newOne.setSavePassword(newOne.isSavePassword());
            oldAccounts.remove(oldOne);
        }

        // If replaceProfile throws ImportException, the profile is added instead; updateAccount
        // runs in both cases.
        try
        {
            session.replaceProfile(profile);
        }
        catch (ImportException e)
        {
            session.addAccount(profile);
        }
        session.updateAccount(newOne);
        oldAccounts.add(newOne);

        return newOne;

    }
}
