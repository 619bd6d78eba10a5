/*
 * Holds one store entry: the constructor takes id, baslik, url, uniqbaslik and icon in that order,
 * and each getter returns its field unchanged; fields are package-visible, so same-package code
 * can reassign them.
 */
package com.norrelor.clicklife;

public class ModelMagaza {

    String id;
    String baslik;
    String url;
    String uniqbaslik;
    String icon;

    public ModelMagaza(String id, String baslik, String url, String uniqbaslik, String icon) {
        this.id = id;
        this.baslik = baslik;
        this.url = url;
        this.uniqbaslik = uniqbaslik;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getBaslik() {
        return baslik;
    }

    public String getUrl() {
        return url;
    }

    public String getUniqbaslik() {
        return uniqbaslik;
    }

    public String getIcon() {
        return icon;
    }
}
