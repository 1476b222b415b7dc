/*
 * Base type for callbacks. ResultListener provides empty success and failure hooks that subclasses
 * override as needed.
 */
package app.callbacks;

import android.os.Bundle;

public class Callbacks {

    public static class ResultListener<T> extends Callbacks {
        public void onSuccess(T data, Bundle bundle) {

        }

        public void onFailure(T data, Bundle bundle) {

        }
    }

    public static class TypedCallbacks<T> extends Callbacks {

    }
}
