/*
 * Holds one snapshot of an operation's outcome: a result, an exception, a progress count and an
 * enum state, readable through public fields or getters. The nested Builder fills one instance and
 * hands it out from build, and Lombok supplies equals and hashCode over the fields.
 */
package app.connection;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Klasa przechowywujaca status pobranych danych, postep i ewentualne bledy
 */
@EqualsAndHashCode
@NoArgsConstructor
public class DataStatus<T, State extends Enum> {
    public T result;
    public Exception exception;
    public int progress;
    public State downloadState;

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public int getProgress() {
        return progress;
    }

    public State getDownloadState() {
        return downloadState;
    }

    @Override
    public String toString() {
        return "DownloadDataStatus(result=" + getResult() + ", exception=" + getException() + ", progress="
                + getProgress() + ", downloadState=" + getDownloadState() + ")";
    }

    /**
     * Wraps a single DataStatus, and build returns that same object each time, so setters called
     * after build change the status already handed out. Progress is only ever set to 0 here.
     */
    public static class Builder<T, State extends Enum> {
        public DataStatus status  = new DataStatus();

        public Builder() {
            this.status.progress = 0;
            this.status.exception = null;
            this.status.result = null;
        }

        public DataStatus<T, State> build() {
            return this.status;
        }

        public Builder exception(Exception exception) {
            this.status.exception = exception;
            return this;
        }

        public Builder result(T result) {
            this.status.result = result;
            return this;
        }

        public Builder downloadState(State state) {
            this.status.downloadState = state;
            return this;
        }


    }
}
