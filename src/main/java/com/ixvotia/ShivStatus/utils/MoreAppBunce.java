/*
 * An immutable pair of an app link and its picture, set once in the constructor and only read
 * after that.
 */
package com.ixvotia.ShivStatus.utils;

/**
 * One entry of the more apps list: the app's link and its picture.
 */
public class MoreAppBunce {

    private final String link;
    private final String image;

    public MoreAppBunce(final String link, final String image) {
        this.link = link;
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
