/*
 * Holds a root id and a list of root tree nodes, and looks up a node by id along the tree.
 */
package app.model;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TreeIndex {
    public int rootId;
    public List<TreeNode> roots = Collections.emptyList();

    /**
     * Returns null when the id is not found. For example, with roots [A(1) with children [B(2)]],
     * findById(2) checks A, then B, and returns B.
     */
    public TreeNode findById(int mdId) {
        return findInList(roots, mdId);
    }

    // Follows only the first node of each level down the tree
    public final TreeNode findInList(List<TreeNode> folders, int mdId) {
        if (!folders.isEmpty()) {
            if (folders.get(0).getId() == mdId) {
                return folders.get(0);
            } else {
                return findInList(folders.get(0).getChildren(), mdId);
            }
        }
        return null;
    }
}
