/*
 * Ignores each item and each error. Completion still runs BaseCallback's dispose and then
 * onFinish.
 */
package app.callback;

import androidx.annotation.NonNull;

public class CallbackAdapter<T> extends BaseCallback<T> {
    @Override
    public void onNext(T t) {
    }

    @Override
    public void handleError(@NonNull Throwable e) {
    }
}
