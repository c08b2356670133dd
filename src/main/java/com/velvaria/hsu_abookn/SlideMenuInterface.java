package com.velvaria.hsu_abookn;

/**
 * Callback types of {@link SlideMenu}.
 */
public interface SlideMenuInterface {

    /** Told which menu row was clicked: the {@link SlideMenu.SlideMenuItem#id} of the row. */
    interface OnSlideMenuItemClickListener {
        /**
         * A header row passes its negative group number.
         */
        void onSlideMenuItemClick(int itemId);
    }
}
