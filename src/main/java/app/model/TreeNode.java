/*
 * A tree node with an id, a label and child nodes. The children default to an empty list.
 */
package app.model;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TreeNode {
    public int id;
    public String label;
    public List<TreeNode> children = Collections.emptyList();
}
