/*
 * A city's id and name, both fixed by the constructor with no setters.
 */
package com.valsarel.sequoiaapp.models;

public class City {

    private String id;
    private String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
