/*
 * Groups a named list of items under an id and a category type. count is stored as passed and is
 * not derived from the items list, so the two can differ.
 */
package at.zenvebex.wienmobil.model;

import java.util.List;

import at.zenvebex.wienmobil.database.CategoryType;

public class ServiceLine {
    private int id;
    private String name;
    private CategoryType type;
    private int count;
    private List items;

    public ServiceLine(int id, String name, CategoryType type, int count, List items){
        this.id = id;
        this.type = type;
        this.count = count;
        this.items = items;
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public int getCount(){
        return this.count;
    }

    public List getItems(){
        return this.items;
    }
}
