/*
 * Hosts the points-groups list fragment, which it finds under the tag "point_groups_fragment_tag"
 * and uses through TrendsView, and acts as the listener for the menu, dialogs and background tasks
 * around it. User actions come from the fragment or the options menu and become either a dialog
 * (confirmation, color, scale, bit, group options, add/edit group) or a task (point delete,
 * ordering, transfer, visibility update, group delete). Task outcomes come back here as toasts,
 * log lines or calls into the fragment. Shared state is small: groupIdToDelete links a
 * group-delete request to its confirmation and result, the two timestamps come from an activity
 * result and survive recreation, and lastActionTime throttles the menu.
 */
package pl.com.tt.android.edsclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.base.ConnectionController;
import app.bookmarks.RefreshableView;
import app.dialog.BitPickerDialogFragment;
import app.dialog.DeletePointsDialogFragment;
import app.dialog.DeleteTablesDialogFragment;
import app.dialog.GroupOptionsDialog;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.points.task.ContentProviderUpdateTask;
import app.points.task.DeleteByIdTask;
import app.points.task.PointDeleteTask;
import app.points.task.PointOrderTask;
import app.points.task.PointsTransferTask;
import app.prefs.PreferenceStore;
import app.report.TrendChartUtils;
import dagger.android.AndroidInjection;
import dashboard.PointsView;
import dashboard.TrendsView;
import dashboard.widgets.CustomToast;
import model.ScreenType;
import model.TrendType;
import timber.log.Timber;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.AddOrEditGroupDialogFragment;
import pl.com.tt.android.edsclient.components.dialog.ColorPickerDialogFragment;
import pl.com.tt.android.edsclient.components.dialog.TrendScaleDialogFragment;
import pl.com.tt.android.edsclient.components.dialog.TrendTabularTimePicker;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog.YesNoAction;
import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;

import java.util.List;
import java.util.Map;

/**
 * Ekran grup punktów wykresów.
 */
