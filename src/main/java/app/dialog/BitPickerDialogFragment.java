/*
 * Shows a dialog for choosing a bit number within the packed-bit range [minBit, maxBit], using an
 * editable field plus decrease and increase buttons. A factory method packs the arguments.
 * onAttach resolves the listener, onCreate unpacks the arguments into fields, and onCreateDialog
 * inflates the layout and wires the views through bindViews. On save, the picked value either goes
 * straight to the listener or, when server saving was requested and the value changed, is sent
 * through a PointFlagUpdateTask whose callbacks report back here. readBitInput is the shared path
 * that normalises the field text before the buttons or save use a value.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.AppConfig;
import app.model.ServerDto;
import app.points.task.PointFlagUpdateTask;
import dashboard.widgets.CustomToast;
import logging.Logger2;
import model.TrendType;
import pl.com.tt.android.edsclient.R;

public class BitPickerDialogFragment extends DialogFragment implements PointFlagUpdateTask.Listener {

    private static final String IESS_KEY = "IESS_KEY";
    private static final String BIT_KEY = "BIT_KEY";
    private static final String TREND_TYPE_KEY = "TREND_TYPE_KEY";
    private static final String GROUP_ID_KEY = "GROUP_ID_KEY";
    private static final String SAVE_KEY = "SAVE_KEY";
    private static final String FRAGMENT_ID_KEY = "FRAGMENT_ID_KEY";
    public static final String SERVER_KEY = "server_save_key";

    /**
     * Filled from the argument bundle in onCreate. bit is the value the dialog opened with and is
     * not changed afterwards; selectedBit is set from the field on save, and both are handed to
     * the update task.
     */
    public String iessName;
    public int bit;
    public int selectedBit;
    public TrendType trendType;
    public long groupId;

    /**
     * Resolved in onAttach and called only after a value is confirmed, so it must be set before
     * the user can save.
     */
    public OnBitPickedListener listener;
    public PointFlagUpdateTask saveTask;
    public ServerDto server;

    /**
     * Both bounds are read once when the class is initialised and are shared by the buttons,
     * readBitInput, onEditorAction and BitRangeFilter.
     */
    public static final int maxBit = AppConfig.getMaxBitForPacked();
    public static final int minBit = AppConfig.getMinBitForPacked();
    public EditText bitInput;
    public TextView iessNameView;
    public Button decreaseButton;
    public Button increaseButton;

    /**
     * Works on the normalised value and writes one less, stopping at minBit; for example, with
     * minBit 0, "3" becomes "2" while "0" stays as it is.
     */
    public View.OnClickListener decrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = readBitInput();

            if (value > minBit)
                bitInput.setText(String.valueOf(--value));
        }
    };

    /**
     * Mirror of the decrement: one more, up to maxBit, so the buttons can never step outside the
     * range.
     */
    public View.OnClickListener incrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = readBitInput();

            if (value < maxBit)
                bitInput.setText(String.valueOf(++value));
        }
    };

    /**
     * With SAVE_KEY set, an unchanged value just closes the dialog, and a changed one starts the
     * server update, which dismisses only after a successful onResult. Without SAVE_KEY, the
     * dialog closes and the listener gets the value at once.
     */
    public View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedBit = readBitInput();

            if (getArguments().getBoolean(SAVE_KEY)) {
                if (selectedBit == bit) {
                    dismiss();
                } else {
                    executeSaveTask();
                }
            } else {
                dismiss();
                listener.onBitPicked(selectedBit);
            }
        }

    };

    /**
     * Reacts only to the Done action and corrects the text in place: empty becomes minBit, values
     * above maxBit are clamped, and one leading zero is removed, so "07" becomes "7". It returns
     * false in every case, so the default editor handling still runs.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        String input = bitInput.getText().toString();

        if (input.equals("")) {
            bitInput.setText(String.valueOf(minBit));
            return false;
        }

        int value = Integer.parseInt(input);

        if (value > maxBit) {
            bitInput.setText(String.valueOf(maxBit));
        } else {
            if (input.length() > 1 && input.startsWith("0")) {
                bitInput.setText(input.substring(1));
            }
        }

        return false;
    }

    /**
     * Rejects a null iessName, and a null bit falls back to minBit. The trend type and server are
     * stored as Serializable and read back in onCreate.
     */
    public static BitPickerDialogFragment newInstance(long groupId, ServerDto server, String iessName, TrendType type, Integer bit, boolean saveOnServer) {
        if (iessName == null) {
            throw new IllegalArgumentException("Iess nie może być nullem!");
        }

        BitPickerDialogFragment fragment = new BitPickerDialogFragment();
        Bundle args = new Bundle();

        args.putLong(GROUP_ID_KEY, groupId);
        args.putString(IESS_KEY, iessName);
        args.putBoolean(SAVE_KEY, saveOnServer);
        args.putSerializable(TREND_TYPE_KEY, type);
        if (bit == null) {
            args.putInt(BIT_KEY, minBit);
        } else {
            args.putInt(BIT_KEY, bit);
        }
        args.putSerializable(SERVER_KEY, server);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as newInstance, but it also stores targetFragmentId. That makes onAttach take the
     * listener from the fragment with that id instead of from the host context.
     */
    public static BitPickerDialogFragment newInstanceWithFragmentId(long groupId, ServerDto server, String iessName, TrendType type, Integer bit, boolean saveOnServer, int targetFragmentId) {
        if (iessName == null) {
            throw new IllegalArgumentException("Iess nie może być nullem!");
        }

        BitPickerDialogFragment fragment = new BitPickerDialogFragment();
        Bundle args = new Bundle();

        args.putLong(GROUP_ID_KEY, groupId);
        args.putString(IESS_KEY, iessName);
        args.putBoolean(SAVE_KEY, saveOnServer);
        args.putSerializable(TREND_TYPE_KEY, type);
        if (bit == null) {
            args.putInt(BIT_KEY, minBit);
        } else {
            args.putInt(BIT_KEY, bit);
        }
        args.putInt(FRAGMENT_ID_KEY, targetFragmentId);
        args.putSerializable(SERVER_KEY, server);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns the field value after writing back a corrected text: empty gives minBit, above
     * maxBit gives maxBit, and a leading zero is dropped, so "05" is rewritten to "5" and 5 is
     * returned. Otherwise the current text is parsed and returned.
     */
    public int readBitInput() {
        String input = bitInput.getText().toString();

        if (input.equals("")) {
            bitInput.setText(String.valueOf(minBit));
            return minBit;
        }

        int value = Integer.parseInt(input);

        if (value > maxBit) {
            bitInput.setText(String.valueOf(maxBit));
            return maxBit;
        }

        if (input.length() > 1 && input.startsWith("0")) {
            bitInput.setText(input.substring(1));
            return Integer.parseInt(input.substring(1));
        }

        return Integer.parseInt(bitInput.getText().toString());
    }

    /**
     * Must run after onCreate, because it copies bit and iessName into the views. The filter is
     * installed before the initial text, and setText passes text through the installed filters, so
     * the starting bit is checked against the range too.
     */
    public final void bindViews(View view) {
        bitInput = view.findViewById(R.id.bit_input);
        bitInput.setFilters(new InputFilter[]{new BitRangeFilter()});
        bitInput.setText(String.valueOf(this.bit));
        bitInput.setOnEditorActionListener(
                (view1, actionId, event) -> onEditorAction(view1, actionId, event));
        // getSystemService may return null, hence the check before hiding the keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(bitInput.getWindowToken(), 0);
        }

        iessNameView = view.findViewById(R.id.bit_iess);
        iessNameView.setText(iessName);

        decreaseButton = view.findViewById(R.id.bit_decrease);
        decreaseButton.setOnClickListener(decrementListener);

        increaseButton = view.findViewById(R.id.bit_increase);
        increaseButton.setOnClickListener(incrementListener);

        view.findViewById(R.id.bit_save).setOnClickListener(saveListener);
    }

    /**
     * Hands both the original bit and selectedBit to the task and keeps it in saveTask; the
     * outcome comes back through the Listener methods below.
     */
    public final void executeSaveTask() {
        saveTask = new PointFlagUpdateTask(groupId, server, iessName, bit, selectedBit, trendType, this, getActivity());
        saveTask.execute();
    }

    /**
     * A false result keeps the dialog open with an error toast so the user can try again; only
     * success notifies the listener and then dismisses.
     */
    @Override
    public void onResult(boolean result) {
        if (!result) {
            CustomToast.makeCustomText(getActivity(), R.string.error_bit_save, Toast.LENGTH_SHORT).show();
        } else {
            listener.onBitPicked(selectedBit);
            dismiss();
        }
    }

    /**
     * Neither this nor onTaskStarted does anything, so the dialog simply stays open.
     */
    @Override
    public void onNoResult() {
    }

    @Override
    public void onTaskStarted() {

    }

    /**
     * Logs the failure with the point name and the exception, then shows a toast; the dialog is
     * not dismissed.
     */
    @Override
    public void onError(Exception ex) {
        Logger2.tag("BitPickerDialogFragment");
        Logger2.log("Update point trend bit for %s - failed", iessName);
        Logger2.logException(ex);

        CustomToast.makeCustomText(getActivity(), R.string.error_bit_save_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * If the arguments hold a target fragment id, the listener is the fragment found by that id;
     * otherwise the host context must implement OnBitPickedListener. A failed cast is rethrown as
     * a ClassCastException with its own message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            if (getArguments().containsKey(FRAGMENT_ID_KEY)) {
                listener = (OnBitPickedListener) getFragmentManager()
                        .findFragmentById(getArguments().getInt(FRAGMENT_ID_KEY));
            } else {
                listener = (OnBitPickedListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność powinna implementować interfejs OnBitPickedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iessName = getArguments().getString(IESS_KEY);
        bit = getArguments().getInt(BIT_KEY);
        trendType = (TrendType) getArguments().getSerializable(TREND_TYPE_KEY);
        // groupId becomes -1 when the key is absent.
        groupId = getArguments().getLong(GROUP_ID_KEY, -1);
        server = (ServerDto) getArguments().getSerializable(SERVER_KEY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_bit_picker, null);
        bindViews(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setTitle(R.string.title_bit_picker);
        builder.setView(view);

        return builder.create();
    }

    public interface OnBitPickedListener {

        void onBitPicked(int bit);

    }

    /**
     * Accepts an edit only if the existing text followed by the inserted text forms an integer of
     * at most two characters within [minBit, maxBit]. Returning "" drops the insertion and null
     * keeps it. If maxBit were 15, typing "2" after "1" gives "12" and is kept, while "9" after
     * "1" gives "19" and is dropped. Text that does not parse is dropped as well.
     */
    public static class BitRangeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int destStart, int destEnd) {
            try {
                String wholeInput = spanned.toString() + charSequence.toString();

                if (wholeInput.length() > 2) {
                    return "";
                }

                int value = Integer.parseInt(wholeInput);

                if (value > maxBit || value < minBit) {
                    return "";
                }
            } catch (NumberFormatException e) {
                return "";
            }

            return null;
        }

    }

}
