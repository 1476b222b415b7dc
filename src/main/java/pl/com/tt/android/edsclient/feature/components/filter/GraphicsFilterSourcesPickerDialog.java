/*
 * Multi-choice dialog over the graphic sources of every server. The two maps travel in the
 * arguments, and the choice is rebuilt from them each time the dialog is created. It flattens them
 * into three lists that share one index: the server, the source and the label. A boolean array,
 * indexed the same way, holds the ticks. On save, the ticked indexes are grouped back into a map
 * by server and given to the target fragment.
 */
package pl.com.tt.android.edsclient.feature.components.filter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.ServerDto;
import pl.com.tt.android.edsclient.R;

/**
 * Written from its caller (the graphics filter): picks graphic sources of each server; the
 * confirmed choice goes to the target fragment. With several servers each source names its server.
 */
public class GraphicsFilterSourcesPickerDialog extends DialogFragment {

    private static final String ARG_ALL = "arg_all_sources";
    private static final String ARG_SELECTED = "arg_selected_sources";
    private static final String ARG_SINGLE_SERVER = "arg_single_server";

    public static GraphicsFilterSourcesPickerDialog newInstance(Map<ServerDto, Map<Long, String>> all,
                                                                Map<ServerDto, Map<Long, String>> selected, boolean singleServer) {
        Bundle args = new Bundle();
        // Both maps are copied into HashMaps, which are Serializable, so the arguments can be
        // saved whatever Map type the caller passed.
        args.putSerializable(ARG_ALL, new HashMap<>(all));
        args.putSerializable(ARG_SELECTED, new HashMap<>(selected));
        args.putBoolean(ARG_SINGLE_SERVER, singleServer);
        GraphicsFilterSourcesPickerDialog dialog = new GraphicsFilterSourcesPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public SourcePickerListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The caller must call setTargetFragment with a SourcePickerListener before showing the
        // dialog. Otherwise attaching throws.
        if (!(getTargetFragment() instanceof SourcePickerListener)) {
            throw new IllegalStateException("Target Fragment must be instance of SourcePickerListener");
        }
        listener = (SourcePickerListener) getTargetFragment();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Map<ServerDto, Map<Long, String>> all = (Map<ServerDto, Map<Long, String>>) getArguments().getSerializable(ARG_ALL);
        Map<ServerDto, Map<Long, String>> selected = (Map<ServerDto, Map<Long, String>>) getArguments().getSerializable(ARG_SELECTED);
        List<ServerDto> servers = new ArrayList<>();
        List<Map.Entry<Long, String>> sources = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Entries are listed in the HashMap's iteration order, so the order of the rows is not the
        // order the caller built.
        for (Map.Entry<ServerDto, Map<Long, String>> server : all.entrySet()) {
            for (Map.Entry<Long, String> source : server.getValue().entrySet()) {
                servers.add(server.getKey());
                sources.add(source);
                labels.add(!getArguments().getBoolean(ARG_SINGLE_SERVER) ? getString(R.string.graphic_tag_with_server,
                        source.getValue(), server.getKey().getServerName()) : source.getValue());
            }
        }
        // A source starts ticked when the selected map has its server, found by ServerDto
        // equality, and that server's map holds its id. For example, with all = {A: {1, 2}, B:
        // {3}} and selected = {A: {2}}, the rows are A1, A2 and B3, and checked is [false, true,
        // false].
        boolean[] checked = new boolean[sources.size()];
        for (int i = 0; i < checked.length; i++) {
            Map<Long, String> chosen = selected.get(servers.get(i));
            checked[i] = chosen != null && chosen.containsKey(sources.get(i).getKey());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.graphics_filter_sources)
                .setMultiChoiceItems(labels.toArray(new String[0]), checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.save, (d, w) -> {
                    // Only servers with at least one ticked source get an entry. With nothing
                    // ticked the listener receives an empty map, not null.
                    Map<ServerDto, Map<Long, String>> result = new HashMap<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            result.computeIfAbsent(servers.get(i), s -> new HashMap<>()).put(sources.get(i).getKey(), sources.get(i).getValue());
                        }
                    }
                    listener.onSourcesSelected(result);
                })
                .create();
    }

    public interface SourcePickerListener {
        void onSourcesSelected(Map<ServerDto, Map<Long, String>> selectedSources);
    }
}
