package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries a tag list as a single Serializable object. It holds the given list itself, not a copy.
 */
public class InterestTag$Wrapper implements Serializable{
    private static final long serialVersionUID = -7965559541453823125L;

    private ArrayList<InterestTag> items;

    public InterestTag$Wrapper(ArrayList<InterestTag> items) {
        this.items = items;
    }

    public void setItems(ArrayList<InterestTag> items) {
        this.items = items;
    }

    public ArrayList<InterestTag> getItems() {
        return items;
    }
}
