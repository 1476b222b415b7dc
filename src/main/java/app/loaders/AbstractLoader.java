/*
 * Base for framework AsyncTaskLoader subclasses that need a server session. loadWithRequest asks
 * the ConnectionController for a token and then verifies it through authenticate, which records
 * each failure on the TaskResult instead of throwing. The remaining overrides manage the cached
 * value: deliverResult keeps the newest value in result and hands displaced, cancelled or reset
 * values to the subclass's releaseResult. onReset and onStopLoading cancel any pending load.
 */
package app.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import androidx.annotation.NonNull;

import app.base.ConnectionController;
import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import logging.Logger2;
import app.model.ServerDto;
import app.sync2.TaskResult;

/**
 * Klasa asynchronicznego loadera, umozliwiającego pobranie danych z servera a w razie potrzeby
 * zautoryzowanie uzytkownika.
 *
 * @param <T> - obslugiwany typ danych
 */
public abstract class AbstractLoader<T> extends AsyncTaskLoader<T> {

    @NonNull
    public final ConnectionController source;

    /**
     * Last value passed through deliverResult while the loader was not reset; onReset sets it back
     * to null.
     */
    public T result;

    public AbstractLoader(Context context, @NonNull ConnectionController source) {
        super(context);
        this.source = source;
    }

    /**
     * Pobiera token sesji i uwierzytelnia nim użytkownika na serwerze
     *
     * @param server docelowy serwer
     * @return wynik z tokenem sesji oraz ewentualnymi błędami
     */
    public TaskResult<String> loadWithRequest(ServerDto server) {
        TaskResult<String> sessionInfo = source.getAuthToken2(getContext(), server);
        // The token is checked even if getAuthToken2 reported errors; on failure authenticate adds
        // its own error to the same result object.
        boolean success = authenticate(server, sessionInfo.getResult(), sessionInfo);
        // Errors left from fetching the token are dropped once the server accepts it, so a result
        // whose token was verified carries no errors.
        if (success) {
            sessionInfo.clearErrors();
        }
        return sessionInfo;
    }

    /**
     * Operacja uwierzytelnienia na serverze
     *
     * @return true, jeśli uwierzytelnienie się powiodło; błędy trafiają do status
     */
    public final boolean authenticate(ServerDto server, String authToken, TaskResult<?> status) {
        try {
            // Any exception from createRequest or checkToken lands in one of the catch blocks, so
            // the method returns true only when the check returns normally.
            RequestFactory.createRequest(getContext(), server).checkToken(authToken);
            return true;
        } catch (WebServiceException e) {
            status.setTimeoutError(e);
        } catch (ConnectionException e2) {
            status.setApiError(e2);
        } catch (LicenseException e3) {
            status.setIoError(e3);
        } catch (Exception e) {
            status.setException(e);
        }
        return false;
    }

    @Override
    public void deliverResult(T data) {
        // After a reset nothing is listening, so the new value is released at once instead of
        // being cached.
        if (isReset()) {
            releaseResult(data);
            return;
        }
        T oldData = result;
        this.result = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The previous value is released only after the new one has been delivered, and never when
        // the same object is delivered twice.
        if (oldData != data && oldData != null) {
            releaseResult(oldData);
        }
    }

    public abstract void releaseResult(T data);

    @Override
    public void onCanceled(T data) {
        Logger2.tag("AbstractLoader");
        Logger2.debug("Loader onCancelled");
        super.onCanceled(data);

        releaseResult(data);
    }

    @Override
    public void onReset() {
        Logger2.tag("AbstractLoader");
        Logger2.debug("Loader onReset");
        super.onReset();

        // Cancels a pending load before the cached result is released and cleared; a value
        // cancelled mid-flight reaches releaseResult through onCanceled instead.
        onStopLoading();

        releaseResult(result);
        result = null;
    }

    @Override
    public void onStopLoading() {
        Logger2.tag("AbstractLoader");
        Logger2.debug("Loader onStopLoading");
        cancelLoad();
    }

}
