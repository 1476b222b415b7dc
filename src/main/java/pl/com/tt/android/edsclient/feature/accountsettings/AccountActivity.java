/*
 * Hosts the account settings screen: a two-tab pager of account and server lists, a toolbar with
 * up navigation, and an options menu. onCreate wires the pager, the tab strip, the presenter and a
 * DocumentPicker whose listener opens ChooseAccountActivity for the picked file. The import menu
 * item starts the picker, and its result returns through onActivityResult into the picker and then
 * to openChooseAccount. Confirming the yes/no dialog asks the presenter to delete all passwords,
 * and presenter refreshes rebuild the menu through invalidateOptionsMenu.
 */
package pl.com.tt.android.edsclient.feature.accountsettings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.base.MvpActivity;
import app.core.AppConfig;
import events.pager.EventsPagerPresenter;
import events.pager.EventsView;
import events.pager.PagerPresenter;
import model.ScreenType;

import butterknife.BindView;

import java.io.File;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.ChooseAccountActivity;
import pl.com.tt.android.edsclient.activity.HelpActivity;
import pl.com.tt.android.edsclient.activity.LoadCertificates;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;
import pl.com.tt.android.edsclient.components.viewpageindicator.slidingtab.SlidingTabLayout;

/**
 * Konta: Activity edycji list kont i serwerów do nich przypisanych
 */
public class AccountActivity extends MvpActivity<PagerPresenter> implements EventsView, YesNoDialog.ConfirmDialogListener {

    @BindView(R.id.stlAccount)
    public SlidingTabLayout stlAccount;
    @BindView(R.id.vpAccount)
    public ViewPager vpAccount;

    /**
     * Created in onCreate; onActivityResult forwards every result to it, so it has to exist before
     * any result arrives.
     */
    public DocumentPicker filePicker;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_editor;
    }

    @Override
    public int getPresenterId() {
        return R.id.pagerPresenter;
    }

    @Override
    public PagerPresenter createPresenter() {
        return new EventsPagerPresenter();
    }

    /**
     * Always CONFIGURATION here, so the null check in onPrepareOptionsMenu passes and help
     * visibility then depends only on AppConfig.isUseHelp().
     */
    public ScreenType getHelpScreen() {
        return ScreenType.CONFIGURATION;
    }

    /**
     * Clears the toolbar's title and logo before making it the action bar; does nothing when the
     * layout has no R.id.toolbar view.
     */
    public final void setupAccountToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setLogo(null);
            setSupportActionBar(toolbar);
        }
    }

    public final void showDeleteAllPasswordsDialog() {
        YesNoDialog yesNoDialog = YesNoDialog.newInstance(YesNoDialog.YesNoAction.DELETE_ALL_PASSWORDS,
                "", getString(R.string.remove_all_passwords_question));
        yesNoDialog.show(getSupportFragmentManager(), "remove_all_passwords_dialog_tag");
    }

    /**
     * Only DELETE_ALL_PASSWORDS triggers work; any other action coming back from the dialog is
     * ignored.
     */
    @Override
    public void onConfirmDelete(YesNoDialog.YesNoAction yesNoAction) {
        switch (yesNoAction) {
            case DELETE_ALL_PASSWORDS:
                getPresenter().deleteAllPasswords();
                break;
        }
    }

    @Override
    public void onCancelDelete(YesNoDialog.YesNoAction yesNoAction) {
        // empty
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the picker after super; the picker itself ignores results that are not its
        // own request.
        filePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK on every back press, including the toolbar's home button,
        // which is routed here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void refreshEvents() {
        // Makes the system call onPrepareOptionsMenu again, so help visibility is re-evaluated.
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter has two pages, so a limit of 2 keeps both fragments alive while switching
        // tabs.
        vpAccount.setOffscreenPageLimit(2);
        AccountPagerAdapter accountPagerAdapter = new AccountPagerAdapter(AccountActivity.this);
        vpAccount.setAdapter(accountPagerAdapter);
        // The presenter receives the pager's page change callbacks directly.
        vpAccount.addOnPageChangeListener(getPresenter());
        stlAccount.setCustomTabView(R.layout.item_tab, R.id.tvTabTitleText);
        stlAccount.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.inverse_primary_variant));
        stlAccount.setViewPager(vpAccount);

        // Picked file paths arrive here through handleActivityResult and are passed on to
        // openChooseAccount.
        filePicker = new DocumentPicker(AccountActivity.this::openChooseAccount);

        setupAccountToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private boolean onImportMenuClick(MenuItem item) {
        filePicker.showPicker(this);
        return true;
    }

    private void openChooseAccount(String file) {
        Intent intent = new Intent(AccountActivity.this, ChooseAccountActivity.class);
        // The path is wrapped as a file Uri and sent as the intent data.
        intent.setData(Uri.fromFile(new File(file)));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);

        AppConfig.isDeveloperMode();
        // The import item is added in code with no id; its click listener returns true, so the
        // click is consumed before onOptionsItemSelected and the picker opens.
        menu.add(getString(R.string.menu_account_import_json)).setOnMenuItemClickListener(this::onImportMenuClick);

        return true;
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and destroyed before the pager's adapter is cleared and the
        // activity completes destruction.
        getPresenter().detachView();
        getPresenter().destroy();

        vpAccount.setAdapter(null);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menuAccountNewCertificate:
                startActivity(new Intent(AccountActivity.this, LoadCertificates.class));
                return true;
            case R.id.menuAccountDeletePassword:
                showDeleteAllPasswordsDialog();
                return true;
            case R.id.menuHelp:
                startActivity(new HelpActivity.HelpIntent(getHelpScreen(), this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuHelp = menu.findItem(R.id.menuHelp);
        if (menuHelp != null) {
            menuHelp.setVisible(AppConfig.isUseHelp() && getHelpScreen() != null);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }
}
