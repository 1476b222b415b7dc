/*
 * Saves and restores a list of sources, each with a name, timestamp and enabled flag, through a
 * Parcel as part of view state. CREATOR builds instances through the marker constructor, which
 * delegates to the Parcel constructor. Reading must follow the exact order writeToParcel uses:
 * base state, count, then name, timestamp and an int flag for each source.
 */
package pl.com.tt.android.edsclient.components.filter.graphics;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class GraphicsFilterSourcesView$SavedState extends View.BaseSavedState {

  public static final Parcelable.Creator<GraphicsFilterSourcesView$SavedState> CREATOR =
      new Parcelable.Creator<GraphicsFilterSourcesView$SavedState>() {
        public GraphicsFilterSourcesView$SavedState createFromParcel(Parcel in) {
          return new GraphicsFilterSourcesView$SavedState(in, null);
        }

        public GraphicsFilterSourcesView$SavedState[] newArray(int size) {
          return new GraphicsFilterSourcesView$SavedState[size];
        }
      };

  public final List<SavedSource> sources;

  public GraphicsFilterSourcesView$SavedState(Parcel parcel) {
    super(parcel);
    int i = 0;
    // The count was written first and sizes the list before any entry is read.
    int sourcesCount = parcel.readInt();
    this.sources = new ArrayList(sourcesCount);
    while (i < sourcesCount) {
      String name = parcel.readString();
      long timestamp = parcel.readLong();
      boolean bool;
      // Any int other than 1 reads as disabled; writeToParcel writes only 1 or 0.
      if (parcel.readInt() == 1) {
        bool = true;
      } else {
        bool = false;
      }
      this.sources.add(new SavedSource(name, timestamp, bool));
      i += 1;
    }
  }

  public void writeToParcel(Parcel parcel, int flags) {
    int i = 0;
    // Base state goes first so that super(parcel) in the Parcel constructor reads it back before
    // the count.
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.sources.size());
    while (i < this.sources.size()) {
      parcel.writeString(SavedSource.getName(this.sources.get(i)));
      parcel.writeLong(SavedSource.getTimestamp(this.sources.get(i)));
      if (SavedSource.isEnabled(this.sources.get(i))) {
        flags = 1;
      } else {
        flags = 0;
      }
      parcel.writeInt(flags);
      i += 1;
    }
  }

  /**
   * The marker is ignored; it only gives CREATOR a separate overload, which it calls with null.
   */
  public GraphicsFilterSourcesView$SavedState(Parcel parcel, GraphicsFilterMarker marker) {
    this(parcel);
  }

  /**
   * Immutable record of one source's saved name, timestamp and enabled flag.
   */
  public static class SavedSource {

    public final boolean enabled;
    public final String name;
    public final long timestamp;

    public SavedSource(String name, long timestamp, boolean enabled) {
      this.name = name;
      this.timestamp = timestamp;
      this.enabled = enabled;
    }

    public static boolean isEnabled(SavedSource source) {
      return (source.enabled);
    }

    public static long getTimestamp(SavedSource source) {
      return (source.timestamp);
    }

    public static String getName(SavedSource source) {
      return (source.name);
    }
  }

}
