/*
 * Shows the home screen for the logged-in configuration: its name, a comma-joined list of its
 * servers, and buttons that each call one GenericModeListener method on the host activity.
 * Attachment injects dataSource and then casts the host to the listener, through the framework's
 * chain from onAttach(Context) to onAttach(Activity). Views are bound and filled in onViewCreated.
 * onResume checks again which buttons to enable or hide each time the screen returns.
 */
package pl.com.tt.android.edsclient.fragment.graphics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.model.AccountServerCredentialDto;
import app.model.ServerDto;

import java.util.ArrayList;
import java.util.List;

import app.base.ConnectionController;

import app.report.AppUtils;
import app.report.GeometryUtils;

import app.core.AppConfig;

import dagger.android.support.AndroidSupportInjection;

import pl.com.tt.android.edsclient.R;

public class GenericModeFragment extends Fragment {
    public GenericModeListener listener;

    @BindView(R.id.b_home_graphic) public Button bHomeGraphic;
    @BindView(R.id.bt_generic_dashboard) public Button btGenericDashboard;

    public ConnectionController dataSource;
    @BindView(R.id.tv_configuration_name) public TextView tvConfigurationName;
    @BindView(R.id.tv_generic_servers_list) public TextView tvGenericServersList;

    @Override
    public void onAttach(Context context) {
        // Injection runs first, so dataSource is set before populateViews and onResume read it;
        // super.onAttach(context) then calls onAttach(Activity) below.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generic_mode, container, false);
    }

    @OnClick(R.id.b_home_graphic)
    public void onHomeClicked() {
        listener.openHome();
    }

    @OnClick(R.id.bt_generic_points_dashboard)
    public void onGenericPointsDashboardClicked() {
        listener.openGenericPointsDashboard();
    }

    @OnClick(R.id.bt_generic_dashboard)
    public void onGenericDashboardClicked() { listener.openGenericDashboard(); }

    @OnClick(R.id.bt_events)
    public void onEventsClicked() {
        listener.openEvents();
    }

    @OnClick(R.id.bt_points)
    public void onPointsClicked() {
        listener.openPoints();
    }

    @OnClick(R.id.bt_graphic)
    public void onGraphicsClicked() {
        listener.openGraphics();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabled only when GeometryUtils.hasComplete accepts the current logged servers; this is
        // checked again on every resume.
        boolean show = GeometryUtils.hasComplete(dataSource.getLoggedServers());
        bHomeGraphic.setEnabled(show);

        if (!AppConfig.isUsePointsGroup()) {
            // This code only hides the button; nothing here makes it visible again.
            btGenericDashboard.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before populateViews writes the text fields and before onResume,
        // which runs later, touches the buttons.
        ButterKnife.bind(this, view);
        populateViews();
    }

    public final void populateViews() {
        AccountServerCredentialDto creadentials = dataSource.getLoggedConfiguration();
        tvConfigurationName.setText(creadentials.getAccountConfig().getName());
        final List<String> serverNames = new ArrayList<>();
        // Server names keep the order in which getLoggedServers returns them.
        for(ServerDto server : dataSource.getLoggedServers()) {
            serverNames.add(server.getServerName());
        }
        tvGenericServersList.setText(AppUtils.joinWithComma(serverNames));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Reached through super.onAttach(context) in the overload above; a host lacking
            // GenericModeListener fails attachment with a ClassCastException.
            listener = (GenericModeListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Aktywność powinna implementować " + "GenericModeListener");
        }
    }

    /**
     * Implemented by the host activity; each method matches one button on this screen.
     */
    public interface GenericModeListener {
        void openHome();
        void openPoints();
        void openEvents();
        void openGraphics();
        void openGenericDashboard();
        void openGenericPointsDashboard();
    }
}
