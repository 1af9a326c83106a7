package com.valsarel.sequoiaapp.models;

/** One entry of a menu grid: its title, its icon and what a tap does. */
public abstract class MenuItem {

    private String name;
    private int image;

    public MenuItem(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public abstract void doTask();
}
