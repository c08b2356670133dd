package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A student's absence summary (결석현황): one row per course from the local table jido_student,
 * which Xidstory_main.getstudenttime2 rebuilds from e_c_new/my_attend_kind_all. Each row shows the
 * course (sugang_name, or the code when the name is unknown) and professor, the counts chsu
 * (출석), ggsu (지각·조퇴), ghsu (결석), misu (미확인) of totsu sessions, and the warning level
 * gubun (0–4; 2 and above is what opens this screen from the main screen).
 */
public class Absence_Status extends Activity {

	Button backbutton;
	ListView mylistview;
	TextView emptytext;
	/**
	 * The adapter set in onCreate holds this same list, so load refills it in place. A new list
	 * would leave the adapter showing the old rows.
	 */
	final ArrayList<String[]> items = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.absence_status);
		backbutton = (Button) findViewById(R.id.backbutton);
		mylistview = (ListView) findViewById(R.id.mlist);
		emptytext = (TextView) findViewById(R.id.emptytext);
		mylistview.setEmptyView(emptytext);
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mylistview.setAdapter(new StatusAdapter(this, items));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up a summary rebuilt while this screen was in the
		// background.
		load();
	}

	/**
	 * Null columns become "", so getView can call equals on every field without a null check.
	 */
	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Reads jido_student into the list: name, professor, totsu, chsu, ggsu, ghsu, misu, gubun. */
	void load() {
		items.clear();
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Same schema as Xidstory_main.getstudenttime2, so the read works before the first summary.
		db.execSQL("create table if not exists jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT);");
		Cursor c = db.rawQuery(
				"select sugang_name,sugang_code,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun from jido_student order by sun",
				null);
		if (c.moveToFirst()) {
			do {
				String name = nz(c.getString(0));
				// A course whose name is unknown is listed under its sugang_code.
				if (name.equals("")) {
					name = nz(c.getString(1));
				}
				// getView reads these fields by position: 0 name, 1 professor, 2 totsu, 3 chsu, 4
				// ggsu, 5 ghsu, 6 misu, 7 gubun.
				items.add(new String[] { name, nz(c.getString(2)), nz(c.getString(3)), nz(c.getString(4)),
						nz(c.getString(5)), nz(c.getString(6)), nz(c.getString(7)), nz(c.getString(8)) });
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		((ArrayAdapter<?>) mylistview.getAdapter()).notifyDataSetChanged();
	}

	/** Rows of absence_statusitem: nametext, counttext, leveltext. */
	class StatusAdapter extends ArrayAdapter<String[]> {
		StatusAdapter(Context context, ArrayList<String[]> list) {
			super(context, R.layout.absence_statusitem, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(R.layout.absence_statusitem, parent, false);
			}
			String[] it = getItem(position);
			TextView nametext = (TextView) v.findViewById(R.id.nametext);
			TextView counttext = (TextView) v.findViewById(R.id.counttext);
			TextView leveltext = (TextView) v.findViewById(R.id.leveltext);
			// The professor is added in parentheses only when known, e.g. name "A" and professor
			// "B" give "A (B)".
			nametext.setText(it[1].equals("") ? it[0] : it[0] + " (" + it[1] + ")");
			counttext.setText(getText(R.string.sub3_string17) + " " + it[3] + "  " + getText(R.string.sub3_string18) + "·"
					+ getText(R.string.sub3_string22) + " " + it[4] + "  " + getText(R.string.sub3_string19) + " " + it[5]
					+ "  " + getText(R.string.sub3_string21) + " " + it[6] + "  (총 " + it[2] + "회)");
			leveltext.setText("경고 단계: " + it[7]);
			// A gubun that is not a number counts as level 0. Level 2 and above is shown in red,
			// the same threshold that opens this screen.
			int level = 0;
			try {
				level = Integer.parseInt(it[7]);
			} catch (NumberFormatException e) {
			}
			leveltext.setTextColor(level >= 2 ? Color.parseColor("#ff0000") : Color.parseColor("#333333"));
			return v;
		}
	}
}
