package com.meldelio.ashabulhadith.objs;

/**
 * A lecture category; its id opens its sub-categories and lectures.
 */
public class Category {
    private int id;
    private String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
