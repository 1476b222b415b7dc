/*
 * Builds two lookup maps from integer ids to integer constants on first request and returns the
 * same map on each later call. Both maps live in public static fields, so other code can read or
 * replace them directly. A null field triggers a rebuild on the next getter call. The getters do
 * no locking, so concurrent first calls may each build a map.
 */
package app.iconmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Lazily built maps from item ids to resource ids.
 */
public final class IconResources
{
    public static Map<Integer, Integer> toolbarIcons;

    public static Map<Integer, Integer> menuIcons;

    public static Map<Integer, Integer> getMenuIcons()
    {
        // Keys are not contiguous: 4 and 8 have no entry, and neither does anything above 15, so a
        // lookup for them returns null.
        if (menuIcons == null)
        {
            menuIcons = new HashMap<>();

            menuIcons.put(0, 2131361989);
            menuIcons.put(1, 2131362004);
            menuIcons.put(2, 2131362010);
            menuIcons.put(3, 2131361986);
            menuIcons.put(5, 2131362009);
            menuIcons.put(6, 2131362008);
            menuIcons.put(7, 2131362007);
            menuIcons.put(9, 2131361976);
            menuIcons.put(10, 2131361978);
            menuIcons.put(11, 2131361979);
            menuIcons.put(12, 2131361996);
            menuIcons.put(13, 2131362003);
            menuIcons.put(14, 2131361993);
            menuIcons.put(15, 2131361990);
        }

        return menuIcons;
    }

    public static Map<Integer, Integer> getToolbarIcons()
    {
        if (toolbarIcons == null)
        {
            // Toolbar keys skip many ids, for example 2, 6 through 15, 18, 19 and 25; get on a
            // missing key returns null, and callers must handle that.
            toolbarIcons = new HashMap<>();

            toolbarIcons.put(0, 2131362002);
            toolbarIcons.put(1, 2131361983);
            toolbarIcons.put(3, 2131361994);
            toolbarIcons.put(4, 2131362001);
            toolbarIcons.put(5, 2131361997);
            toolbarIcons.put(16, 2131362005);
            toolbarIcons.put(17, 2131361998);
            toolbarIcons.put(20, 2131361999);
            toolbarIcons.put(24, 2131361981);
            toolbarIcons.put(26, 2131361984);
            toolbarIcons.put(28, 2131361977);
            toolbarIcons.put(29, 2131361980);
            toolbarIcons.put(30, 2131361985);
            toolbarIcons.put(31, 2131361975);
            toolbarIcons.put(27, 2131361982);
        }

        return toolbarIcons;
    }
}
