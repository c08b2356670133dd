package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the student and professor subject lists from the local "xid_menu" SQLite database into
 * the static lists stu_orders and pro_orders, which other code reads.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
	View.OnTouchListener,SensorEventListener {

	static ArrayList<EditTimeClass> m_time;

	SQLiteDatabase db;

	static ArrayList<STUFeed> pro_orders;

	static ArrayList<STUFeed> stu_orders;

	static String[] sclasslist;
	public static ArrayList<String> list;

	Handler beconechk;

	// 학생메인에서 과목 리스트를 호출
	public void listshow_stu() {

		stu_orders = new ArrayList<STUFeed>(1);

		// 리스트 초기화
		if (stu_orders != null)
			stu_orders.clear();

		Log.e("mmm", "1");

		int wnow1 = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so wnow runs 0 to 6; on Sunday it
		// is 0, and since sweek is matched against "1" to "7", no row can match that day. Monday
		// gives 2 - 1 = 1.
		int wnow = wnow1 - 1;

		String sdcodetemp = "";
		int check = -1;

		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		// One row per (sdcode, detail) group; each group becomes one STUFeed, and its rows are
		// read again by cr2 below.
		Cursor cr = db.rawQuery(
			"select sdcode,detail,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode,detail  order by sweek,sstarttime",
			null);
		cr.moveToFirst();
		Log.e("mmm", "2");

		// 과목 갯수만큼 반복
		for (int i = 0; i < cr.getCount(); i++) {

			Cursor cr2 = db
				.rawQuery(
					"select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=? and detail=? order by sweek,sstarttime",
					new String[] { cr.getString(0), cr.getString(1) });

			cr2.moveToFirst();

			Log.e("menu", cr2.getString(0));

			ArrayList<String> xstr_arr = new ArrayList<String>();

			if (cr2.getCount() == 1) {
				String[] sdcodestr1 = cr2.getString(6).split("-");
				Log.e("sdcode", cr2.getString(6));
				String sweek22 = cr2.getString(2);
				// Start and end times are stored as at least four digits, "HHmm"; "0930" becomes
				// "09:30". A shorter value makes substring throw StringIndexOutOfBoundsException.
				String sstart22 = cr2.getString(3).substring(0, 2) + ":" + cr2.getString(3).substring(2, 4);
				String send22 = cr2.getString(4).substring(0, 2) + ":" + cr2.getString(4).substring(2, 4);

				// check keeps the index of the first group held on today's weekday, or -1 if none;
				// parseInt throws NumberFormatException if sweek is not numeric.
				if (Integer.parseInt(sweek22) == wnow && check == -1)
					check = i;
				String txtsweek22 = "";
				if (sweek22.equals("1"))
					txtsweek22 = getText(R.string.sub3_string1).toString();
				if (sweek22.equals("2"))
					txtsweek22 = getText(R.string.sub3_string2).toString();
				if (sweek22.equals("3"))
					txtsweek22 = getText(R.string.sub3_string3).toString();
				if (sweek22.equals("4"))
					txtsweek22 = getText(R.string.sub3_string4).toString();
				if (sweek22.equals("5"))
					txtsweek22 = getText(R.string.sub3_string5).toString();
				if (sweek22.equals("6"))
					txtsweek22 = getText(R.string.sub3_string6).toString();
				if (sweek22.equals("7"))
					txtsweek22 = getText(R.string.sub3_string7).toString();

				// 교수명 등의 변수 정리
				sclasslist = new String[1];
				String[] sdcodelist = new String[1];
				String[] stimelist = new String[1];

				xstr_arr.add(cr2.getString(7));

				sclasslist[0] = cr2.getString(0) + "-" + cr2.getString(7);
				sdcodelist[0] = cr2.getString(0);
				stimelist[0] = sstart22 + " ~ " + send22;

				if (!sdcodetemp.equals(cr2.getString(0)))
					sdcodetemp = cr2.getString(0);

				// The week label is the last "-" segment of sdcode, so "A-3" gives "3주차". The "1"
				// marks a single-row group.
				STUFeed feed = new STUFeed(cr2.getString(0) + "-" + cr2.getString(7), cr2.getString(1), txtsweek22,
					sdcodestr1[sdcodestr1.length - 1] + "주차 (" + sstart22 + " ~ " + send22 + ")", cr2.getString(5), "1",
					sclasslist, 0,
					sweek22, sdcodelist, stimelist, cr2.getString(8), cr2.getString(9), cr2.getString(3), cr2.getString(4),
					xstr_arr);

				stu_orders.add(feed);
			}

			// 현재 과목이 분반이 있을경우는 distinct
			else {
				String[] sdcodestr1 = cr2.getString(6).split("-");

				String scode22 = cr2.getString(0);
				String sname22 = cr2.getString(1);
				String sweek22 = cr2.getString(2);
				String sstart22 = cr2.getString(3).substring(0, 2) + ":" + cr2.getString(3).substring(2, 4);
				String send22 = cr2.getString(4).substring(0, 2) + ":" + cr2.getString(4).substring(2, 4);
				String sclassroom22 = cr2.getString(5);

				if (Integer.parseInt(sweek22) == wnow && check == -1)
					check = i;

				String txtsweek22 = "";
				if (sweek22.equals("1"))
					txtsweek22 = getText(R.string.sub3_string1).toString();
				if (sweek22.equals("2"))
					txtsweek22 = getText(R.string.sub3_string2).toString();
				if (sweek22.equals("3"))
					txtsweek22 = getText(R.string.sub3_string3).toString();
				if (sweek22.equals("4"))
					txtsweek22 = getText(R.string.sub3_string4).toString();
				if (sweek22.equals("5"))
					txtsweek22 = getText(R.string.sub3_string5).toString();
				if (sweek22.equals("6"))
					txtsweek22 = getText(R.string.sub3_string6).toString();
				if (sweek22.equals("7"))
					txtsweek22 = getText(R.string.sub3_string7).toString();

				sclasslist = new String[cr2.getCount()];
				String[] sdcodelist = new String[cr2.getCount()];
				String[] stimelist = new String[cr2.getCount()];

				String sno22 = cr2.getString(7);
				String warning_rate22 = cr2.getString(8);
				String warning_mingan22 = cr2.getString(9);
				String sstarttime22 = cr2.getString(3);
				String sendtime22 = cr2.getString(4);

				// Each loop step reads the current row and then advances, so cr2 must be on its
				// first row before the loop; the lists get one entry per row, in sweek and
				// sstarttime order.
				for (int j = 0; j < cr2.getCount(); j++) {

					xstr_arr.add(cr2.getString(7));

					// send22 is overwritten on each row, so the feed's end time comes from the
					// last row while the start time and weekday come from the first.
					send22 = cr2.getString(4).substring(0, 2) + ":" + cr2.getString(4).substring(2, 4);
					String start22 = cr2.getString(3).substring(0, 2) + ":" + cr2.getString(3).substring(2, 4);
					String etime22 = cr2.getString(4).substring(0, 2) + ":" + cr2.getString(4).substring(2, 4);

					sclasslist[j] = cr2.getString(0) + "-" + cr2.getString(7);
					sdcodelist[j] = cr2.getString(0);
					stimelist[j] = start22 + " ~ " + etime22;

					// sendtime22 ends holding the raw end time of the last row.
					sendtime22 = cr2.getString(4);

					cr2.moveToNext();
				}

				if (!sdcodetemp.equals(scode22))
					sdcodetemp = scode22;

				// The "2" marks a group with several rows (a divided class).
				STUFeed feed = new STUFeed(scode22 + "-" + sno22, sname22, txtsweek22,
					sdcodestr1[sdcodestr1.length - 1] + "주차 (" + sstart22 + " ~ " + send22 + ")", sclassroom22, "2",
					sclasslist, 0,
					sweek22, sdcodelist, stimelist, warning_rate22, warning_mingan22, sstarttime22, sendtime22, xstr_arr);
				stu_orders.add(feed);
			}

			cr2.close();
			cr.moveToNext();
		}
		cr.close();
		db.close();
	}

	public void listshow_pro() {
		// 오늘날짜 받아오기.

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		long lg = System.currentTimeMillis();
		String rdate = sdf.format(new Date(lg));

		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		// roll_book_subject2 is dropped and rebuilt on every call, so it only ever holds today's
		// rows built below.
		db.execSQL("drop table if exists roll_book_subject2");

		db.execSQL("create table if not exists roll_book_subject2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,"
			+ "sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,"
			+ "sdcode TEXT" + ");");

		Cursor cr = db.rawQuery("select sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,"
			+ "sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode " + "from roll_book_subject "
			+ "where sgubun='rollbook' order by sweek,sstarttime", null);

		cr.moveToFirst();

		for (int i = 0; i < cr.getCount(); i++) {

			// Inner loop over every m_time entry for each subject row; m_time must be set before
			// this is called, or a NullPointerException follows.
			for (int j = 0; j < m_time.size(); j++) {
				EditTimeClass mytime = m_time.get(j);

				// Only entries dated today ("yyyyMMdd") whose sugang code matches this subject's
				// scode are copied.
				if (mytime.getrdate().equals(rdate) && mytime.getsugang_code().equals(cr.getString(1))) {

					String sugang_order;
					String rstime;
					String retime;
					String sweek;

					sugang_order = mytime.getsugang_order();
					rstime = mytime.getrstime();
					retime = mytime.getretime();

					String[] tsweek = mytime.getweek_attend_detail().split(",");

					// The weekday is the twelfth comma-separated field of week_attend_detail; if
					// there are fewer fields it is left empty.
					if (tsweek.length > 11) {
						sweek = tsweek[11];
					} else {
						sweek = "";
					}

					String txt = "insert into roll_book_subject2 (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
					// 값이 null이면 문자열 "null"로 저장
					db.execSQL(txt, new Object[] { String.valueOf(mytime.getsugang_week_info_num()),
						String.valueOf(cr.getString(1)), String.valueOf(cr.getString(2)),
						String.valueOf(cr.getString(3)), String.valueOf(cr.getString(4)),
						String.valueOf(cr.getString(5)), String.valueOf(cr.getString(6)), String.valueOf(rstime),
						String.valueOf(retime), String.valueOf(cr.getString(9)), String.valueOf(cr.getString(10)),
						String.valueOf(cr.getString(11)), String.valueOf(cr.getString(12)),
						cr.getString(13) + "-" + sugang_order + "-" + sweek });

					Log.e("sql", txt);
				}
			}
			cr.moveToNext();
		}

		cr.close();

		db.close();

		// 과목 리스트를 start

		pro_orders = new ArrayList<STUFeed>(1);

		// 리스트 초기화
		if (pro_orders != null)
			pro_orders.clear();

		// Same 0 to 6 weekday as in listshow_stu; Sunday (0) never matches a stored weekday.
		int wnow1 = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		int wnow = wnow1 - 1;

		String sdcodetemp = "";
		int check = -1;

		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		// Rows are grouped by sdcode only, with no detail column, unlike the student list.
		Cursor cr4 = db.rawQuery("select sdcode,count(*) from roll_book_subject2 "
			+ "where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
		cr4.moveToFirst();

		// 과목 갯수만큼 반복
		for (int i = 0; i < cr4.getCount(); i++) {

			Cursor cr5 = db
				.rawQuery(
					"select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,sclassroom from roll_book_subject2 "
						+ "where sgubun='rollbook' and sdcode=? order by sweek,sstarttime",
					new String[] { cr4.getString(0) });
			cr5.moveToFirst();

			ArrayList<String> xstr_arr = new ArrayList<String>();

			if (cr5.getCount() == 1) {
				String[] sdcodestr11 = cr5.getString(6).split("-");

				String sweek55 = cr5.getString(2);
				String sstart55 = cr5.getString(3).substring(0, 2) + ":" + cr5.getString(3).substring(2, 4);
				String send55 = cr5.getString(4).substring(0, 2) + ":" + cr5.getString(4).substring(2, 4);

				if (Integer.parseInt(sweek55) == wnow && check == -1)
					check = i;
				String txtsweek55 = "";
				if (sweek55.equals("1"))
					txtsweek55 = getText(R.string.sub3_string1).toString();
				if (sweek55.equals("2"))
					txtsweek55 = getText(R.string.sub3_string2).toString();
				if (sweek55.equals("3"))
					txtsweek55 = getText(R.string.sub3_string3).toString();
				if (sweek55.equals("4"))
					txtsweek55 = getText(R.string.sub3_string4).toString();
				if (sweek55.equals("5"))
					txtsweek55 = getText(R.string.sub3_string5).toString();
				if (sweek55.equals("6"))
					txtsweek55 = getText(R.string.sub3_string6).toString();
				if (sweek55.equals("7"))
					txtsweek55 = getText(R.string.sub3_string7).toString();

				// 교수명 등의 변수 정리
				sclasslist = new String[1];
				String[] stimelist = new String[1];

				xstr_arr.add(cr5.getString(7));

				// Policy and detail come from classtime2 by sugang_week_info_num; they stay empty
				// strings when no row is found.
				Cursor cr6 = db
					.rawQuery(
						"select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?",
						new String[] { cr5.getString(7) });
				cr6.moveToFirst();

				String policy = "";
				String detail = "";

				if (cr6.getCount() > 0) {
					policy = cr6.getString(0);
					detail = cr6.getString(1);
				}

				cr6.close();

				sclasslist[0] = cr5.getString(0);
				stimelist[0] = sstart55 + " ~ " + send55;

				if (!sdcodetemp.equals(cr5.getString(0)))
					sdcodetemp = cr5.getString(0);

				// 과목 코드 목록을 sdcode 목록으로도 사용
				STUFeed feed = new STUFeed(cr5.getString(0) + "-" + cr5.getString(7), cr5.getString(1), txtsweek55,
					sdcodestr11[sdcodestr11.length - 2] + "주차 (" + sstart55 + " ~ " + send55 + ")", cr5.getString(8), "1",
					sclasslist, 0,
					sweek55, sclasslist, stimelist, policy, detail, cr5.getString(3), cr5.getString(4), xstr_arr);
				pro_orders.add(feed);

				// Concatenating an array here logs its type and hash, not its contents.
				Log.e("p15", cr5.getString(0) + "-" + cr5.getString(7) + "," + cr5.getString(1) + "," + txtsweek55 + ","
					+ sdcodestr11[sdcodestr11.length - 2] + "주차 (" + sstart55 + " ~ " + send55 + ")," + cr5.getString(5)
					+ ",1," + sclasslist + ",0," + sweek55 + "," + sclasslist + "," + stimelist + ","
					+ cr5.getString(3) + "," + cr5.getString(4) + "," + policy + "," + detail);

			}

			// 현재 과목이 분반이 있을경우는 distinct
			else {
				String[] sdcodestr1 = cr5.getString(6).split("-");

				String scode22 = cr5.getString(0);
				String sname22 = cr5.getString(1);
				String sweek22 = cr5.getString(2);
				String sstart22 = cr5.getString(3).substring(0, 2) + ":" + cr5.getString(3).substring(2, 4);
				String send22 = cr5.getString(4).substring(0, 2) + ":" + cr5.getString(4).substring(2, 4);
				String sclassroom22 = cr5.getString(8);
				String subugang_week_info = cr5.getString(7);

				if (Integer.parseInt(sweek22) == wnow && check == -1)
					check = i;

				String txtsweek22 = "";
				if (sweek22.equals("1"))
					txtsweek22 = getText(R.string.sub3_string1).toString();
				if (sweek22.equals("2"))
					txtsweek22 = getText(R.string.sub3_string2).toString();
				if (sweek22.equals("3"))
					txtsweek22 = getText(R.string.sub3_string3).toString();
				if (sweek22.equals("4"))
					txtsweek22 = getText(R.string.sub3_string4).toString();
				if (sweek22.equals("5"))
					txtsweek22 = getText(R.string.sub3_string5).toString();
				if (sweek22.equals("6"))
					txtsweek22 = getText(R.string.sub3_string6).toString();
				if (sweek22.equals("7"))
					txtsweek22 = getText(R.string.sub3_string7).toString();

				sclasslist = new String[cr5.getCount()];
				String[] stimelist = new String[cr5.getCount()];

				// These two hold the first row's start and end time and are passed where the
				// single-row branch passes raw times.
				String warning_rate22 = cr5.getString(3);
				String warning_mingan22 = cr5.getString(4);

				Log.e("swin", cr5.getString(7));

				// Looked up once for the first row of the group; its policy and detail are passed
				// in place of the start and end time arguments.
				Cursor cr6 = db
					.rawQuery(
						"select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?",
						new String[] { cr5.getString(7) });
				cr6.moveToFirst();

				String sstarttime22 = "";
				String sendtime22 = "";

				if (cr6.getCount() > 0) {
					sstarttime22 = cr6.getString(0);
					sendtime22 = cr6.getString(1);
				}

				cr6.close();

				for (int j = 0; j < cr5.getCount(); j++) {

					xstr_arr.add(cr5.getString(7));

					send22 = cr5.getString(4).substring(0, 2) + ":" + cr5.getString(4).substring(2, 4);
					String start22 = cr5.getString(3).substring(0, 2) + ":" + cr5.getString(3).substring(2, 4);
					String etime22 = cr5.getString(4).substring(0, 2) + ":" + cr5.getString(4).substring(2, 4);

					sclasslist[j] = cr5.getString(0);
					stimelist[j] = start22 + " ~ " + etime22;

					// Ends holding the last row's raw end time.
					warning_mingan22 = cr5.getString(4);

					cr5.moveToNext();
				}

				if (!sdcodetemp.equals(scode22))
					sdcodetemp = scode22;

				STUFeed feed = new STUFeed(scode22 + "-" + subugang_week_info, sname22, txtsweek22,
					sdcodestr1[sdcodestr1.length - 2] + "주차 (" + sstart22 + " ~ " + send22 + ")", sclassroom22, "2",
					sclasslist, 0,
					sweek22, sclasslist, stimelist, sstarttime22, sendtime22, warning_rate22, warning_mingan22, xstr_arr);
				pro_orders.add(feed);

				Log.e("p16", scode22 + "-" + subugang_week_info + "," + sname22 + "," + txtsweek22 + ","
					+ sdcodestr1[sdcodestr1.length - 2] + "주차 (" + sstart22 + " ~ " + send22 + ")," + sclassroom22 + ",2,"
					+ sclasslist + ",0," + sweek22 + "," + sclasslist + "," + stimelist + "," + sstarttime22 + ","
					+ sendtime22 + "," + warning_rate22 + "," + warning_mingan22 + "," + sstarttime22 + ","
					+ sendtime22);
			}

			cr5.close();
			cr4.moveToNext();
		}
		cr4.close();

		db.close();

		// Signals the handler only when at least one professor subject was built for today;
		// beconechk must already be set.
		if (pro_orders.size() > 0) {
			beconechk.sendEmptyMessage(0);
		}

	}
}