public class PointsGroupsActivity extends BaseActivity implements DeleteTablesDialogFragment.DeleteTablesListener, DeletePointsDialogFragment.DeletePointsListener
        , PointsView, PointDeleteTask.Listener, PointOrderTask.Listener, BitPickerDialogFragment.OnBitPickedListener, GroupOptionsDialog.GroupOptionsListener,
        DeleteByIdTask.DeleteCallback, PointsTransferTask.Listener, TrendTabularTimePicker.Listener
{
    /**
     * Default for a missing group id extra; selectGroupFromIntent ignores it because it only acts
     * on ids greater than zero.
     */
    private static final long INVALID_ID = -1;

    /**
     * Extra key written by PointsGroupsIntent and read back in selectGroupFromIntent.
     */
    private static final String GROUP_ID_KEY = "group_id_key";

    private static final String TAG = "PointsGroupsActivity";

    /**
     * Launch intent: the one-argument form opens the screen with no preselected group, and the
     * other form adds the group id that onResume passes to the fragment.
     */
    public static class PointsGroupsIntent extends Intent {

        public PointsGroupsIntent(Context context) {
            super(context, PointsGroupsActivity.class);
        }

        public PointsGroupsIntent(Context context, long groupId) {
            super(context, PointsGroupsActivity.class);
            putExtra(GROUP_ID_KEY, groupId);
        }
    }

    /**
     * Saved-state keys; TS_FROM_KEY and TS_TILL_KEY are also the extra names read from the result
     * intent in onActivityResult.
     */
    private static final String GROUP_ID_TO_DELETE = "GROUP_ID_TO_DELETE";

    private static final String TS_FROM_KEY = "TS_FROM_KEY";
    private static final String TS_TILL_KEY = "TS_TILL_KEY";

    /*
     * Fields
     */
    public PreferenceStore dataProvider;
    /**
     * Besides being returned by getAccountService, its logged account configuration supplies the
     * account id for the add/edit group dialog.
     */
    public ConnectionController actionBarHost;
    /**
     * Time in milliseconds of the last handled menu action; it starts at 0, so the first tap is
     * never throttled.
     */
    public long lastActionTime = 0;
    /**
     * Id of the group waiting for delete confirmation; null when no group delete is pending.
     */
    public Long groupIdToDelete;
    /**
     * Time range taken from an activity result; both stay null until a RESULT_OK result arrives,
     * and any other result clears them again.
     */
    public Long fromTimestamp;
    public Long tillTimestamp;

    @Override
    public ScreenType getScreenType() {
        return ScreenType.POINTS_GROUP;
    }

    @Override
    public PreferenceStore getPreferences() {
        return dataProvider;
    }

    @Override
    public ConnectionController getAccountService() {
        return actionBarHost;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only non-null values are written, so onCreate can tell an unset value from a real one by
        // whether the key is present.
        if (null != fromTimestamp)
        {
            outState.putLong(TS_FROM_KEY, fromTimestamp);
        }

        if(null != tillTimestamp)
        {
            outState.putLong(TS_TILL_KEY, tillTimestamp);
        }

        if(groupIdToDelete != null)
        {
            outState.putLong(GROUP_ID_TO_DELETE, groupIdToDelete);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle state;

        AndroidInjection.inject(this);

        setContentView(R.layout.activity_points_groups);

        super.onCreate(savedInstanceState);

        state = savedInstanceState;
        // Only the pending values are restored; the fragment is not added again because the
        // fragment manager recreates it, and a new replace would discard the restored instance.
        if (state != null)
        {
            if (state.containsKey(TS_FROM_KEY))
            {
                fromTimestamp = state.getLong(TS_FROM_KEY);
            }

            if (state.containsKey(TS_TILL_KEY))
            {
                tillTimestamp = state.getLong(TS_TILL_KEY);
            }

            if(state.containsKey(GROUP_ID_TO_DELETE))
            {
                groupIdToDelete = state.getLong(GROUP_ID_TO_DELETE);
            }
        }
        else
        {
            // First creation only: puts a fresh fragment into the container.
            addPointsGroupsFragment();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.points_groups_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final TrendsView fragment;
        final List<PointTrendInfoDto> items;
        final List<PointTrendInfoDto> vehicles;
        final int id;

        // A tap within 500 ms of the last handled action is consumed (returns true) without acting
        // and without moving lastActionTime.
        if(isActionThrottled())
        {
            return true;
        }

        fragment = getPointsGroupsFragment();
        // Both lists are read up front: items backs the single delete confirmation and vehicles
        // the delete-all confirmation.
        items = fragment.getItems();
        vehicles = fragment.getVehicles();
        id = item.getItemId();

        switch(id)
        {
            case R.id.graph_trends_action:
                TrendChartUtils.startMultiTrendFromModels(this, fragment.getRequests(), fragment.getTimestamp(), false);
                break;
            case R.id.delete_all_action:
                // Delete-all is offered only for a non-empty list; with an empty one the tap only
                // restarts the throttle window.
                if(!vehicles.isEmpty()) {
                    showYesNoDialog(YesNoAction.DELETE_ALL, getString(R.string.dialog_title), getString(R.string.delete_all_body));
                }
                break;
            case R.id.create_table_action:
                // This item confirms a delete of the fragment's current items with
                // YesNoAction.DELETE, or shows a toast when there are none.
                if(items.isEmpty()) {
                    CustomToast.makeCustomText(this, R.string.delete_no_points_for_group, Toast.LENGTH_SHORT).show();
                }
                else {
                    showYesNoDialog(YesNoAction.DELETE, getString(R.string.dialog_title), getString(R.string.delete_single_body));
                }
                break;
            default:
                break;
        }

        // Set for every non-throttled item, unhandled ones included, so any menu tap starts a new
        // 500 ms window.
        lastActionTime = System.currentTimeMillis();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the group from the intent is applied again each time the screen
        // comes back to the foreground.
        selectGroupFromIntent();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only this request code is handled here; every result still reaches super afterwards.
        if(requestCode == 53465)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // Missing extras read as 0, so a RESULT_OK without them stores 0 rather than null.
                fromTimestamp = data.getLongExtra(TS_FROM_KEY, 0);
                tillTimestamp = data.getLongExtra(TS_TILL_KEY, 0);
            }
            else
            {
                // Any non-OK result drops both values, so they are no longer saved in
                // onSaveInstanceState.
                fromTimestamp = null;
                tillTimestamp = null;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the fragment reports itself available, Back triggers its refresh instead of
        // leaving; otherwise normal back handling runs.
        final RefreshableView refreshableView = (RefreshableView) getSupportFragmentManager().findFragmentByTag("point_groups_fragment_tag");
        if (refreshableView.isAvailable()) {
            refreshableView.refresh();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void refresh() {
        // Opens the group dialog with no group id or name, unlike onGroupEdit, which passes the
        // selected group's.
        showAddOrEditGroupDialog(null, null);
    }

    /*
     * Interface implementations
     */

    @Override
    public void savePoint(long groupId, int maxBit, String refDev, int mode, int bit, int priority)
    {
        // savePoint opens the tabular color picker and addPoint the plain one; both dialogs share
        // one fragment tag.
        showTrendColorPickerDialog(groupId, maxBit, refDev, bit, mode, priority);
    }

    @Override
    public void addPoint(long groupId, long idDev, String refDev, int mode, int bit)
    {
        showPointsColorPickerDialog(groupId, idDev, refDev, bit, mode);
    }

    @Override
    public void removePoint(long groupId, long idDev, String refDev, int mode)
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.i("Main point changed - %s, bitNumber - %d", refDev, mode);
        }

        // Handled by running a PointDeleteTask for the given group, device and mode.
        changeMainPoint(groupId, idDev, refDev, mode);
    }

    @Override
    public void setPointVisibility(long idDev, int bitNumber, int visible, boolean selected)
    {
        // Runs the update as a task, passing null and this activity as its last two arguments.
        new ContentProviderUpdateTask(idDev, bitNumber, visible, selected, null, this).execute();
    }

    @Override
    public void updatePointLocation(long groupId, ServerDto dispatcherDto, String vehicleId,
            Float prevMin, Float prevMax)
    {
        // The previous minimum and maximum, possibly null, are passed through to the scale dialog.
        showTrendScaleDialog(groupId, dispatcherDto, vehicleId, prevMin, prevMax);
    }

    @Override
    public void openGraphForTimeRange(long fromTime, long toTime, long groupId)
    {
        // The fragment is looked up twice, to pass its requests and its timestamp along with the
        // chosen range.
        TrendChartUtils.startMultiTrendActivityForRange(this, fromTime, toTime, groupId
                , getPointsGroupsFragment().getRequests(), getPointsGroupsFragment().getTimestamp(), false);
    }

    @Override
    public void showCounts(long groupId, Map<PointTrendInfoDto, Integer> counts)
    {
        // The map of points to integers is handed unchanged to a PointOrderTask for this group.
        changePriorities(groupId, counts);
    }

    @Override
    public void showEmpty()
    {
        final Intent intent;

        // REORDER_TO_FRONT brings an existing dashboard instance forward instead of creating a new
        // one; this activity is not finished here.
        intent = new Intent(this, GenericDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onBitPicked(int bit)
    {
        /*
         * Do nothing.
         */
    }

    @Override
    public void showPoints(long groupId, ServerDto dispatcherDto, String refDevCom, int bitNumber)
    {
        // Opens the bit picker; onBitPicked does nothing with the chosen bit.
        showTrendBitDialog(groupId, dispatcherDto, refDevCom, bitNumber);
    }

    @Override
    public void renameGroup(long id, String name)
    {
        showGroupEditionDialog(id, name);
    }

    @Override
    public void onGroupDelete(long id, String name)
    {
        String strDelete;

        // Stored before the dialog opens so onConfirmDelete knows which group to delete; it is
        // also saved in onSaveInstanceState, so a confirmation after recreation still finds it.
        groupIdToDelete = id;
        // The group name fills the format placeholder of the dialog body.
        strDelete = String.format(getString(R.string.points_groups_delete_point_dialog_body), name);
        showYesNoDialog(YesNoAction.DELETE_GROUP, getString(R.string.dialog_title), strDelete);
    }

    @Override
    public void onGroupEdit(long id, String name)
    {
        showAddOrEditGroupDialog(id, name);
    }

    @Override
    public void onSuccess()
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.i("Delete group - success");
        }

        // Cleared on success, on failure and on cancellation, so no stale id stays pending for a
        // later DELETE_GROUP confirmation.
        groupIdToDelete = null;

        // After the delete succeeds, the fragment's trends are cleared.
        getPointsGroupsFragment().clearTrends();
    }

    @Override
    public void onFailure(Exception ex)
    {
        groupIdToDelete = null;

        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.e("Delete group - failed");
            Timber.tag(TAG);
            Timber.e(ex);
        }

        // The id is cleared before the toast, so a failed delete has to be requested again through
        // onGroupDelete.
        CustomToast.makeCustomText(this, R.string.points_group_delete_failed_text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransferPoints(PointsGroupsFragment.TransferMode mode, long sourceGroupId, long destinationGroupId, List<PointTrendInfoDto> selectedItems)
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.i(mode + " " + selectedItems.size() + " points from " + sourceGroupId + " to " + destinationGroupId);
        }

        transferPoints(mode, sourceGroupId, destinationGroupId, selectedItems);
    }

    @Override
    public void onSuccess(long groupId, PointsGroupsFragment.TransferMode mode, int transferred, int total)
    {
        String text;

        // Message choice, e.g. MOVE with transferred=3 and total=5 gives the "moved" text
        // formatted with 3 followed by the absent-points suffix; transferred=0 gives only the
        // "none" text, whatever the mode.
        if(transferred == 0)
        {
            text = getString(R.string.point_transfer_none);
        }
        else
        {
            switch (mode) {
                case COPY:
                    text = String.format(getString(R.string.point_transfer_copied), transferred);
                    break;
                case MOVE:
                    text = String.format(getString(R.string.point_transfer_moved), transferred);
                    break;
                default:
                    // Only COPY and MOVE are handled; any other mode throws.
                    throw new IllegalArgumentException("Nieobsłużony transfer punktów: " + mode);
            }

            /*
             * Jeśli transfer nie był pełny (tzn. nie wszystkie zaznaczone punkty zostały przetransferowane
             * do grupy docelowej), pokaż informację ostrzegawczą.
             */
            if (transferred != total) {
                text += getString(R.string.point_transfer_some_absents);
            }
        }

        CustomToast.makeCustomToast(this, text, Toast.LENGTH_LONG).show();
        // Selects the group id reported with the result; onError selects null instead.
        getPointsGroupsFragment().setSelectedId(groupId);
    }

    @Override
    public void onError(Exception ex)
    {
        // Logged unconditionally, unlike the other failure handlers, which log only when console
        // logging is on.
        Timber.tag(TAG);
        Timber.e("Transfer points failed");
        Timber.tag(TAG);
        Timber.e(ex);
        CustomToast.makeCustomText(this, R.string.point_transfer_failed, Toast.LENGTH_LONG).show();
        getPointsGroupsFragment().setSelectedId(null);
    }

    @Override
    public void onConfirmDelete(YesNoAction action)
    {
        TrendsView fragment;

        fragment = getPointsGroupsFragment();

        switch(action)
        {
            case DELETE_ALL:
                // DELETE_ALL deletes the vehicles list with fullDelete=true and DELETE deletes the
                // current items with fullDelete=false; both pass the fragment's timestamp as the
                // id.
                showDeletePointsDialog(fragment.getTimestamp(), fragment.getVehicles(), true);
                break;
            case DELETE:
                showDeletePointsDialog(fragment.getTimestamp(), fragment.getItems(), false);
                break;
            case DELETE_GROUP:
                // Uses the id stored by onGroupDelete and restored in onCreate after recreation.
                deleteGroup(groupIdToDelete);
                break;
            default:
                // Any other action throws.
                throw new IllegalArgumentException("Nieobsłużony typ " + action);
        }
    }

    @Override
    public void onCancelDelete(YesNoAction action)
    {
        /*
         * Do nothing.
         */
    }

    @Override
    public void onDeleteFinished(boolean stillAvailable)
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.i("Delete points from group - success");
        }
    }

    @Override
    public void onDeleteFailed(Exception ex)
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.e("Delete points from group");
            Timber.tag(TAG);
            Timber.e(ex);
        }

        // Point deletion and table deletion failures show the same toast.
        CustomToast.makeCustomText(this, R.string.delete_points_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTablesDeleteFinished()
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.d("Delete data from table - success");
        }
    }

    @Override
    public void onTablesDeleteFailed(Exception ex)
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.e("Delete data from table failed");
            Timber.tag(TAG);
            Timber.e(ex);
        }

        CustomToast.makeCustomText(this, R.string.delete_points_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrioritiesChangeFailed(Exception ex)
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.e("Error while change priorities");
            Timber.tag(TAG);
            Timber.e(ex);
        }

        CustomToast.makeCustomText(this, R.string.changing_points_priorities_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess2()
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.i("onUpdatePointTrendMainSuccess();");
        }
    }

    @Override
    public void onError2(Exception ex)
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.e("onUpdatePointTrendScaleFailure()");
            Timber.tag(TAG);
            Timber.e(ex);
        }

        // Shows the same toast as onPrioritiesChangeFailed.
        CustomToast.makeCustomText(this, R.string.changing_points_priorities_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeleteGroupCancelled()
    {
        if(DebugFlags.loggingConsoleEnabled)
        {
            Timber.tag(TAG);
            Timber.i("Delete group cancelled");
        }

        // A cancelled group delete leaves no pending id.
        groupIdToDelete = null;
    }

    @Override
    public void onPrioritiesChanged()
    {
    }

    @Override
    public void onNoResult()
    {
    }

    @Override
    public void onNoResult2()
    {
    }

    @Override
    public void onPrioritiesChangeStarted()
    {
        /*
         * Do nothing.
         */
    }

    @Override
    public void onDeleteGroupStarted()
    {
        /*
         * Do nothing.
         */
    }

    @Override
    public void onTransferStarted()
    {
        /*
         * Do nothing.
         */
    }

    @Override
    public void onStart2()
    {
        /*
         * Do nothing.
         */
    }

    public void onDeletePointsStarted()
    {
        /*
         * Do nothing.
         */
    }

    public void onTablesDeleteStarted()
    {
        /*
         * Do nothing.
         */
    }

    public void onGroupOptionsCancelled()
    {
        /*
         * Do nothing.
         */
    }

    public void onBitPickerCancelled()
    {
        /*
         * Do nothing.
         */
    }

    /*
     * Helper methods
     */

    public final TrendsView getPointsGroupsFragment()
    {
        // Looks up the fragment added by addPointsGroupsFragment under this tag and casts it to
        // TrendsView; the result is null when no such fragment is attached.
        return (TrendsView) getSupportFragmentManager().findFragmentByTag("point_groups_fragment_tag");
    }

    public final void showTrendScaleDialog(long groupId, ServerDto dispatcherDto, String vehicleId, Float prevMin, Float prevMax)
    {
        TrendScaleDialogFragment.newInstance(groupId, dispatcherDto, vehicleId, prevMin, prevMax, true)
                .show(getSupportFragmentManager(), "TREND_SCALE_DIALOG_TAG");
    }

    public final void showGroupEditionDialog(long id, String name)
    {
        // The group options dialog takes the group id and current name; adding or editing a group
        // goes through showAddOrEditGroupDialog instead.
        GroupOptionsDialog.newInstance(id, name).show(getSupportFragmentManager(), "GROUP_EDITION_DIALOG_TAG");
    }

    public final void showAddOrEditGroupDialog(Long id, String name)
    {
        // The dialog gets the logged account's id together with the group id and name, which are
        // null when refresh opens it.
        AddOrEditGroupDialogFragment.newInstance(actionBarHost.getLoggedConfiguration().getAccountConfig().getId(), id, name)
                .show(getSupportFragmentManager(), "GROUP_DIALOG_TAG");
    }

    public final void showPointsColorPickerDialog(long groupId, long idDev, String refDev, int mode, int bit)
    {
        ColorPickerDialogFragment.newInstance(groupId, idDev, refDev, bit, mode).show(getSupportFragmentManager(), "TREND_COLOR_DIALOG_TAG");
    }

    public final void showTrendColorPickerDialog(long groupId, int maxBit, String refDev, int bit, int mode, int priority)
    {
        ColorPickerDialogFragment.newTabularInstance(groupId, refDev, maxBit, mode, bit, priority)
                .show(getSupportFragmentManager(), "TREND_COLOR_DIALOG_TAG");
    }

    public final void showTrendBitDialog(long groupId, ServerDto dispatcherDto, String refDevCom, int bitNumber)
    {
        // Always uses TrendType.MUTLI and passes true as the last flag.
        BitPickerDialogFragment.newInstance(groupId, dispatcherDto, refDevCom, TrendType.MUTLI, bitNumber, true)
                .show(getSupportFragmentManager(), "TREND_BIT_DIALOG_TAG");
    }

    public final void showDeletePointsDialog(long id, List<PointTrendInfoDto> pointsToDelete, boolean fullDelete)
    {
        DeletePointsDialogFragment.newInstance(id, pointsToDelete, fullDelete)
                .show(getSupportFragmentManager(), "DELETE_POINTS_DIALOG_TAG");
    }

    public final void showYesNoDialog(YesNoAction action, String title, String body) {
        // The chosen action travels with the dialog and comes back to onConfirmDelete or
        // onCancelDelete, which switch on it.
        YesNoDialog.newInstance(action, title, body).show(getSupportFragmentManager(), "YES_NO_DIALOG_TAG");
    }

    public final void deleteGroup(long groupId)
    {
        // Runs the group delete as a task, passing this activity for both of its last two
        // arguments.
        new DeleteByIdTask(groupId, this, this).execute();
    }

    public final void transferPoints(PointsGroupsFragment.TransferMode mode, long sourceGroupId, long destinationGroupdId, List<PointTrendInfoDto> selectedItems)
    {
        final PointsTransferTask task;

        // The outcome comes back to this activity's transfer callbacks, which show a toast and set
        // the fragment's selected group.
        task = new PointsTransferTask(mode, sourceGroupId, destinationGroupdId, selectedItems, this, this);
        task.execute();
    }

    public final void changeMainPoint(long groupId, long idDev, String refDev, int mode)
    {
        final PointDeleteTask task;

        task = new PointDeleteTask(groupId, idDev, refDev, mode, this, this);
        task.execute();
    }

    public final void changePriorities(long groupId, Map<PointTrendInfoDto, Integer> counts)
    {
        final PointOrderTask task;

        task = new PointOrderTask(groupId, counts,  this, this);
        task.execute();
    }

    public final void selectGroupFromIntent() {
        if (getIntent().getExtras() != null) {
            // Reads the id with INVALID_ID as the default; only a positive id is applied, so a
            // missing extra, -1 or 0 leave the fragment as it is.
            final long groupId = getIntent().getExtras().getLong(GROUP_ID_KEY, INVALID_ID);
            if (groupId > 0) {
                final TrendsView fragment = getPointsGroupsFragment();
                if (fragment != null) {
                    // The group id is passed to the fragment through setTimestamp, and only when
                    // the fragment can be found.
                    fragment.setTimestamp(groupId);
                }
            }
        }
    }

    public final void addPointsGroupsFragment() {

        final PointsGroupsFragment pointsGroupsFragment;
        final FragmentTransaction transaction;

        pointsGroupsFragment = PointsGroupsFragment.newInstance();
        transaction = getSupportFragmentManager().beginTransaction();

        // replace removes whatever is already in the container, and the tag set here is the one
        // every lookup in this activity uses.
        transaction.replace(R.id.transport_list_wrapper, pointsGroupsFragment, "point_groups_fragment_tag");
        // commit schedules the transaction rather than running it at once, so the fragment may not
        // be found by tag right after this call.
        transaction.commit();
    }

    /**
     * Blokuje obsługę menu przez 500 ms od ostatniej akcji.
     */
    public final boolean isActionThrottled() {
        final long currentTimeMillis;
        final long THROTTLING_PERIOD = 500;

        currentTimeMillis = System.currentTimeMillis();

        // Example: lastActionTime=10000 and now=10300 give 10500 > 10300, so the tap is throttled;
        // at now=10500 the strict comparison lets it through.
        return lastActionTime + THROTTLING_PERIOD > currentTimeMillis;
    }

}
