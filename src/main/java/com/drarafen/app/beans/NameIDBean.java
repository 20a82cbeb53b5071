/*
 * Pairs a name with an id, both strings stored as passed and read back through getters.
 */
package com.drarafen.app.beans;

public class NameIDBean {
    public String name;//名称
    public String id;//ID

    public NameIDBean(String name, String id){
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
