/*
 * Holds one category row: its id, the image key stored with it and its name.
 */
package com.lorlatec.idcard.wallet.Model;

public class CategoryRowModel {
    private final int id;
    /**
     * A key that CallAdapter maps to a drawable, not a resource id used directly.
     */
    private final int image;
    private final String name;

    public CategoryRowModel(int id, int image, String name) {
        this.id = id;
        this.image = image;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
