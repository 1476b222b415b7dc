/*
 * Shows a checkbox, a ColoredCircleView and a label for one AggregationType, named by the view's
 * XML attribute. The constructor reads that attribute and inflates view_tabular_row into this
 * layout. The child fields are bound later in onFinishInflate, which also sets the label text, so
 * methods touching children work only after that. setupTabularFunctionRow checks and colors the
 * row, while clearColor resets the circle's color and drops its click listener.
 */
package pl.com.tt.android.edsclient.components.groups;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import model.AggregationType;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ColoredCircleView;

public class TabularRowView extends RelativeLayout {

    @BindView(R.id.cb_function) public CheckBox cbFunction;
    @BindView(R.id.ccv_function) public ColoredCircleView ccvFunction;
    @BindView(R.id.rl_aggregation) public RelativeLayout rlAggregation;
    @BindView(R.id.tv_function) public TextView tvFunction;

    public AggregationType function;

    public TabularRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Sets the circle to color 0 and removes its listener, including the one installed at binding
     * time; the checkbox state is left as is.
     */
    public void clearColor() {
        ccvFunction.setColor(0);
        ccvFunction.setOnClickListener(null);
        ccvFunction.invalidate();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TabularRowView);
        // Index 0 must hold an AggregationType constant name. A missing attribute yields null and
        // Enum.valueOf throws, as it does for an unknown name.
        function = AggregationType.valueOf(attributeArray.getString(0));
        attributeArray.recycle();
        inflate(getContext(), R.layout.view_tabular_row, this);
    }

    public void uncheck() {
        cbFunction.setChecked(false);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        ccvFunction.invalidate();
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        tvFunction.setText(function.getLabel());
    }

    public void setCutomText(String text){
        tvFunction.setText(text);
    }

    /**
     * Replaces the circle's listener, including the debounced one that calls onViewClicked.
     */
    public void setOnColorClickListener(OnClickListener cirlceClickListener){
        ccvFunction.setOnClickListener(cirlceClickListener);
    }

    public void setTabularClickListener(OnClickListener cbClickListener){
        cbFunction.setOnClickListener(cbClickListener);
    }

    /**
     * Checks the box and stores the color; the explicit invalidate repaints the circle with it.
     */
    public void setupTabularFunctionRow(int functionColor) {
        cbFunction.setChecked(true);
        ccvFunction.setColor(functionColor);
        ccvFunction.invalidate();
    }

    @OnClick(R.id.ccv_function) public void onViewClicked() {
    }
}
