/*
 * Shows a GraphicsFilter's file and name regexes in two EditText fields and writes edited text
 * back into a filter. The fields are only assigned in onFinishInflate, so showFilter,
 * writeToFilter and the watcher setters need the view to be inflated first.
 */
package pl.com.tt.android.edsclient.components.filter.graphics;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

public class GraphicsFilterRegularExpressionView extends LinearLayout {

	@BindView(2131362191) public EditText etGraphicFile;
	@BindView(2131362193) public EditText etGraphicName;

	public GraphicsFilterRegularExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts the cursor after the last character of each regex; a null regex clears the field
	 * instead.
	 */
	public void showFilter(GraphicsFilter filter) {
		int offset;

		String fileRe = filter.getFileRegex();
		if (fileRe != null) {
			etGraphicFile.setText(fileRe);
			offset = fileRe.length();
			etGraphicFile.setSelection(offset);
		} else {
			etGraphicFile.setText(null);
		}

		String nameRe = filter.getNameRegex();
		if (nameRe != null) {
			etGraphicName.setText(nameRe);
			offset = nameRe.length();
			etGraphicName.setSelection(offset);
		} else {
			etGraphicName.setText(null);
		}
	}

	/**
	 * getText().toString() yields "" for an empty field, so a null regex that is shown and read
	 * back becomes "".
	 */
	public void writeToFilter(GraphicsFilter filter) {
		filter.setFileRegex(etGraphicFile.getText().toString());
		filter.setNameRegex(etGraphicName.getText().toString());
	}

	@Override
	public void onFinishInflate() {
		// Assigns etGraphicFile and etGraphicName from the inflated children; before this they are
		// null.
		ButterKnife.bind(this);
		super.onFinishInflate();
	}

	/**
	 * Adds rather than replaces, so each call stacks another watcher on the field.
	 */
	public void setEtGraphicFileTextWatcher(@NonNull TextWatcher textWatcher) {
		etGraphicFile.addTextChangedListener(textWatcher);
	}

	public void setEtGraphicNameTextWatcher(@NonNull TextWatcher textWatcher) {
		etGraphicName.addTextChangedListener(textWatcher);
	}

}
