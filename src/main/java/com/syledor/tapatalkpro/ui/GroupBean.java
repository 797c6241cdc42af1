/*
 * Holds a titled group of child items plus one attached object of any type. Two groups are equal
 * when their titles match. getSize reports the child count, or exactly 1 when isSigleView is set.
 */
package com.syledor.tapatalkpro.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupBean implements Serializable {

	private static final long serialVersionUID = 4861019153303483551L;
	private String title = "";
	/**
	 * The constructor and setter store the caller's list itself rather than a copy, so changes
	 * made outside show up here.
	 */
	protected ArrayList childrenList = new ArrayList();
    public String viewType;
	private Object obj;
    public boolean isSigleView = false;

	public GroupBean() {
		super();

	}

	public GroupBean(String title) {
		super();
		this.title = title;
	}

	public GroupBean(String title, ArrayList childrenList) {
		super();
		this.title = title;
		this.childrenList = childrenList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList getChildrenList() {
		return this.childrenList;
	}

	public void setChildrenList(ArrayList childrenList) {
		this.childrenList = childrenList;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * Empties the list in place, so anyone holding the same list sees it emptied. The title and
	 * flags are kept.
	 */
	public void clear() {
		this.childrenList.clear();
		this.obj = null;
	}

    public int getSize(){
        return isSigleView ? 1:this.childrenList.size();
    }

    /**
     * Needs this group's title to be non-null. A null title on the other group just compares as
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (this == o) {
            ret = true;
        } else if (o instanceof GroupBean) {
            GroupBean other = (GroupBean) o;
            ret = this.title.equals(other.getTitle());
        }
        return ret;
    }

}
