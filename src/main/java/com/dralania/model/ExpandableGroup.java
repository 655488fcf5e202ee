/*
 * Abstract named, ordered list of items with an optional CV id. Each subclass reports one of the
 * TYPE_ constants through getType, so groups of different kinds can be told apart.
 */
package com.dralania.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ExpandableGroup<T> {

    public static final int TYPE_PERSONAL_INFO = 1;
    public static final int TYPE_EXPERIENCE = 2;
    public static final int TYPE_SKILLS = 3;
    public static final int TYPE_EDUCATION = 4;
    public static final int TYPE_CONTACT_INFO = 5;
    public static final int TYPE_LANGUAGE = 6;
    public static final int TYPE_ROLE = 7;
    public static final int TYPE_CITY = 8;
    public static final int TYPE_COUNTRY = 9;
    public static final int TYPE_SPECIALTIES = 10;
    public static final int TYPE_RECOMMENDATIONS = 11;
    public static final int TYPE_SING_IN = 12;

    private String name;
    private ArrayList<T> items;
    private String cvId;

    public ExpandableGroup() {
        items = new ArrayList<>();
    }

    /**
     * Uses the given list as is, not a copy; passing null leaves items null, and the add methods
     * then throw NullPointerException.
     */
    public ExpandableGroup(String name, ArrayList<T> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    /**
     * Null items are skipped silently instead of being added.
     */
    public void addItem(T item) {
        if (item != null)
            items.add(item);
    }

    /**
     * Follows ArrayList.add(index, item): pos must lie from 0 to the current size, e.g. 0 to 3 for
     * three items, or IndexOutOfBoundsException is thrown.
     */
    public void addItem(T item, int pos) {
        if (item != null)
            items.add(pos, item);
    }

    public void addItems(List<T> newItems) {
        if (newItems != null)
            items.addAll(newItems);
    }

    public void addItems(T[] newItems) {
        if (newItems != null)
            items.addAll(Arrays.asList(newItems));
    }

    public void setCvId(String cvId) {
        this.cvId = cvId;
    }

    public String getCvId() {
        return cvId;
    }

    public abstract int getType();
}
