/*
 * Shows a menu of actions for one point on one server: open its info screen, pick a trend for it,
 * or start adding it to a group for the logged-in account. The point and server arrive as
 * Serializable arguments from newInstance, and onAttach injects the presenter. onViewCreated binds
 * each button to an action that uses the presenter, and every action ends by dismissing the menu.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.base.ConnectionController;
import app.model.ServerDto;
import app.points.task.AddPointToGroupTask;
import app.report.ListItem;
import app.report.PointItem;
import databinding.PointActionsBinding;
import dialog.TrendPickerDialogFragment;
import dagger.android.support.AndroidSupportInjection;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.BaseActivity;
import pl.com.tt.android.edsclient.activity.PointInfoActivity;

public class PointActionsDialogFragment extends DialogFragment {

    /**
     * Expected to be filled by the injection in onAttach; the actions use it to read the logged-in
     * configuration.
     */
    public ConnectionController presenter;

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom dialog theme before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PointActionsDialogStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set on the dialog itself, and the inflated layout becomes its content.
        getDialog().setTitle(getString(R.string.point_actions_title));

        return inflater.inflate(R.layout.point_actions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PointActionsBinding binding = PointActionsBinding.bind(view);
        // These keys match the ones written by newInstance. The stored PointItem is read back
        // through its ListItem type.
        final ListItem pointListItem = (ListItem) getArguments().getSerializable("arg_point_key");
        final ServerDto server = (ServerDto) getArguments().getSerializable("server_key");

        binding.pointInfoButton.setOnClickListener(v ->
                openPointInfo(pointListItem, server, v));
        binding.trendButton.setOnClickListener(v ->
                openTrendPicker(pointListItem, server, v));
        binding.submitButton.setOnClickListener(v ->
                submitUpdate(server, pointListItem, v));
    }

    /**
     * Starts the task and closes the menu right away without waiting for a result. The host
     * activity is cast to BaseActivity, so the menu must be shown from one.
     */
    private void submitUpdate(ServerDto server, ListItem pointListItem, View v) {
        new AddPointToGroupTask(getContext(), presenter, presenter.getLoggedConfiguration()
                .getAccountConfig()
                .getId(), server, pointListItem.getName(), (BaseActivity) getActivity()).execute();
        dismiss();
    }

    /**
     * The trend picker is shown on the activity's fragment manager before this menu is dismissed,
     * so it stays open after the menu is gone.
     */
    private void openTrendPicker(ListItem pointListItem, ServerDto server, View v) {
        TrendPickerDialogFragment
                .newInstance(pointListItem.getName(), server, presenter.getLoggedConfiguration().getAccountConfig())
                .show(getActivity().getSupportFragmentManager(), "trend_picker_dialog_tag");
        dismiss();
    }

    /**
     * Opens the info screen for this point and server, then closes the menu.
     */
    private void openPointInfo(ListItem pointListItem, ServerDto server, View v) {
        startActivity(new PointInfoActivity.PointInfoIntent(getActivity(), pointListItem.getName(), server));
        dismiss();
    }

    public static PointActionsDialogFragment newInstance(PointItem pointListItem, ServerDto server) {
        PointActionsDialogFragment f = new PointActionsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_point_key", pointListItem);
        args.putSerializable("server_key", server);
        f.setArguments(args);
        return f;
    }
}
