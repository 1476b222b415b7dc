package app.base;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import lombok.Data;

@Data
public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

	private final r0.a disposables = new r0.a();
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
		disposables.f();
	}

	@Override
	public String toString() {
		return "BasePresenterImpl(disposables=" + getDisposables() + ", view=" + getView() + ")";
	}
}
