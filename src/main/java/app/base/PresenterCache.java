/*
 * Process-wide store that lets presenters outlive activity or fragment recreation, keyed by each
 * screen's presenter id.
 */
package app.base;

import android.util.SparseArray;

import androidx.annotation.Nullable;

public class PresenterCache {

	/**
	 * Static, so entries last as long as the process unless they are removed.
	 */
	private static final SparseArray<MvpPresenter> presenters = new SparseArray<>();

	/**
	 * The cast is unchecked: if the stored presenter is of another type, the error appears where
	 * the result is assigned.
	 */
	@Nullable
	public static <T extends MvpPresenter> T getPresenter(int presenterId) {
		//noinspection unchecked
		return (T) presenters.get(presenterId);
	}

	public static void removePresenter(int presenterId) {
		presenters.remove(presenterId);
	}

	public static void putPresenter(int presenterId, MvpPresenter presenter) {
		presenters.put(presenterId, presenter);
	}
}
