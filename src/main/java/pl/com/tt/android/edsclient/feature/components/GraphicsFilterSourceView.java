/*
 * Shows the graphic sources chosen for each server in a GraphicsFilter as removable tags, each
 * labelled with its value and its server name. applyFilter reads the filter's per-server source
 * lists into maps of id to value and passes them to setSelectedTags, which either shows the
 * placeholder or calls showTags to draw one tag for each server and entry. Removing a tag deletes
 * that id from its own server only and redraws. It then writes each server's remaining ids back as
 * the filter's sources and refreshes the menu if a delegate is set.
 */
package pl.com.tt.android.edsclient.feature.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.model.ServerDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;

public class GraphicsFilterSourceView
        extends AbstractTagView<Map<Long, String>, Long, String, GraphicsFilter> {

    public GraphicsFilterSourceView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    @Override
    public void showTags(Map<ServerDto, Map<Long, String>> sortedTagsPerServer){ //zrodla tgkow
        this.fbTags.removeAllViews();
        // The same id on two servers produces two separate tags, because each server's entries are
        // drawn on their own.
        for(ServerDto serverDto: sortedTagsPerServer.keySet()){
            for(Map.Entry<Long, String> tgWithValue : sortedTagsPerServer.get(serverDto).entrySet()){
                // The label comes from the graphic_tag_with_server resource, formatted with the
                // entry's value first and the server name second.
                String readyMergedTag = getContext().getString(R.string.graphic_tag_with_server,
                                                               tgWithValue.getValue(),
                                                               serverDto.getServerName());
                View tagView = createTagView(serverDto, tgWithValue, new SpannableString(readyMergedTag));
                this.fbTags.addView(tagView);
            }
        }
    }

    public final void onRemoveButtonClicked(View view){
        // Both values are read with the resource-id keys used in createTagView; the view passed in
        // is the remove button.
        Map.Entry<Long, String> tag = (Map.Entry<Long, String>) view.getTag(R.id.tv_tag_entry);
        ServerDto serverDto = (ServerDto) view.getTag(R.id.tv_tag_server);
        removeSelectedTag(serverDto, tag);
        updateFilter(graphicsFilter);//update new tag values
        if(this.refreshFilterButtonDelegate != null){
            this.refreshFilterButtonDelegate.refreshMenu();
        }
    }

    public final View createTagView(final ServerDto serverDto, Map.Entry<Long, String> tag,
                               final Spannable tagValue){
        View view = View.inflate(getContext(), R.layout.view_relation_status_bar_element, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag_value);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_tag_remove_button);
        imageButton.setOnClickListener(key -> onRemoveButtonClicked(key));
        textView.setText(tagValue);
        // Keyed setTag needs resource ids as its keys, so two tag ids let one button carry both
        // the server and the entry.
        imageButton.setTag(R.id.tv_tag_server, serverDto);
        imageButton.setTag(R.id.tv_tag_entry, tag);
        return view;
    }

    public void applyFilter(GraphicsFilter graphicsFilter){
        this.setSelectedTags(getTagsForFilter(graphicsFilter));
    }

    /**
     * Usuwa tg z calosci selected tags i przywraca stan UI
     */
    public final void removeSelectedTag(ServerDto serverDto, Map.Entry<Long, String> selectedTagToRemove){
        for(ServerDto tagServerDto: this.selectedTagsPerServer.keySet()){
            // ServerDto equality decides which server matches, and the loop stops after the first
            // removal, so at most one entry is removed.
            if(tagServerDto.equals(serverDto)){
                if(this.selectedTagsPerServer.get(tagServerDto).containsKey(selectedTagToRemove.getKey())){
                    this.selectedTagsPerServer.get(tagServerDto).remove(selectedTagToRemove.getKey());
                    break;
                }
            }
        }
        // Redrawing shows the placeholder if the selection is now empty and resets the field to an
        // empty map.
        this.setSelectedTags(this.selectedTagsPerServer);
    }

    /**
     * Per servers tags
     */
    public Map<ServerDto, Map<Long, String>> getTagsForFilter(GraphicsFilter graphicsFilter){
        final Map<ServerDto, Map<Long, String>> tagsPerServerForFilter = new HashMap<ServerDto, Map<Long, String>>();
        for(ServerDto serverDto: this.allTagsPerServer.keySet()){
            Map<Long, String> innerTagsForFilter = new HashMap<Long, String>();
            // If sources is null, or has no entry for this server, the server's map stays empty;
            // every server in allTagsPerServer still gets a key.
            if(graphicsFilter.getSources() != null){
                if(graphicsFilter.getSources().containsKey(serverDto)){
                    // Each listed id is looked up in this server's values, and an id the server
                    // lacks maps to null: sources {A:[3]} with A not knowing 3 give A:{3:null}.
                    for(Long tagNumber: (List<Long>) (List) graphicsFilter.getSources().get(serverDto)){
                        innerTagsForFilter.put(tagNumber,
                                               this.allTagsPerServer.get(serverDto).get(tagNumber)); //(tag, value)
                    }
                }
            }
            tagsPerServerForFilter.put(serverDto, innerTagsForFilter);
        }

        return tagsPerServerForFilter;
    }

    public void updateFilter(GraphicsFilter graphicsFilter){
        Map<ServerDto, List<Long>> selectedTags = new HashMap<>();
        // Every selected server gets a list, even an empty one: {A:{10:x}, B:{}} becomes sources
        // {A:[10], B:[]}, and an empty selection map gives empty sources.
        for(ServerDto serverDto: this.selectedTagsPerServer.keySet()){
            List<Long> tags = new ArrayList<>(this.selectedTagsPerServer.get(serverDto).keySet());
            selectedTags.put(serverDto, tags);
        }
        graphicsFilter.setSources(selectedTags);
        if(null != refreshFilterButtonDelegate){
            refreshFilterButtonDelegate.refreshMenu();
        }
    }
}
