package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One student's status in one session, opened only by sangse with the extras gubun, uid (the
 * student), rno (the session), classname, sclass/stime (the class codes of the course and their
 * times) and edit ("1" while the session may be changed). There is one row per class time: the
 * session of each class in sclass for the same week, found in sangse's week table (rnolist, filled
 * by its classtime2 load); the status of each comes from [season_]classhk2. When edit is "1" the
 * buttons 출석/지각/조퇴/결석 send the picked row's new status through [season_]sendmchk as sangsenew
 * does (dstatus 12/13/14/11); on Ok the sub screens' editchk flags are set as sangsenew sets them
 * and the screen closes, and sangse reloads its list on resume.
 */
public class sangsesub extends Activity implements RollRequest.Screen {

	Button backbutton, statusbtna, statusbtnb, statusbtnc, statusbtnd;
	TextView maintext, nametext;
	LinearLayout editline;
	ListView mylistview;

	/**
	 * Missing extras leave "" and edit "0", and edit "0" hides the status buttons.
	 */
	String gubun = "", uid = "", rno = "", classname = "", edit = "0";
	/** Row data: the session of each class time, its time text and the student's status code. */
	final ArrayList<String> rnos = new ArrayList<String>();
	final ArrayList<String> times = new ArrayList<String>();
	final ArrayList<String> kinds = new ArrayList<String>();
	/**
	 * This is the adapter's list. refreshrows rebuilds it from the parallel lists rnos, times and
	 * kinds.
	 */
	final ArrayList<String> rows = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	/** The row the status buttons change; the row of the extra rno at first. */
	int selected = 0;

