/*
 * Fragment base that inflates the layout named by the subclass, binds its views with ButterKnife,
 * and saves and restores annotated view state through ViewStateHelper. The view binding lasts from
 * onCreateView until onDestroyView.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.callbacks.ViewStateHelper;

public abstract class BaseFragment extends Fragment {

	private Unbinder unbinder;

	@LayoutRes
	protected abstract int getLayoutResId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		// Kept so onDestroyView can release the bindings, because the fragment can outlive its
		// view.
		unbinder = ButterKnife.bind(this, view);
		ViewStateHelper.restore(this, savedInstanceState);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Writes the fragment's state into the bundle before super, so it sits beside the
		// framework's own saved state.
		ViewStateHelper.save(this, outState);
		super.onSaveInstanceState(outState);
	}

}
