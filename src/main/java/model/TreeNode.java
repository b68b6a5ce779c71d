package model;

import java.util.ArrayList;

/**
 * A node of the goods tree of a card: id, title, whether it is allowed ("true"/"false") and its
 * children (null for a leaf the reply gave no children).
 */
public class TreeNode {

    private String id;
    private String title;
    private String selected;
    private ArrayList children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getAllowed() {
        return getSelected();
    }

    public ArrayList getChildren() {
        return children;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    /** Takes over the id, title, allowed flag and children of the given node. */
    public void copyFrom(TreeNode node) {
        this.id = node.id;
        this.title = node.title;
        this.selected = node.selected;
        this.children = node.children;
    }
}
