package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The students of one session (extra "roomno" = the session's rno, put by sub1's newbutton) with
 * the phones they registered, as sub1 and chsang keep them in roll_book_user2: name, id, the
 * phone's Bluetooth MAC or name (macid) and its type (dgubun).
 */
public class NewPhone extends Activity {

    Button backbutton;
    TextView maintext;
    ListView mylistview;
    /**
     * Each row is {rid, rname, macid, dgubun}, and getView reads the fields by these positions.
     */
    ArrayList<String[]> m_orders = new ArrayList<String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newphone);

        backbutton = (Button) findViewById(R.id.backbutton);
        maintext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setEmptyView(findViewById(R.id.emptytext));
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        String roomno = null;
        Bundle bm = getIntent().getExtras();
        if (bm != null) {
            roomno = bm.getString("roomno");
        }
        // sub1 puts its rno, which is null until a week has been loaded: then the list is empty.
        if (roomno != null) {
            // Only these two fixed orders go into the SQL text; roomno is passed as a bound
            // argument.
            String order = "rname,rid";
            // sortkey "1" puts student id first, matching the option's 학번순.
            if (Xidstory_main.sortkey.equals("1")) {
                order = "rid,rname";
            }
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // Creating the table first lets the query run before sub1 or chsang has written any
            // rows. It then returns nothing and the empty view shows.
            db.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
            Cursor cur = db.rawQuery("select rid,rname,macid,dgubun from roll_book_user2 where rno=? order by " + order,
                    new String[]{roomno});
            while (cur.moveToNext()) {
                m_orders.add(new String[]{cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3)});
            }
            cur.close();
            db.close();
        }
        mylistview.setAdapter(new PhoneAdapter(this, m_orders));
    }

    /** "0", "null" and empty stand for "no value" in roll_book_user2. */
    static boolean novalue(String s) {
        return s == null || s.equals("") || s.equals("0") || s.equals("null");
    }

    private class PhoneAdapter extends ArrayAdapter<String[]> {
        PhoneAdapter(Context context, ArrayList<String[]> items) {
            super(context, R.layout.newphoneitem, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.newphoneitem, parent, false);
            }
            String[] o = getItem(position);
            // A null row leaves the recycled view's text as it was.
            if (o != null) {
                // rname is "name\n(id)\ndepartment  grade" once the week's statuses are loaded,
                // "0" before that.
                String name = "";
                if (!novalue(o[1])) {
                    // Only the first line is shown, e.g. "A\n(1234)\nB  3" gives "A".
                    name = o[1].split("\n")[0];
                }
                ((TextView) v.findViewById(R.id.nametext)).setText(name);
                ((TextView) v.findViewById(R.id.idtext)).setText(o[0] == null ? "" : o[0]);
                ((TextView) v.findViewById(R.id.mactext)).setText("기기 : " + (novalue(o[2]) ? "미등록" : o[2]));
                ((TextView) v.findViewById(R.id.typetext)).setText(novalue(o[3]) ? "" : o[3]);
            }
            return v;
        }
    }
}
