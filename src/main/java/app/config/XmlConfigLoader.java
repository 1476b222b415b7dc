/*
 * Builds a ProcessingResult of servers, relations and profiles from a parsed XML container, checks
 * that profiles and servers point at each other correctly, and drives the server-processing step.
 * The constructor loads the configuration first, then creates a one-slot result queue and a
 * Handler on the main looper. Other code posts dialog requests with postDialogMessage, and the
 * handler shows a message or error dialog on the main thread. Each new dialog first dismisses the
 * one before it, and it is given the result queue that takeResult blocks on.
 */
package app.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.xml.container.XmlContainerProcessor;

import app.dialogs.ErrorDialog;
import app.dialogs.MessageDialog;

import app.sync.ImportEvent;
import app.sync.ProcessStep;
import app.sync.ProcessingResult;
import app.sync.StepProcessor;

import app.exceptions.ImportException;
import app.exceptions.ModelDataException;

import app.prefs.PreferenceStore;

import app.config2.DeviceProfile;
import app.config2.MultiServerConfig;
import app.config2.ServerEntry;
import app.config2.ServerIdList;

import app.report.AppUtils;
import app.report.LogUtils;

import xmlbase.XmlElement;
import pl.com.tt.android.edsclient.R;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class XmlConfigLoader extends XmlContainerProcessor {
    /**
     * Current step processor, replaced by setProcessStep, which also attaches this loader as its
     * session and resets it.
     */
    public StepProcessor loader;
    public Handler handler;
    /**
     * Capacity is 1, so at most one ImportEvent can wait here until takeResult removes it.
     */
    public BlockingQueue<ImportEvent> resultQueue;
    public ProcessingResult serverConfig;
    /**
     * Dialog now on screen, or null; onRelease dismisses and clears it before each new dialog is
     * built.
     */
    public DialogFragment dialog;

    public XmlConfigLoader(XmlElement container, FragmentActivity activity, PreferenceStore settings) {
        super(container, activity, settings);
        // Runs before the queue and handler exist, so loadConfig and what it calls must not use
        // them; it may write MULTISERVER_ENABLED into the settings.
        loadConfig(container);
        resultQueue = new LinkedBlockingQueue<>(1);
        createHandler();
    }

    @Override
    public void awaitRetry() throws InterruptedException {
        // Always restarts from the server-processing step, then keeps running that processor. The
        // loop has no limit of its own and ends only when isNeeded returns true.
        setProcessStep(ProcessStep.PROCESS_SERVERS);
        while (!loader.isNeeded()) {
            loader.run();
        }
    }

    // Validates profiles, their relations and servers, logging every problem found.
    @Override
    public boolean performSync() {
        Exception ex;
        String errorMessage;
        boolean isValid = true;
        // With no parsed tags, validation fails at once and nothing else is checked.
        if (this.xmlTags == null) {
            ex = new ImportException("No accounts available");
            errorMessage = "No accounts available";
            LogUtils.logError("XMLParserTwo", ex, errorMessage);
            return false;
        }
        List<ServerEntry> serverEntries = this.xmlTags.findChildren("server");
        List<DeviceProfile> deviceProfilesList = this.xmlTags.findChildren("profile");
        if (deviceProfilesList != null) {
            for (DeviceProfile deviceProfile : deviceProfilesList) {
                if (AppUtils.isBlank(deviceProfile.getName())) {
                    errorMessage = "Account name is empty" + " (in line: " + deviceProfile.getLineNumber() + ")";
                    LogUtils.logError("XMLParserTwo", new ModelDataException(errorMessage), errorMessage);
                    isValid = false;
                }
                ServerIdList serverIdList = (ServerIdList) deviceProfile.findChild("relations");
                if (serverIdList != null && !serverIdList.getServerIds().isEmpty()) {
                    String modelServerName = serverIdList.getModelServer();
                    // If the profile model or the relations' model server name is blank, every
                    // listed server id must match a server name, ignoring case. Otherwise only the
                    // model server name is looked up. For example, ids [A, B] with model server
                    // "A" pass when a server named "a" exists, even if no server B exists.
                    if (AppUtils.isBlank(deviceProfile.getModel()) || AppUtils.isBlank(modelServerName)) {
                        for (String id : serverIdList.getServerIds()) {
                            boolean exist = false;
                            for (ServerEntry serverEntry : serverEntries) {
                                // The scan does not stop at the first match, but the outcome is
                                // the same.
                                if (serverEntry.getName().equalsIgnoreCase(id)) {
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                errorMessage = "Relations for profile:\"" + deviceProfile.getName() + "\"" + "  contains wrong server name that doesn't exists in server list (inside tag in line: " + serverIdList.getLineNumber() + ")";
                                LogUtils.logError("XMLParserTwo", new ModelDataException(errorMessage), errorMessage);
                                isValid = false;
                            }
                        }
                    } else {
                        boolean nameExists = false;
                        for (ServerEntry serverEntry : serverEntries) {
                            if (serverEntry.getName().equalsIgnoreCase(modelServerName)) {
                                nameExists = true;
                            }
                        }
                        if (!nameExists) {
                            errorMessage = "Relations for profile:\"" + deviceProfile.getName() + "\" " + "contains wrong \"modelServerNameAttrib\" xml atribute  that doesn't exists in server list (inside tag in line: " + serverIdList.getLineNumber() + ")";
                            LogUtils.logError("XMLParserTwo", new ModelDataException(errorMessage), errorMessage);
                            isValid = false;
                        }
                    }
                } else {
                    // A profile with no relations child, or with relations that list no server
                    // ids, is always reported as invalid.
                    errorMessage = "Relations for profile:\"" + deviceProfile.getName() + "\" are empty" + " (on profile in line: " + deviceProfile.getLineNumber() + ")";
                    LogUtils.logError("XMLParserTwo", new ModelDataException(errorMessage), errorMessage);
                    isValid = false;
                }
            }
        }
        if (serverEntries != null) {
            for (ServerEntry serverEntry : serverEntries) {
                // Name and url are checked separately, so one server can log two errors.
                if (AppUtils.isBlank(serverEntry.getName())) {
                    errorMessage = "Server name is empty" + " (in line: " + serverEntry.getLineNumber() + ")";
                    LogUtils.logError("XMLParserTwo", new ModelDataException(errorMessage), errorMessage);
                    isValid = false;
                }
                if (AppUtils.isBlank(serverEntry.getUrl())) {
                    errorMessage = "Server " + "url is empty" + " (Where server tag line number is: " + serverEntry.getLineNumber() + ")";
                    LogUtils.logError("XMLParserTwo", new ModelDataException(errorMessage), errorMessage);
                    isValid = false;
                }
            }
        }
        // False if any check failed. Every problem is logged rather than stopping at the first
        // one.
        return isValid;
    }

    public final void applyMultiServerSetting(XmlElement container) {
        MultiServerConfig multiServer;
        // The container may be the accounts element itself or an element that contains it.
        if (container instanceof MultiServerConfig) {
            multiServer = (MultiServerConfig) container;
        } else {
            multiServer = (MultiServerConfig) container.findChild("accounts");
        }
        if (multiServer != null) {
            String setting = multiServer.getMultiServer();
            // Only "yes" or "true", in any case, sets the flag. Any other value leaves the stored
            // setting unchanged, so this never writes false.
            if (setting != null && !AppUtils.isBlank(setting) && (setting.equalsIgnoreCase("yes") || setting.equalsIgnoreCase("true"))) {
                getSettings().putBoolean2("MULTISERVER_ENABLED", true);
            }
        }
    }

    public BlockingQueue<ImportEvent> getResultQueue() {
        return this.resultQueue;
    }

    public ProcessingResult getProcessingResult() {
        return this.serverConfig;
    }

    /**
     * Callable off the main thread: the body travels in the Bundle under DIALOG_MESSAGE_BODY, and
     * the type picks the dialog kind in the handler.
     */
    public void postDialogMessage(int type, String message) {
        Bundle data = new Bundle();
        data.putString("DIALOG_MESSAGE_BODY", message);
        Message msg = this.handler.obtainMessage(type);
        msg.setData(data);
        this.handler.sendMessage(msg);
    }

    public void setProcessStep(ProcessStep stepNo) {
        // Each call takes the step's processor, binds this loader to it as session, and resets it
        // before use.
        this.loader = stepNo.getProcessor();
        this.loader.setSession(this);
        this.loader.reset();
    }

    public void createHandler() {
        // The handler is created only once; later calls keep the existing one.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String message = msg.getData().getString("DIALOG_MESSAGE_BODY");
                    // Types 1 and 2 show a message dialog, types 3 and 4 an error dialog.
                    switch (msg.what) {
                        case 1:
                        case 2:
                            XmlConfigLoader.dispatchMessage(XmlConfigLoader.this, message);
                            return;
                        case 3:
                        case 4:
                            XmlConfigLoader.dispatchError(XmlConfigLoader.this, message);
                            return;
                        default:
                            // Any other message type is dropped without showing a dialog.
                            return;
                    }
                }
            };
        }
    }

    public final void loadConfig(XmlElement container) {
        // A fresh result on each call replaces the previous one, so earlier lists are not merged
        // in.
        this.serverConfig = new ProcessingResult();
        this.serverConfig.setServers(container.findChildren("server"));
        this.serverConfig.setRelations(container.findChildren("relations"));
        this.serverConfig.setProfiles(container.findChildren("profile"));
        applyMultiServerSetting(container);
    }

    public final void showErrorDialog(String messageBody) {
        // Dismissing any open dialog first keeps at most one dialog referenced by this loader.
        onRelease();
        ErrorDialog.Builder builder = new ErrorDialog.Builder();
        // The error dialog has a single OK button, can be cancelled, and receives the shared
        // result queue.
        this.dialog = builder.setTitle(getActivity().getString(R.string.lb_config_import_standard_title)).setMessage(messageBody).setCancelable(true).setPositiveButton(getActivity().getString(R.string.lb_ok)).setQueue(getResultQueue()).build(getActivity());
    }

    public final void showMessageDialog(String messageBody) {
        onRelease();
        MessageDialog.Builder builder = new MessageDialog.Builder();
        FragmentActivity activity = getActivity();
        // The queue and done button are set only when an activity exists; without one, the builder
        // gets only the message.
        if (activity != null) {
            builder.setQueue(getResultQueue());
            builder.setPositiveButton(getActivity().getString(R.string.lb_dialog_done));
        }
        this.dialog = builder.setMessage(messageBody).build(activity);
    }

    public ImportEvent takeResult() throws InterruptedException {
        // Blocks the calling thread until an event is in the queue, and throws
        // InterruptedException if that thread is interrupted while waiting.
        return this.resultQueue.take();
    }

    @Override
    public void onRelease() {
        if (this.dialog != null) {
            // Any exception from dismiss is swallowed, and the reference is cleared either way so
            // the next dialog can replace it.
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
            }
            this.dialog = null;
        }
    }

    /**
     * Static entry points used by the main-thread handler to reach the outer instance's dialog
     * methods.
     */
    public static void dispatchError(XmlConfigLoader wrapper, String messageBody) {
        wrapper.showErrorDialog(messageBody);
    }

    public static void dispatchMessage(XmlConfigLoader wrapper, String messageBody) {
        wrapper.showMessageDialog(messageBody);
    }
}
