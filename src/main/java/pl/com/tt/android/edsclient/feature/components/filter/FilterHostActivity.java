/*
 * Base of the filter screens. It holds the filter being edited and moves it between the opening
 * intent, the saved state and the result, always under the one extra key the subclass passes in. A
 * subclass calls restoreFilter in onCreate. Its pages then read and change the same object through
 * getFilter, and returnFilter sends that object back.
 */
package pl.com.tt.android.edsclient.feature.components.filter;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import app.base.ConnectionController;
import app.filter.MenuRefresher;
import app.prefs.PreferenceStore;
import pl.com.tt.android.edsclient.activity.BaseActivity;
import ui.filter2.FilterProvider;

/**
 * What the filter screens share: the filter their pages edit, kept across a restart under the
 * screen's extra, handed back to the list under the same extra, and the injected session and settings.
 */
public abstract class FilterHostActivity<F extends Serializable> extends BaseActivity implements FilterProvider<F>, MenuRefresher {

    public ConnectionController navigator;
    public PreferenceStore menuProvider;
    public F filter;
    /**
     * One key for the intent, the saved state and the result, so a caller reads the result under
     * the key it opened the screen with.
     */
    private final String extraFilter;

    protected FilterHostActivity(String extraFilter) {
        this.extraFilter = extraFilter;
    }

    /** The filter of the saved state or, on a first start, of the intent. */
    @SuppressWarnings("unchecked")
    void restoreFilter(Bundle savedInstanceState) {
        // Subclasses call this before super.onCreate, so the filter is set before restored pages
        // attach. With no saved state the intent must carry extras, or getExtras is null and this
        // throws. The cast is unchecked, so a value of the wrong type fails only where the filter
        // is used.
        filter = (F) (savedInstanceState != null ? savedInstanceState : getIntent().getExtras()).getSerializable(extraFilter);
    }

    /** Hands the filter back to the list and closes. */
    void returnFilter() {
        // The same object the pages edited goes back as RESULT_OK. Leaving by Back sets no result,
        // so the caller gets the default cancelled result.
        setResult(RESULT_OK, new Intent().putExtra(extraFilter, filter));
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(extraFilter, filter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public F getFilter() {
        return filter;
    }

    @Override
    public void refreshMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public ConnectionController getAccountService() {
        return navigator;
    }

    @Override
    public PreferenceStore getPreferences() {
        return menuProvider;
    }
}
