/*
 * Pages over the children of one FleetNode. The page count is the node's child count, each page is
 * a FleetNodeFragment built from the child at that index together with the index and the expanded
 * flag, and tab titles come from child names.
 */
package fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bookmarks.FleetNodeFragment;

import pl.com.tt.android.edsclient.model.FleetNode;

public class FleetPagerAdapter extends FragmentStatePagerAdapter {

    public final FleetNode fleet;
    /**
     * Read only in getItem, when a fragment is created, so changing it affects pages built
     * afterwards and not fragments that already exist.
     */
    public boolean expanded;

    public FleetPagerAdapter(FragmentManager fm, FleetNode fleet, boolean expanded) {
        super(fm);
        this.fleet = fleet;
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
        return fleet.childCount();
    }

    @Override
    public Fragment getItem(int i) {
        return FleetNodeFragment.newInstance(fleet.getChild(i), i, expanded);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A child with a null name gets an empty title instead of null.
        if (fleet.getChild(position).getName() == null) {
            return "";
        } else {
            return fleet.getChild(position).getName();
        }
    }
}
