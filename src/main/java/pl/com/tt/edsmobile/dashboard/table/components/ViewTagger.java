/*
 * Stores several tags on one View by placing a single ViewTagger in the view's own tag slot. That
 * ViewTagger holds one plain tag plus int-keyed tags in a SparseArray. The static setters create
 * the holder on demand, while the getters return null for an untagged view. If a view's tag is any
 * other object, every static helper throws a RuntimeException.
 */
package pl.com.tt.edsmobile.dashboard.table.components;

import android.util.SparseArray;
import android.view.View;

/**
 * Pomocnicza klasa umożliwiająca przypisywanie widokom wielu "tagów"
 * (ogólnego oraz tagów z kluczem).
 */
public class ViewTagger {
	public Object tagValue = null;
	public SparseArray<Object> keyedTags = null;

	public static Object getTag(View v) {
		ViewTagger tagger = obtainTagger(v, false);

		return tagger == null ? null : tagger.getTagValue();
	}

	public static Object getKeyedTag(View v, int tagKey) {
		ViewTagger tagger = obtainTagger(v, false);

		return tagger == null ? null : tagger.getKeyedTagValue(tagKey);
	}

	public static ViewTagger obtainTagger(View v, boolean createIfNeeded) {
		Object obj = v.getTag();

		ViewTagger tagger;
		if (obj == null) {
			if (createIfNeeded) {
				tagger = new ViewTagger();
				v.setTag(tagger);
			} else {
				tagger = null;
			}
		} else {
			if (obj instanceof ViewTagger) {
				tagger = (ViewTagger)obj;
			} else {
				throw new RuntimeException("View already has a tag that is not a ViewTagger");
			}
		}

		return tagger;
	}

	public static void setKeyedTag(View v, int tagKey, Object value) {
		obtainTagger(v, true).putKeyedTag(tagKey, value);
	}

	public static void setTag(View v, Object tag) {
		obtainTagger(v, true).setTagValue(tag);
	}

	public Object getTagValue() {
		return tagValue;
	}

	public Object getKeyedTagValue(int tagKey) {
		// Locking on the tagger keeps the lazy creation of keyedTags and each get or put from
		// interleaving; tagValue is read and written without this lock.
		synchronized (this) {
			if (keyedTags == null) {
				return null;
			}

			Object kv = keyedTags.get(tagKey);
			return kv;
		}
	}

	public void putKeyedTag(int tagKey, Object value) {
		synchronized (this) {
			if (keyedTags == null) {
				keyedTags = new SparseArray<Object>();
			}
			keyedTags.put(tagKey, value);
		}
	}

	public void setTagValue(Object tagValue) {
		this.tagValue = tagValue;
	}
}
