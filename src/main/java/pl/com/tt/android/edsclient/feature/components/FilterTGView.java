/*
 * Shows the graphic numbers selected in a GraphicsFilter as removable tags, with each number
 * shared across all servers. applyFilter builds a per-server map from the filter's targets and
 * passes it to setSelectedTags, which either shows the placeholder or calls showTags to draw the
 * tags. Pressing a tag's remove button removes that number from every server and redraws. It then
 * writes the remaining numbers back as the filter's targets and refreshes the menu through the
 * delegate, if one is set.
 */
package pl.com.tt.android.edsclient.feature.components;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.model.ServerDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;

import app.report.UiUtils;

public class FilterTGView
        extends AbstractTagView<Map<Integer,String>, Integer, String, GraphicsFilter> {

    public FilterTGView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private List<Integer> getSelectedTgs() {
        // A HashSet merges numbers that appear on several servers, and the resulting list has no
        // order to rely on: {A:{1,2}, B:{2,3}} gives 1, 2 and 3 once each.
        Set<Integer> uniqueTgNumbers = new HashSet<>();
        for(ServerDto serverDto: this.selectedTagsPerServer.keySet()){
            uniqueTgNumbers.addAll(this.selectedTagsPerServer.get(serverDto).keySet());
        }
        return new ArrayList<>(uniqueTgNumbers);

    }

    @Override
    public void showTags(Map<ServerDto, Map<Integer,String>> tagsPerServer){
        fbTags.removeAllViews();
        // One view is added for each key of the merged map, so a number selected on several
        // servers is drawn only once.
        Map<Integer, Spanned> mergedValues = UiUtils.mergeFormattedValues(tagsPerServer);
        for (Integer tgNum : mergedValues.keySet()){
            View tagView = createTagView(tgNum, mergedValues.get(tgNum));
            fbTags.addView(tagView);
        }
    }

    /**
     * click dla usuwania taga
     */
    public final void onRemoveButtonClicked(View view){
        // The button's tag holds the graphic number set in createTagView.
        removeSelectedTag((Integer) view.getTag());
        updateFilter(graphicsFilter);//update new tag values
        if(refreshFilterButtonDelegate != null){
            refreshFilterButtonDelegate.refreshMenu();
        }
    }

    public final View createTagView(Integer tgNum, Spanned formattedValue){
        View view = View.inflate(getContext(), R.layout.view_relation_status_bar_element, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag_value);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_tag_remove_button);
        // The listener receives the button itself, whose tag carries the number.
        imageButton.setOnClickListener(view1 -> onRemoveButtonClicked(view1));
        textView.setText(formattedValue);
        imageButton.setTag(tgNum);
        return view;
    }

    /* Apply UI representation of TG values applied in filter */
    public void applyFilter(GraphicsFilter graphicsFilter){
        setSelectedTags(getTagsForFilter(graphicsFilter));
    }

    /**
     * Usuwa tg z calosci selected tags i przywraca stan UI
     *
     * @param selectedTagToRemove value for removal
     */
    public final void removeSelectedTag(Integer selectedTagToRemove){
        // Removes the number from every server's map in place. When the selection came from
        // applyFilter, these are fresh maps built by getTagsForFilter, so allTagsPerServer is left
        // untouched.
        for(ServerDto serverDto: this.selectedTagsPerServer.keySet()){
            if(this.selectedTagsPerServer.get(serverDto).containsKey(selectedTagToRemove)){
                this.selectedTagsPerServer.get(serverDto).remove(selectedTagToRemove);
            }
        }
        // Running setSelectedTags again redraws the tags; if the selection is now empty, it shows
        // the placeholder and stores an empty map.
        this.setSelectedTags(this.selectedTagsPerServer);
    }

    public Map<ServerDto, Map<Integer, String>> getTagsForFilter(GraphicsFilter graphicsFilter){
        Map<ServerDto, Map<Integer, String>> tagsPerServerForFilter =
                new HashMap<ServerDto, Map<Integer, String>>(); //result set

        for(ServerDto serverDto: this.allTagsPerServer.keySet()){
            Map<Integer, String> innerTagsForFilter = new HashMap<Integer, String>();
            // Every target is added for every server, and a number a server lacks still gets a key
            // with a null value: targets [5, 7] with server A knowing only 5 give A:{5:text,
            // 7:null}. An empty target list leaves every inner map empty, which setSelectedTags
            // shows as the placeholder.
            for(Integer tagNumber: graphicsFilter.getTargets()){
                //sciagamy tylko tagi zaaplikowane w filtrze
                innerTagsForFilter.put(tagNumber,
                                       this.allTagsPerServer.get(serverDto).get(tagNumber));
            }
            tagsPerServerForFilter.put(serverDto, innerTagsForFilter);
        }
        return tagsPerServerForFilter;
    }

    public void updateFilter(GraphicsFilter graphicsFilter){
        // When selectedTagsPerServer is the empty map, the targets become an empty list.
        graphicsFilter.setTargets(this.getSelectedTgs());
        if(refreshFilterButtonDelegate != null){
            refreshFilterButtonDelegate.refreshMenu();
        }
    }

}
