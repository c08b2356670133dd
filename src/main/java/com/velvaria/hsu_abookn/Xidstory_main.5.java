package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Build;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that keeps the shared login state and, once per day, pulls the attendance summary for
 * every course into the local xid_menu database.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener, SensorEventListener {

    public static ArrayList<String> list;
    public static String xidid="";
    public static PersistentCookieStore myCookieStoremain=null;
    static String studentdate3="";
    kisa shinc;
    SQLiteDatabase db;

    /**
     * Fetches the per-session attendance kinds for all courses, tallies them per course into
     * jido_student and opens Absence_Status when any course reaches warning level 2 or more. It
     * does nothing unless xidid is non-empty and myCookieStoremain is set. The request runs on the
     * first call of a calendar day only, by the device clock in yyyyMMdd form.
     */
    public void getstudenttime2(){
        if(xidid.equals("") || myCookieStoremain==null){ return; }

        String key="";
        int ccc1=0;
        long now = System.currentTimeMillis();
        Date mReDate = new Date(now);
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String todaydate = mSimpleDateFormat.format(mReDate);

            // the attendance summary is fetched at most once per day
            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            db.execSQL("create table if not exists studenttimechk(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_date TEXT,sugang_chk TEXT);");
            // Today's marker row is written before the request is sent. A failed or unparseable
            // response therefore still counts as today's fetch, and no retry happens until the
            // date changes.
            final Cursor Pcursor12 = db.rawQuery("select * from studenttimechk where sugang_date='" + todaydate + "'", null);
            Pcursor12.moveToFirst();

            // ccc1 stays 0 only when no marker row existed, and only then is the request made.
            if (Pcursor12.getCount() == 0) {
                final String sqlstr12 = "insert into studenttimechk(sugang_date) values('"+todaydate+"');";
                db.execSQL(sqlstr12);
            } else {
                ccc1=Pcursor12.getCount();
            }
            Pcursor12.close();
            db.close();

            if(ccc1==0) {
                String urlString3 = MainURL(getApplicationContext(), "") +"e_c_new/my_attend_kind_all";
                // Devices below Lollipop take the server address from the rollserverurl resource
                // instead of MainURL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    urlString3 = getResources().getString(R.string.rollserverurl)+"e_c_new/my_attend_kind_all";
                }
                RequestParams params4 = new RequestParams();
                JSONObject jParams2 = new JSONObject();
                try {
                    // The request body is an empty JSON object, encrypted. If encryption throws,
                    // the key is sent as an empty string.
                    key = shinc.sencrypt(jParams2.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params4.put("key",key);

                AsyncHttpClient client2 = new AsyncHttpClient();
                // The shared cookie store carries the session, so this call depends on an earlier
                // login having filled it.
                client2.setCookieStore(myCookieStoremain);
                // Timeout of 25000 ms, that is 25 seconds.
                client2.setTimeout(25000);

                client2.post(urlString3, params4, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String re = "";
                        if(responseBody!=null){
                            try {
                                re = shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty result shows the toast but does not return. The JSON parse
                        // below then throws, and the catch ignores it, so nothing is stored.
                        if(re.equals("")){
                            toastshow(getText(R.string.all_message1).toString());
                        }

                        try {

                            // The expected shape is an object holding xidedu.xmsg and a rollbook
                            // array. Any xmsg other than "Ok" leaves the local tables untouched.
                            JSONObject json22 = new JSONObject(re);
                            JSONObject xidedu=json22.getJSONObject("xidedu");
                            String xmsg = xidedu.getString("xmsg").toString();

                            if(xmsg.equals("Ok")){

                                JSONArray rollbook=json22.getJSONArray("rollbook");
                                int scheck2=rollbook.length();

                                db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                // The table is dropped and rebuilt on every accepted response, so
                                // it only ever holds rows from this response.
                                db.execSQL("drop table if exists jido_student");
                                db.execSQL("create table if not exists jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT);");
                                db.beginTransaction();
                                String sugangdcode="";
                                String sugang_code2="";
                                int finwarn2=0;
                                for(int i=0; i<scheck2; i++) {                                      //과목 개수
                                        if (rollbook.getJSONObject(i).has("sugang_code")) {   //과목 수강 코드
                                            sugang_code2 = rollbook.getJSONObject(i).getString("sugang_code");
                                        } else {
                                            sugang_code2 = "";
                                        }
                                    // the first four dash-separated parts of the code identify the course
                                    String[] sugangcodearray2=sugang_code2.split("-");
                                    if(sugangcodearray2.length>0) {
                                        sugangdcode = sugangcodearray2[0];
                                        for( int dd=1; dd<4 && dd<sugangcodearray2.length; dd++) sugangdcode=sugangdcode + "-" + sugangcodearray2[dd];
                                    }else{sugangdcode=sugang_code2;}

                                    String sugang_name="";
                                    String sugang_professor_name="";
                                    // Course and professor names come from roll_book_subject,
                                    // matched on the full code. They stay empty when no row
                                    // matches.
                                    final Cursor cursor55 = db.rawQuery("select sname,spname from roll_book_subject where  scode=?", new String[]{sugang_code2});
                                    cursor55.moveToFirst();
                                    if(cursor55.getCount()>0){
                                        sugang_name=cursor55.getString(0);
                                        sugang_professor_name=cursor55.getString(1);
                                    }
                                    cursor55.close();

                                    String sugang_order=""; String kindstring="";
                                    // Sessions 1 to 16 are read from the keys sugang_order_N and
                                    // sugang_order_N_kind. Keys beyond 16 are ignored.
                                    int classtotal=16;

                                    int totsu=0; int chsu=0; int ggsu=0; int ghsu=0; int misu=0;
                                    for (int ii = 0; ii < classtotal; ii++) {          //차시 개수

                                        long now2 = System.currentTimeMillis();
                                        Date mReDate2 = new Date(now2);
                                        SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                                        // studentdate3 is a static field and is reset to today's
                                        // date on every pass.
                                        studentdate3 = mSimpleDateFormat2.format(mReDate2);

                                        if (rollbook.getJSONObject(i).has("sugang_order_"+Integer.toString(ii+1)+"_kind")) {   //차시별 출석 상태 set
                                            sugang_order = rollbook.getJSONObject(i).getString("sugang_order_"+Integer.toString(ii+1)+"_kind");
                                        } else {
                                            sugang_order = "";
                                        }
                                        kindstring="";
                                        if (rollbook.getJSONObject(i).has("sugang_order_"+Integer.toString(ii+1))) {
                                            kindstring = rollbook.getJSONObject(i).getString("sugang_order_"+Integer.toString(ii+1));
                                        }else{ kindstring="";}
                                        // A session counts only when sugang_order_N is present and
                                        // is neither "0" nor empty. Otherwise it is skipped, and
                                        // its kind is not tallied either.
                                        if(kindstring!=null && !kindstring.equals("0") && !kindstring.equals("")){
                                            totsu=totsu + 1;
                                        }else {continue;}
                                        // tally the session's status kind into the counters
                                        if (sugang_order.equals("2") || sugang_order.equals("12") || sugang_order.equals("22") || sugang_order.equals("92")) {
                                            chsu=chsu + 1;
                                        }
                                        if (sugang_order.equals("3") || sugang_order.equals("13") || sugang_order.equals("23") || sugang_order.equals("4") || sugang_order.equals("14") || sugang_order.equals("24")) {
                                            ggsu=ggsu + 1;
                                        }
                                        if (sugang_order.equals("0") || sugang_order.equals("1") || sugang_order.equals("11") || sugang_order.equals("21")) {
                                            ghsu=ghsu + 1;
                                        }
                                        if (sugang_order.equals("NONE") ) {
                                            misu=misu + 1;
                                        }

                                    }
                                    // warning level 0-4 from the ghsu count against the total session count
                                    int gubun2=0;
                                    // Codes that share their first four parts go into one row. A
                                    // later code adds its counts to the row written by an earlier
                                    // one.
                                    final Cursor cursor100 = db.rawQuery("select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?", new String[]{sugangdcode});
                                    cursor100.moveToFirst();
                                    if(cursor100.getCount()>0){

                                        // totsu and ghsu are summed before grading, so the level
                                        // reflects the merged course. chsu, ggsu and misu are
                                        // summed only in the update below.
                                        totsu=cursor100.getInt(0) + totsu;
                                        ghsu=cursor100.getInt(3) + ghsu;
                                           // The level is graded only when totsu is exactly 15,
                                           // 30, 45 and so on up to 150. Any other total keeps
                                           // level 0. Levels 1 and 2 start at multiples of
                                           // totsu/15, while the bounds for levels 3 and 4 grow
                                           // more slowly. For example, totsu 30 with ghsu 5 gives
                                           // level 2, and totsu 150 with ghsu 38 gives level 4.
                                           if(totsu==15){
                                                   gubun2=0;
                                                   if(ghsu==1){gubun2=1;}
                                                   if(ghsu==2){gubun2=2;}
                                                   if(ghsu==3){gubun2=3;}
                                                   if(ghsu>=4){gubun2=4;}
                                           }else if(totsu==30) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 2 && ghsu < 4) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 4 && ghsu < 6) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 6 && ghsu < 8) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 8) {
                                                       gubun2 = 4;
                                                   }
                                           }else if(totsu==45) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 3 && ghsu < 6) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 6 && ghsu < 9) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 9 && ghsu < 12) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 12) {
                                                       gubun2 = 4;
                                                   }
                                           }else if(totsu==60) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 4 && ghsu < 8) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 8 && ghsu < 12) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 12 && ghsu < 15) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 15) {
                                                       gubun2 = 4;
                                                   }
                                           }else if(totsu==75) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 5 && ghsu < 10) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 10 && ghsu < 15) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 15 && ghsu < 19) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 19) {
                                                       gubun2 = 4;
                                                   }
                                           }else if(totsu==90) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 6 && ghsu < 12) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 12 && ghsu < 18) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 18 && ghsu < 23) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 23) {
                                                       gubun2 = 4;
                                                   }
                                           }else if(totsu==105) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 7 && ghsu < 14) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 14 && ghsu < 21) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 21 && ghsu < 27) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 27) {
                                                       gubun2 = 4;
                                                   }
                                           }else if(totsu==120) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 8 && ghsu < 16) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 16 && ghsu < 24) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 24 && ghsu < 30) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 30) {
                                                       gubun2 = 4;
                                                   }
                                           }else if(totsu==135) {
                                               gubun2 = 0;
                                               if (ghsu >= 9 && ghsu < 18) {
                                                   gubun2 = 1;
                                               }
                                               if (ghsu >= 18 && ghsu < 27) {
                                                   gubun2 = 2;
                                               }
                                               if (ghsu >= 27 && ghsu < 34) {
                                                   gubun2 = 3;
                                               }
                                               if (ghsu >= 34) {
                                                   gubun2 = 4;
                                               }
                                           }else if(totsu==150) {
                                                   gubun2 = 0;
                                                   if (ghsu >= 10 && ghsu < 20) {
                                                       gubun2 = 1;
                                                   }
                                                   if (ghsu >= 20 && ghsu < 30) {
                                                       gubun2 = 2;
                                                   }
                                                   if (ghsu >= 30 && ghsu < 38) {
                                                       gubun2 = 3;
                                                   }
                                                   if (ghsu >= 38) {
                                                       gubun2 = 4;
                                                   }
                                           }
                                        // Each merge that lands on level 2 or more adds one. A
                                        // course built from several codes can therefore be counted
                                        // more than once. Only whether the total is above zero is
                                        // used.
                                        if (gubun2 >= 2) {
                                            finwarn2=finwarn2+ 1;
                                        }

                                        // totsu and ghsu already include the stored values here
                                        final String sqlstr4 = "update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?";
                                        // The stored row keeps the sugang_code, name and professor
                                        // from the first code inserted under this key.
                                        db.execSQL(sqlstr4, new Object[]{Integer.toString(totsu), Integer.toString(cursor100.getInt(1)+chsu), Integer.toString(cursor100.getInt(2)+ggsu), Integer.toString(ghsu), Integer.toString(cursor100.getInt(4)+misu), Integer.toString(gubun2), sugangdcode});

                                    }else{          //데이터가 없을 때 여기서 입력
                                        // First code for this key: it is graded on its own counts
                                        // with the same table as above.
                                        if(totsu==15){
                                            gubun2=0;
                                            if(ghsu==1){gubun2=1;}
                                            if(ghsu==2){gubun2=2;}
                                            if(ghsu==3){gubun2=3;}
                                            if(ghsu>=4){gubun2=4;}
                                        }else if(totsu==30) {
                                        gubun2 = 0;
                                        if (ghsu >= 2 && ghsu < 4) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 4 && ghsu < 6) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 6 && ghsu < 8) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 8) {
                                            gubun2 = 4;
                                        }
                                        }else if(totsu==45) {
                                        gubun2 = 0;
                                        if (ghsu >= 3 && ghsu < 6) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 6 && ghsu < 9) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 9 && ghsu < 12) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 12) {
                                            gubun2 = 4;
                                        }
                                        }else if(totsu==60) {
                                        gubun2 = 0;
                                        if (ghsu >= 4 && ghsu < 8) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 8 && ghsu < 12) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 12 && ghsu < 15) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 15) {
                                            gubun2 = 4;
                                        }
                                        }else if(totsu==75) {
                                        gubun2 = 0;
                                        if (ghsu >= 5 && ghsu < 10) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 10 && ghsu < 15) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 15 && ghsu < 19) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 19) {
                                            gubun2 = 4;
                                        }
                                        }else if(totsu==90) {
                                        gubun2 = 0;
                                        if (ghsu >= 6 && ghsu < 12) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 12 && ghsu < 18) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 18 && ghsu < 23) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 23) {
                                            gubun2 = 4;
                                        }
                                        }else if(totsu==105) {
                                        gubun2 = 0;
                                        if (ghsu >= 7 && ghsu < 14) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 14 && ghsu < 21) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 21 && ghsu < 27) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 27) {
                                            gubun2 = 4;
                                        }
                                        }else if(totsu==120) {
                                        gubun2 = 0;
                                        if (ghsu >= 8 && ghsu < 16) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 16 && ghsu < 24) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 24 && ghsu < 30) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 30) {
                                            gubun2 = 4;
                                        }
                                        }else if(totsu==135) {
                                            gubun2 = 0;
                                            if (ghsu >= 9 && ghsu < 18) {
                                                gubun2 = 1;
                                            }
                                            if (ghsu >= 18 && ghsu < 27) {
                                                gubun2 = 2;
                                            }
                                            if (ghsu >= 27 && ghsu < 34) {
                                                gubun2 = 3;
                                            }
                                            if (ghsu >= 34) {
                                                gubun2 = 4;
                                            }
                                        }else if(totsu==150) {
                                        gubun2 = 0;
                                        if (ghsu >= 10 && ghsu < 20) {
                                            gubun2 = 1;
                                        }
                                        if (ghsu >= 20 && ghsu < 30) {
                                            gubun2 = 2;
                                        }
                                        if (ghsu >= 30 && ghsu < 38) {
                                            gubun2 = 3;
                                        }
                                        if (ghsu >= 38) {
                                            gubun2 = 4;
                                        }
                                        }
                                        if (gubun2 >= 2) {
                                            finwarn2=finwarn2+ 1;
                                        }
                                        //데이터를 입력한다
                                        final String sqlstr4 = "insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun) values(?,?,?,?,?,?,?,?,?,?);";
                                        // Counts and level are stored as TEXT strings, matching
                                        // the column types of the table.
                                        db.execSQL(sqlstr4, new Object[]{sugangdcode, sugang_code2, sugang_name, sugang_professor_name, Integer.toString(totsu), Integer.toString(chsu), Integer.toString(ggsu), Integer.toString(ghsu), Integer.toString(misu), Integer.toString(gubun2)});
                                    }
                                    cursor100.close();
                                }
                                // The whole rebuild is committed as one transaction, so readers
                                // see either none or all of this response's rows.
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                db.close();

                                // Absence_Status opens at most once per fetch, however many
                                // courses reach level 2.
                                if(finwarn2>0){
                                    Intent intent = new Intent(getApplicationContext(), Absence_Status.class);
                                    startActivity(intent);
                                }

                            }
                        } catch (JSONException e) {

                        }



                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Network or HTTP failure only shows the message. Today's marker is
                        // already stored, so there is no retry until the date changes.
                        toastshow(getText(R.string.all_message1).toString());
                    }

                });
            }


    }
}
