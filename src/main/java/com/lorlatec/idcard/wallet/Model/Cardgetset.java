/*
 * Holds one card row as read from the card table: its id, its name and two picture blobs, either
 * of which may be null.
 */
package com.lorlatec.idcard.wallet.Model;

public class Cardgetset {
    private final int id;
    private final String name;
    /**
     * The arrays are stored and returned as given, so every holder of this object shares the same
     * bytes.
     */
    private final byte[] image_front;
    private final byte[] image_back;

    public Cardgetset(int id, String name, byte[] image_front, byte[] image_back) {
        this.id = id;
        this.name = name;
        this.image_front = image_front;
        this.image_back = image_back;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public byte[] getImage_front() {
        return image_front;
    }

    public byte[] getImage_back() {
        return image_back;
    }
}
