package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
    public static String xidid = "";
    public static String psokchk = "";
    public static int optionmidify = 0;
    public static long logouttime = 0;
    ProgressDialog dlgProgress;
    public static PersistentCookieStore myCookieStoremain;
    static ArrayList<EditTimeClass> m_time;
    public static String sitename = "HANSEO";
    Handler beconechk;
    kisa shinc;


    /**
     * Fetches class times from the server for every subject in roll_book_subject, rebuilds the
     * local schedule tables and m_time, and schedules up to two reminder alarms per subject.
     */
    public void getclasstime2() {
        // The request runs only when psokchk is not "1" and there is a user id and cookie store.
        if (psokchk.equals("1")) return;
        if (xidid.equals("") || myCookieStoremain == null) return;
        // optionmidify == 1 forces one refresh and is reset so that the forcing happens only once.
        // Without it, a non-empty m_time is treated as already loaded.
        if (optionmidify == 1)
            optionmidify = 0;
        else {
            if (m_time != null) {
                if (m_time.size() != 0) return;
            }
        }
        String getnewpass = MainURL(getApplicationContext(), "") + "classtime2";
        // Devices below API 21 always use rollserverurl, whatever the user id is.
        if (Build.VERSION.SDK_INT < 21)
            getnewpass = this.getResources().getString(R.string.rollserverurl) + "classtime2";
        final RequestParams params = new RequestParams();
        JSONObject jsonParams = new JSONObject();
        String refs = "";
        try {
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            Cursor msQuery = db.rawQuery("select scode from roll_book_subject", null);
            msQuery.moveToFirst();
            if (msQuery.getCount() > 0) {
                refs = msQuery.getString(0);
                // Builds a comma-separated list of every scode. An empty table sends "".
                for (int i = 0; i < msQuery.getCount(); i++) {
                    if (i == 0)
                        refs = msQuery.getString(0);
                    else
                        refs = refs + "," + msQuery.getString(0);
                    msQuery.moveToNext();
                }
            }
            msQuery.close();
            db.close();
            jsonParams.put("dclass", refs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sec = "";
        try {
            sec = shinc.sencrypt(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The whole request body is the encrypted JSON sent under the single field "key".
        params.put("key", sec);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        // Timeout is 25000 ms.
        client.setTimeout(25000);
        // Dialog id 1 is created in onCreateDialog. Both callbacks dismiss and remove it.
        showDialog(1);
        client.post(getnewpass, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dlgProgress != null) {
                    if (dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                }
                toastshow("2 - " + getText(R.string.all_message1).toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dlgProgress != null) {
                    if (dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                }
                String s = "";
                if (responseBody != null) {
                    try {
                        s = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty or undecryptable body shows this toast. The JSONObject parse below then
                // throws, and the exception is caught without further action.
                if (s.equals(""))
                    toastshow("3 - " + getText(R.string.all_message1).toString());

                Log.e("classtime2", s);
                try {
                    JSONObject rs = new JSONObject(s);
                    JSONObject mspnm = rs.getJSONObject("xidedu");
                    String msval = mspnm.getString("xmsg");
                    if (msval.toString().equals("NoLogin")) {
                        // Opens the login screen at most once every 10 seconds, even if several
                        // requests report NoLogin.
                        if (System.currentTimeMillis() - logouttime > 10000) {
                            logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    // Any reply other than "Ok" stops here, and that includes NoLogin after the
                    // login screen has been opened.
                    if (!msval.toString().equals("Ok")) return;
                    // m_time is replaced only after an "Ok" reply, so a failed request keeps the
                    // previous list.
                    m_time = new ArrayList<EditTimeClass>(1);
                    JSONObject spnm = rs.getJSONObject("rollbooksang");
                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");

                    db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT," +
                            "week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT" +
                            ");");
                    // classtime2 and classtime3 are dropped and rebuilt on every successful
                    // response. chktime and moption4 are kept, and their rows are updated in place
                    // by key.
                    db.execSQL("drop table if exists classtime2");
                    db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT," +
                            "week_attend_policy TEXT,week_attend_detail TEXT" +
                            ");");
                    db.execSQL("drop table if exists classtime3");
                    db.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT," +
                            "week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT" +
                            ");");
                    // All inserts and updates from this response are committed together when
                    // setTransactionSuccessful runs.
                    db.beginTransaction();
                    Cursor msQuery = db.rawQuery("select scode,sdcode,sname from roll_book_subject", null);
                    msQuery.moveToFirst();
                    //intent push
                    Cursor moquery = db.rawQuery("select ovalue from moptions where okey='autotime'", null);
                    moquery.moveToFirst();
                    int pushset = 0;
                    // Maps the autotime option to minutes of lead time: 1 gives 5, 2 gives 10, 3
                    // gives 20. A missing row, "0" or any other value leaves pushset at 0, and
                    // then no alarms are scheduled. The old ones are still cancelled.
                    if (moquery.getCount() != 0) {
                        if (!moquery.getString(0).equals("0")) {
                            if (moquery.getString(0).equals("1")) pushset = 5;
                            else if (moquery.getString(0).equals("2")) pushset = 10;
                            else if (moquery.getString(0).equals("3")) pushset = 20;
                        }
                    }
                    moquery.close();
                    int pushnum = 230000;
                    // Clears alarms left by an earlier run. Each subject can have at most two
                    // alarms (pushchk < 2), so request codes 230001 to 230000 + 2 × subjects cover
                    // every code the scheduling loop below can use. With 3 subjects, that is codes
                    // 230001 to 230006.
                    for (int i = 0; i < msQuery.getCount() * 2; i++) {
                        pushnum++;
                        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), pushnum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        if (sender != null) {
                            alarmManager.cancel(sender);
                            sender.cancel();
                        }
                    }
                    // new alarms reuse the request codes just cancelled
                    pushnum = 230000;
                    //intent push
                    for (int i = 0; i < msQuery.getCount(); i++) {
                        // The response must hold an array keyed by each local scode. A missing key
                        // throws JSONException, and that ends the processing of every subject
                        // after it.
                        JSONArray ms = spnm.getJSONArray(msQuery.getString(0));
                        int pushchk = 0;
                        for (int o = 0; o < ms.length(); o++) {
                            String week_info_num = ms.getJSONObject(o).getString("sugang_week_info_num");
                            String rdate =maindatechk(ms.getJSONObject(o).getString("rdate"));
                            String rstime = ms.getJSONObject(o).getString("rstime");
                            JSONObject op = ms.getJSONObject(o);
                            String retime = op.getString("retime");
                            String sugang_order = ms.getJSONObject(o).getString("sugang_order");
                            String week_attend_policy = ms.getJSONObject(o).getString("week_attend_policy");
                            String week_attend_detail = ms.getJSONObject(o).getString("week_attend_detail");
                            String is_interlock = ms.getJSONObject(o).getString("is_interlock");
                            // Rows with is_interlock "0" or "1" go into classtime3. Only "1" rows
                            // also reach m_time, classtime2, moption4, chktime and the alarms.
                            if (is_interlock.equals("0") || is_interlock.equals("1")) {
                                if (week_attend_detail == null) week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                if (week_attend_detail != null) {
                                    // If the detail has fewer than 12 comma-separated fields, it
                                    // is replaced with twelve zeros. This lets detail[0] to
                                    // detail[11] below be read without going out of bounds.
                                    if (week_attend_detail.split(",").length < 12)
                                        week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                }
                                db.execSQL("insert into classtime3(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) " +
                                        "values(?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{msQuery.getString(0), week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail, is_interlock, msQuery.getString(1)});
                            }
                            if (is_interlock.equals("1")) {
                                if (week_attend_detail == null) week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                if (week_attend_detail != null) {
                                    if (week_attend_detail.split(",").length < 12)
                                        week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                }
                                Cursor moquery2 = db.rawQuery("select sedit from roll_book_subject where scode=?", new String[]{msQuery.getString(0)});
                                moquery2.moveToFirst();
                                String sedit = "0";
                                if (moquery2.getCount() > 0)
                                    sedit = moquery2.getString(0);
                                moquery2.close();
                                EditTimeClass etc = new EditTimeClass(msQuery.getString(0), week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail, sedit);
                                m_time.add(etc);
                                // classtime2 holds one row per sugang_week_info_num. It inserts
                                // the first time and updates after that.
                                Cursor msQuery2 = db.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{week_info_num});
                                msQuery2.moveToFirst();
                                if (msQuery2.getCount() == 0) {
                                    db.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) " +
                                            "values(?,?,?,?,?,?,?,?);",
                                            new Object[]{msQuery.getString(0), week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail});
                                } else {
                                    db.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?",
                                            new Object[]{rdate, rstime, retime, week_attend_policy, week_attend_detail, week_info_num});
                                }
                                if (msQuery2 != null) {
                                    msQuery2.close();
                                }
                                String detail[] = week_attend_detail.split(",");
                                String detail1 = detail[0];
                                String detail2 = detail[1];
                                String detail3 = detail[2];
                                String detail4 = detail[3];
                                String detail5 = detail[4];
                                String detail6 = detail[5];
                                String detail7 = detail[6];
                                String detail8 = detail[7];
                                String detail9 = detail[8];
                                String detail10 = detail[9];
                                String detail11 = detail[10];
                                String detail12 = detail[11];
                                // moption4 holds one row per subject code. When a subject has
                                // several interlocked weeks, the last week processed sets the
                                // stored values.
                                msQuery2 = db.rawQuery("select * from moption4 where okey=?", new String[]{msQuery.getString(0)});
                                msQuery2.moveToFirst();
                                if (msQuery2.getCount() == 0) {
                                    db.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) " +
                                            "values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                            new Object[]{msQuery.getString(0), detail1, detail2, detail3, detail4, detail5, detail6, detail7, detail8, detail9, detail10, detail11, detail12});
                                } else {
                                    db.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
                                            new Object[]{detail1, detail2, detail3, detail4, detail5, detail6, detail7, detail8, detail9, detail10, detail11, detail12, msQuery.getString(0)});
                                }
                                if (msQuery2 != null) {
                                    msQuery2.close();
                                }
                                //intent push
                                if (pushset != 0 && pushchk < 2) {
                                    // subject code without its last '-' segment
                                    String pcode = msQuery.getString(0);
                                    // Removes the last '-' segment from the subject code. "A-B-C"
                                    // becomes "A-B". A code with no '-' stays as it is, because
                                    // the loop does not run.
                                    String[] bc = pcode.split("-");
                                    if (bc.length > 0) {
                                        pcode = bc[0];
                                        for (int b = 1; b < bc.length - 1; b++) {
                                            pcode = pcode + "-" + bc[b];
                                        }
                                    }
                                    // chktime is keyed by sugang_week_info_num. A new row starts
                                    // with chchk '0', and an update leaves chchk as it was.
                                    Cursor msQuery3 = db.rawQuery("select * from chktime where sugang_week_info_num=?", new String[]{week_info_num});
                                    msQuery3.moveToFirst();
                                    if (msQuery3.getCount() == 0) {
                                        db.execSQL("insert into chktime(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,week_attend_detail2,sugang_dcode,chchk,sugang_name) " +
                                                "values(?,?,?,?,?,?,?,?,?,?,'0',?);",
                                                new Object[]{msQuery.getString(0), week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail,
                                                        detail12, pcode, msQuery.getString(2)});
                                    } else {
                                        db.execSQL("update chktime set rdate=?,rstime=?,retime=?," +
                                                "week_attend_policy=?,week_attend_detail=?,week_attend_detail2=?,sugang_dcode=?,sugang_name=? where sugang_week_info_num=?",
                                                new Object[]{rdate, rstime, retime, week_attend_policy, week_attend_detail, detail12, pcode, msQuery.getString(2), week_info_num});
                                    }
                                    if (msQuery3 != null) {
                                        msQuery3.close();
                                    }
                                    long now = System.currentTimeMillis();
                                    Date date = new Date(now);
                                    // The current time is formatted in the device time zone as
                                    // yyyyMMddHHmm so it can be compared with the numbers from
                                    // rdate and retime.
                                    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
                                    String ntime = sdfNow.format(date);
                                    // Both sides are 12-digit yyyyMMddHHmm numbers: rdate is 8
                                    // digits and retime is 4. Only class weeks whose end time is
                                    // still ahead get an alarm.
                                    if (Long.parseLong(ntime) < Long.parseLong(rdate + retime)) {
                                        // Counts alarms scheduled for this subject. The pushchk <
                                        // 2 test stops at two, which matches the two-per-subject
                                        // range that gets cancelled.
                                        pushchk++;
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.YEAR, Integer.parseInt(rdate.substring(0, 4)));
                                        // Calendar months start at 0, so the month from rdate is
                                        // reduced by 1.
                                        calendar.set(Calendar.MONTH, Integer.parseInt(rdate.substring(4, 6)) - 1);
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(rdate.substring(6, 8)));
                                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(retime.substring(0, 2)));
                                        calendar.set(Calendar.MINUTE, Integer.parseInt(retime.substring(2, 4)));
                                        calendar.set(Calendar.SECOND, 0);
                                        // The alarm fires pushset minutes before the class end
                                        // time. With retime 1030 and pushset 10, it fires at
                                        // 10:20.
                                        calendar.add(Calendar.MINUTE, pushset * -1);
                                        // The request code advances only when an alarm is really
                                        // scheduled. This keeps codes inside the range the cancel
                                        // loop above clears.
                                        pushnum++;
                                        Intent intent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                                        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), pushnum, intent, 0);
                                        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                        // On API 21 and up, setAlarmClock is used. API 19 to 20
                                        // use setExact, and older versions use set.
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), sender);
                                            am.setAlarmClock(ac, sender);
                                        } else if (Build.VERSION.SDK_INT >= 19) {
                                            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                                        } else {
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                                        }
                                        Log.e("push", rdate + "-" + retime);
                                    }
                                }
                            }
                        }
                        msQuery.moveToNext();
                    }
                    msQuery.close();
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                    // Refreshes the list and notifies the beacon handler only after the data has
                    // been committed.
                    listshow_pro();
                    beconechk.sendEmptyMessage(0);
                } catch (JSONException e) {
                }
            }

        });
    }

    /**
     * Id 1 is a cancelable, indeterminate spinner used while the server requests are running.
     * Other ids fall through to the default behavior.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                break;
        }
        return super.onCreateDialog(id);
    }


    /**
     * Returns the server base URL for a user id. An empty id means the current xidid. Ids equal to
     * the lowercased sitename plus "prof", or plus "stud1" to "stud10", get rollserverurl3, and
     * every other id gets rollserverurl2.
     */
    public static String MainURL(Context cont, String id) {
        String url = cont.getResources().getString(R.string.rollserverurl2);
        if (id.equals("")) id = xidid;
        if (id.equals(sitename.toLowerCase() + "prof") ||
                id.equals(sitename.toLowerCase() + "stud1") ||
                id.equals(sitename.toLowerCase() + "stud2") ||
                id.equals(sitename.toLowerCase() + "stud3") ||
                id.equals(sitename.toLowerCase() + "stud4") ||
                id.equals(sitename.toLowerCase() + "stud5") ||
                id.equals(sitename.toLowerCase() + "stud6") ||
                id.equals(sitename.toLowerCase() + "stud7") ||
                id.equals(sitename.toLowerCase() + "stud8") ||
                id.equals(sitename.toLowerCase() + "stud9") ||
                id.equals(sitename.toLowerCase() + "stud10")) {
            url = cont.getResources().getString(R.string.rollserverurl3);
        }
        return url;
    }

}
