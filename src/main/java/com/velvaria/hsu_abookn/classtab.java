package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The user's classes, read from roll_book_subject (written at log-in). The extra "gubun" says what
 * a pick opens: "1" sub1 (the roll call), "2" sub2 (weeks), "3" sub3 (students, or a student's own
 * record). Combined classes (rows sharing sdcode) are one entry while the xidoption "time" option
 * groups them (Xidstory_main.totclass 1), as the slide menu does; otherwise every course code is
 * its own entry, named with its section.
 */
public class classtab extends Activity {

    Button backbutton;
    TextView maintext;
    ListView mylistview;
    String gubun = "";
    /**
     * The adapter is built on this same list, so listshow clears and refills it in place instead
     * of replacing it.
     */
    ArrayList<ClassItem> m_orders = new ArrayList<ClassItem>();
    ClassAdapter m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classtab);

        backbutton = (Button) findViewById(R.id.backbutton);
        maintext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        // The empty view shows whenever no entry was read, including when roll_book_subject does
        // not exist.
        mylistview.setEmptyView(findViewById(R.id.emptytext));

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bm = getIntent().getExtras();
        // Without a "gubun" extra it stays "", which opens sub3 and takes the third title.
        if (bm != null && bm.getString("gubun") != null) {
            gubun = bm.getString("gubun");
        }
        if (gubun.equals("1")) {
            maintext.setText(getText(R.string.main_menu1));
        } else if (gubun.equals("2")) {
            maintext.setText(getText(R.string.main_menu2));
        } else if (Xidstory_main.studentgubun == 1) {
            maintext.setText(getText(R.string.main_menu7));
        } else {
            maintext.setText(getText(R.string.main_menu3));
        }

        m_adapter = new ClassAdapter(this, m_orders);
        mylistview.setAdapter(m_adapter);
        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openclass(m_orders.get(position));
            }
        });
        // listshow must run after m_adapter is set, since it ends with
        // m_adapter.notifyDataSetChanged().
        listshow();
    }

    /** Reads roll_book_subject into the list, one entry per course or per combined class. */
    void listshow() {
        m_orders.clear();
        // A LinkedHashMap keeps keys in first-seen order. With the query ordered by sweek,
        // sstarttime, entries appear in the order of their earliest class time.
        LinkedHashMap<String, ClassItem> groups = new LinkedHashMap<String, ClassItem>();
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor cur = null;
        try {
            cur = db.rawQuery("select scode,sname,sweek,sstarttime,sendtime,sclassroom,sgubun,sdcode,sclass "
                    + "from roll_book_subject where sgubun in (?,?,?) order by sweek,sstarttime",
                    new String[]{"rollbook", "seasonSugangInfoList", "seasonSugangInfoListForProAndStu"});
            while (cur.moveToNext()) {
                String scode = cur.getString(0);
                String sgubun = cur.getString(6);
                String sdcode = cur.getString(7);
                // A null or empty sdcode falls back to scode, so that row forms an entry of its
                // own.
                if (sdcode == null || sdcode.equals("")) sdcode = scode;
                // Season courses keep their whole code as sdcode, so they never group.
                String key = sgubun + "|" + (Xidstory_main.totclass == 1 ? sdcode : scode);
                // sgubun is part of the key, so a regular and a season row with the same code
                // never merge.
                ClassItem item = groups.get(key);
                // Name, room, section and windex come only from the group's first row, which is
                // its earliest weekday and start time.
                if (item == null) {
                    item = new ClassItem();
                    item.classname = cur.getString(1);
                    item.classroom = cur.getString(5);
                    item.sclass = cur.getString(8);
                    item.sgubun = sgubun;
                    item.windex = cur.getString(2);
                    groups.put(key, item);
                }
                // The four lists stay parallel: index i holds one row's code, weekday, start and
                // end. Every item gets at least one row.
                item.classids.add(scode);
                item.weeks.add(cur.getString(2));
                item.starts.add(hhmm(cur.getString(3)));
                item.ends.add(hhmm(cur.getString(4)));
            }
        } catch (SQLiteException e) {
            // No roll_book_subject yet (nobody logged in): the list stays empty.
            Log.e("classtab", String.valueOf(e.getMessage()));
        } finally {
            if (cur != null) cur.close();
            db.close();
        }
        // This also runs after an SQLiteException and keeps the groups that were read before it.
        m_orders.addAll(groups.values());
        m_adapter.notifyDataSetChanged();
    }

    /** Opens sub1, sub2 or sub3 with the extras those screens read. */
    void openclass(ClassItem item) {
        Class<?> target;
        if (gubun.equals("1")) {
            target = sub1.class;
        } else if (gubun.equals("2")) {
            target = sub2.class;
        } else {
            target = sub3.class;
        }
        String sgubun = item.sgubun;
        // A season course gets gubun "season_<sgubun>": the screens started send its requests to
        // the season_ endpoints.
        if (!sgubun.equals("rollbook")) sgubun = "season_" + sgubun;

        Intent intent = new Intent(getApplicationContext(), target);
        intent.putExtra("gubun", sgubun);
        // cgubun is "2" only when the entry joins more than one course code.
        intent.putExtra("cgubun", item.classids.size() > 1 ? "2" : "1");
        // The first code is the earliest-scheduled one, because rows arrive ordered by weekday and
        // start.
        intent.putExtra("classid", item.classids.get(0));
        intent.putExtra("classname", item.classname);
        intent.putExtra("timet", item.timet());
        intent.putExtra("windex", item.windex == null ? "" : item.windex);
        intent.putExtra("classids", item.classids.toArray(new String[0]));
        startActivity(intent);
    }

    /** "0930" to "09:30"; any other text is kept as it is. */
    static String hhmm(String t) {
        if (t == null) return "";
        if (t.length() < 4) return t;
        return t.substring(0, 2) + ":" + t.substring(2, 4);
    }

    /** Weekday number 1..7 to its name (월..일). */
    String weekname(String w) {
        if ("1".equals(w)) return getText(R.string.sub3_string1).toString();
        if ("2".equals(w)) return getText(R.string.sub3_string2).toString();
        if ("3".equals(w)) return getText(R.string.sub3_string3).toString();
        if ("4".equals(w)) return getText(R.string.sub3_string4).toString();
        if ("5".equals(w)) return getText(R.string.sub3_string5).toString();
        if ("6".equals(w)) return getText(R.string.sub3_string6).toString();
        if ("7".equals(w)) return getText(R.string.sub3_string7).toString();
        // A value outside "1".."7" is returned as it is.
        return w == null ? "" : w;
    }

    /** One entry of the list: a course, or the course codes of one combined class. */
    class ClassItem {
        String classname;
        String classroom;
        /** The section (roll_book_subject.sclass); shown when every course code is its own entry. */
        String sclass;
        String sgubun;
        String windex;
        ArrayList<String> classids = new ArrayList<String>();
        ArrayList<String> weeks = new ArrayList<String>();
        ArrayList<String> starts = new ArrayList<String>();
        ArrayList<String> ends = new ArrayList<String>();

        /**
         * "월 09:00~10:30". Codes held on one weekday give first start ~ last end; codes on
         * several weekdays are listed one after the other.
         */
        String timet() {
            boolean oneday = true;
            for (String w : weeks) {
                // A null weekday anywhere makes the entry count as spanning several days.
                if (w == null || !w.equals(weeks.get(0))) oneday = false;
            }
            if (oneday) {
                // For example, 09:00~10:30 and 10:30~12:00 on day 1 give "월 09:00~12:00". The last
                // end is that of the latest-starting row.
                return weekname(weeks.get(0)) + " " + starts.get(0) + "~" + ends.get(ends.size() - 1);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < weeks.size(); i++) {
                if (i > 0) sb.append(", ");
                // Each row is written separately, e.g. "월 09:00~10:30, 수 09:00~10:30".
                sb.append(weekname(weeks.get(i))).append(" ").append(starts.get(i)).append("~").append(ends.get(i));
            }
            return sb.toString();
        }
    }

    private class ClassAdapter extends ArrayAdapter<ClassItem> {
        ClassAdapter(Context context, ArrayList<ClassItem> items) {
            super(context, R.layout.classtabitem, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.classtabitem, parent, false);
            }
            ClassItem o = getItem(position);
            if (o != null) {
                String name = o.classname;
                // Sections of one course taught at the same time are told apart by their section.
                if (Xidstory_main.totclass != 1 && o.sclass != null && !o.sclass.equals("") && !o.sclass.equals("null")) {
                    name += " (" + o.sclass + "분반)";
                }
                ((TextView) v.findViewById(R.id.nametext)).setText(name);
                ((TextView) v.findViewById(R.id.timetext)).setText(o.timet());
                String room = o.classroom;
                // Null, empty or the text "null" leave the room line blank and omit the label.
                if (room == null || room.equals("null") || room.equals("")) {
                    room = "";
                } else {
                    room = getText(R.string.label_room) + " : " + room;
                }
                ((TextView) v.findViewById(R.id.roomtext)).setText(room);
            }
            return v;
        }
    }
}
