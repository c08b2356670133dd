package com.velvaria.hsu_abookn;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads student photos into ImageViews; Picasso does the download, caching and recycling.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        // Keeps the application context so that a loader held longer than an activity does not
        // hold that activity. The given context is used when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Shows the image at url in view; an empty url cancels the view's pending request and clears it. */
    public void DisplayImage(String url, ImageView view) {
        if (view == null) return;
        if (url == null || url.trim().length() == 0) {
            // This clears the view, so a recycled row does not go on showing the previous
            // student's photo.
            Picasso.with(context).load((String) null).into(view);
            return;
        }
        Picasso.with(context).load(url).into(view);
    }
}
