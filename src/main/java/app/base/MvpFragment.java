/*
 * Fragment counterpart of MvpActivity, built on BaseFragment's view binding. The presenter is
 * fetched lazily from PresenterCache or created, attached in onCreate, and kept in the cache on
 * destroy only when state was saved.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import dashboard.widgets.CustomToast;

public abstract class MvpFragment<P extends MvpPresenter> extends BaseFragment implements MvpView {

	private P presenter;
	private boolean stateSaved;

	protected abstract P createPresenter();

	protected abstract int getPresenterId();

	public void showToast(@NonNull String message) {
		CustomToast.makeCustomToast(getHostActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override public Activity getHostActivity() {
		return getActivity();
	}

	@Override public void showMessage(@StringRes int id) {
		showToast(getHostActivity().getString(id));
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPresenter().attachView(this);
	}

	@Override
	public void onDestroy() {
		// Here super runs first, unlike MvpActivity, and the presenter is then detached, cleared,
		// and cached or removed.
		super.onDestroy();
		getPresenter().detachView();
		getPresenter().destroy();
		if (stateSaved)
			PresenterCache.putPresenter(getPresenterId(), getPresenter());
		else {
			PresenterCache.removePresenter(getPresenterId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		stateSaved = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}

	/**
	 * Lazy lookup: the first call takes the cached presenter for this id or creates one, and later
	 * calls return the same instance.
	 */
	protected P getPresenter() {
		if (presenter == null) {
			presenter = PresenterCache.getPresenter(getPresenterId());
			if (presenter == null) {
				presenter = createPresenter();
			}
		}
		return presenter;
	}

}
