/*
 * Lets the user pick an aggregation function and a time span, both loaded from the server, and
 * hands the pair to the host activity as a PointTrendGroupRef. newInstance stores a time label
 * that serves both as the loader's input and as the result's label. onCreateView inflates the
 * spinners and wires the OK button, and onActivityCreated starts the loader. When loading
 * finishes, either the error goes to FunctionTimeListener.onLoadFailed and the dialog closes, or
 * showLoadedData fills both spinners and swaps the progress bar for the form. Spinner positions
 * saved across rotation take precedence over the server's defaults when the data arrives again.
 */
package app.dialog;

import pl.com.tt.android.edsclient.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loaders.LoaderResult;
import app.loaders.ServerInfoLoader;

import app.model.FilterRequest;
import app.model.PointTrendGroupRef;

import app.report.AppUtils;

import model.AggregationType;

import java.util.ArrayList;
import java.util.List;

public class FunctionTimeDialog extends DialogFragment {

    /**
     * Pairs a display label with a numeric time id. The adapter shows toString(), which is the
     * label, while the OK button reads getValue() to get the id.
     */
    private static class SpinnerItem {

        private final String label;

        private final int value;

        private SpinnerItem(String label, int value) {

            this.label = label;

            this.value = value;
        }

        public int getValue() {

            return this.value;
        }

        @Override
        public String toString() {

            return this.label;
        }
    }

    public interface FunctionTimeListener {

        void onFunctionTimeSelected(PointTrendGroupRef group);

        void onLoadFailed(Exception e);
    }

    private LinearLayout container;

    private Spinner functionSpinner;

    private Spinner timeSpinner;

    private FunctionTimeListener listener;

    // przechowywanie stanu spinnerow podczas obrotu ekranu
    private Integer savedFunctionPosition;

    /**
     * Like savedFunctionPosition, this stays null until onCreateView restores saved state. While
     * it is null, the populate methods fall back to the selection the server provides.
     */
    private Integer savedTimePosition;

    public static FunctionTimeDialog newInstance(String timeSpinnerSelectedItem) {

        FunctionTimeDialog instance = new FunctionTimeDialog();

        Bundle args = new Bundle();

        args.putString("TIME_SPINNER_SELECTED_ITEM", timeSpinnerSelectedItem);

        instance.setArguments(args);

        return instance;
    }

    /**
     * These static helpers let the anonymous listener objects reach this instance's spinners,
     * listener and data delivery.
     */
    private static void deliverData(FunctionTimeDialog dialog, FilterRequest filterRequest) {

        dialog.showLoadedData(filterRequest);
    }

    private static Spinner getFunctionSpinner(FunctionTimeDialog dialog) {

        return dialog.functionSpinner;
    }

    private static FunctionTimeListener getListener(FunctionTimeDialog dialog) {

        return dialog.listener;
    }

    private static Spinner getTimeSpinner(FunctionTimeDialog dialog) {

        return dialog.timeSpinner;
    }

