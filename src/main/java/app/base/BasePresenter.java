/*
 * Presenter base that holds the attached view and a shared CompositeDisposable for subscriptions.
 * Lombok generates the getters used by toString.
 */
package app.base;

import io.reactivex.disposables.CompositeDisposable;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import lombok.Data;

@Data
public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

	private final CompositeDisposable disposables = new CompositeDisposable();
	private V view;

	@CallSuper
	@Override
	public void detachView() {
		view = null;
	}

	@Override
	public void attachView(@NonNull V view) {
		this.view = view;
	}

	@CallSuper
	@Override
	public void destroy() {
		// clear disposes the current subscriptions but leaves the container usable, so a cached
		// presenter can add new ones later.
		disposables.clear();
	}

	@Override
	public String toString() {
		return "BasePresenterImpl(disposables=" + getDisposables() + ", view=" + getView() + ")";
	}
}
