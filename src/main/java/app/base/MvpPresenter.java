/*
 * Presenter lifecycle: a view is attached and detached, and destroy releases the presenter's work.
 */
package app.base;

import androidx.annotation.NonNull;

public interface MvpPresenter<V extends MvpView> {

	void attachView(@NonNull V view);

	void detachView();

	void destroy();
}
