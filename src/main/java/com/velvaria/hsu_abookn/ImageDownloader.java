package com.velvaria.hsu_abookn;

/**
 * Kept as one instance by studentcard, chsang and sangsenew. Their photos are loaded by
 * {@link ImageLoader} (Picasso), so it has nothing to do.
 */
public class ImageDownloader {
    /**
     * Holds no state, and the constructor does nothing.
     */
    public ImageDownloader() {
    }
}
