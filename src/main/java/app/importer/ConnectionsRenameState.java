/*
 * Handles one imported server entry per run call, with index as the shared cursor that reset
 * rewinds. After the last entry, run moves the session to PROCESS_ACCOUNT, so profiles are
 * validated after servers. Each entry is converted to a DTO and looked up by name, and an entry
 * with no stored server is marked for adding. A rename changes the entry in place and rewrites
 * every relation list in the processing result, so the account steps see the new name.
 */
package app.importer;

import java.util.ArrayList;
import java.util.List;

import app.config2.ServerEntry;
import app.config2.ServerIdList;
import app.model.ServerDto;
import app.report.AppUtils;
import app.sync.ImportEvent;
import app.sync.ProcessStep;
import app.sync.ProcessingResult;
import app.sync.StepProcessor;

/**
 * Checks each imported server connection against the existing ones.
 * An identical connection is excluded; on a conflict the chosen event is stored
 * and, for a rename, the relations pointing to the old name are updated.
 */
public class ConnectionsRenameState extends StepProcessor
{
    /**
     * Incremented before the entry is processed, so an exception still moves the cursor past it.
     */
    public int index;

    @Override
    public void run() throws InterruptedException
    {
        ProcessingResult result = session.getProcessingResult();

        if (index >= result.getServers().size())
        {
            session.setProcessStep(ProcessStep.PROCESS_ACCOUNT);

            return;
        }

        processNextConnection();
    }

    @Override
    public boolean isNeeded()
    {
        // True only when at least one server result is EVENT_CANCEL_IMPORT_PROCESS.
        return session.getProcessingResult().getServersProcessingResultMap().values().contains(ImportEvent.EVENT_CANCEL_IMPORT_PROCESS);
    }

    @Override
    public void reset()
    {
        index = 0;
    }

    /**
     * Compares name, address, both graphic names, port and the HTTPS flag; id and priority take no
     * part in the match.
     */
    public final boolean serversMatch(ServerDto s1, ServerDto s2)
    {
        if (!stringsEqual(s1.getServerName(), s2.getServerName()))
        {
            return false;
        }

        if (!stringsEqual(s1.getAddress(), s2.getAddress()))
        {
            return false;
        }

        if (!stringsEqual(s1.getHomeGraphicFileName(), s2.getHomeGraphicFileName()))
        {
            return false;
        }

        if (!stringsEqual(s1.getHomeGraphicSourceName(), s2.getHomeGraphicSourceName()))
        {
            return false;
        }

        if (s1.getPort() != s2.getPort())
        {
            return false;
        }

        if (s1.isUseHttps() != s2.isUseHttps())
        {
            return false;
        }

        return true;
    }

    public void renameReferences(ServerEntry entry)
    {
        ProcessingResult result = session.getProcessingResult();

        // rename of the imported server entry
        String entryOldName = entry.getName();
        // The names are collected while the entry still has its old name, so the entry itself and
        // its case variants are left out.
        List<String> entryOtherNames = getOtherNames(entry, result.getServers());

        session.renameServerEntry(entry, entryOtherNames);

        String entryNewName = entry.getName();

        // relations referring to the old name are updated
        if (!entryOldName.equalsIgnoreCase(entryNewName))
        {
            for (ServerIdList relations : result.getRelations())
            {

                String modelServer = relations.getModelServer();
                if (!AppUtils.isBlank(modelServer))
                {
                    if (modelServer.equalsIgnoreCase(entryOldName))
                    {
                        relations.setModelServer(entryNewName);
                    }
                }

                List<String> connectionIds = relations.getServerIds();

                // set is called on the list returned by getServerIds, so the change reaches the
                // relation only if that list is the relation's own.
                for (int i = 0; i < connectionIds.size(); i++)
                {
                    if (connectionIds.get(i).equalsIgnoreCase(entryOldName))
                    {
                        connectionIds.set(i, entryNewName);
                    }
                }
            }
        }
    }

    public final List<String> getOtherNames(ServerEntry entry, List<ServerEntry> profiles)
    {
        List<String> otherNames = new ArrayList<>();

        for (ServerEntry anotherEntry : profiles)
        {

            if (!anotherEntry.getName().equalsIgnoreCase(entry.getName()))
            {
                otherNames.add(anotherEntry.getName());
            }
        }
        return otherNames;
    }

    public final void processNextConnection() throws InterruptedException
    {
        ProcessingResult importResult = session.getProcessingResult();
        ServerEntry importedEntry = importResult.getServers().get(index);
        index++;

        ServerDto serverFromFile = session.toServerDto(importedEntry);

        // The lookup uses the converted DTO's name, not the raw entry name.
        ServerDto oldOne = session.findServerByName(serverFromFile.getServerName());
        if (oldOne != null)
        {
            // Dwa serwery występują
            boolean serversSame = serversMatch(oldOne, serverFromFile);

            if (serversSame)
            {
                // An exact duplicate is excluded without asking, and a message formatted with the
                // entry name is passed to process.
                importResult.putServerResult(importedEntry, ImportEvent.EVENT_OBJECT_ALREADY_EXISTS_EXCLUDE);
                process(
                        3,
                        String.format(session.getActivity().getString(2131820866), importedEntry.getName()),
                        true);
            }
            else
            {
                ImportEvent result = processWithResult(
                        1,
                        String.format(session.getActivity().getString(2131820864), importedEntry.getName()));

                // For a rename, the references are updated before the choice is stored for the
                // entry.
                if (result == ImportEvent.EVENT_ADD_RENAMED_OBJECT)
                {
                    renameReferences(importedEntry);
                }
                importResult.putServerResult(importedEntry, result);
            }
        }
        else
        {
            // No stored server has this name, so the entry is added without asking.
            importResult.putServerResult(importedEntry, ImportEvent.EVENT_ADD_OBJECT);
        }
    }
}
