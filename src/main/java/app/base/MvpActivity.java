/*
 * Activity base for the MVP screens: it binds views, gets a presenter, and attaches itself as the
 * presenter's view. Presenters are kept in PresenterCache under getPresenterId. When the activity
 * is destroyed after saving state, as in a rotation, its presenter stays cached for the next
 * instance. Otherwise the cache entry is removed.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import dashboard.widgets.CustomToast;
import pl.com.tt.android.edsclient.activity.DebugFlags;

public abstract class MvpActivity<P extends MvpPresenter> extends DebugFlags implements MvpView {

	private P presenter;
	private Unbinder unbinder;
	/**
	 * True between onSaveInstanceState and the next onResume; it tells onDestroy whether the
	 * activity will be recreated.
	 */
	private boolean stateSaved;

	public void showToast(@NonNull String message) {
		CustomToast.makeCustomToast(getHostActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override public Activity getHostActivity() {
		return this;
	}

	@Override public void showMessage(@StringRes int id) {
		showToast(getHostActivity().getString(id));
	}

	@LayoutRes
	protected abstract int getLayoutResId();

	protected abstract P createPresenter();

	protected abstract int getPresenterId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		unbinder = ButterKnife.bind(this);
		// A presenter cached by the previous instance is reused, so it keeps its data across
		// recreation.
		presenter = PresenterCache.getPresenter(getPresenterId());
		if (presenter == null) {
			presenter = createPresenter();
		}
		presenter.attachView(this);
	}

	@Override
	protected void onDestroy() {
		// The presenter is detached and its subscriptions cleared even when it is cached, so a
		// reused presenter starts with no view and no running subscriptions.
		presenter.detachView();
		presenter.destroy();
		if (stateSaved)
			PresenterCache.putPresenter(getPresenterId(), presenter);
		else {
			PresenterCache.removePresenter(getPresenterId());
		}
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming means any earlier save no longer predicts destruction, so a later finish drops
		// the cached presenter.
		stateSaved = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}

	protected P getPresenter() {
		return presenter;
	}

}
