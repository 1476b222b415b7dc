/*
 * Base for import steps that share a session for posting dialog messages and blocking until the
 * user answers. setSession must be called before either dialog method.
 */
package app.sync;

import app.config.XmlConfigLoader;

public abstract class StepProcessor {

    public XmlConfigLoader session;

    public void setSession(XmlConfigLoader session) {
        this.session = session;
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null string.
     */
    public static boolean stringsEqual(String str1, String str2) {
        return str1==null ? str2==null : str1.equals(str2);
    }

    // Posts a dialog message and waits for the user's answer.
    public ImportEvent processWithResult(int id, String data) throws InterruptedException {
        session.postDialogMessage(id, data);
        return session.takeResult();
    }

    /**
     * Like processWithResult but discards the answer; with wait false it returns right after
     * posting.
     */
    public void process(int id, String data, boolean wait) throws InterruptedException {
        session.postDialogMessage(id, data);
        if (wait) {
            session.takeResult();
        }
    }

    public abstract boolean isNeeded();
    public abstract void run() throws InterruptedException;
    public void reset() {}

}
