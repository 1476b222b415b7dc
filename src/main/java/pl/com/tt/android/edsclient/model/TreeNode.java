/*
 * Generic parent and child links for a tree whose node type is the type parameter, so subclasses
 * such as RangeNode get typed children and parent. Children start as an empty LinkedList.
 * getChildren hands out that live list, and setChildren may replace it with any list, including an
 * immutable one.
 */
package pl.com.tt.android.edsclient.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

public abstract class TreeNode<ModelType> {
  @Nullable public ModelType parent;

  @NonNull public List<ModelType> children;

  public TreeNode() { children = new LinkedList<>(); }

  public void addChild(ModelType child) { this.children.add(child); }

  public ModelType getChild(int index) { return this.children.get(index); }

  public int childCount() { return this.children.size(); }

  public List<ModelType> getChildren() { return this.children; }

  public ModelType getParent() { return this.parent; }

  public boolean isLeaf() {
    return this.children == null || this.children.size() == 0;
  }

  public boolean hasChildren() {
    return this.children != null && this.children.size() != 0;
  }

  public void setChildren(@NonNull List<ModelType> children) {
    this.children = children;
  }

  public void setParent(@Nullable ModelType parent) { this.parent = parent; }
}
