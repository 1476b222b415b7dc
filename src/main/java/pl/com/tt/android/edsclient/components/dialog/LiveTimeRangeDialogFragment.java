/*
 * A dialog lets the user pick a live time range from a spinner and reports the choice in minutes
 * to the hosting activity. newInstance stores the minutes to preselect in the arguments. onAttach
 * requires the activity to implement the listener. onCreateDialog binds the views and attaches an
 * empty adapter, and onActivityCreated then starts the activity-scoped loader. When loading
 * finishes, the minute values are turned into labels, a label-to-minutes map is rebuilt, and the
 * stored value is preselected. The OK button maps the selected label back to minutes.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.loaders.LoaderResult;
import app.loaders.TimeRangeLoader;

import dashboard.widgets.CustomToast;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.report.AppUtils;
import app.report.NumberUtils;

import pl.com.tt.android.edsclient.R;

public class LiveTimeRangeDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<LoaderResult<List<Integer>>> {
    public static final String TAG = LiveTimeRangeDialogFragment.class.getName();

    /**
     * Argument key holding the minutes to preselect; it is read back in onLoadFinished after every
     * load.
     */
    private static final String SELECTED_VALUE_KEY = "SELECTED_VALUE_KEY";

    /**
     * Maps each spinner label back to its minutes and is rebuilt by buildTimeRangeLabels on each
     * load. If two ranges format to the same label, the later minutes overwrite the earlier ones.
     */
    public Map<String, Integer> timeRangeValues;

    public ArrayAdapter<String> adapter;

    public OnLiveTimeRangeDialogListener listener;

    @BindView(R.id.spinnerForLive) public Spinner spinnerForLive;
    @BindView(R.id.pbTrendRange) public ProgressBar pbTrendRange;

    public static LiveTimeRangeDialogFragment newInstance(long loadMins) {
        LiveTimeRangeDialogFragment result = new LiveTimeRangeDialogFragment();

        // Sized for the single entry it holds.
        Bundle args = new Bundle(1);
        args.putLong(SELECTED_VALUE_KEY, loadMins);

        result.setArguments(args);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The loader is registered with the activity's loader manager under a fixed id. If a
        // loader with that id already exists, initLoader reuses it and can deliver its last result
        // again instead of reloading.
        getActivity().getSupportLoaderManager().initLoader(434, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is the contract check: an activity that does not implement the listener
            // fails at attach time with a descriptive ClassCastException.
            listener = (OnLiveTimeRangeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność musi implementować OnLiveTimeRangeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View contentView = View.inflate(getActivity(), R.layout.dialog_time_range, null);
        // Binding must come before setupSpinner, which uses the bound spinnerForLive.
        ButterKnife.bind(this, contentView);

        setupSpinner();

        return new AlertDialog.Builder(getActivity(), R.style.App_AlertDialog)
                .setView(contentView)
                .setTitle(R.string.live_title)
                .setPositiveButton(R.string.ok, (dialog, which) -> onPositiveClick(dialog, which))
                .create();
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // The selected item is null while the adapter is empty, that is, before a successful load,
        // so the listener is called only once labels exist.
        if (spinnerForLive.getSelectedItem() != null) {
            listener.onTimeRangeSelected(getSelectedValue(), getSelectedPosition());
            dismiss();
        }
    }

    @Override
    public Loader<LoaderResult<List<Integer>>> onCreateLoader(int id, Bundle args) {
        return new TimeRangeLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<Integer>>> loader, LoaderResult<List<Integer>> result) {
        if (result.hasException()) {
            showLoadError(result.getException());
        } else {
            if (getActivity() != null) {
                spinnerForLive.setVisibility(View.VISIBLE);
                pbTrendRange.setVisibility(View.GONE);

                adapter.clear();
                List<Integer> ranges = result.getValue();
                // If the loader returns an empty list, the ranges from the trend_time_ranges
                // resource array are used instead, so the spinner is not left empty.
                if(result.getValue().size() == 0) {
                    ranges = NumberUtils.toIntegerList(getActivity().getResources().getIntArray(R.array.trend_time_ranges));
                }
                adapter.addAll(buildTimeRangeLabels(ranges));

                // The stored minutes are matched against the raw ranges, whose order is the label
                // order. For example, a stored 60 with ranges [15, 30, 60] selects position 2.
                selectValue(getArguments().getLong(SELECTED_VALUE_KEY), ranges);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<Integer>>> loader) {
        // No - op
    }

    public final void setupSpinner() {
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerForLive.setAdapter(adapter);
    }

    /**
     * Labels are built in the same order as the ranges, so spinner positions line up with the
     * indices used by selectValue. An activity is needed to format each label.
     */
    public final List<String> buildTimeRangeLabels(List<Integer> timeRanges) {
        timeRangeValues = new HashMap<>(timeRanges.size());
        List<String> labels = new ArrayList<>(timeRanges.size());

        for (int range : timeRanges) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                String label = AppUtils.formatDurationMinutes(range, activity);
                timeRangeValues.put(label, range);
                labels.add(label);
            }
        }
        return labels;
    }

    public void selectValue(long value, List<Integer> values) {
        // The long is narrowed to int and boxed for indexOf. A value not in the list gives -1,
        // which falls back to the first entry.
        int pos = values.indexOf((int)value);
        if (pos == -1) {
            pos = 0;
        }

        spinnerForLive.setSelection(pos);
    }

    public int getSelectedPosition() {
        return spinnerForLive.getSelectedItemPosition();
    }

    public long getSelectedValue() {
        // Reverse lookup from the selected label to its minutes through timeRangeValues; the
        // Integer is widened to long on return.
        return timeRangeValues.get(spinnerForLive.getSelectedItem().toString());
    }

    /**
     * Logs the failure and shows a toast. The spinner and progress bar visibility is left as it
     * was, because only the success branch of onLoadFinished switches them.
     */
    public void showLoadError(Exception ex) {
        Logger2.tag(TAG);
        Logger2.error("Error while fetching time ranges");

        Logger2.tag(TAG);
        Logger2.exception(ex);

        CustomToast.makeCustomText(getActivity(), R.string.live_time_range_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Implemented by the host activity and called from the OK button with the chosen minutes and
     * the spinner position.
     */
    public interface OnLiveTimeRangeDialogListener {
        void onTimeRangeSelected(long selectedValue, int selectedPosition);
    }
}
