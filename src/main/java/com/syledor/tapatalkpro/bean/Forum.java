/*
 * Builds a subforum tree. addChild links each child to its parent in both directions, so the tree
 * can be walked down through getChildren and up through getParentForum. Equality and hashing go by
 * id alone, so two Forum objects parsed separately for the same subforum match in lists and hash
 * sets.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A subforum of a forum, with the subforums under it. */
public class Forum implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String description;
    private boolean subOnly;
    private Forum parentForum;
    /**
     * The list is final, but getChildren hands out the live list, so adding to it directly skips
     * setting parentForum.
     */
    private final ArrayList<Forum> children = new ArrayList<Forum>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A subforum that only holds other subforums, with no topics of its own. */
    public boolean isSubOnly() {
        return subOnly;
    }

    public void setSubOnly(boolean subOnly) {
        this.subOnly = subOnly;
    }

    public Forum getParentForum() {
        return parentForum;
    }

    public ArrayList<Forum> getChildren() {
        return children;
    }

    public void addChild(Forum child) {
        // The back link is set before the child joins the list. Adding the same child twice lists
        // it twice, since nothing checks for duplicates.
        child.parentForum = this;
        children.add(child);
    }

    @Override
    public boolean equals(Object other) {
        // A null id makes equals return false, so forums without an id never match one another.
        return other instanceof Forum && id != null && id.equals(((Forum) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
