/*
 * Supplies the two tabs of the graphics list screen: position 0 is a GraphicsListFragment built
 * from the stored group ids and node name, and position 1 is a GraphicsBookmarkFragment. getItem
 * and getPageTitle switch on the same positions and throw IllegalArgumentException for any other
 * position, so changing getCount requires matching cases in both.
 */
package graphics;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.bookmarks.GraphicsBookmarkFragment;

import java.util.ArrayList;

public class GraphicsPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList<Integer> tgsIds;
    public final String nodeName;
    public final Context context;

    public GraphicsPagerAdapter(FragmentManager fm, ArrayList<Integer> tgsIds, String nodeName, Context context) {
        super(fm);
        this.tgsIds = tgsIds;
        this.nodeName = nodeName;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The same tgsIds list and nodeName go to each new instance; FragmentPagerAdapter
                // calls getItem only when it has no fragment for that position yet.
                return GraphicsListFragment.newInstance(tgsIds, nodeName);
            case 1:
                return GraphicsBookmarkFragment.newInstance();
            default:
                throw new IllegalArgumentException("W widoku listy grafik powinny być max trzy fragmenty!");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(2131820962);
            case 1:
                return context.getString(2131820963);
            default:
                throw new IllegalArgumentException("W widoku listy grafik powinny być max trzy fragmenty!");
        }
    }
}
