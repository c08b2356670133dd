package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The options screen (slide menu row 7, main screen's homebutton): the Bluetooth state that the
 * menu put in Xidstory_main.blestatus/blerstatus, and one spinner for each of these options that
 * the code reads: moptions autooff2, autosugang, sortkey, pushsound, autotime and xidoption view,
 * time (all in xid_menu). The main screen writes their first values; view is also switched by the
 * Image/Text button of chsang, sangse and sangsenew. A change is written at once (the row is
 * created when missing), copied into Xidstory_main's static, and sets Xidstory_main.optionmidify
 * so the main screen reloads and reschedules on its next resume.
 */
public class MyOption2 extends Activity {

    /** One option: where it is kept, its allowed values and their labels. */
    class Option {
        /**
         * table is "moptions" (okey/ovalue) or "xidoption" (optname/optvalue), and key is the
         * row's okey or optname.
         */
        final String table, key, defvalue;
        final String[] values, labels;
        final int spinnerid;
        /**
         * The value last read or written. onItemSelected compares against it, so picking the same
         * value again writes nothing.
         */
        String current;

        Option(String table, String key, String defvalue, int spinnerid, String[] values, String[] labels) {
            this.table = table;
            this.key = key;
            this.defvalue = defvalue;
            this.spinnerid = spinnerid;
            this.values = values;
            this.labels = labels;
        }
    }

    Button backbutton;
    TextView blestatustext, blerstatustext;
    Option[] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myoption2);

        backbutton = (Button) findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        blestatustext = (TextView) findViewById(R.id.blestatustext);
        blerstatustext = (TextView) findViewById(R.id.blerstatustext);

        // Values and their meaning as the readers use them:
        // autooff2 -> Xidstory_main.autooff, "2" keeps Bluetooth on when the app closes;
        // autosugang "1" shows sub1's single start row (sudline), otherwise jadline;
        // sortkey "1" sorts students by id, otherwise by name;
        // pushsound "1" gives the class reminder a sound (PushAlarmReceiver);
        // autotime 1/2/3 = reminder 5/10/20 minutes before the end, 0 = none (getclasstime2);
        // view "text"/"image" = Xidstory_main.viewgubun; time "ptime" sets totclass 0, else 1.
        options = new Option[]{
                new Option("moptions", "autooff2", "2", R.id.autooffspinner,
                        new String[]{"2", "1"},
                        new String[]{"켜 둠", "끔"}),
                new Option("moptions", "autosugang", "0", R.id.autosugangspinner,
                        new String[]{"0", "1"},
                        new String[]{"시작 / 바로 시작 두 버튼", "시작 버튼 하나 (시작 전 확인)"}),
                new Option("moptions", "sortkey", "0", R.id.sortkeyspinner,
                        new String[]{"0", "1"},
                        new String[]{"이름순", "학번순"}),
                new Option("moptions", "pushsound", "0", R.id.pushsoundspinner,
                        new String[]{"0", "1"},
                        new String[]{"무음", "소리"}),
                new Option("moptions", "autotime", "2", R.id.autotimespinner,
                        new String[]{"0", "1", "2", "3"},
                        new String[]{"알림 안 함", "5분 전", "10분 전", "20분 전"}),
                new Option("xidoption", "view", "image", R.id.viewspinner,
                        new String[]{"text", "image"},
                        new String[]{"글자", "사진"}),
                new Option("xidoption", "time", "ttime", R.id.timespinner,
                        new String[]{"ttime", "ptime"},
                        new String[]{"분반을 묶어서", "강의 시간별로"})
        };

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
        // All values are read before any spinner is built, so the listener's first call already
        // finds current set.
        for (Option o : options) {
            o.current = readvalue(db, o);
        }
        db.close();

        for (final Option o : options) {
            Spinner sp = (Spinner) findViewById(o.spinnerid);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, o.labels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(adapter);
            // A stored value outside the list, such as autotime "5", shows the default. current
            // still holds "5", so the spinner's first report differs from it and writes the
            // default.
            int pos = indexof(o.values, o.current);
            if (pos < 0) pos = indexof(o.values, o.defvalue);
            // The selection is set without animation and before the listener is attached.
            sp.setSelection(pos, false);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String value = o.values[position];
                    // The spinner also reports its first selection: only a change is written.
                    if (!value.equals(o.current)) {
                        savevalue(o, value);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String ble = Xidstory_main.blestatus;
        String bler = Xidstory_main.blerstatus;
        // The home button opens this screen without setting the state: read it the menu's way.
        if (ble == null || ble.equals("")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            ble = "꺼짐";
            bler = "불가능";
            try {
                if (adapter != null && adapter.isEnabled()) {
                    ble = "켜짐";
                    // "가능" only when the adapter is discoverable as well as connectable.
                    // Connectable alone stays "불가능".
                    if (adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        bler = "가능";
                    }
                }
            } catch (SecurityException e) {
                Log.e("MyOption2", String.valueOf(e.getMessage()));
            }
        }
        blestatustext.setText("블루투스 : " + ble);
        blerstatustext.setText("다른 기기에서 검색 : " + bler);
    }

    /** The stored value of an option; the readers' default when no row holds it. */
    String readvalue(SQLiteDatabase db, Option o) {
        Cursor c;
        if (o.table.equals("moptions")) {
            c = db.rawQuery("select ovalue from moptions where okey=?", new String[]{o.key});
        } else {
            c = db.rawQuery("select optvalue from xidoption where optname=?", new String[]{o.key});
        }
        String value = o.defvalue;
        // A null value counts like a missing row. If a key has several rows, only the first one is
        // read.
        if (c.moveToFirst() && c.getString(0) != null) {
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    /** Writes the option (inserting its row when missing) and updates Xidstory_main. */
    void savevalue(Option o, String value) {
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor c;
        if (o.table.equals("moptions")) {
            c = db.rawQuery("select ovalue from moptions where okey=?", new String[]{o.key});
            // moptions has no unique key on okey, so this check is what keeps a key from gaining a
            // second row. The update changes every row with that key.
            if (c.getCount() > 0) {
                db.execSQL("update moptions set ovalue=? where okey=?", new Object[]{value, o.key});
            } else {
                db.execSQL("insert into moptions(okey,ovalue) values(?,?)", new Object[]{o.key, value});
            }
        } else {
            c = db.rawQuery("select optvalue from xidoption where optname=?", new String[]{o.key});
            // The same check keeps one xidoption row per optname. The gita column is left null on
            // insert.
            if (c.getCount() > 0) {
                db.execSQL("update xidoption set optvalue=? where optname=?", new Object[]{value, o.key});
            } else {
                db.execSQL("insert into xidoption(optname,optvalue) values(?,?)", new Object[]{o.key, value});
            }
        }
        c.close();
        db.close();
        // Set after the write so that the next selection is compared with the new value.
        o.current = value;

        if (o.key.equals("autooff2")) {
            Xidstory_main.autooff = value;
        } else if (o.key.equals("autosugang")) {
            Xidstory_main.autosugang = value;
        } else if (o.key.equals("sortkey")) {
            Xidstory_main.sortkey = value;
        } else if (o.key.equals("pushsound")) {
            Xidstory_main.pushsound = value;
        } else if (o.key.equals("autotime")) {
            Xidstory_main.autotime = value;
        } else if (o.key.equals("view")) {
            Xidstory_main.viewgubun = value;
        } else if (o.key.equals("time")) {
            // "ptime" (강의 시간별로) gives 0, and any other value gives 1.
            Xidstory_main.totclass = value.equals("ptime") ? 0 : 1;
        }
        // Raised after every write, whichever option changed.
        Xidstory_main.optionmidify = 1;
    }

    /**
     * -1 when the value is not in the list, including when value is null, since equals is used.
     */
    static int indexof(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) return i;
        }
        return -1;
    }
}
