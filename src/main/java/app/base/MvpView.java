/*
 * What a presenter may use from its view: the host activity and a way to show a string resource.
 */
package app.base;

import android.app.Activity;

import androidx.annotation.StringRes;

public interface MvpView {

	Activity getHostActivity();

	void showMessage(@StringRes int id);
}
