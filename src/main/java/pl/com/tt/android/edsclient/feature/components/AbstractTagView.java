package pl.com.tt.android.edsclient.feature.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import app.model.ServerDto;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;

import app.filter.MenuRefresher;

/**
 * Widok sluzacy do wyswietlania i operowania filtrami.
 * Filtry moga byc zarowno dla zrodel tg z menu filtra tg jak i dla wybranych tg.
 *
 * @param <DT> Typ danych filtra dla jednego serwera, odwzorowanie KK -> VV.
 */
public abstract class AbstractTagView<DT extends Map<KK,VV>, KK, VV, FilterType> extends LinearLayout {

    @BindView(R.id.fb_filter_selected_tg)
    public FlexboxLayout fbTags;
    public Map<ServerDto, DT>          allTagsPerServer; //tagi wszystkie
    public Map<ServerDto, DT>          selectedTagsPerServer; //tagi wybrane
    public GraphicsFilter              graphicsFilter; //filtr glowny z ktorego pobieramy lub zapisujemy wartosci
    public MenuRefresher               refreshFilterButtonDelegate; //delegat ktory nam aktualizuje menu

    public AbstractTagView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    /**
     * True when every server and key in allTagsPerServer is also in tagsList; extra entries in
     * tagsList are ignored. For example, with all {A:{1,2}}, {A:{1,2,3}} gives true and {A:{1}}
     * gives false. allTagsPerServer must be set first.
     */
    public final boolean containsAllTags(Map<ServerDto, DT> tagsList){
        for (ServerDto server: allTagsPerServer.keySet()){
            if (tagsList.containsKey(server)){
                for (KK key : allTagsPerServer.get(server).keySet()){
                    if (!tagsList.get(server).containsKey(key)){
                        return false;
                    }
                }
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * True for an empty map and for a map where every server has an empty DT.
     */
    public final boolean hasNoTags(Map<ServerDto, DT> selectedTags){
        if(!selectedTags.isEmpty()){
            for (ServerDto serverDto : selectedTags.keySet()){
                if(!selectedTags.get(serverDto).isEmpty()){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Czysci Flexbox i dodaje do niego widok zawierajacy {@link R.id#tv_tag_value} z tekstem {@link R.string#tag_filter_no_tags_selected}
     * i ukrywa w nim standardowy przycisk 'usun tag' {@link R.id#ib_tag_remove_button}
     */
    public void addPlaceholderTag(){
        this.fbTags.removeAllViews();
        // Uses the same element layout as a real tag, with its remove button hidden.
        View view = View.inflate(getContext(), R.layout.view_relation_status_bar_element, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag_value);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_tag_remove_button);
        imageButton.setVisibility(View.GONE);
        textView.setText(R.string.tag_filter_no_tags_selected);
        textView.setPadding(0, 0, 0, 0);
        this.fbTags.addView(view);
    }

    public Map<ServerDto, DT> getAllTagsPerServer(){
        return this.allTagsPerServer;
    }

    public Map<ServerDto, DT> getSelectedTagsPerServer(){
        return this.selectedTagsPerServer;
    }

    @Override
    public void onFinishInflate(){
        // Binds fbTags as soon as the children exist, before anything else can touch it.
        ButterKnife.bind(this);
        super.onFinishInflate();
    }

    public void setAllTagsPerServer(Map<ServerDto, DT> allTagsPerServer){
        this.allTagsPerServer = allTagsPerServer;
    }

    /**
     * @param graphicsFilter obiekt filtra glownego.
     */
    public void setGraphicsFilter(@NonNull GraphicsFilter graphicsFilter){
        this.graphicsFilter = graphicsFilter;
    }

    /**
     * Ustawia strategie do odswiezania wizualnego aktualnosci filtra
     */
    public void setRefreshFilterButtonDelegate(@NonNull MenuRefresher refreshFilterButtonDelegate){
        this.refreshFilterButtonDelegate = refreshFilterButtonDelegate;
    }

    /**
     * Ustawia tagi do wyswietlenia w widoku. Gdy nie ma wybranych tagow lub wybrane sa wszystkie, w widoku
     * pokazywany jest 'placeholder tag' bez przycisku usuwania; w przeciwnym razie tagi rysuje {@link #showTags(Map)}.
     *
     * @param selectedTags Dane w formacie Map<ServerDto, DT> gdzie dla kazdego ServerDto (servera) jest odwzorowanie KK-> VV
     */
    @SuppressWarnings (
            "unchecked")
    public void setSelectedTags(Map<ServerDto, DT> selectedTags){
        // The empty check runs first, so an empty selection never reaches containsAllTags.
        if(hasNoTags(selectedTags)){
            // Immutable empty map; later removals iterate no servers.
            this.selectedTagsPerServer = Collections.emptyMap();
            addPlaceholderTag();
        }else{
            if(containsAllTags(selectedTags)){ //wszystkie zaznaczone
                // Copies only the outer map; the per-server maps are the same objects as in
                // allTagsPerServer.
                this.selectedTagsPerServer = new HashMap<>(allTagsPerServer);
                addPlaceholderTag();
            }else{
                // Kept by reference, so removeSelectedTag edits the caller's map in place.
                this.selectedTagsPerServer = selectedTags;
                showTags(selectedTags);
            }
        }
    }

    /**
     * Rysuje tagi w widoku.
     *
     * @param tagsPerServers tagi do wyswietlenia per serwer.
     */
    public abstract void showTags(Map<ServerDto, DT> tagsPerServers);

}
