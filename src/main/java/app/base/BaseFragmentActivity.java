/*
 * Activity base that shows a single fragment from createFragment in the container of a shared
 * layout. Subclasses may swap the layout, but it must still hold a view with the container id.
 */
package app.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.BaseActivity;

public abstract class BaseFragmentActivity extends BaseActivity {

	protected abstract Fragment createFragment();

	@LayoutRes
	protected int getLayoutResId() {
		return R.layout.activity_fragment_container;
	}

	private void showFragment() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		transaction.replace(R.id.container, createFragment());
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the container already exists when the
		// framework restores fragments.
		setContentView(getLayoutResId());
		super.onCreate(savedInstanceState);
		// After recreation the FragmentManager restores the fragment by itself, so a new one is
		// added only on the first creation.
		if (savedInstanceState == null) {
			showFragment();
		}
	}
}
