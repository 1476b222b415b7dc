/*
 * Builds a text report of the import outcome. It appends a heading with every profile name, then a
 * heading with every server name, and counts added and overridden items along the way. It then
 * passes either a no-change text or the report text to process. run sets done, which isNeeded
 * returns, and reset clears the counters, the flag and the buffer for another run.
 */
package app.importer;

import android.app.Activity;

import java.util.Map;
import java.util.Set;

import app.config2.DeviceProfile;
import app.config2.ServerEntry;
import app.sync.ImportEvent;
import app.sync.ProcessingResult;
import app.sync.StepProcessor;
import xmlbase.XmlElement;

public class ReportState extends StepProcessor
{
    public StringBuffer report;

    public int addCount;

    public int overrideCount;

    public boolean done;

    public ReportState()
    {
        report = new StringBuffer();
    }

    @Override
    public void run() throws InterruptedException
    {
        Activity activity = session.getActivity();
        ProcessingResult importResult = session.getProcessingResult();

        // Config Entries first
        appendLine("\n" + activity.getString(2131820582) + ":");
        appendEntries(importResult.getProfilesProcessingResultMap());

        // Server Entries
        appendLine("\n" + activity.getString(2131820664) + ":");
        appendEntries(importResult.getServersProcessingResultMap());

        reportSummary();

        done = true;
    }

    @Override
    public boolean isNeeded()
    {
        return done;
    }

    @Override
    public void reset()
    {
        addCount = 0;
        overrideCount = 0;
        done = false;
        report = new StringBuffer();
    }

    public final <T extends XmlElement> void appendLine(String line)
    {
        // Each line is preceded by a newline, so the report text begins with a line break.
        report.append("\n");
        report.append(line);
    }

    public final void reportSummary() throws InterruptedException
    {
        // Renamed additions count as additions, while skipped, excluded or cancelled items are
        // listed but not counted. For example, two excluded profiles and no additions produce the
        // no-change text.
        if (addCount == 0 && overrideCount == 0)
        {
            process(4, session.getActivity().getString(2131820873), false);
        }
        else
        {
            String reportText = session.getActivity().getString(2131820872) + report.toString();

            process(4, reportText, false);
        }
    }

    public final <T extends XmlElement> void appendEntries(Map<T, ImportEvent> map)
    {
        Set<T> keys = map.keySet();
        String nameToLog = "";
        for (T key : keys)
        {
            // Any key that is not a ServerEntry is cast to DeviceProfile, so the map must hold
            // only these two types; every name is appended whatever its event.
            if (key instanceof ServerEntry)
            {
                ServerEntry serverEntry = (ServerEntry) key;
                nameToLog = serverEntry.getName();
            }
            else
            {
                DeviceProfile deviceProfile = (DeviceProfile) key;
                nameToLog = deviceProfile.getName();
            }
            appendLine(nameToLog);

            ImportEvent event = map.get(key);

            // A null event would throw here; unlisted events fall through to default without
            // counting.
            switch (event)
            {
            case EVENT_ADD_RENAMED_OBJECT:
            case EVENT_ADD_OBJECT:
                addCount++;
                break;
            case EVENT_OVERRIDE_OBJECT:
                overrideCount++;
                break;

            default:
                break;
            }
        }
    }
}
