/*
 * A plain holder with one public mutable field, the url of the image a banner shows; it stays null
 * until set.
 */
package app.sdk.advert;

/**
 * One advert of a banner: the image it shows.
 */
public class AdItem {
    public String imageUrl;
}
