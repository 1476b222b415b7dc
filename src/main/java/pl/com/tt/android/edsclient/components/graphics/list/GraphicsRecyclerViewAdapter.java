/*
 * Shows items from several servers in a sectioned list, one section per ServerDto, with each row
 * showing an item's path, URL and name. updateSections passes each server's new list to
 * updateSection and then triggers one refresh. bindViewHolder looks an item up by section and
 * position. A click on a row reports its server and item to the selection callback given at
 * construction.
 */
package pl.com.tt.android.edsclient.components.graphics.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.ServerDto;
import app.model.ServerInfo;

import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

/**
 * Lists ServerInfo items in sections, one section per ServerDto.
 */
public class GraphicsRecyclerViewAdapter<T extends ServerInfo> extends AbstractSectioningMultiserverAdapter<T> {

	public GraphicsRecyclerViewAdapter(Context context, SelectionCallback listener) {
		super(context, listener);
	}

	// Gives the view holders access to the adapter's selection callback.
	public static AbstractSectioningMultiserverAdapter.SelectionCallback getSelectionCallback(GraphicsRecyclerViewAdapter adapter) {
		return adapter.selectionListener;
	}

	@Override
	public StickyHeaders.StickyViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Passing false leaves attaching the row to RecyclerView.
		return new GraphicItemViewHolder(inflater.inflate(R.layout.item_graphic, parent, false));
	}

	@Override
	public void bindViewHolder(StickyHeaders.StickyViewHolder holder, int sectionIndex, int itemIndexInSection, int parentAdapterPosition) {
		// The section index picks the server, and the item index picks the entry within that
		// server's list.
		ServerDto filterKey = sections.get(sectionIndex).getServer();
		T item = sections.get(sectionIndex).getItems().get(itemIndexInSection);
		GraphicItemViewHolder graphicItemViewHolder = (GraphicItemViewHolder) holder;
		graphicItemViewHolder.bind(filterKey, item);
	}

	public void updateSections(Map<ServerDto, List<T>> newItemsMap,
						       Map<ServerDto, Long> oldCorrsToTimestamps,
							   boolean onRotate) {
		setStopRefresh(onRotate);
		
		// Runs with the new key set before any updateSection call in this update.
		setServersChanged(!hasSameServers(newItemsMap.keySet()));
		
		for (ServerDto filterKey: newItemsMap.keySet()) {
			List<T> filteredSnapshot = newItemsMap.get(filterKey);
			// getStatus looks up the server's earlier timestamp in oldCorrsToTimestamps, and
			// updateSection receives it along with the new list.
			Long timestamp = getStatus(filterKey, oldCorrsToTimestamps);
			updateSection(filterKey, filteredSnapshot, timestamp);
		}

		// Called once after all servers are updated, not once per section.
		notifyDataChanged();
	}

	@Override
	public boolean areItemsTheSame(T oldItem, T newItem) {
		return false;
	}

	public class GraphicItemViewHolder extends StickyHeaders.StickyViewHolder {

		public ServerDto source;
		public T item;

		@BindView(2131362800) public TextView tvName;
		@BindView(2131362790) public TextView tvFile;
		@BindView(2131362808) public TextView tvSource;

		public GraphicItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		private void onItemClick(ServerDto source, ServerInfo item, View v) {
			GraphicsRecyclerViewAdapter.getSelectionCallback(GraphicsRecyclerViewAdapter.this).onItemClicked(source, item);
		}

		public void bind(ServerDto source, T item) {
			this.item = item;
			this.source = source;
			
			// The path goes to tvName, the URL to tvFile and the name to tvSource.
			tvName.setText(item.getPath());
			tvFile.setText(item.getUrl());
			tvSource.setText(item.getName());

			// The listener is set again on each bind, so a recycled row reports the item it shows
			// now and not an earlier one.
			itemView.setOnClickListener(v -> GraphicItemViewHolder.this.onItemClick(source, item, v));
		}

		public T getItem() {
			return item;
		}

		public ServerDto getSource() {
			return source;
		}

	}

}
