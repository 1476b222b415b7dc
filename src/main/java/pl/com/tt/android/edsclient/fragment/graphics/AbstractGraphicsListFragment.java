/*
 * Shows a sectioned list of ServerInfo items and passes the tapped item to the host activity.
 * onAttach takes the host as a ResultCallback. onCreateView binds the views and builds the
 * RecyclerView with its adapter. sectionListener turns an item tap into a callback with the server
 * and the item's name, URL and path. Section expand states and the per-server graphicCounts map
 * are kept across recreation in the saved-instance Bundle: graphicCounts is restored in onCreate,
 * and expand states in onCreateView once the new adapter exists.
 */
package pl.com.tt.android.edsclient.fragment.graphics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import dashboard.ResultCallback;

import app.model.ServerDto;
import app.model.ServerInfo;

import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig;

import ui.decoration.ListDividerDecoration;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ListEmptyView;
import pl.com.tt.android.edsclient.components.graphics.list.GraphicsRecyclerViewAdapter;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaderLayoutManager;

import dashboard.widgets.CustomToast;

import logging.Logger2;

public abstract class AbstractGraphicsListFragment<GraphicType extends ServerInfo> extends Fragment {

    private static final String EXPAND_SECTIONS_STATE_KEY = "expand_sections_state_key";

    @BindView(R.id.lev_empty) public ListEmptyView levEmpty;
    @BindView(R.id.rv_graphic_list) public RecyclerView rvGraphicList;

    /**
     * Created anew in setupRecyclerView on each view creation, and null until the first
     * onCreateView, which onSaveInstanceState checks for.
     */
    public GraphicsRecyclerViewAdapter<GraphicType> adapter;

    static {
        AppConfig.isDeveloperMode();
    }

    public ResultCallback graphicsListener;

    /**
     * Per-server counts carried across recreation under GRAPHICS_COUNT_KEY; the map is put in the
     * Bundle as a HashMap, so its ServerDto keys must be Serializable for saving to succeed.
     */
    public Map<ServerDto, Long> graphicCounts = new HashMap<>();
    private static final String GRAPHICS_COUNT_KEY = "GRAPHICS_COUNT_KEY";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try
        {
            // Kept as the receiver of every item tap in sectionListener; a host that is not a
            // ResultCallback fails attachment with a ClassCastException naming GraphicsListener.
            graphicsListener = (ResultCallback) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Aktywność musi implementować " + "GraphicsListener");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // When the Bundle holds no saved counts, the initial empty map stays, so graphicCounts
            // is non-null after onCreate.
            Map<ServerDto, Long> temp = (HashMap<ServerDto, Long>) savedInstanceState.getSerializable(GRAPHICS_COUNT_KEY);
            if(temp != null) {
                graphicCounts = temp;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graphic_list, container, false);
        ButterKnife.bind(this, view);
        // Must follow bind, since it configures rvGraphicList, and must precede the restore below,
        // which needs the adapter it creates.
        setupRecyclerView();
        if(savedInstanceState != null) {
            @SuppressWarnings("unchecked")
            HashMap<Long, Boolean> expandSectionsMap = (HashMap<Long, Boolean>) savedInstanceState.getSerializable(EXPAND_SECTIONS_STATE_KEY);
            adapter.restoreExpandStates(expandSectionsMap);
        }

        return view;
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fragment saved before its first view creation has no adapter, so no expand states are
        // written.
        if(adapter != null) {
            outState.putSerializable(EXPAND_SECTIONS_STATE_KEY, adapter.getExpandStates());
        }
        if(graphicCounts != null) {
            HashMap temp = (HashMap<ServerDto, Long>) graphicCounts;
            outState.putSerializable(GRAPHICS_COUNT_KEY, temp);
        }
        super.onSaveInstanceState(outState);
    }

    public final void setupRecyclerView() {
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvGraphicList.getItemAnimator();
        // The default animator is a SimpleItemAnimator; turning off change animations lets changed
        // rows rebind in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        rvGraphicList.setLayoutManager(new StickyHeaderLayoutManager());
        // Each call adds another divider decoration, so this is meant to run once per created
        // view.
        rvGraphicList.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        adapter = new GraphicsRecyclerViewAdapter<>(getActivity(), sectionListener);
        rvGraphicList.setAdapter(adapter);
    }

    //------------------------------------- LISTENERS -----------------------------------------------
    public final AbstractSectioningMultiserverAdapter.SelectionCallback<ServerInfo> sectionListener = new AbstractSectioningMultiserverAdapter.SelectionCallback<ServerInfo>() {
        @Override
        public void onItemClicked(ServerDto server, ServerInfo adapterItem) {
            // Forwards the owning server plus the item's name, URL and path; graphicsListener is
            // set in onAttach, before any view exists that could be tapped.
            graphicsListener.onResultReceived(server, adapterItem.getName(), adapterItem.getUrl(), adapterItem.getPath());
        }

        @Override
        public void onSelectionChanged(boolean enabled) {
            //no-op
        }
    };
    //------------------------------------ END OF LISTENERS -----------------------------------------


    public void showLoadError(Exception e) {
        Logger2.tag("AbstractGraphicFragment");
        Logger2.logError("Error while downloading graphics");
        Logger2.tag("AbstractGraphicFragment");
        Logger2.logException(e);
        // Needs an attached activity for the toast and a bound levEmpty, so it must be called
        // between onCreateView and detachment.
        CustomToast.makeCustomText(getActivity(), R.string.feedback_list_error, Toast.LENGTH_SHORT).show();

        levEmpty.showMessage();
    }
}
