package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The students of one class (출결현황). The list is the rollbookuser of the roll server's
 * [season_]classtime, read as sub1 reads it; the names come from [season_]classhk of the class's
 * first week (sub1's request, whose rows sub1 keeps in roll_book_user2), or from roll_book_user2
 * while that reply is missing. Picking a student opens
 * sangsenew in "indi" (or "season_indi") mode for that student over the class codes. A student
 * user goes straight to their own record (sangsenew's student view of the same modes). sangsenew
 * sets editchk to 1 after a change, and the list is then loaded again on resume.
 */
public class sub3 extends Activity implements RollRequest.Screen {

	/** Set to 1 by sangsenew after a status change; onResume reloads the list and clears it. */
	public static int editchk = 0;
	/** "1" after a NoLogin reply: the list is loaded again on the next resume, as in sub1. */
	static String sessionchk = "0";

	Button backbutton;
	TextView maintext;
	ListView mylistview;

	String sgubun = "", classid = "", classname = "";
	String[] sclasslist;

	final ArrayList<String> studentids = new ArrayList<String>();
	final ArrayList<String> studentnames = new ArrayList<String>();
	final ArrayList<String> rows = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	/**
	 * One toast is shared, so a new message replaces the one on screen instead of queueing behind
	 * it.
	 */
	static Toast toast = null;

	public void toastshow(String txt) {
		if (toast == null) {
			toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
		} else {
			toast.setText(txt);
		}
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub3);
		// Both flags are cleared here because onResume follows onCreate. A flag left by an earlier
		// instance would otherwise request the list a second time.
		editchk = 0;
		sessionchk = "0";
		backbutton = (Button) findViewById(R.id.backbutton);
		maintext = (TextView) findViewById(R.id.maintext);
		mylistview = (ListView) findViewById(R.id.mlist);

		adapter = new ArrayAdapter<String>(this, R.layout.sub3item, R.id.itemtext, rows);
		mylistview.setAdapter(adapter);
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside the id list are ignored. studentids, studentnames and rows
				// always have the same length and order.
				if (position < 0 || position >= studentids.size()) {
					return;
				}
				openstudent(studentids.get(position), studentnames.get(position));
			}
		});
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bm = getIntent().getExtras();
		if (bm != null) {
			sgubun = nz(bm.getString("gubun"));
			classid = nz(bm.getString("classid"));
			classname = nz(bm.getString("classname"));
			// The slide menu passes no class list; one code means the class itself.
			String[] tmp = bm.getStringArray("classids");
			// A one-element array is replaced by {classid} as well, so sclasslist always holds at
			// least one code.
			if (tmp != null && tmp.length > 1) {
				sclasslist = tmp;
			} else {
				sclasslist = new String[] { classid };
			}
		} else {
			sclasslist = new String[] { classid };
		}
		maintext.setText(classname);

		// A student sees only their own record.
		if (Xidstory_main.studentgubun == 1) {
			openstudent(Xidstory_main.xidid, Xidstory_main.xidname);
			finish();
			return;
		}
		getclasstime();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both flags are cleared before the request, so a NoLogin reply that sets sessionchk again
		// is kept for the next resume.
		if (sessionchk.equals("1") || editchk == 1) {
			sessionchk = "0";
			editchk = 0;
			getclasstime();
		}
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** "season_" for the season classes (a gubun with "season_"), else "". */
	String season() {
		// The match is anywhere in gubun, so any gubun containing "season_" selects the season
		// requests.
		return sgubun.indexOf("season_") != -1 ? "season_" : "";
	}

	/** Opens sangsenew for one student with the extras its onResume reads. */
	void openstudent(String uid, String uname) {
		Intent intent = new Intent(getApplicationContext(), sangsenew.class);
		intent.putExtra("gubun", season() + "indi");
		intent.putExtra("classid", classid);
		intent.putExtra("classname", classname);
		intent.putExtra("roomno", "");
		intent.putExtra("uid", uid);
		intent.putExtra("uname", uname);
		intent.putExtra("sclass", sclasslist);
		intent.putExtra("stime", classtimes());
		startActivity(intent);
	}

	/** "HH:mm ~ HH:mm" of each class code from roll_book_subject, as sangse builds its stime. */
	String[] classtimes() {
		// There is one entry per class code, in sclasslist order. An entry is "" when the code has
		// no row or a time is shorter than 4 characters, e.g. "0900","1030" gives "09:00 ~ 10:30".
		String[] stime = new String[sclasslist.length];
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		for (int i = 0; i < sclasslist.length; i++) {
			stime[i] = "";
			// The try is inside the loop, so a failing query blanks only that code's entry.
			try {
				Cursor c = db.rawQuery("select sstarttime,sendtime from roll_book_subject where scode=?",
						new String[] { sclasslist[i] });
				if (c.moveToFirst()) {
					String s = nz(c.getString(0)), e = nz(c.getString(1));
					if (s.length() >= 4 && e.length() >= 4) {
						stime[i] = s.substring(0, 2) + ":" + s.substring(2, 4) + " ~ " + e.substring(0, 2) + ":"
								+ e.substring(2, 4);
					}
				}
				c.close();
			} catch (SQLiteException e) {
				Log.e("sub3", "" + e.getMessage());
			}
		}
		db.close();
		return stime;
	}

	/** The student's name as sub1 stored it in roll_book_user2 (first line of rname), or "". */
	String localname(SQLiteDatabase db, String rid) {
		String name = "";
		try {
			// Rows with a null or '0' rname are skipped, and of the rest the one with the highest
			// sun is used.
			Cursor c = db.rawQuery(
					"select rname from roll_book_user2 where rid=? and rname is not null and rname<>'0' order by sun desc",
					new String[] { rid });
			if (c.moveToFirst()) {
				// Only the first line counts, trimmed: "name\nmore" gives "name".
				name = nz(c.getString(0)).split("\n")[0].trim();
			}
			c.close();
		} catch (SQLiteException e) {
			// roll_book_user2 is created by sub1; before that no name is known.
		}
		return name;
	}

	/** The class's students from [season_]classtime's rollbookuser (request of sub1.getclasstime). */
	public void getclasstime() {
		if (RollRequest.offline(this))
			return;
		new RollRequest(this) {
			// As sub1: a NoLogin reply also reloads the list on resume.
			@Override
			void loggedout() {
				sessionchk = "1";
				super.loggedout();
			}

			@Override
			void ok(JSONObject myJSON) throws JSONException {
				JSONArray users = myJSON.getJSONArray("rollbookuser");
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> texts = new ArrayList<String>();
				// One database handle serves every localname call of the loop and is closed after
				// it.
				SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				for (int i = 0; i < users.length(); i++) {
					String rid = users.getJSONObject(i).getString("sugang_student_id");
					// A student listed more than once appears once, at the first occurrence.
					if (ids.contains(rid)) {
						continue;
					}
					String name = localname(db, rid);
					ids.add(rid);
					// Without a local name the id stands in as the name and the row shows the id
					// alone. Otherwise the row is "name (id)".
					names.add(name.equals("") ? rid : name);
					texts.add(name.equals("") ? rid : name + " (" + rid + ")");
				}
				db.close();
				// The lists are replaced only after the whole array has been read, so a
				// JSONException leaves the previous list shown. getnames and the click handler
				// rely on the three lists staying aligned by index.
				studentids.clear();
				studentids.addAll(ids);
				studentnames.clear();
				studentnames.addAll(names);
				rows.clear();
				rows.addAll(texts);
				adapter.notifyDataSetChanged();
				// "rollbook" is read after the list is shown. With no weeks the names stay those
				// of roll_book_user2.
				JSONArray weeks = myJSON.getJSONArray("rollbook");
				if (weeks.length() > 0) {
					getnames(weeks.getJSONObject(0).getString("sugang_week_info_num"));
				}
			}
		}.post(season() + "classtime", 60000, "dclass", classid);
	}

	/** The students' names from [season_]classhk of one week (the request of sub1.chkhk). */
	public void getnames(String rno) {
		if (RollRequest.offline(this))
			return;
		new RollRequest(this) {
			// The ids are already listed; without names they stay as they are.
			@Override
			void failed() {
				toast(R.string.all_message1);
			}

			@Override
			void empty() {
			}

			@Override
			void nologin() {
			}

			@Override
			void ok(JSONObject myJSON) throws JSONException {
				JSONArray list = myJSON.getJSONArray("rollbookweek");
				for (int j = 0; j < list.length(); j++) {
					JSONObject o = list.getJSONObject(j);
					// The lookup is by id, not position, so a reply arriving after a newer
					// getclasstime still lands on the right row. Ids not listed are skipped.
					int i = studentids.indexOf(o.getString("sugang_student_id"));
					String name = o.getString("sugang_student_name");
					// Both "" and the literal text "null" leave the earlier name in place.
					if (i == -1 || name.equals("") || name.equals("null")) {
						continue;
					}
					// The entry is set in place, keeping all three lists aligned. A name from this
					// reply overrides the local one.
					studentnames.set(i, name);
					rows.set(i, name + " (" + studentids.get(i) + ")");
				}
				adapter.notifyDataSetChanged();
			}
		}.post(season() + "classhk", 60000, "drno", rno);
	}
}
