/*
 * Shows a confirmation dialog whose title, message, button labels and listener all travel in the
 * fragment arguments. Each factory packs its values into a Bundle, onCreate reads the listener
 * back out, and onCreateView reads the remaining keys to fill the layout. Each button calls the
 * listener and then dismisses the dialog. The listener is stored as a Serializable argument, not
 * only in the field, so it is restored along with the arguments when the fragment is recreated.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pl.com.tt.android.edsclient.R;

import java.io.Serializable;

public class ConfirmDialogFragment extends DialogFragment {

  /**
   * Callbacks for the two buttons; it extends Serializable so that an instance can be put into the
   * argument Bundle.
   */
  public interface ConfirmListener extends Serializable {

    void onPositiveClick();

    void onNegativeClick();

  }

  /**
   * Set in onCreate from the arguments; both click handlers call it directly, so the factories
   * expect a non-null listener.
   */
  public ConfirmListener listener;

  /**
   * Only this factory stores the center flag; the other factories leave the key absent, which
   * getBoolean reads as false. No positive label is stored here, so the positive button keeps the
   * text from the layout.
   */
  public static ConfirmDialogFragment newInstance(String title, String message, String negativeButtonText, Boolean centerText, ConfirmListener listener, boolean onlyNegativeButtonFlag) {
    ConfirmDialogFragment fragment = new ConfirmDialogFragment();
    Bundle args = new Bundle();
    args.putString("TITLE_KEY", title);
    args.putString("MSG_KEY", message);
    args.putString("negative_button_text", negativeButtonText);
    args.putSerializable("listener_key", listener);
    args.putBoolean("only_negative_flag_key", onlyNegativeButtonFlag);
    args.putBoolean("center_message_text", centerText);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sets both button labels but no center flag, so the message keeps the gravity defined in the
   * layout.
   */
  public static ConfirmDialogFragment newInstanceWithButtons(String title, String message, String positiveButtonText, String negativeButtonText, ConfirmListener listener, boolean onlyNegativeButtonFlag) {
    ConfirmDialogFragment fragment = new ConfirmDialogFragment();
    Bundle args = new Bundle();
    args.putString("TITLE_KEY", title);
    args.putString("MSG_KEY", message);
    args.putString("positive_button_text", positiveButtonText);
    args.putString("negative_button_text", negativeButtonText);
    args.putSerializable("listener_key", listener);
    args.putBoolean("only_negative_flag_key", onlyNegativeButtonFlag);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Stores no labels, so both buttons keep their layout text; the positive button is hidden only
   * when onlyNegativeButtonFlag is true.
   */
  public static ConfirmDialogFragment newInstanceNegativeOnly(String title, String message, ConfirmListener listener, boolean onlyNegativeButtonFlag) {
    ConfirmDialogFragment fragment = new ConfirmDialogFragment();
    Bundle args = new Bundle();
    args.putString("TITLE_KEY", title);
    args.putString("MSG_KEY", message);
    args.putSerializable("listener_key", listener);
    args.putBoolean("only_negative_flag_key", onlyNegativeButtonFlag);
    fragment.setArguments(args);
    return fragment;
  }

  public ConfirmDialogFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, R.style.CenteredDialog);

    if (getArguments() != null)
      listener = (ConfirmListener) getArguments().getSerializable("listener_key");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The title goes on the dialog window; the message and buttons come from the dialog_confirm
    // layout.
    getDialog().setTitle(getArguments().getString("TITLE_KEY"));
    View view = inflater.inflate(R.layout.dialog_confirm, container, false);

    TextView tv = (TextView) view.findViewById(R.id.tvDialogMsg);
    tv.setText(getArguments().getString("MSG_KEY"));
    if (getArguments().getBoolean("center_message_text"))
      tv.setGravity(Gravity.CENTER);
    Button negativeButton = (Button) view.findViewById(R.id.btnNegative);
    String negativeButtonText = getArguments().getString("negative_button_text");
    // A null or empty label, for example "", leaves the label from the layout in place.
    if (negativeButtonText != null && !negativeButtonText.isEmpty())
      negativeButton.setText(negativeButtonText);
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener runs before dismiss, so it still sees the dialog as showing.
        listener.onNegativeClick();
        dismiss();
      }
    });
    Button positiveButton = (Button) view.findViewById(R.id.btnPositive);
    String positiveButtonText = getArguments().getString("positive_button_text");
    if (positiveButtonText != null && !positiveButtonText.isEmpty())
      positiveButton.setText(positiveButtonText);
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onPositiveClick();
        dismiss();
      }
    });
    // GONE rather than INVISIBLE, so the hidden button takes no space and the negative button
    // stands alone.
    if (getArguments().getBoolean("only_negative_flag_key")) {
      positiveButton.setVisibility(View.GONE);
    }
    return view;
  }

}
