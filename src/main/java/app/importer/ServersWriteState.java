/*
 * Applies the stored decision for each imported server entry, then moves the session to
 * PROCESS_SQL_INSERT_ACCOUNTS_AND_CONNECTIONS. Every kept, added or overridden server ends up in
 * the converted server map under its server name, which AccountsWriteState reads to link accounts
 * to servers. New and overriding entries first get a priority above every stored server. Added
 * servers go into the session server set, and overridden ones replace the stored server while
 * keeping its id, priority and default flag.
 */
package app.importer;

import java.util.Map;
import java.util.Set;

import app.config2.ServerEntry;
import app.model.ServerDto;
import app.report.LogUtils;
import app.sync.ImportEvent;
import app.sync.ProcessStep;
import app.sync.ProcessingResult;
import app.sync.StepProcessor;

public class ServersWriteState extends StepProcessor
{

    @Override
    public void run()
    {
        ProcessingResult processingResult = session.getProcessingResult();
        Map<ServerEntry, ImportEvent> serversToTransform = processingResult.getServersProcessingResultMap();

        Set<ServerEntry> importedServerEntries = serversToTransform.keySet();

        for (ServerEntry importedServer : importedServerEntries)
        {
            ImportEvent serverImportAction = serversToTransform.get(importedServer);

            String message = null;
            switch (serverImportAction)
            {
                case EVENT_KEEP_OLD_OBJECT:
                case EVENT_OBJECT_ALREADY_EXISTS_EXCLUDE:
                {
                    message = "Skipping server with name: " + importedServer.getName() + " an old version of this server will be kept.";

                    // A kept entry maps to the stored server rather than the file version;
                    // findServerByName must find it, since a null result fails on getServerName.
                    ServerDto serverFromFile = session.toServerDto(importedServer);
                    ServerDto oldOne = session.findServerByName(serverFromFile.getServerName());
                    processingResult.getConvertedServersDtoMap().put(oldOne.getServerName(), oldOne);
                }
                    break;

                case EVENT_ADD_OBJECT:
                {
                    message = "Adding server with name: " + importedServer.getName();
                    assignServerId(importedServer);
                    addServer(importedServer, processingResult);
                }
                    break;

                case EVENT_ADD_RENAMED_OBJECT:
                {
                    message = "Adding renamed server with name: " + importedServer.getName();
                    assignServerId(importedServer);
                    addServer(importedServer, processingResult);
                }
                    break;

                case EVENT_OVERRIDE_OBJECT:

                {
                    message = "Overriding server with name: " + importedServer.getName();
                    // When a same-name server exists, overrideServer replaces the priority set
                    // here with the stored server's priority.
                    assignServerId(importedServer);
                    overrideServer(importedServer, processingResult);


                }
                    break;
            }

            if (message != null)
            {
                LogUtils.logMessage("SQLAddServersState", message);
            }
        }

        session.setProcessStep(ProcessStep.PROCESS_SQL_INSERT_ACCOUNTS_AND_CONNECTIONS);
    }

    public final void assignServerId(ServerEntry importedServer)
    {
        Set<ServerDto> serverDtos = session.getServers();
        // Takes the highest stored priority (zero if there are none), then adds one plus the
        // entry's own priority: stored 3 and 7 with entry priority 2 gives 7 + 1 + 2 = 10.
        int importId = 0;
        for (ServerDto serverDto : serverDtos)
        {
            importId = Math.max(serverDto.getPriority(), importId);
        }
        importedServer.setPriority(importId + 1 + importedServer.getPriority());
    }

    @Override
    public boolean isNeeded()
    {
        // Always false, like AccountsWriteState.
        return false;
    }

    public final void addServer(ServerEntry importedServer, ProcessingResult processingResult)
    {
        ServerDto createdServer = session.toServerDto(importedServer);

        // The DTO is refreshed before it goes into the server set and the converted map.
        session.refreshEntry(createdServer);
        Set<ServerDto> profiles = session.getServers();
        profiles.add(createdServer);

        processingResult.getConvertedServersDtoMap().put(createdServer.getServerName(), createdServer);
    }

    public final void overrideServer(ServerEntry importedServer, ProcessingResult processingResult)
    {
        // Nowo utworzony - będzie miał wszystkie domyślne
        // właściwości, więc wszystkie ustawienia z nowego
        // zostaną skopiowane do starego
        ServerDto newOne = session.toServerDto(importedServer);
        ServerDto oldOne = session.findServerByName(newOne.getServerName());
        Set<ServerDto> profiles = session.getServers();
        if (oldOne != null)
        {
            // Jeżeli jest, to zachowaj ID,
            // priorytet kolejności
            // i nadpisz pola
            newOne.setId(oldOne.getId());
            newOne.setPriority(oldOne.getPriority());
            newOne.setDefaultServer(oldOne.isDefaultServer());

            profiles.remove(oldOne);
        }

        session.updateServer(newOne);
        profiles.add(newOne);
        processingResult.getConvertedServersDtoMap().put(newOne.getServerName(), newOne);
    }
}
