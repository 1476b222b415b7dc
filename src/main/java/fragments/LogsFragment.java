/*
 * A list page fed by an ArrayAdapter. onCreateView loads the shared log holder, shows its current
 * window of filtered lines, and wires the filter box so that each edit builds a new filter and
 * redraws the window. showWindow is the only place the adapter's contents change, and it needs
 * logs to have been loaded first.
 */
package fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.logs.LogEntry;
import app.logs.PermissionState;
import app.logs.Server;
import app.report.LogUtils;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder.FilteredLogs;

/**
 * The logging console's page: the last entries of the app's log files, as LoadedLogsHolder reads
 * them, narrowed to the entries whose lines hold the text typed above the list.
 */
public class LogsFragment extends Fragment {

	private FilteredLogs logs;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_logs, container, false);
		// Starts empty; showWindow fills it.
		adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
		((ListView) view.findViewById(R.id.logs_list)).setAdapter(adapter);
		try {
			logs = LoadedLogsHolder.getInstance(true);
		} catch (FileNotFoundException e) {
			LogUtils.logError("LogsFragment", e, "No logs");
			// With no log files the page stays an empty list and the filter box gets no listener,
			// so showWindow never runs with logs unset.
			return view;
		}
		showWindow();
		((EditText) view.findViewById(R.id.logs_filter)).addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable text) {
				// Rebuilt from all lines on every edit. The LinkedHashSet drops repeated servers
				// and keeps the order in which each was first seen; lines without a server add
				// none.
				Set<Server> servers = new LinkedHashSet<>();
				for (LogEntry entry : logs.getAllLines().getLogs()) {
					if (entry.getServer() != null) servers.add(entry.getServer());
				}
				List<PermissionState.SelectableItem> items = new ArrayList<>();
				for (Server server : servers) items.add(new PermissionState.SelectableItem(server));
				PermissionState filter = new PermissionState(items);
				// The typed text becomes the filter's title, next to the selectable servers.
				filter.title.set(text.toString());
				logs.applyFilter(filter);
				showWindow();
			}
		});
		return view;
	}

	private void showWindow() {
		adapter.clear();
		// Shows only the holder's current window of the filtered lines. The from and to indices
		// must lie within the filtered list, from not above to, or subList throws.
		for (LogEntry entry : logs.getFilteredLines().getLogs().subList(logs.getFromIndex(), logs.getToIndex())) {
			adapter.add(entry.getText());
		}
	}
}
