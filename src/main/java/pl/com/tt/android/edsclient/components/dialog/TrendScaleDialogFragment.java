/*
 * Dialog that shows a point identifier with its BB and TB values and lets the user choose a scale
 * type for a point group. The choice starts a PointGroupAssignTask with this fragment as listener:
 * success or no result dismisses the dialog, and an error is only logged. The arguments carry the
 * group, server, identifier, optional BB and TB values and cancelability; onCreate copies the
 * first three into fields that executeScaleUpdate reads. An unfinished task is recorded in
 * onSaveInstanceState and restarted with the saved scale type in onCreate of the recreated
 * fragment.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import app.core.AppConfig;
import app.model.ServerDto;
import logging.Logger2;
import model.PointGroupRepository;
import pl.com.tt.android.edsclient.R;
import app.points.task.PointGroupAssignTask;
import app.report.AppUtils;
import dashboard.widgets.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrendScaleDialogFragment extends DialogFragment implements PointGroupAssignTask.Listener {

  private static final String TAG = "TrendScaleDialogFragme";

  /**
   * On restore only the presence of this key is checked; the stored status name is never read.
   */
  private static final String ASYNC_UPDATE_SCALE_KEY = "ASYNC_UPDATE_SCALE_KEY";

  static private final String SERVER_DTO_KEY = "SERVER_DTO_KEY";
  static private final String IESS_KEY = "IESS_KEY";
  static private final String GROUP_ID_KEY = "GROUP_ID_KEY";
  static private final String BB_KEY = "BB_KEY";
  static private final String TB_KEY = "TB_KEY";
  static private final String CANCELABLE_KEY = "CANCELABLE_KEY";
  static private final String SCALE_TYPE_KEY = "SCALE_TYPE_KEY";

  @BindView(R.id.tvBBInScale)
  public TextView tvBBInScale;
  @BindView(R.id.tvTBInScale)
  public TextView tvTBInScale;
  @BindView(R.id.tvScaleIess)
  public TextView tvScaleIess;

  public long groupId;
  public ServerDto serverDto;
  public String iess;

  /**
   * Null until a button is clicked or the value is restored from saved state; passed to the task
   * as the scale to apply.
   */
  public PointGroupRepository scaleType;

  /**
   * Null until the first executeScaleUpdate; each call replaces it with a new task.
   */
  public PointGroupAssignTask updateTask;

  static {
    AppConfig.isDeveloperMode();
  }


  /**
   * A null bb or tb leaves its key absent. The later containsKey tests turn that into "-" on
   * screen and refuse the BB_TB choice.
   */
  public static TrendScaleDialogFragment newInstance(long groupId, ServerDto serverDto, String iess, Float bb, Float tb, boolean isCanCancelable) {
    TrendScaleDialogFragment result = new TrendScaleDialogFragment();
    Bundle args = new Bundle();
    args.putLong(GROUP_ID_KEY, groupId);
    args.putString(IESS_KEY, iess);
    args.putSerializable(SERVER_DTO_KEY, serverDto);
    args.putBoolean(CANCELABLE_KEY, isCanCancelable);
    if (bb != null) {
      args.putFloat(BB_KEY, bb);
    }
    if (tb != null) {
      args.putFloat(TB_KEY, tb);
    }
    result.setArguments(args);
    return result;
  }

  @Override
  public void onSuccess() {
    dismiss();
  }

  @Override
  public void onNoResult() {
    Logger2.setTag(TAG);
    Logger2.debug("Update point trend scale cancelled");
    dismiss();
  }

  @Override
  public void onError(Exception e) {
    Logger2.setTag(TAG);
    // The dialog stays open after an error, so the user can choose again.
    Logger2.error("Error while changing trend scale for %s", iess);
    Logger2.logException(e);
  }

  @Override
  public void onTaskStarted() {
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The arguments come from newInstance and are read here without a null check.
    this.serverDto = (ServerDto) getArguments().getSerializable(SERVER_DTO_KEY);
    this.iess = getArguments().getString(IESS_KEY);
    this.groupId = getArguments().getLong(GROUP_ID_KEY);

    // An update that was unfinished when state was saved is started again with the saved scale
    // type. The earlier task was cancelled when the previous instance was destroyed.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(ASYNC_UPDATE_SCALE_KEY)) {
        scaleType = (PointGroupRepository) savedInstanceState.getSerializable(SCALE_TYPE_KEY);
        executeScaleUpdate();
      }
    }

    setStyle(DialogFragment.STYLE_NORMAL, R.style.CenteredDialog);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.dialog_trend_scale, null);
    ButterKnife.bind(this, view);

    // A present value is formatted with AppUtils.fixedFormat(2) in the device locale; a missing
    // value shows "-".
    String bbText = getArguments().containsKey(BB_KEY) ? String.format(Locale.getDefault(), AppUtils.fixedFormat(2), getArguments().getFloat(BB_KEY)) : "-";
    String bb = getString(R.string.trendScaleItem, getString(R.string.bb_full), bbText);
    tvBBInScale.setText(bb);

    String tbText = getArguments().containsKey(TB_KEY) ? String.format(Locale.getDefault(), AppUtils.fixedFormat(2), getArguments().getFloat(TB_KEY)) : "-";
    String tb = getString(R.string.trendScaleItem, getString(R.string.tb_full), tbText);
    tvTBInScale.setText(tb);

    tvScaleIess.setText(iess);

    // The bound view is shown inside an AlertDialog; CANCELABLE_KEY decides whether back or an
    // outside touch can close it.
    return new AlertDialog.Builder(getActivity(), R.style.AlertDialogStylePub)
        .setTitle(R.string.trendScaleTitle)
        .setView(view)
        .setCancelable(getArguments().getBoolean(CANCELABLE_KEY))
        .create();
  }

  @Override
  public void onDestroy() {
    // onSaveInstanceState runs before this, so a task still running is saved there and restarted
    // when the fragment is recreated.
    if (updateTask != null) {
      updateTask.cancel(true);
    }
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // A finished task or one never started leaves no marker, so recreation does not run it again.
    if (updateTask != null && !AsyncTask.Status.FINISHED.equals(updateTask.getStatus())) {
      outState.putString(ASYNC_UPDATE_SCALE_KEY, updateTask.getStatus().name());
    }
    // Saved even when null; it is read back only when the marker above is present.
    outState.putSerializable(SCALE_TYPE_KEY, scaleType);
    super.onSaveInstanceState(outState);
  }

  @OnClick
  public void onScaleBbTbClick() {
    // BB_TB needs both values; with bb given and tb null, only a toast is shown.
    if (getArguments().containsKey(BB_KEY) && getArguments().containsKey(TB_KEY)) {
      scaleType = PointGroupRepository.BB_TB;
      executeScaleUpdate();
    } else {
      CustomToast.makeCustomText(getActivity(), R.string.bbhponly, Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick
  public void onScaleMinMaxClick() {
    scaleType = PointGroupRepository.MIN_MAX;
    executeScaleUpdate();
  }

  /**
   * The task gets a map with one entry: serverDto mapped to a one-element list holding iess, plus
   * this fragment as the listener for results.
   */
  public final void executeScaleUpdate() {
    Map<ServerDto, List<String>> map = new HashMap<>();
    List<String> list = new ArrayList<>();
    list.add(iess);
    map.put(serverDto, list);
    updateTask = new PointGroupAssignTask(groupId, map, scaleType, this, getActivity());
    updateTask.execute();
  }

}
