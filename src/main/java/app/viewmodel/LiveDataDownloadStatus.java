/*
 * Status update for one download. Each constructor sets the state plus at most one of result,
 * exception or progress, leaving the others null or 0. Lombok generates getters, equals, hashCode
 * and toString.
 */
package app.viewmodel;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class LiveDataDownloadStatus<T, State extends Enum> {

    public T result;
    public Exception exception;
    public int progress;
    public State downloadState;

    public LiveDataDownloadStatus(State finished) {
        this.downloadState = finished;
    }

    public LiveDataDownloadStatus(Exception exception, State finished) {
        this.exception = exception;
        this.downloadState = finished;
    }

    public LiveDataDownloadStatus(T result, State finished) {
        this.result = result;
        this.downloadState = finished;
    }

    /**
     * Example: (40, state) yields progress 40 with result and exception both null.
     */
    public LiveDataDownloadStatus(int progress, State downloading) {
        this.progress = progress;
        this.downloadState = downloading;
    }
}