	/**
	 * The Toast is static and is reused, so a new message replaces the one already showing.
	 */
	static Toast t = null;

	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangsesub);
		backbutton = (Button) findViewById(R.id.backbutton);
		maintext = (TextView) findViewById(R.id.maintext);
		nametext = (TextView) findViewById(R.id.nametext);
		mylistview = (ListView) findViewById(R.id.mlist);
		editline = (LinearLayout) findViewById(R.id.editline);
		statusbtna = (Button) findViewById(R.id.statusbtna);
		statusbtnb = (Button) findViewById(R.id.statusbtnb);
		statusbtnc = (Button) findViewById(R.id.statusbtnc);
		statusbtnd = (Button) findViewById(R.id.statusbtnd);

		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String[] sclass = null, stime = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			gubun = nz(extras.getString("gubun"));
			uid = nz(extras.getString("uid"));
			rno = nz(extras.getString("rno"));
			classname = nz(extras.getString("classname"));
			edit = nz(extras.getString("edit"));
			sclass = extras.getStringArray("sclass");
			stime = extras.getStringArray("stime");
		}
		maintext.setText(classname);
		nametext.setText(uid);
		// buildrows runs first because setItemChecked below needs selected.
		buildrows(sclass, stime);

		adapter = new ArrayAdapter<String>(this, R.layout.sangsesubitem, R.id.itemtext, rows);
		mylistview.setAdapter(adapter);
		mylistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mylistview.setItemChecked(selected, true);
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
			}
		});

		// Buttons appear only when edit is "1" and Xidstory_main.studentgubun is not 1.
		if (edit.equals("1") && Xidstory_main.studentgubun != 1) {
			editline.setVisibility(View.VISIBLE);
		} else {
			editline.setVisibility(View.GONE);
		}
		statusbtna.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmchk("12");
			}
		});
		statusbtnb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmchk("13");
			}
		});
		statusbtnc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmchk("14");
			}
		});
		statusbtnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmchk("11");
			}
		});
		// refreshrows first shows every row with "-" until classhk2 answers.
		refreshrows();
		listshow();
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * One row per class time. The week of rno is looked up in sangse.rnolist (rows in the order of
	 * sangse.sclasslist); each class of sclass then gives its session of that week. Without that
	 * table the session rno alone is shown.
	 */
	void buildrows(String[] sclass, String[] stime) {
		if (sclass != null && sangse.rnolist != null && sangse.sclasslist != null) {
			// week is the 0-based index of rno in the first sangse.rnolist row that contains it.
			// Index 2, for example, is week 3.
			int week = -1;
			for (int j = 0; j < sangse.rnolist.length && week == -1; j++) {
				if (sangse.rnolist[j] == null) {
					continue;
				}
				for (int w = 0; w < sangse.rnolist[j].length; w++) {
					if (rno.equals(sangse.rnolist[j][w])) {
						week = w;
						break;
					}
				}
			}
			if (week != -1) {
				for (int k = 0; k < sclass.length; k++) {
					// j is bounded by both arrays, because sclasslist and rnolist are read as
					// parallel.
					for (int j = 0; j < sangse.sclasslist.length && j < sangse.rnolist.length; j++) {
						if (sclass[k] != null && sclass[k].equals(sangse.sclasslist[j]) && sangse.rnolist[j] != null
								&& week < sangse.rnolist[j].length && sangse.rnolist[j][week] != null) {
							// Rows follow the order of sclass. A class with no session in that
							// week is skipped.
							rnos.add(sangse.rnolist[j][week]);
							times.add(stime != null && k < stime.length ? nz(stime[k]) : "");
							kinds.add("");
							break;
						}
					}
				}
			}
		}
		if (rnos.isEmpty()) {
			rnos.add(rno);
			// A time is shown in the fallback row only when stime holds exactly one entry.
			times.add(stime != null && stime.length == 1 ? nz(stime[0]) : "");
			kinds.add("");
		}
		// If rno is not among the rows, indexOf gives -1 and the first row is picked.
		selected = Math.max(0, rnos.indexOf(rno));
	}

	/** The status label sangsenew shows for a code. */
	String kindlabel(String k) {
		// "" means no status has been read yet, or the reply held no entry for this student.
		if (k.equals("")) {
			return "-";
		}
		if (k.equals("NONE")) {
			return getText(R.string.sub3_string21).toString();
		}
		if (k.equals("0") || k.equals("1") || k.equals("11") || k.equals("21")) {
			return getText(R.string.sub3_string19).toString();
		}
		if (k.equals("3") || k.equals("13") || k.equals("23")) {
			return getText(R.string.sub3_string18).toString();
		}
		if (k.equals("4") || k.equals("14") || k.equals("24")) {
			return getText(R.string.sub3_string22).toString();
		}
		if (k.equals("92")) {
			return "출석(공결)";
		}
		// Every code not listed above gets this one label.
		return getText(R.string.sub3_string17).toString();
	}

	void refreshrows() {
		rows.clear();
		for (int i = 0; i < rnos.size(); i++) {
			// This gives e.g. "09:00~10:30   " followed by the label, or the label alone when
			// there is no time.
			String time = times.get(i).equals("") ? "" : times.get(i) + "   ";
			rows.add(time + kindlabel(kinds.get(i)));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** "season_" for the season classes (a gubun with "season_"), else "". */
	String season() {
		return gubun.indexOf("season_") != -1 ? "season_" : "";
	}

	/** The student's status in each row's session, from [season_]classhk2. */
	public void listshow() {
		// When offline, no request is sent and the rows keep "-".
		if (RollRequest.offline(this))
			return;
		JSONArray drnoList = new JSONArray();
		for (int i = 0; i < rnos.size(); i++) {
			drnoList.put(rnos.get(i));
		}
		// NoLogin as sangse's list loads: prelogin at most once per 10 s.
		new RollRequest(this) {
			@Override
			void ok(JSONObject jobj) throws JSONException {
				JSONObject map = jobj.getJSONObject("rollbooksang");
				for (int i = 0; i < rnos.size(); i++) {
					// Sessions absent from the reply keep their current status.
					if (!map.has(rnos.get(i))) {
						continue;
					}
					JSONArray arr = map.getJSONArray(rnos.get(i));
					for (int j = 0; j < arr.length(); j++) {
						JSONObject o = arr.getJSONObject(j);
						// Only this student's entry counts. When several sessions match, the last
						// one sets the name line.
						if (uid.equals(o.getString("sugang_student_id"))) {
							kinds.set(i, o.getString("sugang_attend_kind"));
							nametext.setText(o.getString("sugang_student_name") + " (" + uid + ")");
						}
					}
				}
				refreshrows();
			}
		}.post(season() + "classhk2", 60000, "drnoList", drnoList);
	}

	/** Sends the picked row's new status through [season_]sendmchk (sangsenew.sendmchkold). */
	public void sendmchk(final String chk) {
		if (RollRequest.offline(this))
			return;
		// Nothing is sent while no valid row is picked.
		if (selected < 0 || selected >= rnos.size()) {
			return;
		}
		new RollRequest(this) {
			@Override
			void loggedout() {
				toast(R.string.all_message4);
			}

			@Override
			void ok(JSONObject jobj) {
				// The row changes only after the server accepts, although the screen closes right
				// after.
				kinds.set(selected, chk);
				refreshrows();
				// The flags sangsenew sets after a change; sangse itself reloads its list
				// in every onResume.
				if (gubun.equals("week") || gubun.equals("season_week")) {
					sub2.editchk = 1;
				} else if (gubun.equals("indi") || gubun.equals("season_indi")) {
					sub3.editchk = 1;
				} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {
					sub1.editchk = 1;
				}
				finish();
			}
		}.post(season() + "sendmchk", 60000, "drno", rnos.get(selected), "drid", uid, "dstatus", chk,
				"dsayu", "0");
	}
}
