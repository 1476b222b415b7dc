/*
 * Dialog that lets the user pick a color from a resource palette and sends a changed color through
 * PointValueUpdateTask. The two factories differ in what identifies the point: newInstance passes
 * a server id, while newTabularInstance passes a point id and a function id and sets the tabular
 * flag, which decides which task constructor startUpdate uses. OK reads the checked row and starts
 * an update only if the color differs from the current one. Success or cancellation dismisses, and
 * an error shows a toast. If the fragment is recreated while an update is still running, onCreate
 * restarts it with the saved color.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.AppConfig;

import app.points.task.PointValueUpdateTask;

import app.report.ColorUtils2;

import dashboard.widgets.CustomToast;

import logging.Logger2;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ColoredCircleView;

public class ColorPickerDialogFragment extends DialogFragment implements PointValueUpdateTask.Listener {

    private static final String GROUP_ID_KEY = "GROUP_ID_KEY";
    private static final String IESS_KEY = "IESS_KEY";
    private static final String BIT_NUMBER_KEY = "BIT_NUMBER_KEY";
    private static final String COLOR_KEY = "COLOR_KEY";
    private static final String SERVER_ID_KEY = "server_id_key";
    private static final String POINT_ID_KEY = "point_id_key";
    private static final String FUNCTION_ID_KEY = "function_key";
    private static final String TABULAR_COLOR_KEY = "change_tabular_color_key";
    private static final String ASYNC_UPDATE_COLOR_KEY = "ASYNC_UPDATE_COLOR_KEY";

    static {
        AppConfig.isDeveloperMode();
    }

    /**
     * Current point color; it starts as the argument color and is replaced by the chosen one just
     * before an update starts.
     */
    public int selectedColor;
    public String iess;
    public int bitNumber;
    /**
     * Kept so that onSaveInstanceState can tell whether an update is still running.
     */
    public PointValueUpdateTask updateTask;
    public long groupId;
    public int pointId;
    public boolean changeTabularColor;
    public int functionId;
    public long serverId;

    @BindView(R.id.lvColorPicker)
    public ListView lvColorPicker;

    public static ColorPickerDialogFragment newInstance(long groupId, long serverId, String iess, int bitNumber, int seletedColor) {
        ColorPickerDialogFragment dialogFragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(GROUP_ID_KEY, groupId);
        args.putString(IESS_KEY, iess);
        args.putInt(BIT_NUMBER_KEY, bitNumber);
        args.putInt(COLOR_KEY, seletedColor);
        args.putLong(SERVER_ID_KEY, serverId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public static ColorPickerDialogFragment newTabularInstance(long groupId, String iess, int pointId, int bitNumber, int seletedColor, int functionID) {
        ColorPickerDialogFragment dialogFragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(GROUP_ID_KEY, groupId);
        args.putString(IESS_KEY, iess);
        args.putInt(BIT_NUMBER_KEY, bitNumber);
        args.putInt(COLOR_KEY, seletedColor);
        args.putInt(POINT_ID_KEY, pointId);
        args.putInt(FUNCTION_ID_KEY, functionID);
        args.putBoolean(TABULAR_COLOR_KEY, true);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iess = getArguments().getString(IESS_KEY);
        bitNumber = getArguments().getInt(BIT_NUMBER_KEY);
        selectedColor = getArguments().getInt(COLOR_KEY);
        groupId = getArguments().getLong(GROUP_ID_KEY);
        // Keys that a factory did not write fall back here: for newInstance, pointId and
        // functionId become -1 and changeTabularColor false; for newTabularInstance, serverId
        // reads as 0.
        pointId = getArguments().getInt(POINT_ID_KEY, -1);
        functionId = getArguments().getInt(FUNCTION_ID_KEY, -1);
        changeTabularColor = getArguments().getBoolean(TABULAR_COLOR_KEY, false);
        serverId = getArguments().getLong(SERVER_ID_KEY);
        // Only the presence of ASYNC_UPDATE_COLOR_KEY matters. It means an update was unfinished
        // when state was saved, so the saved color is restored and the update runs again.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ASYNC_UPDATE_COLOR_KEY)) {
                selectedColor = savedInstanceState.getInt(COLOR_KEY);
                startUpdate();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View dialogView = View.inflate(getActivity(), R.layout.color_picker_dialog, null);
        ButterKnife.bind(this, dialogView);

        setupList();
        // Preselection from selectedColor happens only on first creation. indexOfColor returns -1
        // for a color outside the palette, and then no row is checked.
        if (savedInstanceState == null) {// nie ma zapisu selecji - uzyj koloru podanego w argumentach
            final int checkedIndex = ColorUtils2.indexOfColor(selectedColor, getActivity());
            if (-1 != checkedIndex) {
                lvColorPicker.setItemChecked(checkedIndex, true);
            }
        }

        return new AlertDialog.Builder(getActivity(), R.style.TTAlertDialogTheme)
                .setView(dialogView)
                .setTitle(R.string.color_picker_dialog_title)
                .setPositiveButton(R.string.ok, (this::onPositiveClicked))
                .create();
    }

    /**
     * Colors and names come from two parallel array resources, indexed by the same list position.
     */
    public final void setupList() {
        final ColorAdapter adapter = new ColorAdapter(R.array.colorPalette, R.array.colorNames, getActivity());
        lvColorPicker.setAdapter(adapter);
        lvColorPicker.setOnItemClickListener(this::onItemClicked);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The status name is stored only as a marker; onCreate checks for the key and ignores its
        // value.
        if (updateTask != null && !AsyncTask.Status.FINISHED.equals(updateTask.getStatus())) {
            outState.putString(ASYNC_UPDATE_COLOR_KEY, updateTask.getStatus().name());
        }
        // The color is saved every time, but onCreate reads it back only when the marker is
        // present.
        outState.putSerializable(COLOR_KEY, selectedColor);
        super.onSaveInstanceState(outState);
    }

    // positive button listener set in onCreateDialog
    private void onPositiveClicked(DialogInterface dialog, int which) {
        applySelectedColor();
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Marks the row as checked explicitly so that getCheckedItemPosition in applySelectedColor
        // sees the tap.
        lvColorPicker.setItemChecked(position, true);
        view.setSelected(true);
    }

    // pobierz wybrany kolor i zleć update lub zamknij okno jeśli nie zmieniliśmy koloru
    public final void applySelectedColor() {
        // With no checked row the current color is used, so the comparison below finds no change
        // and the dialog just closes. Example: the current color is red and the user checks blue,
        // so selectedColor becomes blue and an update starts; if the user checks red again, the
        // dialog is dismissed without any request.
        final int checkedPosition = lvColorPicker.getCheckedItemPosition();
        final int chosenColor = checkedPosition == ListView.INVALID_POSITION
                ? selectedColor
                : ((ColorAdapter) lvColorPicker.getAdapter()).getColor(checkedPosition);
        if (selectedColor != chosenColor) {
            selectedColor = chosenColor;
            startUpdate();
        } else {
            dismiss();
        }
    }

    /**
     * changeTabularColor picks the constructor: point id and function id for a tabular instance,
     * server id otherwise.
     */
    public final void startUpdate() {
        if (!changeTabularColor)
            updateTask = new PointValueUpdateTask(groupId, serverId, iess, bitNumber, selectedColor, this, getActivity());
        else
            updateTask = new PointValueUpdateTask(groupId, pointId, iess, bitNumber, selectedColor, functionId, this, getActivity());
        updateTask.execute();
    }

    @Override
    public void onUpdateStarted() {
    }

    @Override
    public void onSuccess() {
        Logger2.tag("ColorPickerDialogFragm");
        Logger2.debug("Update point trend color - success");
        dismiss();
    }

    @Override
    public void onNoResult() {
        Logger2.tag("ColorPickerDialogFragm");
        Logger2.debug("Update point trend color - cancelled");
        dismiss();
    }

    @Override
    public void onError(Exception e) {
        Logger2.tag("ColorPickerDialogFragm");
        // The point's iess value is logged with the failure to identify which point failed.
        Logger2.error("Update point trend color for %s- failed", iess);
        Logger2.exception(e);
        CustomToast.makeCustomText(getActivity(), R.string.color_picker_dialog_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches a row's two child views in the row's tag so that recycled rows skip findViewById.
     */
    public class ColorItemHolder {
        public TextView nameView;
        public ColoredCircleView colorView;
    }

    /**
     * Rows are counted from the colors array, so the names array needs at least as many entries.
     * getColor falls back to 0 for an entry that cannot be read as a color.
     */
    public class ColorAdapter extends BaseAdapter {

        public final Context context;
        public TypedArray colors;
        public TypedArray names;

        public ColorAdapter(int colorsArrayId, int namesArrayId, Context context) {
            this.context = context;
            final Resources resources = context.getResources();
            colors = resources.obtainTypedArray(colorsArrayId);
            names = resources.obtainTypedArray(namesArrayId);
        }

        public int getColor(int position) {
            return colors.getColor(position, 0);
        }

        @Override
        public int getCount() {
            return colors.length();
        }

        @Override
        public Object getItem(int position) {
            return colors.getColor(position, 0);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the color value itself.
            return colors.getColor(position, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View row;
            ColorItemHolder holder;

            // A null convertView means a new row must be inflated and its holder attached.
            // Otherwise the recycled row's holder is reused and only its text and color are
            // replaced.
            if (convertView == null) {
                row = View.inflate(context, R.layout.color_list_item, null);

                holder = new ColorItemHolder();
                holder.nameView = (TextView) row.findViewById(R.id.color_name);
                holder.colorView = (ColoredCircleView) row.findViewById(R.id.color_circle);

                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ColorItemHolder) row.getTag();
            }
            holder.nameView.setText(names.getString(position));
            holder.colorView.setColor(
                    colors.getColor(position, 0)
            );
            // Forces the circle to redraw, because a recycled row may still show its previous
            // color.
            holder.colorView.invalidate();
            return row;
        }
    }
}
