/*
 * Shows one fleet's map background image and opens the full map screen for that fleet when the
 * image is tapped. The static factory packs the fleet name, the map location and an index into the
 * argument bundle, and onCreateView reads them back. Instances must therefore be built through
 * newInstance, or getArguments() returns null and building the view fails. The fleet name label is
 * filled in but kept hidden.
 */
package app.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.report.AppUtils;
import app.report.BitmapLoader;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.MapActivity2;

public class FleetMapFragment extends Fragment {

    private static final String FLEET_NAME_KEY = "FLEET_NAME_KEY";
    private static final String MAP_BACKGROUND_KEY = "MAP_BACKGROUND_KEY";
    private static final String INDEX_KEY = "INDEX_KEY";

    /**
     * The values go into the argument Bundle rather than fields, so they survive the framework
     * re-creating the fragment, for example after a rotation.
     */
    public static FleetMapFragment newInstance(String fleetName, String mapLocation, int index) {
        FleetMapFragment fragment = new FleetMapFragment();
        Bundle args = new Bundle();
        args.putString(FLEET_NAME_KEY, fleetName);
        args.putString(MAP_BACKGROUND_KEY, mapLocation);
        args.putInt(INDEX_KEY, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fleet_map, container, false);

        TextView fleetName = view.findViewById(R.id.tvFleetName);
        fleetName.setText(getArguments().getString(FLEET_NAME_KEY));
        fleetName.setVisibility(View.GONE);
        ImageView imageView = view.findViewById(R.id.ivMapBackground);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments are read when the tap happens, not when the view was built; the intent
                // carries the fleet name and the index into MapActivity2.
                startActivity(new MapActivity2.MapActivity2Intent(
                        getActivity(), getArguments().getString(FLEET_NAME_KEY), getArguments().getInt(INDEX_KEY)));
            }
        });

        // The stored map location is first passed through AppUtils.beforeFirstDot, and the result
        // is handed to the shared BitmapLoader, which draws into imageView; the application
        // context is used to obtain the loader instance.
        BitmapLoader
                .getInstance(getActivity().getApplicationContext())
                .loadImage(AppUtils.beforeFirstDot(getArguments().getString(MAP_BACKGROUND_KEY)), imageView, true, null);

        return view;
    }
}
