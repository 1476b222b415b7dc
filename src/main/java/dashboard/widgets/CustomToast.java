/*
 * Toast that always shows a fixed inflated layout and writes its text into that layout's alert
 * TextView. The layout is inflated in the constructor, so setText works on every instance. setView
 * is overridden to throw, which is why inflateLayout goes through super.setView.
 */
package dashboard.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import pl.com.tt.edsmobile.R;

public class CustomToast extends Toast {

    public View layout;

    public CustomToast(Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * Resolves the string resource first, then builds the toast the same way as makeCustomToast.
     */
    public static Toast makeCustomText(Context context, int stringResId, int duration) {
        String text = context.getString(stringResId);
        return makeCustomToast(context, text, duration);
    }

    public static Toast makeCustomToast(
            @NonNull Context context,
            @SuppressWarnings("SameParameterValue") CharSequence stringRes,
            @SuppressWarnings("SameParameterValue") int duration
    ) {
        CustomToast result = new CustomToast(context);
        result.setDuration(duration);
        result.setText(stringRes);
        return result;
    }

    public final void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and not attached; the toast itself hosts the view.
        layout = inflater.inflate(R.layout.layout_toast_text, null, false);
        super.setView(layout);
    }

    @Override
    public void setText(CharSequence s) {
        // Both setText overloads look up the alert view on each call rather than keeping a
        // reference.
        TextView textView = layout.findViewById(R.id.alert);
        textView.setText(s);
    }

    @Override
    public void setText(int resId) {
        TextView textView = layout.findViewById(R.id.alert);
        textView.setText(resId);
    }

    @Override
    public void setView(View view) {
        throw new UnsupportedOperationException("Eds'owy layout dla tego toast'a " +
                "zosta\u0142 ju\u017c ustawiony! Brak mo\u017cliwo\u015bci zmiany widoku.");
    }

}
