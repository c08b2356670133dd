package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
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
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
    /**
     * The time of the last redirect to the login screen, used to allow at most one redirect per 10
     * seconds.
     */
    public static long logouttime=0;
    public static int studentgubun;
    static String studentdate="";

    public static PersistentCookieStore myCookieStoremain;

    SQLiteDatabase db;

    ProgressDialog dlgProgress;
    static public String xidid="";
    public static String psokchk="";
    /**
     * The time of the last timetable request. 0 means none has been sent yet.
     */
    public static long timetabletime=0;

    Handler beconechk;

    kisa shinc;

    /**
     * Downloads the timetable and rebuilds newtimetable3 with one row per dated order of each
     * course, then calls getstudenttime2. It is skipped when psokchk is "1" or when less than 5
     * minutes have passed since the last attempt.
     */
    void gettimetable() {


        if (psokchk.equals("1")) {

            return;
        }
        // refresh the timetable at most once every five minutes
        if (timetabletime != 0) {
            long gap = System.currentTimeMillis() - timetabletime;
            // The window is 5 minutes, which is 300000 ms. timetabletime is set before the request
            // is sent, so a failed or empty reply still holds off the next attempt for the full
            // window.
            if (gap < 1000 * 60 * 5) {
                return;
            }
        }
        timetabletime = System.currentTimeMillis();
        String url = MainURL(getApplicationContext(), "")+"timetable";

                if(studentgubun==2){
                    url =MainURL(getApplicationContext(), "")+"timetable_for_professor";
                }




        AsyncHttpClient client;
        client = new AsyncHttpClient();


        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);


        client.post(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String ccc;
                if (responseBody != null) {
                    try {
                        ccc = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        ccc = "";
                    }

                } else {
                    ccc = "";
                }

                if(ccc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("timetable",ccc);
                try {
                    JSONObject jso = null;
                    jso = new JSONObject(ccc);
                    JSONObject xidedu = jso.getJSONObject("xidedu");
                    String xmsg = xidedu.getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        // logouttime is static and shared with getstudenttime. Within 10 seconds
                        // of one redirect, further NoLogin replies from either request open no
                        // second login screen.
                        long gap = System.currentTimeMillis() - logouttime;
                        if (gap > 10000) {
                            logouttime = System.currentTimeMillis();

                            Intent xintent = new Intent(getApplicationContext(), loginActivity.class);
                            xintent.putExtra("mode", "prelogin");
                            startActivity(xintent);
                        }


                    }

                    if (xmsg.toString().equals("Ok")) {
                        JSONArray xdt = jso.getJSONArray("rollbook");

                        int len = xdt.length();
                        SQLiteDatabase db;
                        db = openOrCreateDatabase("xid_menu", MODE_PRIVATE , null);
                        // Dropping the table first means it only ever holds rows from the latest
                        // successful reply, never a mix with older ones.
                        db.execSQL("drop table if exists newtimetable3");
                        String query = "create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT" + ");";
                        db.execSQL(query);

                        // All inserts for one reply run in a single transaction and are committed
                        // together.
                        db.beginTransaction();

                        for (int i = 0; i < len; i++) {
                            // Orders 1 to 19 are checked for each course. An order without a
                            // "_date" key is skipped, so gaps in the numbering are allowed.
                            for(int i1=1;i1<20;i1++) {
                                String str1="sugang_order_" + Integer.toString(i1) + "_date";
                                if(xdt.getJSONObject(i).has(str1)==true){

                                }else{
                                    continue;
                                }


                                String nstartday=xdt.getJSONObject(i).getString("sugang_starttime");
                                String nendday=xdt.getJSONObject(i).getString("sugang_endtime");
                                String nroom=xdt.getJSONObject(i).getString("class_room");

                                String day=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1));
                                String ddd=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_date");
                                String ndate=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_date");
                                String nstarttime=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_stime");
                                String nendtime=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_etime");
                                String croom=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_room");
                                // A modify date of "00000000", or a modify time of "0000", means
                                // no change. In those cases the course's base date, start time or
                                // end time is used instead.
                                if(ndate.equals("00000000")){
                                    ndate=ddd;
                                }
                                if(nstarttime.equals("0000")){
                                    nstarttime=nstartday;
                                }
                                if(nendtime.equals("0000")){
                                    nendtime=nendday;
                                }
                                // The modified room counts only when it is neither null nor the
                                // literal text "null". Otherwise the course's own room is kept.
                                if(croom==null || croom.equals("null")){
                                    croom=nroom;
                                }

                                // Rows whose final date is "0000" or the text "null" are not
                                // stored.
                                if(ndate.equals("0000") || ndate.equals("null") ) {

                                }else{

                                    String sql = "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day ) values(?,?,?,?,?,?,?,?,?,?,?);";

                                    db.execSQL(sql, new Object[]{
                                            xdt.getJSONObject(i).getString("sugang_code"),
                                            xdt.getJSONObject(i).getString("sugang_name"),
                                            xdt.getJSONObject(i).getString("professor_id"),
                                            xdt.getJSONObject(i).getString("professor_name"),
                                            croom,
                                            day,
                                            xdt.getJSONObject(i).getString("sugang_string_time"),
                                            nstarttime,
                                            nendtime,
                                            ndate,
                                            Integer.toString(i)});
                                    Log.e("sql",sql);
                                }
                            }
                        }


                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();

                        // The student time list is loaded only after the timetable table has been
                        // rebuilt and closed.
                        getstudenttime2();

                    } else {
                    }

                } catch (JSONException e) {
                }

            }





            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    /**
     * Loads today's classes into roll_book_subject_stu, either from the server or, when
     * studentdate is "1111", from the stored table. It then refreshes the timetable. It does
     * nothing when psokchk is "1", when xidid is empty, or when there is no cookie store.
     */
    public void getstudenttime() {

        if (psokchk.equals("1")) {

            return;
        }
        if(xidid.equals("")){
            return;
        }
        if(myCookieStoremain==null){
            return;
        }

        long now = System.currentTimeMillis();


        String dd="";

        Date date = new Date(now);

        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

        dd = sdfNow.format(date);



        // After a successful reply, studentdate holds a yyyyMMdd date, set in the Ok branch below.
        // With the value "1111", the stored roll_book_subject_stu rows are used and no request is
        // sent.
        if (studentdate.equals("1111")) {
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE , null);


            // The tables are created here as well, so the query below does not fail on a first run
            // when they don't exist yet.
            String query = "create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT," +
                    "sgubun TEXT," +
                    "sdcode TEXT," +
                    "policy TEXT," +
                    "detail TEXT" + ",pro_id TEXT" + ",pro_devicegubun TEXT" + ",pro_deviceid TEXT" + ",pro_macid TEXT" + ",pro_macname TEXT" + ");";
            db.execSQL(query);

            query = "create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT" + ");";
            db.execSQL(query);


            int wday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            long now2 = System.currentTimeMillis();
            Date date2 = new Date(now2);
            SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            SimpleDateFormat sdfNow12 = new SimpleDateFormat("HHmm", Locale.KOREA);
            String dd2 = sdfNow12.format(date2);

            // count the stored classes that have not ended yet today
            String sql = "select sendtime,policy from roll_book_subject_stu";
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            int size1;
            size1 = cursor.getCount();
            int rowindex = 0;
            for (int i = 0; i < size1; i++) {

                // Column 0 is sendtime in HHmm form, compared as an integer against the current
                // HHmm. For example, at 14:05 the value 1405 counts any class ending at 1405 or
                // later.
                if (Integer.parseInt(dd2) <= Integer.parseInt(cursor.getString(0))) {

                    rowindex++;


                }
                cursor.moveToNext();
            }


            cursor.close();
            db.close();
            // The list is shown and the handler is signalled only when at least one stored class
            // ends at or after the current time.
            if (rowindex != 0) {
                listshow_stu();
                beconechk.sendEmptyMessage(0);




            }
            // The timetable refresh still runs, subject to its own 5-minute gate.
            gettimetable();
        } else {
            String url = MainURL(getApplicationContext(), "") + "today_week_attend_detail";
            String servurl="";
            // Below API 21, the URL comes from the rollserverurl resource instead of MainURL.
            if(Build.VERSION.SDK_INT<21){
                servurl=getResources().getString(R.string.rollserverurl);
                url=servurl+"today_week_attend_detail";
            }

            RequestParams params = new RequestParams();
            // The request body is an empty JSON object, encrypted and sent as the "key" parameter.
            JSONObject jso = new JSONObject();
            String ss = "";
            try {
                ss = shinc.sencrypt(jso.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("jso",jso.toString());

            params.put("key", ss);


            AsyncHttpClient client;
            client = new AsyncHttpClient();


            client.setCookieStore(myCookieStoremain);
            client.setTimeout(25000);


            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The progress dialog is closed on both failure and success, so it never stays
                    // up after a reply.
                    if (dlgProgress != null) {
                        if(dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(1);
                        }
                    }

                    toastshow(getText(R.string.all_message1).toString());
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    if (dlgProgress != null) {
                        if(dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(1);
                        }
                    }

                    String ccc;
                    if (responseBody != null) {
                        try {
                            ccc = shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                            ccc = "";
                        }

                    } else {
                        ccc = "";
                    }
                    // An empty result still falls through to JSON parsing, which throws and lands
                    // in the catch below.
                    if(ccc.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }

                    try {
                        JSONObject jso = null;
                        jso = new JSONObject(ccc);
                        JSONObject xidedu = jso.getJSONObject("xidedu");
                        String xmsg = xidedu.getString("xmsg");
                        if (xmsg.equals("NoLogin")) {

                            // This uses the same 10-second gate as the timetable request, through
                            // the shared static logouttime.
                            long gap = System.currentTimeMillis() - logouttime;
                            if (gap > 10000) {

                                logouttime = System.currentTimeMillis();
                                Log.e("loginactivity3","3333");
                                Intent xintent = new Intent(getApplicationContext(), loginActivity.class);
                                xintent.putExtra("mode","prelogin");
                                startActivity(xintent);


                            }
                        }

                        if (xmsg.equals("Ok")) {

                            JSONArray xdt = jso.getJSONArray("rollbook");

                            int len = xdt.length();
                            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE , null);


                            // Both tables are dropped and rebuilt, so they only ever reflect this
                            // reply. imsi_user_stu is recreated empty.
                            db.execSQL("drop table if exists roll_book_subject_stu");
                            db.execSQL("drop table if exists imsi_user_stu");

                            String query = "create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT," +
                                    "sgubun TEXT," +
                                    "sdcode TEXT," +
                                    "policy TEXT," +
                                    "detail TEXT" + ",pro_id TEXT" + ",pro_devicegubun TEXT" + ",pro_deviceid TEXT" + ",pro_macid TEXT" + ",pro_macname TEXT" + ");";
                            db.execSQL(query);

                            query = "create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT" + ");";
                            db.execSQL(query);

                            Log.e("shin_stu",ccc);
                            // Calendar counts Sunday as 1, so subtracting 1 stores Sunday as 0 and
                            // Saturday as 6. The "1111" branch reads DAY_OF_WEEK without this
                            // shift, but it does not store the value.
                            int wday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                            long now2 = System.currentTimeMillis();
                            Date date2 = new Date(now2);
                            SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                            SimpleDateFormat sdfNow12 = new SimpleDateFormat("HHmm", Locale.KOREA);
                            String dd2 = sdfNow12.format(date2);
                            // This records the fetch date. The "1111" check above compares against
                            // this field.
                            studentdate = sdfNow2.format(date2);
                            Log.e("length_stu", Integer.toString(len));
                            int rowindex=0;
                            for (int i = 0; i < len; i++) {

                                String policy = xdt.getJSONObject(i).getString("week_attend_policy");
                                String detail = xdt.getJSONObject(i).getString("week_attend_detail");

                                Log.e("sugang_date",xdt.getJSONObject(i).getString("sugang_date"));
                                // Entries whose sugang_date is "0000" are not stored and are not
                                // counted toward rowindex.
                                if(xdt.getJSONObject(i).getString("sugang_date").equals("0000")){
                                    continue;
                                }

                                String stime=xdt.getJSONObject(i).getString("sugang_starttime");
                                String etime=xdt.getJSONObject(i).getString("sugang_endtime");

                                // "0000" in a modified time means no change, so the base start or
                                // end time is kept.
                                if(!xdt.getJSONObject(i).getString("sugang_modified_starttime").equals("0000")){
                                    stime=xdt.getJSONObject(i).getString("sugang_modified_starttime");
                                }
                                if(!xdt.getJSONObject(i).getString("sugang_modified_endtime").equals("0000")){
                                    etime=xdt.getJSONObject(i).getString("sugang_modified_endtime");
                                }

                                String sno = xdt.getJSONObject(i).getString("sugang_week_info_num");
                                String order = xdt.getJSONObject(i).getString("sugang_order");
                                String subcode = xdt.getJSONObject(i).getString("sugang_code");
                                String[] splitdd = subcode.split("-");
                                String sinum = xdt.getJSONObject(i).getString("sugang_info_num");


                                // Both values are HHmm strings compared as integers. For example,
                                // "0930" becomes 930 and "1745" becomes 1745, so 930 <= 1745
                                // counts the class as not yet ended. The end time must be all
                                // digits for parseInt to succeed.
                                int currnet = Integer.parseInt(dd2);
                                int min = Integer.parseInt(etime);
                                if (currnet <= min) {

                                    rowindex++;

                                }


                                // drop the last "-" separated part of the subject code
                                if (splitdd.length > 0) {
                                    String temp = splitdd[0];
                                    // Keeps every part except the last. For example, "ABC-01-2"
                                    // becomes "ABC-01". A code with no "-" stays whole, because
                                    // the loop body never runs when there is one part.
                                    for (int i1 = 1; i1 < splitdd.length - 1; i1++) {
                                        temp = temp + "-" + splitdd[i1];

                                    }
                                    subcode = temp;
                                }

                                if(detail==null){
                                    detail="0,0,0,0,0,0,0,0,0,0,0,0" ;
                                }

                                if(detail!=null){
                                    // Any detail with fewer than 12 comma-separated parts is
                                    // replaced by twelve zeros. This guarantees that deta[11]
                                    // exists when the sdcode value is built below.
                                    if(detail.split(",").length<12){
                                        detail="0,0,0,0,0,0,0,0,0,0,0,0" ;
                                    }
                                }
                                String pro_id="";
                                String pro_devicegubun="";
                                String pro_deviceid="";
                                String pro_macid="";
                                String pro_macname="";
                                String[] deta = detail.split(",");

                                // Users are matched on sugang_info_num, and only the first entry
                                // of deviceInfoList is read. If several entries match with
                                // non-empty lists, the last one wins. With no match, the pro_
                                // fields stay empty strings.
                                JSONArray azz = jso.getJSONArray("rollbookuser");
                                int llen = azz.length();
                                for(int i1=0;i1<llen;i1++){
                                    if(sinum.equals(azz.getJSONObject(i1).getString("sugang_info_num"))){

                                        JSONArray bb=azz.getJSONObject(i1).getJSONArray("deviceInfoList");
                                        if(bb.length()!=0){
                                            pro_id=bb.getJSONObject(0).getString("muser_id");
                                            pro_devicegubun=bb.getJSONObject(0).getString("device_gubun");
                                            pro_deviceid=bb.getJSONObject(0).getString("device_id");
                                            pro_macid=bb.getJSONObject(0).getString("mac_id");
                                            pro_macname=bb.getJSONObject(0).getString("mac_name");
                                        }
                                    }
                                }

                                // The room is read from roll_book_subject by course code. If
                                // several rows match, the last one is kept. With no row, the room
                                // is an empty string unless the modified room below replaces it.
                                String query1 = "select sclassroom from roll_book_subject where scode=?";
                                Cursor cursor = db.rawQuery(query1, new String[]{xdt.getJSONObject(i).getString("sugang_code")});
                                cursor.moveToFirst();
                                int size = cursor.getCount();
                                String room="";
                                for (int i1 = 0; i1 < size; i1++) {
                                    room=cursor.getString(0);


                                    cursor.moveToNext();

                                }
                                cursor.close();


                                // A modified room overrides the stored one unless it is the
                                // literal text "null".
                                if(!(xdt.getJSONObject(i).getString("sugang_modified_class_room")==null)
                                        && !(xdt.getJSONObject(i).getString("sugang_modified_class_room").equals("null"))
                                ){
                                    room=xdt.getJSONObject(i).getString("sugang_modified_class_room");

                                }

                                String sql = "insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail" + ",pro_id" + ",pro_devicegubun" + ",pro_deviceid" + ",pro_macid" + ",pro_macname" + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                // The sdcode column is the trimmed subject code, then detail part
                                // 11, then the order, joined by "-". For example, "ABC-01" + "-" +
                                // "0" + "-" + "3" gives "ABC-01-0-3".
                                Object[] ddd = new Object[]{
                                        sno,
                                        xdt.getJSONObject(i).getString("sugang_code"),
                                        xdt.getJSONObject(i).getString("sugang_name"),
                                        xdt.getJSONObject(i).getString("professor_id"),
                                        xdt.getJSONObject(i).getString("professor_name"),
                                        room,
                                        Integer.toString(wday),
                                        stime,
                                        etime,
                                        "",
                                        "",
                                        xdt.getJSONObject(i).getString("sugang_class"),
                                        "rollbook",
                                        subcode + "-" + deta[11] + "-" + order,
                                        policy,
                                        detail,
                                        pro_id,
                                        pro_devicegubun,
                                        pro_deviceid,
                                        pro_macid,
                                        pro_macname};
                                Log.e("qq", sql);

                                db.execSQL(sql, ddd);
                            }
                            db.close();

                            // The list is shown only when some stored class has not ended yet
                            // today.
                            if(rowindex!=0){
                                listshow_stu();
                                beconechk.sendEmptyMessage(0);




                            }
                            // The timetable refresh runs after this table is written, and it is
                            // limited by its own 5-minute gate.
                            gettimetable();

                        } else {

                        }

                    } catch (JSONException e) {
                        Log.e("shin",e.getMessage());
                    }

                }
            });


        }

    }
}
