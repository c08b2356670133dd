package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weeks of one class (출석부). The weeks are loaded from the roll server's [season_]classtime
 * with the request and parsing of sub1 (for combined classes classtime2 first, which gives every
 * class's week numbers and times). Picking a week opens sangsenew in "week" (or "season_week") mode
 * for that week's sessions, one per combined class. sangsenew sets editchk to 1 after a change, and
 * the list is then loaded again on resume.
 */
public class sub2 extends Activity implements RollRequest.Screen {

	/** Set to 1 by sangsenew after a status change; onResume reloads the weeks and clears it. */
	public static int editchk = 0;
	/** "1" after a NoLogin reply: the weeks are loaded again on the next resume, as in sub1. */
	static String sessionchk = "0";

	Button backbutton;
	TextView maintext, subtext;
	ListView mylistview;

	String sgubun = "", classid = "", classname = "", timet = "";
	/**
	 * This always holds at least one code: classid alone, or the codes of a combined class.
	 */
	String[] sclasslist;
	/** Per combined class, indexed by sugang_order - 1 (filled by getclasstime2, as in sub1). */
	String[][] rnolist, rstimelist, retimelist;

	/** One list row per week: its order, label, and each combined class's session and time. */
	final ArrayList<String> weekorders = new ArrayList<String>();
	final ArrayList<String> weektitles = new ArrayList<String>();
	final ArrayList<String[]> weekrnos = new ArrayList<String[]>();
	final ArrayList<String[]> weektimes = new ArrayList<String[]>();
	final ArrayList<String> rows = new ArrayList<String>();
	ArrayAdapter<String> adapter;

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
		setContentView(R.layout.sub2);
		// The static flags are cleared here. A flag left by an earlier sub2 would otherwise reload
		// the weeks a second time at the first onResume.
		editchk = 0;
		sessionchk = "0";
		backbutton = (Button) findViewById(R.id.backbutton);
		maintext = (TextView) findViewById(R.id.maintext);
		subtext = (TextView) findViewById(R.id.subtext);
		mylistview = (ListView) findViewById(R.id.mlist);

		adapter = new ArrayAdapter<String>(this, R.layout.sub3item, R.id.itemtext, rows);
		mylistview.setAdapter(adapter);
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openweek(position);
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
			timet = nz(bm.getString("timet"));
			// As in sub1: one code means the class itself, more than one are combined classes.
			String[] tmp = bm.getStringArray("classids");
			// A missing array or a single code means the class alone.
			if (tmp != null && tmp.length > 1) {
				sclasslist = tmp;
			} else {
				sclasslist = new String[] { classid };
			}
		} else {
			sclasslist = new String[] { classid };
		}
		maintext.setText(classname);
		subtext.setText(timet);
		loadweeks();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both flags are cleared before the load, so a NoLogin during this load sets sessionchk
		// again.
		if (sessionchk.equals("1") || editchk == 1) {
			sessionchk = "0";
			editchk = 0;
			loadweeks();
		}
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** "season_" for the season classes (a gubun with "season_"), else "". */
	String season() {
		return sgubun.indexOf("season_") != -1 ? "season_" : "";
	}

	void loadweeks() {
		// Combined classes need classtime2 first. It calls getclasstime only after it succeeds, so
		// rnolist is set before showweeks uses it.
		if (sclasslist.length > 1) {
			getclasstime2();
		} else {
			getclasstime();
		}
	}

	/** Opens sangsenew for one week with the extras its onResume reads. */
	void openweek(int position) {
		if (position < 0 || position >= weekrnos.size()) {
			return;
		}
		String[] srno = weekrnos.get(position);
		// A week with no session opens nothing.
		if (srno.length == 0) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(), sangsenew.class);
		intent.putExtra("gubun", season() + "week");
		intent.putExtra("classid", classid);
		intent.putExtra("classname", classname);
		// roomno is the first combined class's session of the week.
		intent.putExtra("roomno", srno[0]);
		// In week mode sangsenew shows uid as the week number ("> 3주차 출결현황").
		intent.putExtra("uid", weekorders.get(position));
		intent.putExtra("uname", weektitles.get(position));
		// sclass and stime carry this week's sessions and their times, in the same order.
		intent.putExtra("sclass", srno);
		intent.putExtra("stime", weektimes.get(position));
		startActivity(intent);
	}

	/** "0930" → "09:30"; anything shorter than 4 characters is kept as it is. */
	static String hhmm(String t) {
		// "0930" gives "09:30". Longer text keeps only its first four characters, so "093000"
		// gives "09:30".
		if (t == null || t.length() < 4) {
			return nz(t);
		}
		return t.substring(0, 2) + ":" + t.substring(2, 4);
	}

	/** Every combined class's sessions by week (sub1.getclasstime2), then getclasstime. */
	public void getclasstime2() {
		if (RollRequest.offline(this))
			return;
		// The codes are joined with commas, e.g. "A,B,C".
		String scl = sclasslist[0];
		for (int i = 1; i < sclasslist.length; i++) {
			scl += "," + sclasslist[i];
		}
		new RollRequest(this) {
			@Override
			void loggedout() {
				sessionchk = "1";
				super.loggedout();
			}

			@Override
			void ok(JSONObject myJSON) throws JSONException {
				JSONObject rollbooksang = myJSON.getJSONObject("rollbooksang");
				rnolist = new String[sclasslist.length][];
				rstimelist = new String[sclasslist.length][];
				retimelist = new String[sclasslist.length][];
				for (int i = 0; i < sclasslist.length; i++) {
					// Every code in sclasslist must be a key of rollbooksang, or getJSONArray
					// throws.
					JSONArray arr = rollbooksang.getJSONArray(sclasslist[i]);
					String[] rno1 = new String[arr.length()];
					String[] rstime1 = new String[arr.length()];
					String[] retime1 = new String[arr.length()];
					for (int j = 0; j < arr.length(); j++) {
						JSONObject o = arr.getJSONObject(j);
						// Placed by sugang_order - 1, as sub1 does, so index k is week k+1.
						int idx = Integer.parseInt(o.getString("sugang_order")) - 1;
						// An order outside 1..arr.length is dropped, and a repeated order
						// overwrites. Slots never filled stay null.
						if (idx < 0 || idx >= arr.length()) {
							continue;
						}
						rno1[idx] = o.getString("sugang_week_info_num");
						rstime1[idx] = o.getString("rstime");
						retime1[idx] = o.getString("retime");
					}
					rnolist[i] = rno1;
					rstimelist[i] = rstime1;
					retimelist[i] = retime1;
				}
				getclasstime();
			}
		}.post("classtime2", 60000, "dclass", scl);
	}

	/** The class's weeks from [season_]classtime (request and parsing of sub1.getclasstime). */
	public void getclasstime() {
		if (RollRequest.offline(this))
			return;
		new RollRequest(this) {
			@Override
			void loggedout() {
				sessionchk = "1";
				super.loggedout();
			}

			@Override
			void ok(JSONObject myJSON) throws JSONException, ParseException {
				showweeks(myJSON.getJSONArray("rollbook"));
			}
		}.post(season() + "classtime", 60000, "dclass", classid);
	}

	/** Fills the list from classtime's rollbook, one row per week in reply order. */
	void showweeks(JSONArray rollbook) throws JSONException, ParseException {
		ArrayList<String> orders = new ArrayList<String>();
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String[]> rnos = new ArrayList<String[]>();
		ArrayList<String[]> times = new ArrayList<String[]>();
		ArrayList<String> texts = new ArrayList<String>();

		// sub1's rule for the fixed 2015 codes: group 2 starts at the ninth week, and any group
		// shows eight weeks only.
		int group = gethonamdchk(classid);
		// For example, with 20 weeks group 2 shows indices 8..15 (weeks 9 to 16), group 1 shows
		// 0..7, and group 0 shows all. Group 2 with 8 weeks or fewer shows none.
		int start = group == 2 ? 8 : 0;
		int end = rollbook.length();
		if (group != 0 && end > start + 8) {
			end = start + 8;
		}
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		SimpleDateFormat outFormat = new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA);
		for (int i = start; i < end; i++) {
			JSONObject o = rollbook.getJSONObject(i);
			String order = o.getString("sugang_order");
			String rdate = Xidstory_main.maindatechk(o.getString("rdate"));
			String rstt = o.getString("rstime");
			String rett = o.getString("retime");
			String rno = o.getString("sugang_week_info_num");
			String title = rdate;
			// Only text of 8 or more characters is reformatted. "20150302" becomes "2015년 03월 02일
			// 월요일". Shorter text is shown as it is.
			if (rdate.length() >= 8) {
				title = outFormat.format(inFormat.parse(rdate.substring(0, 8)));
			}

			String[] srno;
			String[] stimet;
			String timetext;
			// rnolist is null for a single class, or when classtime2 did not load.
			if (sclasslist.length > 1 && rnolist != null) {
				// One session per combined class, taken at the same week index (sub1's rule);
				// a class without a session that week is left out.
				int idx = Integer.parseInt(order) - 1;
				ArrayList<String> r = new ArrayList<String>();
				ArrayList<String> t = new ArrayList<String>();
				String cst = "", ced = "";
				for (int j = 0; j < sclasslist.length; j++) {
					// A class with no session at this week index is skipped, as is an order below
					// 1.
					if (idx < 0 || idx >= rnolist[j].length || rnolist[j][idx] == null) {
						continue;
					}
					r.add(rnolist[j][idx]);
					t.add(hhmm(rstimelist[j][idx]) + "~" + hhmm(retimelist[j][idx]));
					// cst comes from the first class with a session and ced from the last, giving
					// one span such as 09:00~12:00.
					if (cst.equals("")) {
						cst = rstimelist[j][idx];
					}
					ced = retimelist[j][idx];
				}
				// If no combined class has this week, the row falls back to the classtime session
				// itself.
				if (r.isEmpty()) {
					r.add(rno);
					t.add(hhmm(rstt) + "~" + hhmm(rett));
				}
				srno = r.toArray(new String[0]);
				stimet = t.toArray(new String[0]);
				timetext = cst.equals("") ? hhmm(rstt) + "~" + hhmm(rett) : hhmm(cst) + "~" + hhmm(ced);
			} else {
				srno = new String[] { rno };
				stimet = new String[] { hhmm(rstt) + "~" + hhmm(rett) };
				timetext = stimet[0];
			}
			orders.add(order);
			titles.add(title);
			rnos.add(srno);
			times.add(stimet);
			texts.add(order + getText(R.string.sangse_string1).toString() + "  " + title + "\n" + timetext);
		}
		// The lists are swapped only at the end, so a parse error leaves the old list whole. The
		// parallel lists stay in step for openweek.
		weekorders.clear();
		weekorders.addAll(orders);
		weektitles.clear();
		weektitles.addAll(titles);
		weekrnos.clear();
		weekrnos.addAll(rnos);
		weektimes.clear();
		weektimes.addAll(times);
		rows.clear();
		rows.addAll(texts);
		adapter.notifyDataSetChanged();
	}

	/** sub1's grouping of the fixed 2015 codes: 1 = first eight weeks, 2 = from the ninth week. */
	public int gethonamdchk(String classs) {
		int a = 0;
		String[] one = { "2015-1-R80-3-01-140794", "2015-1-R80-3-02-140794", "2015-1-R80-3-01-140785",
				"2015-1-R80-3-02-140785", "2015-1-R80-3-01-140784", "2015-1-R80-3-02-140784",
				"2015-1-R80-3-01-140820", "2015-1-R80-3-02-140820", "2015-1-R80-3-01-140790",
				"2015-1-R80-3-02-140790" };
		String[] two = { "2015-1-R80-4-01-140919", "2015-1-R80-4-02-140919", "2015-1-R80-4-01-141066",
				"2015-1-R80-4-02-141066", "2015-1-R80-4-01-140826", "2015-1-R80-4-02-140826",
				"2015-1-R80-4-01-141069", "2015-1-R80-4-02-141069" };
		for (String c : one) {
			// A code matches anywhere inside classs. Group 2 is checked last, so it wins when both
			// groups match.
			if (classs.indexOf(c) != -1) {
				a = 1;
			}
		}
		for (String c : two) {
			if (classs.indexOf(c) != -1) {
				a = 2;
			}
		}
		return a;
	}
}
