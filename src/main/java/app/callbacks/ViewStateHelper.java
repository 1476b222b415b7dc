/*
 * save is for onSaveInstanceState and restore for onCreate. save writes the view tree's state into
 * the bundle under KEY, and restore waits until the fragment has a view again before applying it.
 */
package app.callbacks;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * Keeps a fragment's view state (the state of its views that have ids) in the fragment's saved
 * state, and gives it back to the views once they are created again.
 */
public final class ViewStateHelper {

	private static final String KEY = "app.callbacks.ViewStateHelper";

	private ViewStateHelper() {
	}

	public static void save(Fragment fragment, Bundle outState) {
		View view = fragment.getView();
		if (view == null) return;
		SparseArray<Parcelable> state = new SparseArray<>();
		view.saveHierarchyState(state);
		outState.putSparseParcelableArray(KEY, state);
	}

	public static void restore(Fragment fragment, Bundle savedInstanceState) {
		if (savedInstanceState == null) return;
		SparseArray<Parcelable> state = savedInstanceState.getSparseParcelableArray(KEY);
		if (state == null) return;
		// The view may not exist yet, so the state is applied on the first non-null view owner,
		// and the observer removes itself so that a later view is not restored again.
		fragment.getViewLifecycleOwnerLiveData().observeForever(new Observer<LifecycleOwner>() {
			@Override
			public void onChanged(LifecycleOwner owner) {
				if (owner == null) return;
				fragment.getViewLifecycleOwnerLiveData().removeObserver(this);
				fragment.requireView().restoreHierarchyState(state);
			}
		});
	}
}