    /**
     * Needs the view created in onCreateView and is reached only from onLoadFinished. It fills the
     * time spinner first, then the function spinner, then hides the progress bar and reveals the
     * form.
     */
    private void showLoadedData(FilterRequest filterRequest) {

        populateTimeSpinner(filterRequest);

        populateFunctionSpinner(filterRequest);

        getView().findViewById(R.id.function_time_dialog_progress_bar).setVisibility(View.INVISIBLE);

        getView().findViewById(R.id.function_time_dialog_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Wywoływana, gdy nie udało się załadować danych z serwera
     */
    private void onLoadError(Exception e) {

        // The host is told before the dialog closes, so it still receives the exception even
        // though the dialog disappears.
        this.listener.onLoadFailed(e);

        dismiss();
    }

    private void populateFunctionSpinner(FilterRequest filterRequest) {

        final List<String> names = filterRequest.getNames();

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(

                getActivity(),

                android.R.layout.simple_spinner_item,

                names
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final AggregationType filter = filterRequest.getFilter();

        int selectedIndex = 0;

        // Picks the first name equal to the filter's enum name. With a null filter or no match,
        // the index stays 0; for example, names [A, B] with a filter named B select 1.
        for (int i = 0; i < names.size(); i++) {

            if (filter != null && filter.name().equals(names.get(i))) {

                selectedIndex = i;

                break;
            }
        }

        functionSpinner.setAdapter(adapter);

        // A position restored after rotation wins over the server default, so the user's last
        // choice survives recreation.
        if (savedFunctionPosition != null) {

            functionSpinner.setSelection(savedFunctionPosition);

        } else {

            functionSpinner.setSelection(selectedIndex);
        }
    }

    private void populateTimeSpinner(FilterRequest filterRequest) {

        List<Integer> ids = filterRequest.getIds();

        List<SpinnerItem> spinnerItems = new ArrayList<>(ids.size());

        Integer index = filterRequest.getIndex();

        int selectedIndex = 0;

        // Unlike the function spinner there is no break here, so if an id repeats, the last match
        // wins. For example, ids [5, 15, 60] with index 15 select position 1, and a null index
        // leaves position 0.
        for (int i = 0; i < ids.size(); i++) {

            int id = ids.get(i);

            if (index != null && index == id) {

                selectedIndex = i;
            }

            // Each id is shown through the label from AppUtils.formatDurationMinutes, while the
            // raw id stays in the SpinnerItem for the OK button to read.
            String label = AppUtils.formatDurationMinutes(id, getActivity());

            spinnerItems.add(new SpinnerItem(label, id));
        }

        final ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(

                getActivity(),

                android.R.layout.simple_spinner_item,

                spinnerItems
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        timeSpinner.setAdapter(adapter);

        if (savedTimePosition != null) {

            timeSpinner.setSelection(savedTimePosition);

        } else {

            timeSpinner.setSelection(selectedIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Uses loader id 0 with no args, because the loader reads the time label from the fragment
        // arguments instead. On recreation, initLoader reattaches to the existing loader, so a
        // finished result is delivered again rather than fetched anew.
        getLoaderManager().initLoader(0, null, loaderCallbacks);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {

        try {

            this.listener = (FunctionTimeListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException("Activity musi implementować FunctionAndTimeChangedListener");
        }

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);

        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().setTitle(R.string.http_config_dialog_title);

        // Positions are read only when saved state exists; the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {

            savedFunctionPosition = savedInstanceState.getInt("FUNCTIONS_SPINNER_SELECTED_ITEM");

            savedTimePosition = savedInstanceState.getInt("TIME_SPINNER_SELECTED_ITEM");

        }

        View view = inflater.inflate(R.layout.fragment_show_function_time, container, false);

        functionSpinner = (Spinner) view.findViewById(R.id.function_spinner);

        timeSpinner = (Spinner) view.findViewById(R.id.time_spinner);

        view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View view) {

                                                                // The function spinner holds plain strings, so the
                                                                // selected text must equal an AggregationType
                                                                // constant name for valueOf to succeed. The time
                                                                // spinner holds SpinnerItem objects, whose value
                                                                // becomes the group id, and the group label is the
                                                                // time label given to newInstance.
                                                                final AggregationType rangingMode = AggregationType.valueOf((String) getFunctionSpinner(

                                                                        FunctionTimeDialog.this

                                                                ).getSelectedItem());

                                                                final SpinnerItem timeSpinnerItem = (SpinnerItem) getTimeSpinner(

                                                                        FunctionTimeDialog.this

                                                                ).getSelectedItem();

                                                                final int rangingTime = timeSpinnerItem.getValue();

                                                                PointTrendGroupRef group = new PointTrendGroupRef();

                                                                group.setPointGroup(rangingMode);

                                                                group.setGroupId(rangingTime);

                                                                group.setLabel(getArguments().getString("TIME_SPINNER_SELECTED_ITEM"));

                                                                getListener(

                                                                        FunctionTimeDialog.this

                                                                ).onFunctionTimeSelected(group);

                                                                dismiss();

                                                                }
                                                            }
        );

        this.container = (LinearLayout) view.findViewById(R.id.function_time_dialog_container);

        return view;
    }

    @Override
    public void onDetach() {

        this.container.removeView(functionSpinner);

        this.container.removeView(timeSpinner);

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Stores the current positions; on recreation, onCreateView copies them into
        // savedFunctionPosition and savedTimePosition before the data loads again.
        outState.putInt("FUNCTIONS_SPINNER_SELECTED_ITEM", functionSpinner.getSelectedItemPosition());

        outState.putInt("TIME_SPINNER_SELECTED_ITEM", timeSpinner.getSelectedItemPosition());

        super.onSaveInstanceState(outState);
    }

    private final LoaderManager.LoaderCallbacks<LoaderResult<FilterRequest>> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<LoaderResult<FilterRequest>>() {

        @Override
        public Loader<LoaderResult<FilterRequest>> onCreateLoader(int id, Bundle args) {

            return new ServerInfoLoader(getActivity(), FunctionTimeDialog.this.getArguments().getString("TIME_SPINNER_SELECTED_ITEM"));
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<FilterRequest>> loader, LoaderResult<FilterRequest> result) {

            // A result carries either an exception or a value. The exception branch closes the
            // dialog through onLoadError, and the value branch fills the form.
            if (result.hasException()) {

                onLoadError(result.getException());

            } else {

                deliverData(FunctionTimeDialog.this, result.getValue());
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<FilterRequest>> loader) {
        }
    };
}
