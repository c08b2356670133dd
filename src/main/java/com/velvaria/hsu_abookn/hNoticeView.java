/*
 * Shows one notice's writer, group, time and content from the intent extras, then marks that
 * notice read in the local hnoticedbs1 table. All display values come from the extras, so the
 * database is only written, never read. The read mark is set when the screen is created, before
 * the user does anything.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * One received notice, opened from hgrouptab2's list with the row's values as extras
 * (notice_num, subject = the writer, notice_content, wtime, gl_name = the group). Opening it marks
 * the notice read in hnoticedbs1 (read_state "1"; new rows are "0", and the list draws any other
 * value as read).
 */
public class hNoticeView extends Activity {

    Button backbutton;
    TextView writertext, grouptext, timetext, contenttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticeview);

        backbutton = (Button) findViewById(R.id.backbutton);
        writertext = (TextView) findViewById(R.id.writertext);
        grouptext = (TextView) findViewById(R.id.grouptext);
        timetext = (TextView) findViewById(R.id.timetext);
        contenttext = (TextView) findViewById(R.id.contenttext);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bm = getIntent().getExtras();
        // Without extras the screen keeps its blank layout texts and nothing is marked read.
        if (bm == null) return;
        String noticenum = bm.getString("notice_num");
        String writer = bm.getString("subject", "");
        String group = bm.getString("gl_name", "");
        String wtime = bm.getString("wtime", "");
        String content = bm.getString("notice_content", "");

        writertext.setText(getText(R.string.news_string4) + ": " + writer);
        // A group stored as the text "null" counts as no group, and its line is removed from the
        // layout.
        if (group == null || group.equals("") || group.equals("null")) {
            grouptext.setVisibility(View.GONE);
        } else {
            grouptext.setText(group);
        }
        // The two-argument getString gives "" only when the key is missing; a stored "null" string
        // is blanked here instead.
        timetext.setText(wtime == null || wtime.equals("null") ? "" : wtime);
        contenttext.setText(content);

        if (noticenum != null) {
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // Creating the table when it is missing lets the update below run on a fresh database;
            // it then changes no row.
            db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
            // Only rows with this notice number and a userid equal to Xidstory_main.xidid as text
            // are marked.
            db.execSQL("update hnoticedbs1 set read_state=? where notice_num=? and userid=?",
                    new Object[]{"1", noticenum, String.valueOf(Xidstory_main.xidid)});
            db.close();
        }
    }
}
