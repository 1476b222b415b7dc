/*
 * Orders the import stages and binds each to a StepProcessor. Declaration order runs from renaming
 * connections through validating accounts, writing servers, and writing accounts and connections
 * to the final report.
 */
package app.sync;

import app.importer.AccountsValidateState;
import app.importer.AccountsWriteState;
import app.importer.ConnectionsRenameState;
import app.importer.ReportState;
import app.importer.ServersWriteState;

public enum ProcessStep {

    /**
     * Each processor is created once when the enum loads and is shared, so any state it keeps
     * lasts until its reset is called.
     */
    PROCESS_SERVERS(new ConnectionsRenameState()),
    PROCESS_ACCOUNT(new AccountsValidateState()),
    PROCESS_SQL_INSERT_SERVERS(new ServersWriteState()),
    PROCESS_SQL_INSERT_ACCOUNTS_AND_CONNECTIONS(new AccountsWriteState()),
    PROCESS_FINAL_STEP(new ReportState());

    public StepProcessor processor;

    ProcessStep(StepProcessor processor) {
        this.processor = processor;
    }

    public StepProcessor getProcessor() {
        return processor;
    }

}
