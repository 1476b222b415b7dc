/*
 * Lists import outcomes recorded per server or profile, and answers returned from dialogs.
 */
package app.sync;

public enum ImportEvent {
    EVENT_KEEP_OLD_OBJECT,
    EVENT_OVERRIDE_OBJECT,
    EVENT_ADD_RENAMED_OBJECT,
    EVENT_ADD_OBJECT,
    EVENT_OBJECT_ALREADY_EXISTS_EXCLUDE,
    EVENT_CANCEL_IMPORT_PROCESS,
    EVENT_OK,
    EVENT_CANCEL
}
