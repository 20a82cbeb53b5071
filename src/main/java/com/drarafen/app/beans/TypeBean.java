/*
 * Pairs a type name with its id; MyTypeAdapter shows the name in each row.
 */
package com.drarafen.app.beans;

public class TypeBean {
    public String name;//类型名称
    public String id;//类型ID

    public TypeBean(String name, String id){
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
