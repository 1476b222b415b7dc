/*
 * Filters every item category by a case-insensitive substring match on item names and replaces
 * each category's items with the result. collectMatches splits a category into sections at each
 * subheader and caps the matches kept per section. groupResults then flattens the sections into
 * results, and filter resets matchCount, results and sections before each category.
 */
package app.report;

import java.util.ArrayList;
import java.util.List;

public class SearchFilter implements Filter<String> {

	public List<ListItem> results;

	public List<Section> sections;

	public int matchCount = 0;

	public final void groupResults() {
		for (Section section : sections) {
			if (section.header != null) {
				// A header is emitted only if it is collapsed or if the whole category has more
				// than 3 matches. matchCount counts matches across the category, including those
				// not kept.
				if (section.header.isCollapsed() || this.matchCount > 3) {
					this.results.add(section.header);
				}
			}
			this.results.addAll(section.items);
		}
		sections.clear();
	}

	public final void collectMatches(String toMatch, ItemCategory category) {
		// The initial headerless section collects items that appear before the first subheader.
		Section section = new Section(null);
		sections.add(section);
		for (ListItem item : category.getItems()) {
			if (item.getType() == ItemType.SUBHEADER) {
				section = new Section((SubheaderItem) item);
				sections.add(section);
			} else if (item.getName().toLowerCase().contains(toMatch.toLowerCase())) {
				// At most 3 matches per section unless its header is selected
				if (section.header != null && section.header.isSelected() || section.itemCount() < 3) {
					section.addItem(item);
				}
				matchCount++;
			}
		}
	}
	
	@Override
	public void filter(String toMatch) {
		for (ItemCategory category : ItemCategory.values()) {
			matchCount = 0;
			results = new ArrayList<>();
			sections = new ArrayList<>();
			collectMatches(toMatch, category);
			groupResults();
			// Overwrites the category's items, so a later filter call searches only what this call
			// kept.
			category.setItems(results);
		}
	}

	public class Section {

		public SubheaderItem header;
		public List<ListItem> items;

		public Section(SubheaderItem header) {
			super();
			this.header = header;
			this.items = new ArrayList<>();
		}

		public void addItem(ListItem item) {
			this.items.add(item);
		}
		
		public int itemCount() {
			return this.items.size();
		}

	}

}
