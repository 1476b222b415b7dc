/*
 * A single call per non-null server; callers subscribe to the returned Observable, and the
 * interface leaves threading and completion to implementations.
 */
package app.data;

import androidx.annotation.NonNull;

import app.model.ServerDto;
import app.sync3.Holder;
import io.reactivex.Observable;

/**
 * Source of a server's time (the diagram session Holder), emitted when subscribed. EdsRepository
 * implements it; the cycle trend loader reads it.
 */
public interface DataStore {

    @NonNull
    Observable<Holder> getServerTime(@NonNull ServerDto server);
}
