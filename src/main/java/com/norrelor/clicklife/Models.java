/*
 * Carries one entry's id, title and content from the JSON parser to the list adapter; only title
 * and content have getters.
 */
package com.norrelor.clicklife;

/**
 * Holds one list entry (an FAQ item or a notification) as three strings set in the constructor.
 */
public class Models {

    String id;
    String baslik;
    String icerik;

    public Models(String id, String baslik, String icerik) {
        this.id = id;
        this.baslik = baslik;
        this.icerik = icerik;
    }

    public String getBaslik() {
        return baslik;
    }

    public String getIcerik() {
        return icerik;
    }
}
