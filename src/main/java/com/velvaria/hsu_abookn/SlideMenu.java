package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The main screen's slide-in menu (layout main, id slideMenu). It fills the place the layout gives
 * it (best: match_parent, last child of a FrameLayout/RelativeLayout root, so that it covers the
 * screen): a dimmed backdrop that closes the menu when touched, and on the left a ListView of the
 * {@link SlideMenuItem}s added with {@link #addMenuItem}. Rows with a negative id are group
 * headers (shown as a bold caption without icon), the others are entries (icon and label).
 * A click on any row calls {@code onSlideMenuItemClick(item.id)}; Xidstory_main opens the screen
 * of an entry and only hides the menu for a header. The views are built in code and the menu
 * starts hidden (GONE); show/hide change the visibility at once and slide the panel over
 * slideDuration milliseconds.
 */
public class SlideMenu extends FrameLayout {

    /** One row of the menu; the fields are filled by Xidstory_main.menurload. */
    public static class SlideMenuItem {
        /** Row id given back on click: the xid_menu row's sun, or a negative group number for a header. */
        public int id;
        public Drawable icon;
        public String label;
        /** The xid_menu sun_num: the screen group of the row. */
        public String gubun;
        /** The xid_menu g_num: sub-choice of the screen. */
        public String imageyn;
        /** Count of unread messages for the row; shown as a badge when above 0. */
        public String pushlist;
        /** Set to "1" by Xidstory_main for every row it adds. */
        public String viewo;
    }

    /**
     * Width of the list panel; the backdrop shows to its side over the rest of the screen.
     */
    private static final int PANEL_WIDTH_DP = 280;

    private final ArrayList<SlideMenuItem> items = new ArrayList<SlideMenuItem>();
    private final MenuAdapter adapter = new MenuAdapter();
    private ListView listView;
    private SlideMenuInterface.OnSlideMenuItemClickListener callback;
    private int slideDuration = 150;

    public SlideMenu(Context context) {
        super(context);
        build(context);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    /**
     * (Re)starts the menu: forgets the rows added before and sets the click callback. The menu
     * resource is the empty R.menu.slide: every row is added in code with addMenuItem.
     * The visibility is left as it is.
     */
    public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
        this.callback = cb;
        // A negative duration keeps the current one; 0 turns the slide off.
        if (slideDuration >= 0) this.slideDuration = slideDuration;
        // Clearing first lets a second init rebuild the rows without duplicates.
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /** Adds one row at the end of the list. */
    public void addMenuItem(SlideMenuItem item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    /** Shows the menu above the screen and slides the list in from the left. */
    public void show() {
        // Showing an open menu does nothing, so the slide does not restart.
        if (getVisibility() == View.VISIBLE) return;
        setVisibility(View.VISIBLE);
        // Raises the menu above siblings added after it, so it draws and takes touches on top.
        bringToFront();
        // Each opening starts scrolled to the top.
        listView.setSelectionAfterHeaderView();
        if (slideDuration > 0) {
            // Slides from one panel width to the start side (-1 of its own width) to its place
            // (0).
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            in.setDuration(slideDuration);
            listView.startAnimation(in);
        }
    }

    /** Hides the menu; the list slides out to the left while it disappears. */
    public void hide() {
        if (getVisibility() != View.VISIBLE) return;
        if (slideDuration > 0) {
            Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            out.setDuration(slideDuration);
            // A view that has an animation is still drawn by its parent while it runs, GONE or not.
            startAnimation(out);
        }
        // Set at once, so touches stop reaching the menu while the slide-out still plays.
        setVisibility(View.GONE);
    }

    /** Hides the menu at once, without animation (used after a row has opened a screen). */
    public void festhide() {
        // Both are cleared: hide animates the whole menu, show only the list.
        clearAnimation();
        listView.clearAnimation();
        setVisibility(View.GONE);
    }

    private void build(Context context) {
        setVisibility(View.GONE);
        // Clickable, so touches on the open menu do not pass through to the screen below.
        setClickable(true);

        View backdrop = new View(context);
        // Alpha 0x88 = 136 of 255, about 53 % black.
        backdrop.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        backdrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        addView(backdrop, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(Color.WHITE);
        listView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the rows are ignored.
                if (position >= 0 && position < items.size()) {
                    itemClicked(items.get(position));
                }
            }
        });
        LayoutParams lp = new LayoutParams(dp(PANEL_WIDTH_DP), ViewGroup.LayoutParams.MATCH_PARENT);
        // Gravity.START puts the panel on the left in left-to-right layouts and on the right in
        // right-to-left ones.
        lp.gravity = Gravity.START;
        addView(listView, lp);
    }

    private void itemClicked(SlideMenuItem item) {
        if (callback != null) {
            callback.onSlideMenuItemClick(item.id);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates, e.g. 280 dp at density 2.0 gives 560 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static boolean isHeader(SlideMenuItem item) {
        // The only rule that separates headers from entries.
        return item.id < 0;
    }

    /** Rows built in code: a LinearLayout holding the icon (entries only), the label and the badge. */
    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Headers give a negative id here.
            return items.get(position).id;
        }

        @Override
        public int getViewTypeCount() {
            // Two types so that a header row is never reused for an entry; getView builds a new
            // row each time and ignores convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(items.get(position)) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SlideMenuItem item = items.get(position);
            boolean header = isHeader(item);
            Context context = parent.getContext();

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(header ? 32 : 48));
            row.setPadding(dp(header ? 12 : 16), dp(4), dp(12), dp(4));
            row.setTag(item);

            // Headers never get an icon; an entry without one starts with its label.
            if (!header && item.icon != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.icon);
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(24), dp(24));
                ilp.rightMargin = dp(12);
                row.addView(icon, ilp);
            }

            TextView label = new TextView(context);
            label.setText(item.label == null ? "" : item.label);
            if (header) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                label.setTypeface(Typeface.DEFAULT_BOLD);
                label.setTextColor(Color.parseColor("#33a2c5"));
                row.setBackgroundColor(Color.parseColor("#F2F2F2"));
            } else {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label.setTextColor(Color.parseColor("#000000"));
                StateListDrawable bg = new StateListDrawable();
                // The pressed state comes first because StateListDrawable uses the first matching
                // state; the empty state set matches always and must stay last.
                bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#B2EBF4")));
                bg.addState(new int[0], new ColorDrawable(Color.WHITE));
                row.setBackground(bg);
            }
            // Width 0 with weight 1 lets the label take the space left, which keeps the badge at
            // the end of the row.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // A null, blank or non-numeric pushlist counts as 0, and no badge is shown; " 3 "
            // gives a badge of 3.
            int unread = 0;
            try {
                if (item.pushlist != null) unread = Integer.parseInt(item.pushlist.trim());
            } catch (NumberFormatException e) {
                unread = 0;
            }
            if (unread > 0) {
                TextView badge = new TextView(context);
                badge.setText(Integer.toString(unread));
                badge.setTextColor(Color.WHITE);
                badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                badge.setBackgroundColor(Color.parseColor("#ff0000"));
                badge.setPadding(dp(6), 0, dp(6), 0);
                row.addView(badge, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return row;
        }
    }
}
