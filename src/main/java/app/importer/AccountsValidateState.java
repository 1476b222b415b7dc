/*
 * Walks the imported device profiles one per run call, comparing each with a stored account of the
 * same name and recording an ImportEvent per profile in the processing result. index is the cursor
 * shared by run and processNextAccount; reset rewinds it, and once it passes the last profile run
 * moves the session to PROCESS_SQL_INSERT_SERVERS. A profile with no same-name account is marked
 * for adding. One whose fields and server relations match is excluded with a notice. Otherwise the
 * user's choice from processWithResult is stored, and a rename choice renames the profile first.
 */
package app.importer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.config2.DeviceProfile;
import app.config2.ServerIdList;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.report.AppUtils;
import app.sync.ImportEvent;
import app.sync.ProcessStep;
import app.sync.ProcessingResult;
import app.sync.StepProcessor;

public class AccountsValidateState extends StepProcessor
{
    /**
     * Position of the next profile; it is incremented before the profile is processed, so an
     * exception during processing still moves past it.
     */
    public int index;

    @Override
    public void run() throws InterruptedException
    {
        ProcessingResult result = session.getProcessingResult();

        if (index >= result.getProfiles().size())
        {
            session.setProcessStep(ProcessStep.PROCESS_SQL_INSERT_SERVERS);

            return;
        }

        processNextAccount();
    }

    @Override
    public boolean isNeeded()
    {
        // True only when at least one profile result in the map is EVENT_CANCEL_IMPORT_PROCESS.
        return session.getProcessingResult().getProfilesProcessingResultMap().values().contains(ImportEvent.EVENT_CANCEL_IMPORT_PROCESS);
    }

    @Override
    public void reset()
    {
        index = 0;
    }

    /**
     * Compares five strings through stringsEqual, plus the refresh period and generic mode. The id
     * is not compared, so a stored account and one freshly built from a profile can match.
     */
    public final boolean accountsMatch(AccountConfigDto a1, AccountConfigDto a2)
    {
        if (!stringsEqual(a1.getName(), a2.getName()))
        {
            return false;
        }

        if (!stringsEqual(a1.getModel(), a2.getModel()))
        {
            return false;
        }

        if (!stringsEqual(a1.getSource(), a2.getSource()))
        {
            return false;
        }

        if (!stringsEqual(a1.getHomeGraphicFileName(), a2.getHomeGraphicFileName()))
        {
            return false;
        }

        if (!stringsEqual(a1.getHomeGraphicSourceName(), a2.getHomeGraphicSourceName()))
        {
            return false;
        }

        if (a1.getGfxRefreshPeriod() != a2.getGfxRefreshPeriod())
        {
            return false;
        }

        if (a1.isGenericMode() != a2.isGenericMode())
        {
            return false;
        }

        return true;
    }

    public final boolean hasMatchingRelations(AccountConfigDto account, DeviceProfile profile)
    {
        Set<AccountServerCredentialDto> accountServerCredentialDtos = session.getAccountServerCredentials();

        // Tutaj: Pobieranie połączeń przypisanych do konfiguracji konta,
        // tylko tego które się nie zmieni po nazwie
        Set<String> assignedConnections = new HashSet<>();
        // Collects the server names of the first relation whose account id equals this account's
        // id; the break stops there, so later relations with the same id are ignored.
        for (AccountServerCredentialDto relation : accountServerCredentialDtos)
        {
            if (relation.getAccountConfig().getId() == account.getId())
            {
                for (AccountServerCredentialDto.ServerCredentialDto credential : relation.getServerCredentials())
                {
                    assignedConnections.add(credential.getServerDto().getServerName());
                }

                break;
            }
        }

        // Tutaj: Pobieranie połączeń przypisanych do konfiguracji konta na export
        ServerIdList importedServerConnections = (ServerIdList) profile.findChild("relations");
        String serverModel = importedServerConnections.getModelServer();

        // A single server is required only when both the profile model and the model server are
        // non-blank; then only that model server has to be among the assigned names. Otherwise the
        // imported id list must contain every assigned name. For example, assigned {A, B} against
        // [A, B, C] matches, while {A, C} against [A, B] does not, and an account with no assigned
        // servers matches any list.
        boolean singleConnectionRelation = !AppUtils.isBlank(profile.getModel()) && !AppUtils.isBlank(serverModel);

        // Tutaj: Porównywanie, czy dla danej konfiguracji trzeba znaleźć
        // jedno lub więcej połączeń (singleConnectionRelationEnabled)
        // lub jeżeli musi występować relacja 1 sztuka konfiguracji - 1 sztuka połączeń
        if (singleConnectionRelation)
        {
            String connection = singleConnectionRelation ? serverModel : importedServerConnections.getServerIds().get(0);
            return assignedConnections.contains(connection);
        }
        else
        {

            return importedServerConnections.getServerIds().containsAll(assignedConnections);
        }
    }

    @NonNull
    public final List<String> getConflictingNames(ProcessingResult result, DeviceProfile renamed)
    {
        List<String> conflictingNames = new ArrayList<>();
        for (DeviceProfile profile : result.getProfiles())
        {

            // Case-insensitive comparison, so the profile itself and any other profile whose name
            // differs only in case are left out of the list.
            if (!profile.getName().equalsIgnoreCase(renamed.getName()))
            {
                conflictingNames.add(profile.getName());
            }
        }
        return conflictingNames;
    }

    public final void processNextAccount() throws InterruptedException
    {
        ProcessingResult importResult = session.getProcessingResult();
        DeviceProfile profile = importResult.getProfiles().get(index);
        index++;

        // The profile is turned into an account DTO so it can be compared with the stored account
        // found under the same name.
        AccountConfigDto importedAccount = session.buildItem(profile);

        // pobranie istniejącego konta
        AccountConfigDto existingAccount = session.findItemByName(importedAccount.getName());
        if (existingAccount != null)
        {
            // Dwa konta występują
            boolean accountSame = accountsMatch(existingAccount, importedAccount);

            // Because of the && short circuit, relations are checked only when the fields already
            // match.
            boolean relationsMatch = accountSame && hasMatchingRelations(existingAccount, profile);

            boolean accountAlreadyExists = accountSame && relationsMatch;
            if (accountAlreadyExists)
            {
                importResult.putProfileResult(profile, ImportEvent.EVENT_OBJECT_ALREADY_EXISTS_EXCLUDE);

                // An exact duplicate needs no decision: it is marked as excluded, and a message
                // formatted with the account name is passed to process.
                process(
                        3,
                        String.format(session.getActivity().getString(2131820865), importedAccount.getName()),
                        true);
            }
            else
            {
                ImportEvent event = processWithResult(
                        2,
                        String.format(session.getActivity().getString(2131820864), importedAccount.getName()));

                // On a rename choice, the profile is renamed before its event is stored, so later
                // steps see the new name.
                if (event == ImportEvent.EVENT_ADD_RENAMED_OBJECT)
                {
                    List<String> currentAccounts = getConflictingNames(importResult, profile);
                    session.renameProfile(profile, currentAccounts);
                }
                importResult.putProfileResult(profile, event);
            }
        }
        else
        {
            // No stored account has this name, so the profile is added without asking.
            importResult.putProfileResult(profile, ImportEvent.EVENT_ADD_OBJECT);
        }
    }
}
