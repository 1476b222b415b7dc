/*
 * Test screen that loads a fleet node configuration through a loader, then shows its map
 * background in a region map view. It reports region clicks as toasts and can share a sample
 * styled message via a chooser. Loader id 0 delivers the result to loadMap, which builds the map
 * adapter from a cached file and then destroys the loader. Around a configuration change, region
 * and map state are packed into a BaseRangeState, and the cached file path is saved in the
 * instance state.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loaders.FleetNodeLoader;
import app.loaders.LoaderResult;

import log.Log;

import app.overlay.BaseRangeState;
import app.overlay.FileBackgroundSource;
import app.overlay.FleetNodeOverlay;
import app.overlay.FileMapImageSource;
import app.overlay.MapImage;
import app.overlay.Region;
import app.overlay.DefaultMapImage;
import app.overlay.NodeLayout;
import app.overlay.RegionMapView;
import app.overlay.NodeTypesNodeArgs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.model.FleetNode;

import app.report.AppUtils;
import app.report.BitmapLoader;

public class TestActivity extends FragmentActivity implements NodeLayout, FleetNodeOverlay.Listener {

	public RegionMapView mapView;
	public String filePath;
	/**
	 * Loader id 0 creates a FleetNodeLoader; an exception result is rethrown, any other result is
	 * passed to loadMap.
	 */
	private final LoaderManager.LoaderCallbacks<LoaderResult<FleetNode>> configLoader = new LoaderManager.LoaderCallbacks<LoaderResult<FleetNode>>() {
		public Loader<LoaderResult<FleetNode>> onCreateLoader(int id, Bundle args) {
			return new FleetNodeLoader(null, TestActivity.this);
		}

		public void onLoadFinished(Loader<LoaderResult<FleetNode>> loader, LoaderResult<FleetNode> data) {
			if (data.hasException()) {
				onLoadError(data.getException());
			} else {
				loadMap(data.getValue());
			}
		}

		public void onLoaderReset(Loader<LoaderResult<FleetNode>> loader) {
		}
	};

	@Override
	public void onRegionClick(Region region) {
		Toast.makeText(this, "region clicked: " + region.getName() + " " + region.getCode() + " " + region.getSize() + " " + region.getKey(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Wraps the loader's exception in a RuntimeException, so a failed load ends the activity with
	 * a crash.
	 */
	public void onLoadError(Exception value) {
		throw new RuntimeException(value);
	}

	/**
	 * Uses the first child node's map background to derive a cache key, then the cached bitmap
	 * path. The image and background sources are sized to the map view's current width and height,
	 * which are 0 if the view has not been laid out yet.
	 */
	public final void loadMap(FleetNode value) {
		FleetNode mapConfig = value.getChild(0);
		String cacheKey = AppUtils.modelKey(mapConfig.getMapBackground());

		int width = mapView.getWidth();
		int height = mapView.getHeight();

		// Stores the path in the field as well, so onSaveInstanceState can persist it.
		String filePath = this.filePath = BitmapLoader.getInstance(this).getCachePath(cacheKey);
		try {
			FileMapImageSource source = new FileMapImageSource(filePath);
			FileBackgroundSource backgroundSource = new FileBackgroundSource(this.filePath, width, height);
			DefaultMapImage adapter = new DefaultMapImage(mapView, source, backgroundSource);
			mapView.setAdapter(adapter);
		} catch (IOException exception) {
			// the map stays without an adapter when the region file cannot be read
		}
		// The loader is destroyed once the map is set, so its result is not delivered to loadMap
		// again.
		getSupportLoaderManager().destroyLoader(0);
	}

	@Override
	public void onLayoutChanged() {
		mapView.redraw();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		mapView = (RegionMapView) findViewById(R.id.fleet);
		// Must follow findViewById, because a finished load calls loadMap, which reads mapView.
		getSupportLoaderManager().initLoader(0, null, configLoader);

		View viewById = findViewById(R.id.email_button);
		viewById.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				sendTestEmail();
			}
		});
	}

	/**
	 * Builds a text/html send intent. Characters 15 to 30 of the body are coloured blue, and
	 * characters 0 to 5 get a red background. The HTML form of the body is traced, and the subject
	 * carries the current formatted date and time.
	 */
	public final void sendTestEmail() {
		Intent Email = new Intent();
		Email.setAction(Intent.ACTION_SEND);
		String text = "Lorem ipsum dolor sit amet, consectetuer adipiscing elit, sed diam nonummy nibh euismod tincidunt ut laoreet dolore magna aliquam erat volutpat. Ut wisi enim ad minim veniam, quis nostrud exerci tation ullamcorper suscipit lobortis nisl ut aliquip ex ea commodo consequat.";
		SpannableString mySpanna = new SpannableString(text);
		mySpanna.setSpan(new ForegroundColorSpan(Color.BLUE), 15, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mySpanna.setSpan(new BackgroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Email.putExtra(Intent.EXTRA_TEXT, mySpanna);
		Log.tag("TestActivity");
		Log.trace(Html.toHtml(mySpanna));
		Email.putExtra(Intent.EXTRA_SUBJECT, "EDS Mobile Test " + AppUtils.formatDateTime(System.currentTimeMillis(), true, this));
		Email.setType("text/html");
		Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "tester@mail.example" });
		startActivity(Intent.createChooser(Email, "Choose application"));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Recycles the adapter's resources only if loadMap managed to install one.
		MapImage adapter = (MapImage) mapView.getAdapter();
		if (adapter != null) {
			adapter.recycle();
		}

		super.onDestroy();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		MapImage adapter = (MapImage) mapView.getAdapter();
		if (adapter != null) {
			BaseRangeState state = new BaseRangeState();

			Collection<Region> regions = mapView.getRegions();
			Collection<NodeTypesNodeArgs> states = new ArrayList<NodeTypesNodeArgs>(regions.size());
			for (Region region : regions) {
				states.add(region.toRegion());
				region.setClickListener(null);
			}

			state.setRegionStates(states);

			adapter.attachTo(null);
			state.setMapState(adapter.getState());
			return state;
		}

		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The field is null until loadMap has run, and that null is what gets saved.
		outState.putString("KEY_FILE_PATH", filePath);
		super.onSaveInstanceState(outState);
	}
}
