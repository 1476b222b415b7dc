/*
 * Activity base that shows the fragment from createFragment in a fixed container layout. It is
 * built on DebugFlags, and subclasses cannot change the layout.
 */
package app.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.DebugFlags;

public abstract class FragmentContainerActivity extends DebugFlags {

	protected abstract Fragment createFragment();

	@LayoutRes
	private int getLayoutResId() {
		return R.layout.activity_fragment_container;
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
				.replace(R.id.container, createFragment())
				.commit();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Content is set before super.onCreate so the container exists when saved fragments are
		// restored.
		setContentView(getLayoutResId());
		super.onCreate(savedInstanceState);
		// A saved state means the FragmentManager will restore the fragment itself, so a new one
		// is created only on the first start.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
}
