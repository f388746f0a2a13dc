/*
 * Holds a category number, its categoryname and a logo string, all set once by the constructor and
 * afterwards only read through the getters.
 */
package com.valvorio.apidesportes.jogos.item;

public class ItemCat {

    private int category;
    private String categoryname;
    private String logo;

    /**
     * Stores each argument as given without checks, so a null categoryname or logo reaches callers
     * unchanged.
     */
    public ItemCat(int category, String categoryname, String logo) {
        this.category = category;
        this.categoryname = categoryname;
        this.logo = logo;
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getLogo() {
        return logo;
    }
}
