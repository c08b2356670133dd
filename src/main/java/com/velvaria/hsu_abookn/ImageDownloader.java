package com.velvaria.hsu_abookn;

/**
 * Former photo downloader of the list screens. The screens still keep one instance, but photos
 * are loaded by {@link ImageLoader} (Picasso), so it has nothing more to do.
 */
public class ImageDownloader {
    public ImageDownloader() {
    }
}
