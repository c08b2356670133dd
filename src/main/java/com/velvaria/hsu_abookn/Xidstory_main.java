/*
 * Runs the app's main screen: it reads the stored login row and options from the local xid_menu
 * SQLite database, rebuilds the slide menu and then loads data by user type. With studentgubun 2
 * it loads the schedule through getclasstime2 and listshow_pro; with other nonzero values it uses
 * getstudenttime2 on resume, and getstudenttime, listshow_stu and gettimetable on refresh. Every
 * server call posts a body encrypted by shinc, sends the shared cookie store, decrypts the reply
 * and checks xidedu.xmsg for "Ok" or "NoLogin" before writing tables. The beconechk handler
 * rereads those tables or order lists every 10 seconds to show the class that overlaps now plus or
 * minus 5 minutes, and sub1btn opens the attendance screen for it. Bluetooth is switched on and
 * kept discoverable through hidden adapter methods or the system prompt.
 */
package com.velvaria.hsu_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity that keeps the signed-in user, term and menu state in static fields, so other
 * screens read them without a reference to this instance. Static fields outlive the activity but
 * not the process.
 * <p>
 * Main screen. It loads stored options, keeps Bluetooth on and discoverable, and shows the class
 * that falls in the current time window, refreshing that panel every 10 seconds. Much state is
 * static, so other screens read and change it directly.
 * <p>
 * Activity that keeps the shared login state and, once per day, pulls the attendance summary for
 * every course into the local xid_menu database.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        View.OnTouchListener, SensorEventListener {

    /**
     * Counts onResume passes that find no login. The first pass opens loginActivity in auto mode;
     * the second resets the count to 0 and finishes the activity.
     */
    static int maincount = 0;
    /**
     * Shared by toastshow, so a new message replaces the text of the toast already showing instead
     * of queueing a second toast.
     */
    static Toast t	= null;
    /**
     * Overwritten in onResume from the xidoption row 'view'. When that row is missing, onResume
     * inserts it and sets this to "image", so "text" only holds before the first resume.
     */
    public static String viewgubun = "text";
    /**
     * Loaded in onCreate from the moptions key 'sortkey'; the key is seeded with "0" when it is
     * absent.
     */
    public static String sortkey = "0";
    public static String durl ="";
    /**
     * Built by menurload. The back button shows it when it is set and calls menurload while it is
     * still null.
     */
    public static SlideMenu slidemenu;
    public static int menupos = 0;
    static Button subbtn1,subbtn2,subbtn3,subbtn4,subbtn5, subbtn7; // 사이드메뉴 버튼
    static Button refreshbtn; //새로고침 버튼
    static Button homebutton,homebutton1;
    static Button backbutton;
    static Button sub1btn,sub2btn;
    static TextView maintext1,maintext,maintext2,maintext3,maintext4,maintext5; //사이드메뉴 표시부분.
    /**
     * Set in onResume from the xidoption row 'time': "ptime" gives 0, and anything else, including
     * the seeded "ttime", gives 1. menureload takes its grouped branch only when this is 1.
     */
    public static int totclass=0;
    /**
     * Academic year used for the semester label in onResume and as the base year in maindatechk.
     * It is written to the saved instance state together with hsemester.
     */
    public static String hyear="";
    public static String hsemester="";
    public static String viewchk;
    /**
     * Reassigned to a new array for each group in menureload, listshow_stu and listshow_pro. The
     * listshow methods hand that array to the STUFeed they build, so each feed keeps its own
     * array.
     */
    static String[] sclasslist;
    public static String[] classlist;
    public static String[] classrno;
    /**
     * Push token. onCreate takes it from FirebaseInstanceId, and onResume then replaces it with
     * the xid_reid column of the stored login row.
     */
    public static String did="";
    public static String Ltitle;
    public static String Lgnum;
    public static String Lgubun;
    public static String Lglnum;
    public static String Lurl;
    public static ArrayList<String> pblist;
    /**
     * Set to today's yyyyMMdd after a successful today_week_attend_detail reply. getstudenttime
     * reuses the stored rows without a request only when this equals "1111".
     */
    static String studentdate="";
    static String studentdate2="";
    static String studentdate3="";
    public static int cardchk = 0;
    public static String pdid = "";
    public static String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
    /**
     * Number of matching class groups the beconechk student pass has counted since the last reset.
     * onResume and the refresh button reset it to 0, and getchchk runs only when it has just
     * reached 1, so the server status is fetched once per reset and not on every 10-second tick.
     */
    static int chksu = 0;
    static  ListView mylistview; //사이드메뉴 리스트
    /**
     * Cookie store of the logged-in session. onResume treats null as not logged in; every request
     * method here either returns early on null or sends this store with the request.
     */
    public static PersistentCookieStore myCookieStoremain=null;
    public static PersistentCookieStore tempCookieStoremain=null;
    public static ImageLoader imageLoader;
    /**
     * Built by listshow_pro from today's m_time sessions and read by sub1btn and beconechk for
     * users other than studentgubun 1. It stays null until listshow_pro first runs.
     */
    static ArrayList<STUFeed> pro_orders;
    /**
     * Built by listshow_stu and read by sub1btn when studentgubun is 1; it stays null until a
     * refresh finds a class that has not ended.
     */
    static ArrayList<STUFeed> stu_orders;
    /**
     * Time of the last redirect to loginActivity after a "NoLogin" reply. Further redirects within
     * 10 seconds are suppressed, so several replies arriving together open the login screen once.
     */
    public static long logouttime =0;
    /**
     * Time of the last timetable request. gettimetable returns early while fewer than five minutes
     * have passed since then.
     */
    public static long timetabletime =0;
    public static int edujabgubun;
    public static String ipday="";
    public static String ipmonth="";
    public static String ipyear="";
    /**
     * MainURL lowercases this value and appends "prof" or "stud1" to "stud10" to form the eleven
     * ids routed to the rollserverurl3 server.
     */
    public static String sitename="HANSEO";
    static LinearLayout sai1, sai2, sai3, sai4;
    /**
     * Dismissed by the back button when onpup is "1".
     */
    private PopupWindow mPopupWindow;
    LinearLayout topmainline,topmainlinetwo;
    public static Context arg1;
    public static String xidid="";
    public static String xidname ="";
    public static String xidpass ="";
    public static String xidtelno ="";
    public static String xidshinname ="";
    public static String xiddeptnm ="";
    /**
     * User type, read in onResume from the xid_sgubun column of xid_log2. The values 0, 2 and any
     * other value choose different buttons, menu rows, click targets and data loads throughout
     * this class.
     */
    public static int studentgubun;
    /**
     * When this is 1, the next getclasstime2 reloads even though m_time already holds entries, and
     * then clears it back to 0.
     */
    public static int optionmidify;
    /**
     * Counts launches of PermissionGuide. checkPermission only acts while the value is 3 or less
     * and increments it on each launch, so the guide opens at most four times per process.
     */
    static int chkPermission=0;
    public static ArrayList<String> list;
    public static ArrayList<String> list1; //자유게시판 읽은 게시물 리스트
    /**
     * maineditchk needs at least three entries here, one each with current_modify_date_num "1",
     * "2" and "3".
     */
    static ArrayList<EditRuleClass> m_edit; // 수업 웹문제 결과정보 임시 (서버에서 바로 작성부분)


    /**
     * Set to "1" while mPopupWindow is shown; the back button dismisses the popup and resets it to
     * "0".
     */
    static String onpup ="0";
    /**
     * Encrypts every request body with sencrypt and decrypts every reply body with sdecrypt.
     */
    kisa shinc;
    static String message;

    /**
     * Sessions with is_interlock "1" from the last successful getclasstime2 reply. listshow_pro
     * takes today's sessions from it, and maineditchk looks a session up here. getclasstime2 skips
     * its request while this list is non-empty.
     */
    static ArrayList<EditTimeClass> m_time;
    static int groupmodi =1; //수업그룹 변동여부.
    /**
     * Set to 1 on the first resume with a login, so the test-server alert appears at most once per
     * process.
     */
    static int testservercon =0;
    static String blestatus = "", blerstatus="";
    /**
     * MAC id read from the first row of xid_log3 in onResume. When it is empty or equals one of
     * two fixed values, bthandler renames the adapter to xidid.
     */
    static String mac_id ="";
    public static String mac_name ="";
    /**
     * When this is "1", getclasstime2, gettimetable, getstudenttime and getchchk return without a
     * request. Two menu paths then show a toast or leave the timetable entry without a target.
     */
    public static String psokchk="";
    //ble 환경설정값
      static String autosugang = "0"; //자동체크인 여부
    /**
     * writedata appends to its file only when this is "1"; onResume loads it from the first row of
     * xid_logwrite.
     */
    static String logwrite = "0"; //동작로그 기록여부
    /**
     * getclasstime2 reads the moptions value under this key and maps "1", "2" and "3" to an alarm
     * lead of 5, 10 and 20 minutes; "0" schedules no alarms.
     */
    static String autotime = "2"; //자동체크인 체크시간
    /**
     * Any value other than "2" makes onBackPressed and onDestroy switch the Bluetooth adapter off;
     * the value is loaded from the moptions key 'autooff2'.
     */
    static String autooff = "2"; //자동체크인 체크중지 시간
    static String pushsound = "0"; //푸시메시지 수신시 소리여부
    static String startchk;// 새로시작한 연속중복 여부 체크
    static String chatfsize = "16"; //채팅글씨사이즈
    static String sfrun; //스마트폰동작

    /**
     * Orientation sensor listened to between onResume and onPause; onSensorChanged only reads the
     * type of each event.
     */
    Sensor sensor;
    SensorManager manager;
    /**
     * Becomes 1 once the discoverable prompt comes back with discoverability on, or with any
     * result other than cancel. From then on, a failed reflection call no longer opens the prompt.
     */
    int btdiscoverchk = 0;
    /**
     * Polls every 300 ms until the adapter reports enabled, then renames the adapter if needed and
     * makes it discoverable.
     */
    Handler bthandler;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Dialog id handled by onCreateDialog. The request handlers dismiss the dialog and call
     * removeDialog, so the next showDialog builds a fresh spinner.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Shared connection field. Most methods reopen it on entry and close it before returning, so
     * it must not be held across calls. A few methods declare a local variable with the same name
     * instead.
     */
    SQLiteDatabase db;
    Handler beconechk;
    /**
     * Set by onCreateDialog; it stays null until the first showDialog call.
     */
    ProgressDialog dlgProgress;


    /**
     * Reuses the single static toast: the first call creates it and later calls only change its
     * text, so rapid messages overwrite each other.
     */
    public void toastshow(String ss){
        if(t == null){
            t = Toast.makeText(this,ss, Toast.LENGTH_SHORT);
        }else{
            t.setText(ss);
        }
        t.show();
    }

    /**
     * Saves the login fields so onRestoreInstanceState can refill the statics after the process
     * was killed; as static fields they would otherwise start empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(outState !=null){
            outState.putString("did", did);
            outState.putString("xidid", xidid);
            outState.putString("xidname", xidname);
            outState.putString("xidpass", xidpass);
            outState.putString("xiddeptnm", xiddeptnm);
            outState.putInt("studentgubun", studentgubun);
            outState.putString("hyear", hyear);
            outState.putString("hsemester", hsemester);
        }
    }

    /**
     * Restores the fields saved above, and only logs an exception thrown by the framework restore.
     * onResume later reloads xidid, xidpass, xidname, did and studentgubun from xid_log2 when a
     * row exists, so these restored values last mainly when that table is empty.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        try{
            super.onRestoreInstanceState(savedInstanceState);
        }
        catch (Exception Ex)
        {
            Log.e("restore-error", Ex.getMessage());
        }
        if(savedInstanceState !=null){
            did         =   savedInstanceState.getString("did");
            xidid           =   savedInstanceState.getString("xidid");
            xidname         =   savedInstanceState.getString("xidname");
            xidpass         =   savedInstanceState.getString("xidpass");
            xiddeptnm       =   savedInstanceState.getString("xiddeptnm");
            studentgubun    =   savedInstanceState.getInt("studentgubun");
            hyear           =   savedInstanceState.getString("hyear");
            hsemester       =   savedInstanceState.getString("hsemester");
        }
    }

    /**
     * Text rows of the current-class panel, filled by beconechk and sub1btn; subtext5 carries the
     * status line.
     */
    static TextView subtext1,subtext2,subtext3,subtext4,subtext5;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // Builds the screen: it stores a new push token, seeds the option rows, binds views and
        // listeners and creates the two handlers. No server call is made here; data loading starts
        // in onResume.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.main);

        backbutton=(Button)findViewById(R.id.backbutton);


        shinc = new kisa();
        // The token is written back only when it exists and is longer than 50 characters; getToken
        // returns null while no token has been issued yet.
        did=FirebaseInstanceId.getInstance().getToken();
        if(did !=null && did.length()>50){
            // A local variable that hides the db field of the same name for this block.
            SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
            db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
            Cursor cursor_check = db.rawQuery(	"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2" ,null);
            cursor_check.moveToFirst();
            if(cursor_check.getCount() > 0){


                // The update has no where clause, so every stored login row receives the token.
                db.execSQL("update xid_log2 set xid_reid='"+did+"'");
            }
            cursor_check.close();
            db.close();
        }


        // xidshinname gets a fixed value when a specific marker file exists on external storage,
        // and a single space otherwise.
        File markerFile = new File("/sdcard/SmartCheckHongGilDong.txt");
        if(markerFile.exists()){
            xidshinname="honggildong";
        }else{
            xidshinname=" ";
        }








        homebutton=(Button)findViewById(R.id.homebutton);
        // Opens the options screen MyOption2.
        homebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent(getApplicationContext(),MyOption2.class);
                startActivity(intent2);
            }
        });
        homebutton1=(Button)findViewById(R.id.homebutton1);
        // Opens a fixed help page in the browser.
        homebutton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.campuscheck.example/index.html?scCode=10015"));
                startActivity(intent);
            }
        });
        // Starts with empty lists so listshow_pro can read m_time.size() before getclasstime2
        // replaces the list.
        m_edit = new ArrayList<EditRuleClass>(1);
        m_time = new ArrayList<EditTimeClass>(1);
        // Null on devices without Bluetooth. When an adapter is present and off, it is switched on
        // without asking the user.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter != null){
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }

        // Each of the five options below follows one pattern: when the key has no row, insert its
        // default, which equals the field's initial value; otherwise read column 1 (ovalue) into
        // the field. After this block each field matches the first stored row for its key.
        SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");

        // The stored key is 'autooff2', but its value fills the field autooff.
        Cursor cursor4 = db.rawQuery("select * from moptions where okey='autooff2'", null);
        cursor4.moveToFirst();

        if (cursor4.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
        }else{
            autooff=cursor4.getString(1);
        }
        cursor4.close();
        Cursor cursor7 = db.rawQuery("select * from moptions where okey='autosugang'", null);
        cursor7.moveToFirst();

        if (cursor7.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
        }else{
            autosugang=cursor7.getString(1);
        }
        cursor7.close();


        Cursor cursor1 = db.rawQuery("select * from moptions where  okey='sortkey'", null);
        cursor1.moveToFirst();

        if (cursor1.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");");
        }else{
            sortkey=cursor1.getString(1);
        }
        cursor1.close();



        Cursor cursor3 = db.rawQuery("select * from moptions where okey='pushsound'", null);
        cursor3.moveToFirst();

        if (cursor3.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"pushsound\",\"0\");");
        }else{
            pushsound=cursor3.getString(1);
        }
        cursor3.close();
        Cursor cursor5 = db.rawQuery("select * from moptions where  okey='autotime'", null);
        cursor5.moveToFirst();

        if (cursor5.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autotime\",\"2\");");
        }else{
            autotime=cursor5.getString(1);
        }
        cursor5.close();
        db.close();








        subbtn1=(Button)findViewById(R.id.menu1btn);
        subbtn2=(Button)findViewById(R.id.menu2btn);
        subbtn3=(Button)findViewById(R.id.menu3btn);
        subbtn4=(Button)findViewById(R.id.menu4btn);



        maintext=(TextView)findViewById(R.id.maintext);
        maintext1=(TextView)findViewById(R.id.maintext1);
        maintext2=(TextView)findViewById(R.id.maintext2);
        maintext3=(TextView)findViewById(R.id.maintext3);
        maintext4=(TextView)findViewById(R.id.maintext4);
        maintext5=(TextView)findViewById(R.id.maintext5);

        // The listener is registered in onResume and removed in onPause.
        manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);








        topmainline=(LinearLayout)findViewById(R.id.topmainline);
        topmainlinetwo=(LinearLayout)findViewById(R.id.topmainlinetwo);
        subtext1=(TextView)findViewById(R.id.subtext1);
        subtext2=(TextView)findViewById(R.id.subtext2);
        subtext3=(TextView)findViewById(R.id.subtext3);
        subtext4=(TextView)findViewById(R.id.subtext4);
        subtext5=(TextView)findViewById(R.id.subtext5);


        sub1btn=(Button)findViewById(R.id.sub1btn);
        sub2btn=(Button)findViewById(R.id.sub2btn);




        refreshbtn=(Button)findViewById(R.id.refreshbtn);
        // Hidden here; onResume shows it only for users whose studentgubun is neither 0 nor 2.
        refreshbtn.setVisibility(View.GONE);
        sub1btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The window runs from now minus 5 minutes (htime) to now plus 5 minutes (atime0),
                // both as HHmm. At 10:03, htime is "0958" and atime0 is "1008", and a class
                // matches when it starts at or before 1008 and ends at or after 958, that is, when
                // it overlaps the window. Near midnight the upper bound wraps: 23:58 gives "0003",
                // so late classes stop matching.
                long HI_System_time = System.currentTimeMillis()-300000;

                final Date pat = new Date(HI_System_time);
                // Locale.KOREA fixes the formatting symbols only; the time zone is still the
                // device default.
                SimpleDateFormat mmsdf = new SimpleDateFormat("HHmm", Locale.KOREA);



                String htime= mmsdf.format(pat);

                // 300000 ms is 5 minutes, the same margin used before the current time.
                HI_System_time = System.currentTimeMillis()+300000;

                final Date pat1 = new Date(HI_System_time);


                String atime0 = mmsdf.format(pat1);
                Log.e("atime0",atime0);

                Log.e("htime",htime);
                // studentgubun 1 reads stu_orders; every other value reads pro_orders in the else
                // branch below.
                if(studentgubun==1){


                    // Every matching order starts its own activity. If several classes overlap the
                    // window, several screens open. Unknown policies open nothing. stu_orders stays
                    // null until a refresh finds a class that has not ended yet.
                    for(int i=0;stu_orders!=null && i<stu_orders.size();i++){
                        STUFeed order=stu_orders.get(i);
                        String stime= order.getst();
                        String etime= order.getet();
                        // Times are compared as integers of their HHmm strings, so "0900" becomes
                        // 900 and "1330" becomes 1330.
                        if(Integer.parseInt(stime)<=Integer.parseInt(atime0) && Integer.parseInt(etime)>=Integer.parseInt(htime)){
                            if(order.getpolicy().equals("1")){
                                Intent intent2 = new Intent(getApplicationContext(),chsangstunew.class);
                                intent2.putExtra("sclass", order.getclassids());
                                intent2.putExtra("stime", order.gettlist());
                                intent2.putExtra("timet", order.getstime());
                                intent2.putExtra("policy", order.getpolicy());
                                intent2.putExtra("detail", order.getdetail());
                                intent2.putExtra("classid", order.getclassid());
                                intent2.putExtra("classname", order.getclassname());
                                intent2.putExtra("rnolist", order.getrnolist());
                                startActivity(intent2);
                            }else if(order.getpolicy().equals("12")){
                                Intent intent2 = new Intent(getApplicationContext(),chsangstunew.class);
                                intent2.putExtra("sclass", order.getclassids());
                                intent2.putExtra("stime", order.gettlist());
                                intent2.putExtra("timet", order.getstime());
                                intent2.putExtra("policy", order.getpolicy());
                                intent2.putExtra("detail", order.getdetail());
                                intent2.putExtra("classid", order.getclassid());
                                intent2.putExtra("classname", order.getclassname());
                                intent2.putExtra("rnolist", order.getrnolist());
                                startActivity(intent2);
                            }else if(order.getpolicy().equals("17")){
                                Intent intent2 = new Intent(getApplicationContext(),chsangstunew.class);
                                intent2.putExtra("sclass", order.getclassids());
                                intent2.putExtra("stime", order.gettlist());
                                intent2.putExtra("timet", order.getstime());
                                intent2.putExtra("policy", order.getpolicy());
                                intent2.putExtra("detail", order.getdetail());
                                intent2.putExtra("classid", order.getclassid());
                                intent2.putExtra("classname", order.getclassname());
                                intent2.putExtra("rnolist", order.getrnolist());
                                startActivity(intent2);
                            }


                        }
                    }

                }else{
                    // Every order that overlaps the window fills the panel and opens sub1 with
                    // gubun "rollbook". If several orders overlap, the panel keeps the last one
                    // and several screens open.
                    for(int i=0;i<pro_orders.size();i++){
                        STUFeed order=pro_orders.get(i);
                        String stime= order.getst();
                        String etime= order.getet();

                        if(Integer.parseInt(stime)<=Integer.parseInt(atime0) && Integer.parseInt(etime)>=Integer.parseInt(htime)){
                            String stime2= order.getst();
                            String etime2= order.getet();



                            subtext1.setText(order.getclassname());
                            // HHmm strings become HH:MM, so "0930" shows as "09:30"; st and et
                            // need at least four characters here.
                            subtext2.setText("시간: "+stime2.substring(0, 2)+":"+stime2.substring(2, 4)+"~"+etime2.substring(0, 2)+":"+etime2.substring(2, 4));
                            subtext3.setText("교수님: "+xidname);
                            subtext4.setText("강의실: "+order.getsclass());
                            Intent intent2 = new Intent(getApplicationContext(),sub1.class);
                            intent2.putExtra("gubun", "rollbook");
                            intent2.putExtra("classids", order.getclassids());
                            intent2.putExtra("windex", order.getwindex());
                            intent2.putExtra("sclass", order.getclassids());
                            intent2.putExtra("stime", order.gettlist());
                            intent2.putExtra("timet", order.getstime());
                            intent2.putExtra("policy", order.getpolicy());
                            intent2.putExtra("detail", order.getdetail());
                            // classid is the first entry of the order's code array, while sclass
                            // and classids carry the whole array.
                            intent2.putExtra("classid", order.getclassids()[0]);
                            intent2.putExtra("classname", order.getclassname());
                            intent2.putExtra("rnolist", order.getrnolist());
                            startActivity(intent2);


                        }
                    }
                }

            }
        });
        sub2btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        refreshbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner that getstudenttime's response handlers dismiss.
                showDialog(DEFAULT_PROGRESS_BAR);
                getstudenttime();

                // Resetting chksu lets the next tick call getchchk again for the current class.
                chksu=0;
                subtext5.setText("갱신중.....");
                // Removing the pending tick before sending a new one keeps a single 10-second
                // chain instead of starting a second one.
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0, 100);

            }
        });
        // refreshes the current-class panel and reschedules itself every 10 seconds
        beconechk = new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg) {

                Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                // Builds the same window as sub1btn: htime is the HHmm of now minus 5 minutes, and
                // atime0 (below) is the HHmm of now plus 5 minutes.
                long HI_System_time = System.currentTimeMillis()-300000;

                final Date pat = new Date(HI_System_time);
                SimpleDateFormat yysdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                SimpleDateFormat mmsdf = new SimpleDateFormat("HHmm", Locale.KOREA);
                String year = yysdf.format(pat);

                String HH = mmsdf.format(pat);

                // year has 8 characters, so characters 8 to 12 of year+HH are the HHmm part again.
                String htime = year+HH;
                htime =htime.substring(8, 12);

                HI_System_time = System.currentTimeMillis()+300000;

                final Date pat1 = new Date(HI_System_time);

                String atime = mmsdf.format(pat1);

                String atime1 = year+atime;
                String atime0 = atime1.substring(8, 12);


                // For studentgubun 1 the tick reads the stored rows directly instead of
                // stu_orders.
                if(studentgubun==1){

                SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
                // Creating both tables first lets the queries run before any data has been
                // downloaded.
                db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
                // One group per pair of sdcode and detail; a class stored as several rows forms a
                // single group.
                Cursor cursor = db.rawQuery("select sdcode,detail from roll_book_subject_stu group by sdcode,detail", null);
                cursor.moveToFirst();
                int mak =cursor.getCount();
                int chk=0;
                for(int i=0;i<mak;i++){
                    // Rows of the group in start-time order, so the first row gives the displayed
                    // start and the last row the displayed end.
                    Cursor cursor2 = db.rawQuery("select * from roll_book_subject_stu where  sdcode='"+cursor.getString(0)+"' and detail='"+cursor.getString(1)+"' order by sstarttime", null);

                    cursor2.moveToFirst();
                    String sstarttime="" ,sendtime="",sname = "",sclassroom="",policy = "";
                    String spname="";
                    int mak2 =cursor2.getCount();
                    int chk2=0;
                    String chchk="";
                    for(int j=0;j<mak2;j++){
                        // Column indexes follow the create order: 1 sno, 3 sname, 5 spname, 6
                        // sclassroom, 8 sstarttime, 9 sendtime, 15 policy, 16 detail.
                        policy = cursor2.getString(15);
                        String detail= cursor2.getString(16);
                        // getstudenttime stores detail with at least twelve comma parts, so
                        // datel[5] exists.
                        String[] datel =detail.split(",");
                        // chchk keeps the first row's sno; it identifies the group for the check
                        // table and for getchchk.
                        if(chchk.equals("")){
                            chchk = cursor2.getString(1);
                        }
                        sname = cursor2.getString(3);
                        spname = cursor2.getString(5);
                        sclassroom = cursor2.getString(6);

                        if(sstarttime.equals("")){
                            sstarttime = cursor2.getString(8);
                        }

                        sendtime = cursor2.getString(9);

                        // A row counts when it overlaps the window and its policy is "12" or "17"
                        // or its sixth detail flag is "1"; with policy "1" the flag alone decides.
                        if(Integer.parseInt(atime0)>=Integer.parseInt(cursor2.getString(8)) && Integer.parseInt(htime)<=Integer.parseInt(cursor2.getString(9))){
                            if(policy.equals("12") || policy.equals("17") || datel[5].equals("1")){
                                chk2++;
                                chk++;
                            }
                        }
                        cursor2.moveToNext();

                    }
                    cursor2.close();
                    // The panel shows the start of the first row and the end, name, professor and
                    // room of the last row of the group. When several groups match, the last group
                    // shown stays on screen.
                    if(chk2>0){
                        // A four-digit HHmm becomes HH:MM; shorter values show as empty.
                        if(sstarttime.length()>=4)sstarttime = sstarttime.substring(0, 2) + ":" + sstarttime.substring(2, 4);
                        else sstarttime = "";
                        if(sendtime.length()>=4)sendtime = sendtime.substring(0, 2) + ":" + sendtime.substring(2, 4);
                        else sendtime = "";
                        subtext1.setText(sname);

                        subtext2.setText("시간: "+sstarttime +"~"+ sendtime);
                        subtext3.setText("교수님: "+spname);
                        subtext4.setText("강의실: "+sclassroom);

                            chksu++;



                        // With policy "1", sub1btn is enabled while no check row with this rno and
                        // chk '1' exists, and switches to the sent look and is disabled once such
                        // a row exists.
                        if(policy.equals("1")){
                            Cursor cursor_check = db.rawQuery(	"select * from roll_book_subject_stu_chk where  rno='"+chchk+"' and chk='1'" ,null);
                            cursor_check.moveToFirst();

                            if (cursor_check.getCount() == 0) {

                                sub1btn.setBackgroundResource(R.drawable.mainckbtn);
                                sub1btn.setEnabled(true);
                            }else{
                                sub1btn.setBackgroundResource(R.drawable.mainsend);
                                sub1btn.setEnabled(false);
                            }
                            cursor_check.close();
                        }
                        // chksu was just incremented, so this is true only for the first matching
                        // group after a reset.
                        if(chksu<2)getchchk(chchk,policy);


                    }

                cursor.moveToNext();
                }
                cursor.close();
                db.close();
                // chk counts matching rows over all groups: zero shows the default top panel, and
                // anything else shows the class panel.
                if(chk==0){
                    topmainline.setVisibility(View.VISIBLE);
                    topmainlinetwo.setVisibility(View.GONE);
                }else{
                    topmainline.setVisibility(View.GONE);
                    topmainlinetwo.setVisibility(View.VISIBLE);

                }


            	}else{
                    // For these users only orders with policy "17" count. While pro_orders is
                    // null, the panels are left as they are.
                    int checkp=0;
            		if(pro_orders != null){
            		for(int i=0;i<pro_orders.size();i++){
                        STUFeed order=pro_orders.get(i);
                        String stime= order.getst();
                        String etime= order.getet();

                        if(Integer.parseInt(stime)<=Integer.parseInt(atime0) && Integer.parseInt(etime)>=Integer.parseInt(htime) && order.getpolicy().equals("17")){
                            checkp++;
                            String stime2= order.getst();
                            String etime2= order.getet();


                            subtext1.setText(order.getclassname());
                            subtext2.setText("시간: "+stime2.substring(0, 2)+":"+stime2.substring(2, 4)+"~"+etime2.substring(0, 2)+":"+etime2.substring(2, 4));
                            subtext3.setText("교수님: "+xidname);
                            subtext4.setText("강의실: "+order.getsclass());


                        }
            		}
            		if(checkp==0){
                        topmainline.setVisibility(View.VISIBLE);
                        topmainlinetwo.setVisibility(View.GONE);
            		}else{
                        // The second button and the status text are hidden for these users while a
                        // class is shown.
                        sub2btn.setVisibility(View.GONE);
                        subtext5.setVisibility(View.GONE);
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
            		}
            		}


            	}


                // Each handled message schedules the next one 10 seconds later, so the panel keeps
                // refreshing while the activity lives.
                beconechk.sendEmptyMessageDelayed(0, 10000);
            }
        };
        btdiscoverchk=0;
        bthandler = new Handler(){
            public void handleMessage(Message msg) {
                // Enabling the adapter is asynchronous, so this retries every 300 ms until the
                // adapter reports on.
                if(!mBluetoothAdapter.isEnabled()){
                    bthandler.sendEmptyMessageDelayed(0, 300);
                }else{
                    bthandler.removeMessages(0);
                    // The adapter name becomes the user id when the stored MAC id is empty or
                    // equals one of the two listed values.
                    if(mac_id.equals("02:00:00:00:00:00")  || mac_id.equals("Android")|| mac_id.equals("")){
                        BluetoothAdapter.getDefaultAdapter().setName(xidid);

                    }
                if(mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
                    // try the hidden API for permanent discoverability, otherwise ask the user
                    try {
                        int mod = 0;
                            Method method;
                            // getMethod throws when a hidden method is absent, so the catch covers
                            // that case too. The prompt is launched only while btdiscoverchk is 0,
                            // and onActivityResult decides whether to ask again.
                            method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                            if (method != null) {
                                method.invoke(BluetoothAdapter.getDefaultAdapter(), mod);
                            }
                            method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", new Class[]{Integer.TYPE});
                            if (method != null) {
                                method.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                            }
                    }catch (Exception e){
                        if(btdiscoverchk==0){
                            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                            startActivityForResult(discoverableIntent, 0);
                        }
                    }
                }
                }

            }
        };






        subbtn1.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {


                // studentgubun 0 opens hgrouptab2. Value 2 opens classtab tab "1", unless psokchk
                // is "1", which shows a toast instead. Any other value opens the homepage from the
                // resources in the browser.
                if(studentgubun==0){
                    Intent intent2 = new Intent(getApplicationContext(),hgrouptab2.class);
                    startActivity(intent2);
                }else if(studentgubun==2){
                    if(psokchk.equals("1")){
                        toastshow(getText(R.string.all_message35).toString());

                    }else{
                        Intent intent2 = new Intent(getApplicationContext(),classtab.class);
                        intent2.putExtra("gubun", "1");
                        startActivity(intent2);
                    }
                }else{

                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.homepage)));
                    startActivity(intent2);
                }

            }
        });
        subbtn2.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Value 0 does nothing, 2 opens classtab tab "2", and any other value opens the
                // timetable screen.
                if(studentgubun==0){

                }else if(studentgubun==2){
                    Intent intent2 = new Intent(getApplicationContext(),classtab.class);
                    intent2.putExtra("gubun", "2");
                    startActivity(intent2);
                }else{

                    Intent intent2 = new Intent(getApplicationContext(),timetable.class);
                    startActivity(intent2);
                }

            }
        });
        subbtn3.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Only users 1 and 2 react to this button; other values do nothing.
                if(studentgubun == 1 || studentgubun==2){
                    Intent intent2 = new Intent(getApplicationContext(),classtab.class);
                    intent2.putExtra("gubun", "3");
                    startActivity(intent2);

                }

            }
        });
        subbtn4.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if(studentgubun == 1 || studentgubun==2){
                    Intent intent2 = new Intent(getApplicationContext(),hgrouptab2.class);
                    startActivity(intent2);
                }


            }
        });


        backbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The flag is cleared together with the dismiss, so a later press does not dismiss
                // the popup again.
                if(onpup.equals("1")){
                    mPopupWindow.dismiss();
                    onpup="0";
                }
            	// slidemenu stays null until menurload has run, and onResume runs it only for
            	// logged-in users.
            	if(slidemenu != null){
                    slidemenu.show();
            	}else{
                    menurload();
            	}


            }
        });
        // Fresh lists on each creation, so contents left by an earlier instance are dropped.
        list = new ArrayList<String>();
        list1 = new ArrayList<String>();
        pblist = new ArrayList<String>();

    }

	/**
	 * Keeps the activity alive by moving the task to the back instead of finishing it. Bluetooth
	 * is switched off first unless autooff is "2".
	 */
	@Override
	public void onBackPressed() {
		if(mBluetoothAdapter!=null){
			if(!autooff.equals("2")){
				mBluetoothAdapter.disable();
			}
		}
		moveTaskToBack(true);
	}
	/**
	 * Handles a slide-menu tap. Negative ids only hide the menu. Other ids are row numbers (sun)
	 * of xid_menu, and column 0 (sun_num) together with studentgubun picks the screen. menurload
	 * gives header rows their zero or negative bgl_num as id: a negative header id hides the menu,
	 * and id 0 finds no row, so the tap only ends with festhide.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSlideMenuItemClick(int itemId) {
		if (itemId >=0) {
			Log.e("itemID", Integer.toString(itemId));
			Intent intent = null; 
			// The database is reopened for each tap and closed at the end of this branch.
			db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
			slidemenu.init(this, R.menu.slide, this, 150);
			// Column order: 0 sun_num, 1 g_num, 2 g_name, 3 bgl_num, 4 gl_name, 5 pushlist, 6 sun,
			// 7 gl_num.
			Cursor curwrcnt = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun="+Integer.toString(itemId), null);
			curwrcnt.moveToFirst();
			if(curwrcnt.getCount()>0){
				Log.e("itemID11",curwrcnt.getString(0));
				// studentgubun 0 handles sun_num "0" and "4". Value 2 handles "0" to "4" and sends
				// anything else to sub3. Other values handle "1" to "4".
				if(studentgubun==0){
					if(curwrcnt.getString(0).equals("0")){
						intent = new Intent(getApplicationContext(),studentcard.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else if(curwrcnt.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(),hgrouptab2.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}
				}else if(studentgubun==2){
					if(curwrcnt.getString(0).equals("0")){
						intent = new Intent(getApplicationContext(),studentcard.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else if(curwrcnt.getString(0).equals("1")){
						intent = new Intent(getApplicationContext(),classtab.class);intent.putExtra("gubun","1");
					}else if(curwrcnt.getString(0).equals("2")){
						intent = new Intent(getApplicationContext(),classtab.class);intent.putExtra("gubun","2");
					}else if(curwrcnt.getString(0).equals("3")){
						intent = new Intent(getApplicationContext(),classtab.class);intent.putExtra("gubun","3");
					}else if(curwrcnt.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(),hgrouptab2.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else{
						intent = new Intent(getApplicationContext(),sub3.class); intent.putExtra("gubun",curwrcnt.getString(0));
					}
				}else{
					if(curwrcnt.getString(0).equals("1")){
						intent = new Intent(getApplicationContext(),studentcard.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else if(curwrcnt.getString(0).equals("2")){
						// With psokchk "1", the timetable entry leaves intent null, so the menu is
						// rebuilt instead.
						if(!psokchk.equals("1")){
							intent = new Intent(getApplicationContext(),timetable.class); intent.putExtra("gubun",curwrcnt.getString(0));
						}
					}else if(curwrcnt.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(),hgrouptab2.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else if(curwrcnt.getString(0).equals("3")){
						// For sun_num "3", g_num "0" opens classtab tab 3 and "1" opens
						// Absence_Status; menureload writes both rows for these users.
						if(curwrcnt.getString(1).equals("0")){
							intent = new Intent(getApplicationContext(),classtab.class);intent.putExtra("gubun","3");
						}else if(curwrcnt.getString(1).equals("1")){
							intent = new Intent(getApplicationContext(),Absence_Status.class); 
						}
					}
				}
				// The checks below run after the per-type routing and replace any intent chosen
				// there.
				if(curwrcnt.getString(0).equals("19")){
					intent=new Intent(getApplicationContext(),hgrouptab2.class);intent.putExtra("gubun",curwrcnt.getString(0));
				}
				if(curwrcnt.getString(0).equals("5")){
					String linkurl = "index.html";
					if(studentgubun==1){
						linkurl = "clientindex.html";
					}
					// Help page built from the resources: clientindex.html for studentgubun 1,
					// index.html for everyone else.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl)+linkurl));
				}
				if(curwrcnt.getString(0).equals("6")){
					intent = new Intent(getApplicationContext(),studentcard.class);intent.putExtra("gubun",curwrcnt.getString(0));
				}
				if(curwrcnt.getString(0).equals("7")){
					// A phone without Bluetooth shows it as off. blestatus and blerstatus are static
					// so the options screen opened below can read them.
					if(mBluetoothAdapter!=null && mBluetoothAdapter.isEnabled()){
						blestatus="켜짐";
						if (mBluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
							blerstatus = "가능";
						}else{
							blerstatus = "불가능";
						}
					}else{
						blestatus = "꺼짐";
						blerstatus="불가능";
					}
					intent = new Intent(getApplicationContext(),MyOption2.class);
				}
				if(curwrcnt.getString(0).equals("77")){
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacy.html"));
				}
				// classid comes from gl_num and classname from g_name. When no screen matched, the
				// menu is rebuilt instead.
				if (intent != null){
					intent.putExtra("classid",curwrcnt.getString(7));
					intent.putExtra("classname",curwrcnt.getString(2));
					startActivity(intent);
				}else{
					menurload();
				}
			}
			curwrcnt.close();
			db.close();
			// Runs for every non-negative id, whether or not a row was found.
			slidemenu.festhide();
		} else {
			slidemenu.hide();
		}
	}
	/**
	 * On Android 6 and later, opens PermissionGuide while fine location is not granted, capped by
	 * chkPermission at four launches per process.
	 */
	private void checkPermission() {
		int permLevel = Build.VERSION.SDK_INT;
		if(permLevel>=Build.VERSION_CODES.M && chkPermission<=3){
			if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				chkPermission++;
				Intent classlink = new Intent(getApplicationContext(),PermissionGuide.class); startActivity(classlink);
			}
		}
	}
	/**
	 * Reloads login and options from the database on every resume and sends users without a login
	 * to loginActivity. It then sets up the buttons for the user type, starts the matching data
	 * load and the 10-second tick, and checks Bluetooth and location again.
	 */
	@SuppressWarnings({ "static-access", "unchecked" })
	@Override
	public void onResume() {
		super.onResume();
		Log.e("받은값","6");
		// A resume should fetch the class status again, so the getchchk gate is reset.
		chksu=0;
		checkPermission();
		// Any exception while reading the tables is only logged, and the statics keep their
		// earlier values.
		try{
			SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			db.execSQL("create table if not exists xid_logwrite("
					+"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"xid_sgubun TEXT);");
			// Only the first row of xid_logwrite is read; with no row, logwrite keeps its current
			// value.
			Cursor cursorlog = db.rawQuery("select * from xid_logwrite",null);
			cursorlog.moveToFirst();
			if(cursorlog.getCount()>0){
				logwrite=cursorlog.getString(1);
			}
			cursorlog.close();
			
			// The first login row supplies id, password, name and push token. studentgubun comes
			// from column 5, and a value that does not parse leaves the previous one in place.
			Cursor cursor2 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
			cursor2.moveToFirst();
			int tot=cursor2.getCount();
			if(tot>0){
				xidid=cursor2.getString(0);
				xidpass=cursor2.getString(1);
				xidname=cursor2.getString(2);
				did = cursor2.getString(3);
				try {studentgubun=Integer.parseInt(cursor2.getString(5));}catch(Exception e){e.printStackTrace();} 				
			}
			cursor2.close();
			db.execSQL("create table if not exists xid_log3("
					+"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"mac_id TEXT,"
					+"mac_nm TEXT,"
					+"mac_g1 TEXT,"
					+"mac_g2 TEXT"
					+");");
			// Only the first stored MAC row is used; with none, mac_id and mac_name keep their
			// values.
			cursor2 = db.rawQuery("select * from xid_log3", null);
			cursor2.moveToFirst();
			if(cursor2.getCount()!=0){
				mac_id=cursor2.getString(1);
				mac_name=cursor2.getString(2);
			}
			cursor2.close();			
			db.execSQL("create table if not exists xidoption("
					+"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"optname TEXT,"
					+"optvalue TEXT,"
					+"gita TEXT"
					+");");
			// Missing rows are inserted with defaults: 'time' as 'ttime', which gives totclass 1,
			// and 'view' as 'image'.
			cursor2 = db.rawQuery("select * from xidoption where optname='time'", null);
			cursor2.moveToFirst();
			String timetype="ttime";
			if(cursor2.getCount()>0){
				timetype=cursor2.getString(2);
			}else{
				db.execSQL("insert into xidoption(optname,optvalue) values('time','ttime');");
			}
			cursor2.close();
			
			cursor2 = db.rawQuery("select * from xidoption where optname='view'", null);
			cursor2.moveToFirst();
			if(cursor2.getCount()>0){
				viewgubun=cursor2.getString(2);
			}else{
				db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
				viewgubun="image";
			}
			cursor2.close();
			db.close();
			
			// "ptime" selects 0, and every other stored value selects 1.
			if(timetype.equals("ptime")){
				totclass=0;
			}else{
				totclass=1;
			}
			db.close();
			
		}catch(Exception e){
			Log.e("error",e.getMessage()); 
		}
		// Broadcasts a zero badge count for this package and class to launchers that handle this
		// action, clearing the icon badge on each resume.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", "com.velvaria.hsu_abookn"); //카운트: 0개
		intent.putExtra("badge_count_class_name","com.velvaria.hsu_abookn.Xidstory_main");
		intent.putExtra("badge_count", 0);//카운트: 0개
		sendBroadcast(intent);
		// Without a login, the first pass opens loginActivity in auto mode. If the user comes back
		// still without a login, maincount reaches 2, is reset and the activity finishes: 0 to 1
		// opens login, 1 to 2 finishes.
		if(xidid.equals("") || myCookieStoremain==null){
			maincount++;
			if(maincount>1){
				maincount=0;
				finish();
			}else{
				Intent linkb = new Intent(getApplicationContext(),loginActivity.class); linkb.putExtra("mode", "auto");
				startActivity(linkb);
			}
		}else{
			// menurload rebuilds xid_menu and the slide menu for the current user type.
			menurload();
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		// The label needs both year and semester; if either is empty, the label is cleared.
		if(hyear.equals("") || hsemester.equals("")){
			maintext1.setText("");			
		}else{	
			maintext1.setText(hyear+getText(R.string.main_string2)+" "+hsemester+getText(R.string.main_string3));
		}
		// studentgubun 0 shows the limited button set and starts no data load. Value 2 loads the
		// class schedule with getclasstime2. Other values show the refresh button and load the
		// daily summary with getstudenttime2.
		if(studentgubun==0){
			maintext1.setText("");
			maintext.setText(getText(R.string.main_name2));
			subbtn1.setText("\n\n\n\n\n\n"+getText(R.string.main_menu4));
			subbtn2.setText("\n\n\n\n\n\n");
			subbtn3.setText("\n\n\n\n\n\n");
			subbtn4.setText("\n\n\n\n\n\n");
			subbtn1.setBackgroundResource(R.drawable.mainbtn111);
			subbtn2.setBackgroundResource(R.drawable.mainbtn222);
			subbtn3.setBackgroundResource(R.drawable.mainbtn333);
			subbtn4.setBackgroundResource(R.drawable.mainbtn444);
		}else{
			if(studentgubun==2){
				maintext.setText(getText(R.string.main_name1));
				subbtn1.setText("\n\n\n\n\n\n"+getText(R.string.main_menu1));
				subbtn2.setText("\n\n\n\n\n\n"+getText(R.string.main_menu2));
				subbtn3.setText("\n\n\n\n\n\n"+getText(R.string.main_menu3));
				subbtn4.setText("\n\n\n\n\n\n"+getText(R.string.main_menu4));
				subbtn1.setBackgroundResource(R.drawable.mainbtn1);
				subbtn2.setBackgroundResource(R.drawable.mainbtn2);
				subbtn3.setBackgroundResource(R.drawable.mainbtn3);
				subbtn4.setBackgroundResource(R.drawable.mainbtn4);
				getclasstime2();
			}else{
				// Only this branch shows the refresh button, which is the only caller of
				// getstudenttime.
				refreshbtn.setVisibility(View.VISIBLE);
				maintext.setText(getText(R.string.main_name1));
				subbtn1.setText("\n\n\n\n\n\nHomePage");
				subbtn2.setText("\n\n\n\n\n\n"+getText(R.string.main_menu6));
				subbtn3.setText("\n\n\n\n\n\n"+getText(R.string.main_menu7));
				subbtn4.setText("\n\n\n\n\n\n"+getText(R.string.main_menu4));
				subbtn1.setBackgroundResource(R.drawable.mainbtn1);
				subbtn2.setBackgroundResource(R.drawable.mainbtn22);
				subbtn3.setBackgroundResource(R.drawable.mainbtn3);
				subbtn4.setBackgroundResource(R.drawable.mainbtn4);
				getstudenttime2();
			}
		}
		// If Bluetooth is off, enable it and let bthandler finish the setup once it is on. If it
		// is already on but not discoverable, try the hidden methods first and fall back to the
		// prompt.
		if(mBluetoothAdapter!=null){
			if(!mBluetoothAdapter.isEnabled()){
				mBluetoothAdapter.enable();
				bthandler.sendEmptyMessage(0);
			}else{
				if(mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
					// hidden API, reached by reflection; falls back to asking the user
					try {
						// The duration 0 passed as discoverable timeout is the same value the
						// fallback prompt requests.
						Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout",int.class);
						if (setDiscoverableTimeout != null) {
							setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
						}
						Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode",int.class);
						if (setScanMode != null) {
							setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
						}
					}catch(Exception e){
						// The prompt opens only until btdiscoverchk is set by onActivityResult.
						if(btdiscoverchk==0){
							Intent intent1 = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
							intent1.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,0);			
							startActivityForResult(intent1,0);
						}
					}
				}
			}
		}
		// Checked once per process: when the user id routes to the rollserverurl3 server, an alert
		// says so.
		if(xidid!=null && !xidid.equals("") && testservercon==0){
			testservercon=1;
			if(MainURL(getApplicationContext(),xidid).equals(getResources().getString(R.string.rollserverurl3))){
				AlertDialog.Builder builder =new AlertDialog.Builder(this).setTitle("테스트 서버").setMessage("테스트 서버로 접속 되었습니다.").setIcon(R.drawable.icon).setPositiveButton(getText(R.string.main_string6).toString(),new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}});
				AlertDialog al1 = builder.show(); al1.getButton(AlertDialog.BUTTON_POSITIVE).setWidth(300); al1=null; builder = null;
			}
		}
		// For studentgubun 1 the tick restarts only if the class panel is already visible. For all
		// other values it always restarts, and the default panel is shown until the tick decides.
		if(studentgubun==1){
			if(topmainlinetwo.getVisibility()==View.VISIBLE){
				chksu=0;
				if(studentgubun==1){
					subtext5.setText("갱신중.....!");	
				}else{
					subtext5.setText("");	
				}
				// Removing the pending tick before sending keeps a single chain running.
				beconechk.removeMessages(0); beconechk.sendEmptyMessageDelayed(0,100);	
			}
		}else{
			beconechk.removeMessages(0); beconechk.sendEmptyMessageDelayed(0,100);	
			topmainline.setVisibility(View.VISIBLE);
			topmainlinetwo.setVisibility(View.GONE);
		}
		// When the GPS provider is off, a dialog offers the location settings; it appears on every
		// resume until the provider is on.
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!enabledGPS){
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("위치").setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)").setIcon(R.drawable.icon).setPositiveButton("확 인", new DialogInterface.OnClickListener() {@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
					}
			});AlertDialog al = builder.show();
		}
	}
	/**
	 * Appends a line of the form "date time : tag data" to a fixed file on external storage when
	 * logwrite is "1"; write errors are ignored.
	 */
	static public void writedata(String tag,String data){
		if(logwrite.equals("1")){
			long mNow;
			Date mReDate;
			SimpleDateFormat mFormat1 = new SimpleDateFormat ( "yyyy-MM-dd", Locale.KOREA);
			SimpleDateFormat mFormat2 = new SimpleDateFormat ( "HH:mm:ss", Locale.KOREA);
			mNow = System.currentTimeMillis();
			mReDate = new Date(mNow);
			String printdata = mFormat1.format(mReDate)+" "+mFormat2.format(mReDate)+" : "+tag+" "+data;
			try(BufferedWriter writer = new BufferedWriter(new FileWriter("/sdcard/SmartCheck.txt",true))){
			    // The offset length minus length is 0, so the whole line is written.
			    writer.write(printdata, printdata.length()-printdata.length(),printdata.length());
				writer.newLine();
			}catch(Exception e){}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the discoverable request asks again right away. The prompt repeats until the
		// user accepts. An accepted request of duration 0 also returns 0, so the scan mode tells
		// the two apart.
		if (resultCode == RESULT_CANCELED && mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Log.e("request","CANCEL");
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,0);			
			startActivityForResult(intent,0);
		}else{
			// Every other outcome lands here, including results whose request code is not the
			// prompt's.
			btdiscoverchk=1;
		}
	}
	/**
	 * Switches Bluetooth off 500 ms after destruction unless autooff is "2". The Handler is bound
	 * to the calling thread's looper, so the task still runs after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("on","Destory");
		if(mBluetoothAdapter!=null){
			Handler hand = new Handler();
			hand.postDelayed(new Runnable() {
				public void run() {
					if(!autooff.equals("2")){
						mBluetoothAdapter.disable();
					}
					Log.e("bluetooth","Close");
				}
			}, 500);
		}
	}
	@Override
	protected void onPause() {
		// Stops the orientation listener registered in onResume.
		super.onPause();
		manager.unregisterListener(this);
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The event type is read and nothing else happens.
		event.sensor.getType();
	}
	
	
	/**
	 * Rebuilds the menu table through menureload, then turns each row into a SlideMenu item. An
	 * item's id is the row's sun when bgl_num is positive and bgl_num itself otherwise: bgl_num
	 * "-3" gives id -3, while bgl_num "111" in row 2 gives id 2. onSlideMenuItemClick relies on
	 * this mapping.
	 */
	public void menurload(){
		menureload();
    	db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
    	// menureload has already created the table with admin_id and admin_name, so this
    	// if-not-exists statement leaves that layout in place.
    	db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,gl_num TEXT)");
		slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
		slidemenu.init(this, R.menu.slide,this, 150);
		SlideMenu.SlideMenuItem selc1;
		int itemID;
		Cursor curmenu = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);
		int totcount=curmenu.getCount();
		curmenu.moveToFirst();
		for(int i=0;i<totcount;i++){
			// Every bgl_num that menureload writes is a numeric string, so parseInt succeeds.
			if(Integer.parseInt(curmenu.getString(3))>0){
				itemID=Integer.parseInt(curmenu.getString(6));
			}else{
				itemID=Integer.parseInt(curmenu.getString(3));
			}
			// gubun carries sun_num, imageyn carries g_num and label carries gl_name; every item
			// is marked visible.
			selc1=new SlideMenu.SlideMenuItem(); selc1.id=itemID; selc1.gubun=curmenu.getString(0);
			selc1.icon = getResources().getDrawable(R.drawable.lmenu_2);
    		selc1.imageyn=curmenu.getString(1); selc1.pushlist=curmenu.getString(5);
    		selc1.label=curmenu.getString(4); selc1.viewo="1";
    		slidemenu.addMenuItem(selc1);
		    curmenu.moveToNext();
		}
		curmenu.close();
		db.close();
	}

	/**
	 * Moves a date into the next academic year. With hyear set, dates in January, and in February
	 * up to the 25th, get the year hyear+1 and keep their month and day. With hyear N, "....0214"
	 * becomes (N+1)+"0214" and "....0226" stays as it is. Accepts yyyyMMdd or a 10-character form
	 * with separators at positions 4 and 7. Other lengths, other months or an empty hyear return
	 * the input unchanged.
	 */
	public static String maindatechk(String dateString){
		String returndate = dateString;
		if(hyear!=null&&hyear.equals("")==false) {
			
			int nyear = 0;
			if(dateString.length()==8) {
				 
				 // In yyyyMMdd the month is at characters 4 to 6; January always moves.
				 if(	dateString.substring(4,6).equals("01")){
					 nyear = Integer.parseInt(hyear);
					 returndate = Integer.toString(nyear+1)+dateString.substring(4,8);					 
				 }else{					
					 if(dateString.substring(4,6).equals("02")){
						 // February moves only through day 25: day "25" moves and day "26" does
						 // not.
						 if(Integer.parseInt(dateString.substring(6,8))<=25) {
							 nyear = Integer.parseInt(hyear);
							 returndate = Integer.toString(nyear+1)+dateString.substring(4,8);	
						 }						 
					 }					 
				 }
				 
			}else if (dateString.length()==10) {
				
				// In the 10-character form, the month is at characters 5 to 7 and the day at 8 to
				// 10.
				if(dateString.substring(5,7).equals("01")){
					nyear = Integer.parseInt(hyear);
					// substring(4,10) keeps the separators, so the month-day part follows the new
					// year as it was.
					returndate = Integer.toString(nyear+1)+dateString.substring(4,10);					 
				}else{					
					if(dateString.substring(5,7).equals("02")){
						 if(Integer.parseInt(dateString.substring(8,10))<=25) {
							 nyear = Integer.parseInt(hyear);
							 returndate = Integer.toString(nyear+1)+dateString.substring(4,10);	
						 }						 
					 }	
				}
			}

		}
			
			return returndate;
			
	}
	
	/**
	 * Decides whether a session may still be edited (1) or not (0). It needs the m_time entry for
	 * the given week_info_num and m_edit rules numbered 1, 2 and 3; if any piece is missing, the
	 * result is 0. All dates are compared with today as yyyyMMdd integers.
	 */
	public static int maineditchk(String week_info_num){
		int returnchk = 0;
		// 1. m_time에서 sugang_week_info_num이 week_info_num과 같은 항목을 찾음
		// 2. m_edit의 정책에 따라 체크
		
		if(m_time==null)return 0;
		
		EditTimeClass weektime = null;
		// If week_info_num appears more than once, the last match wins.
		for(int i = 0 ; i < m_time.size();i++){
			EditTimeClass subject = m_time.get(i);
			if(subject.getsugang_week_info_num().equals(week_info_num))	{
				weektime = subject;
			}
		}
		
		if(weektime!=null) {
			
			if(m_edit!=null&&m_edit.size()>=3) {
				
				EditRuleClass m_edit1 = null;
				EditRuleClass m_edit2 = null;
				EditRuleClass m_edit3 = null;
				// If the list repeats a rule number, the last rule with that number wins.
				for(int i = 0 ; i < m_edit.size();i++){
					EditRuleClass subject = m_edit.get(i);
					if(subject.getcurrent_modify_date_num().equals("1")){
						m_edit1 = subject;
					}
					if(subject.getcurrent_modify_date_num().equals("2")){
						m_edit2 = subject;
					}
					if(subject.getcurrent_modify_date_num().equals("3")){
						m_edit3 = subject;
					}					
				}
				
				if(m_edit1!=null&&m_edit2!=null&&m_edit3!=null) {
					long m_time1 = System.currentTimeMillis(); 
					Date rdate1 = new Date(m_time1); 	
					SimpleDateFormat curYearFormat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
					String cur_date_string  = curYearFormat.format(rdate1);
					
					// c1 starts as the session date (rdate) with the current time of day; only the
					// date part is formatted later.
					Calendar c1 = Calendar.getInstance(); 
					c1.set(Calendar.YEAR, Integer.parseInt(weektime.getrdate().substring(0,4))); 
					c1.set(Calendar.MONTH, Integer.parseInt(weektime.getrdate().substring(4,6))-1); 
					c1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(weektime.getrdate().substring(6,8))); 		

					// Inside rule 3's window, rule 2's window together with a session date inside
					// rule 2's range allows editing. Otherwise the mode stored in rule 1's
					// modify_start_date decides.
					if(Integer.parseInt(cur_date_string)>=Integer.parseInt(m_edit3.getmodify_start_date())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit3.getmodify_end_date())){
						
						//현재시간이 edit설정 기간 안에 있고 대상 수강일이 수강 범위 안에 있음
						if(Integer.parseInt(cur_date_string)>=Integer.parseInt(m_edit2.getmodify_start_date())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit2.getmodify_end_date())
								&&Integer.parseInt(weektime.getrdate())>=Integer.parseInt(m_edit2.getmodify_sugang_start_date())&&Integer.parseInt(weektime.getrdate())<=Integer.parseInt(m_edit2.getmodify_sugang_end_date())){
							Log.e("chk", "4");
							returnchk = 1;		
						}else{
							// Mode "1": the session is always editable inside rule 3's window.
							if(m_edit1.getmodify_start_date().equals("1")){
								returnchk = 1;
							}else if(m_edit1.getmodify_start_date().equals("2")){
								// Mode "2": editable from the session date through modify_end_date
								// days after it; with "3", a session on day D stays editable
								// through D+3.
								c1.add(Calendar.DATE, Integer.parseInt(m_edit1.getmodify_end_date()));
								String m_date_string2  = new SimpleDateFormat("yyyyMMdd").format(c1.getTime());

								if(Integer.parseInt(cur_date_string)>=Integer.parseInt(weektime.getrdate())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_date_string2)) {
									Log.e("chk", "6");
									returnchk = 1;																			
								}else{
									Log.e("chk", "7");
									returnchk = 0;
								}
								

							}else if(m_edit1.getmodify_start_date().equals("3")){
								
								// Mode "3": move forward to weekday modify_sugang_start_date
								// (Calendar numbering, Sunday is 1), then add modify_end_date
								// weeks. A session on Wednesday (4) with start "2" gives 2-4=-2,
								// plus 7 = 5 days to Monday; end "1" adds 7, so the deadline is 12
								// days after the session. A difference of 0 adds no days.
								int nowweekstart = c1.get(Calendar.DAY_OF_WEEK); 
								
								int m_sumgab  = Integer.parseInt(m_edit1.getmodify_sugang_start_date()) - nowweekstart;
								
								if(m_sumgab<0){
									m_sumgab = (m_sumgab+7);
								}				
								
								// modify_end_date counts weeks in this mode, so it is multiplied
								// by 7 days.
								int m_sumgab2  = Integer.parseInt(m_edit1.getmodify_end_date()) * 7;
								
								c1.add(Calendar.DATE, m_sumgab+m_sumgab2);
								String m_date_string2  = new SimpleDateFormat("yyyyMMdd").format(c1.getTime());								
								
								if(Integer.parseInt(cur_date_string)>=Integer.parseInt(weektime.getrdate())&&Integer.parseInt(m_date_string2)>=Integer.parseInt(cur_date_string)) {
									Log.e("chk", "8");
									returnchk = 1;																			
								}else{ 
									Log.e("chk", "9");
									returnchk = 0;
								}


							}else if(m_edit1.getmodify_start_date().equals("4")){
								
								// Mode "4": editable from the session date through the fixed date
								// modify_sugang_end_date.
								if(Integer.parseInt(cur_date_string)>=Integer.parseInt(weektime.getrdate())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit1.getmodify_sugang_end_date())){
									Log.e("chk", "10");
									returnchk = 1;	
									
								}else{
									Log.e("chk", "11");
									returnchk = 0;	
								}								
								
							}else{
								Log.e("chk", "12");
								returnchk = 0;	
							}
						}
				
						
							
					}else{
						
						//  수강정정 기간이 아닌 경우 
						
						if(Integer.parseInt(cur_date_string)>=Integer.parseInt(m_edit2.getmodify_start_date())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit2.getmodify_end_date())){
							
							// Outside rule 3's window only rule 2 applies; a session date outside
							// rule 2's range leaves the result at 0.
							if(Integer.parseInt(weektime.getrdate())>=Integer.parseInt(m_edit2.getmodify_sugang_start_date())&&Integer.parseInt(weektime.getrdate())<=Integer.parseInt(m_edit2.getmodify_sugang_end_date())){
								Log.e("chk", "13");
								returnchk = 1;															
							}

						}else{												//현재시간과 edit설정 시간이 일치하지 않음
														
							Log.e("chk", "15");
							returnchk = 0;	
						}
							
					}

				}else{
					Log.e("chk", "3");
					returnchk = 0;
				}

			}else{
				Log.e("chk", "2");
				returnchk = 0;
			}
			
			
	
		}else{
			Log.e("chk", "1");
			returnchk = 0;
		}

		return returnchk;
	}

	
	/**
	 * Rebuilds xid_menu from scratch inside one transaction and fills the four summary texts. Each
	 * row holds sun_num (the routing key for onSlideMenuItemClick), g_num, g_name, bgl_num
	 * (negative for headers, see menurload), gl_name (the label), pushlist and gl_num (passed on
	 * as classid). Rows for the user type come first, then the rows shared by all users.
	 */
	public void menureload(){
		
		db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE,null);		//-- 메뉴 DB  --
		db.beginTransaction();
		// Dropping the table first keeps repeated calls from duplicating rows; the drop is rolled
		// back if the transaction is not marked successful.
		db.execSQL("drop table if exists xid_menu");
		db.execSQL("CREATE TABLE if not exists xid_menu" +     
				" (sun INTEGER PRIMARY KEY AUTOINCREMENT," +        
				"sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,admin_id TEXT,admin_name TEXT,gl_num TEXT" +     
				");");		
		
		// Created empty when missing, so the subject query works before any download.
		db.execSQL("create table if not exists roll_book_subject(" + 
				   " sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				   " sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT" + 
				   ");");   
		
		//-- 메인 데이터 설정 --          

		Cursor sunglist = db.rawQuery("select scode,sname,sstarttime,sendtime,sclass " +
				"from roll_book_subject " +          
				"where sgubun='rollbook' " +
				"order by sweek,sstarttime", null);       

		//---- 2번버튼 상단판 -----
		maintext2.setText("");
		maintext3.setText("");
		maintext4.setText("");
		maintext5.setText("");
		
		// Users who are neither 0 nor 2 get two headers (-3 and -4) with their items. The first
		// four subject names, in weekday and start-time order, then go to maintext2 through
		// maintext5.
		if(studentgubun!=0&&studentgubun!=2){				//-- studentgubun이 0, 2가 아닌 경우 --
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");");   
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"2\",\"2\",\""+getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");"); 
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");");   	
			
			sunglist.moveToFirst();	
			
			for(int k = 0; k < sunglist.getCount();k++){

				String timestart = (((sunglist.getString(2)).substring(0,2))+":"+((sunglist.getString(2)).substring(2,4)));
				String timeend = (((sunglist.getString(3)).substring(0,2))+":"+((sunglist.getString(3)).substring(2,4)));					
				String[] ssub = (sunglist.getString(0)).split("-");
				String tigergubun = "";
				if(ssub.length==6){
					tigergubun = ssub[3];
				}					
					
				// Only the first four rows reach a text field; further subjects are walked without
				// effect on the display.
				if(k==0)maintext2.setText((sunglist.getString(1)));
				if(k==1)maintext3.setText((sunglist.getString(1)));
				if(k==2)maintext4.setText((sunglist.getString(1)));
				if(k==3)maintext5.setText((sunglist.getString(1)));
				
				sunglist.moveToNext();
				
			}
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"3\",\""+getText(R.string.main_menu7)+"\",\"0\",\"\");");   
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"1\",\""+getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");");   	
		}else if(studentgubun==2){
			
			// studentgubun 2 runs three passes, each adding a header row with negative bgl_num and
			// an item row whose bgl_num is 2, 3 or 4.
			for(int i = 0 ; i < 3 ; i++){
				if(i==0){
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");");   
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"2\");");   
				}						
				if(i==1){
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"2\",\"0\",\""+getText(R.string.main_menu2)+"\",\"-3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"-3\");");   
					
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"2\",\"0\",\""+getText(R.string.main_menu2)+"\",\"3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"3\");");   
				}
				if(i==2){
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");");   
					
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"4\");");
				}
				
				// With totclass 1, the first pass walks the subjects grouped by sdcode, and its
				// visible effect is that sclasslist ends up holding the last group's codes.
				if(totclass==1&&i==0){							//-- 강의가 하나인 경우 하위메뉴 1개로 --

					
					Cursor grouplist = db.rawQuery("select sdcode,count(*) " +
							"from roll_book_subject " +          
							"where sgubun='rollbook' " +
							"group by sdcode " + 		//-- group by에 의해서 grouplist의 0번 컬럼이 sdcode 임.
							"order by sweek,sstarttime", null);       
					grouplist.moveToFirst();
					
					for(int k = 0; k < grouplist.getCount();k++){
						
						Cursor singlelist = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' and sdcode=? order by sweek,sstarttime", new String[]{grouplist.getString(0)});

						singlelist.moveToFirst();
						
						if(singlelist.getCount()==1){
							
							String m_sweek = singlelist.getString(2);

								
								String timestart = (((singlelist.getString(3)).substring(0,2))+":"+((singlelist.getString(3)).substring(2,4)));
								String timeend = (((singlelist.getString(4)).substring(0,2))+":"+((singlelist.getString(4)).substring(2,4)));
								
								if(m_sweek.equals("1"))m_sweek = getText(R.string.sub3_string1).toString();
								if(m_sweek.equals("2"))m_sweek = getText(R.string.sub3_string2).toString();
								if(m_sweek.equals("3"))m_sweek = getText(R.string.sub3_string3).toString();
								if(m_sweek.equals("4"))m_sweek = getText(R.string.sub3_string4).toString();
								if(m_sweek.equals("5"))m_sweek = getText(R.string.sub3_string5).toString();
								if(m_sweek.equals("6"))m_sweek = getText(R.string.sub3_string6).toString();
								if(m_sweek.equals("7"))m_sweek = getText(R.string.sub3_string7).toString();	
								
							// A group with one row leaves a one-element array holding that row's
							// code.
							sclasslist = new String[1];
								
							sclasslist[0] = singlelist.getString(0);
								
							String[] ssub = (singlelist.getString(0)).split("-");
							String tigergubun = "";
							if(ssub.length==6){
								tigergubun = ssub[3];
							}							
							
							//-- 하위메뉴 쿼리는 만들기만 하고 실행하지 않음 --
							String submenuSql = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
									"values(\""+Integer.toString(i+1)+"\",\"n\",\""+(singlelist.getString(1))+"\",\""+Integer.toString(i+1)+"\",\""+(singlelist.getString(1))+"\n("+timestart+" ~ "+timeend+")\",\"0\",\""+(singlelist.getString(0))+"\");"; 
									
						}else{
							
							String scode = singlelist.getString(0);
							String sname = singlelist.getString(1);
							String weekstr = singlelist.getString(2);
							String starttm = (((singlelist.getString(3)).substring(0,2))+":"+((singlelist.getString(3)).substring(2,4)));
							String endtm = (((singlelist.getString(4)).substring(0,2))+":"+((singlelist.getString(4)).substring(2,4)));
							String sclass = singlelist.getString(5);
							
							if(weekstr.equals("1"))weekstr = getText(R.string.sub3_string1).toString();
							if(weekstr.equals("2"))weekstr = getText(R.string.sub3_string2).toString();
							if(weekstr.equals("3"))weekstr = getText(R.string.sub3_string3).toString();
							if(weekstr.equals("4"))weekstr = getText(R.string.sub3_string4).toString();
							if(weekstr.equals("5"))weekstr = getText(R.string.sub3_string5).toString();
							if(weekstr.equals("6"))weekstr = getText(R.string.sub3_string6).toString();
							if(weekstr.equals("7"))weekstr = getText(R.string.sub3_string7).toString();	
							
							// A group with several rows leaves an array with every row's code, in
							// weekday and start-time order.
							sclasslist = new String[singlelist.getCount()];
							
							for(int g = 0 ; g< singlelist.getCount();g++){
								endtm = (((singlelist.getString(4)).substring(0,2))+":"+((singlelist.getString(4)).substring(2,4)));
								sclasslist[g] = singlelist.getString(0);
								singlelist.moveToNext();
							}
							
							String[] ssub = (scode).split("-");
							String tigergubun = "";
							if(ssub.length==6){
								tigergubun = ssub[3];
							}							
							
							//-- 하위메뉴 쿼리는 만들기만 하고 실행하지 않음 --
							String submenuSql = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
									"values(\""+Integer.toString(i+1)+"\",\"n\",\""+sname+"\",\""+Integer.toString(i+1)+"\",\""+sname+"\n("+starttm+" ~ "+endtm+")\",\"0\",\""+scode+"\");";   
								
						}					
						singlelist.close();
						grouplist.moveToNext();							
					}
					grouplist.close();
					
				}else{										//-- 강의가 2개 이상인 경우 --
				
					// All other passes run this branch, including passes 1 and 2 when totclass is
					// 1. colnum grows each time the name differs from the previous row, so the
					// names A, A, B, C put A in maintext2, B in maintext3 and C in maintext4. A
					// name that returns after another name counts again.
					sunglist.moveToFirst();	
					String temp_sum = "";
					int colnum = 0;
					for(int g = 0 ; g< sunglist.getCount();g++){
						
						String[] ssub = (sunglist.getString(0)).split("-");
						String tigergubun = "";
						if(ssub.length==6){
							tigergubun = ssub[3];
						}
														
						
						String timestart = (((sunglist.getString(2)).substring(0,2))+":"+((sunglist.getString(2)).substring(2,4)));
						String timeend = (((sunglist.getString(3)).substring(0,2))+":"+((sunglist.getString(3)).substring(2,4)));
						
						
						//-- 하위메뉴 쿼리는 만들기만 하고 실행하지 않음 --
						String submenuSql = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
								"values(\""+Integer.toString(i+1)+"\",\"n\",\""+(sunglist.getString(1))+"\",\""+Integer.toString(i+1)+"\",\""+(sunglist.getString(1))+"\n("+timestart+" ~ "+timeend+")\",\"0\",\""+(sunglist.getString(0))+"\");";
						
						if(temp_sum.equals((sunglist.getString(1)))==false){
							colnum++;
							temp_sum = (sunglist.getString(1));
						}	
						
						if(colnum==1){maintext2.setText(temp_sum);}
						if(colnum==2){maintext3.setText(temp_sum);}	
						if(colnum==3){maintext4.setText(temp_sum);}
						if(colnum==4){maintext5.setText(temp_sum);}	
						
						sunglist.moveToNext();
					}
						
				}
			}
		
		}
		//--------- 3번버튼 버튼판 ----------
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"1\",\"0\",\""+getText(R.string.main_menu4)+"\",\"-5\",\""+getText(R.string.main_menu4)+"\",\"0\",\"-5\");");      
		// The row with sun_num "4" opens hgrouptab2 for every user type.
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"4\",\"0\",\""+getText(R.string.main_menu4)+"\",\"112\",\""+getText(R.string.main_menu4)+"\",\"0\",\"112\");");  
		
		//--- 앱 버전 가져오기 ---
		String version = null;
        // If the package lookup fails, version stays null and the version label reads "null".
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}		
        
        db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
		"values(\"1\",\"0\",\""+getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");");  

		//-- 알림보관함 --
		if(studentgubun==1){
			// The row with sun_num "19" is added only for studentgubun 1 and routes to hgrouptab2
			// with gubun "19".
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
			"values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");"); 				
		}
		
		// The row with sun_num "5" opens the help page; its URL depends on studentgubun.
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"5\",\"0\",\""+getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");");          
	
		//--- 앱 버전 ---
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"7\",\"0\",\""+getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+version+"\",\"0\",\"202\");");   

		//--- 개인정보 취급방침 
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"77\",\"0\",\""+"개인정보 취급방침"+"\",\"112\",\""+"개인정보 취급방침"+"\",\"0\",\"222\");"); 
		
		// Committing here makes the drop and all inserts visible together.
		sunglist.close();     
		db.setTransactionSuccessful();     
		db.endTransaction();     
		db.close();  		
	}
	
	 /**
	  * Appends "date time:data" to smartcheck_log.txt in the download folder of external storage,
	  * creating the file first when it is missing. I/O errors are logged, and a file that could
	  * not be created is skipped.
	  */
	 @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	 
	 public static void writeLog(String data) {

			String fileName = "smartcheck_log.txt";
			
			String sd_main_path = Environment.getExternalStorageDirectory().getAbsolutePath();

			String fullPath = sd_main_path+"/download"+"/"+fileName;

			File file = new File(fullPath);

			if(file.exists()==false){
				try {
					file.createNewFile();
				}catch (IOException e) {}
			}
			if(file.exists()){
				try {

					SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd" , Locale.KOREA );
					SimpleDateFormat SDF2 = new SimpleDateFormat("HH:mm:ss" , Locale.KOREA );

					 long mNow = System.currentTimeMillis(); 
					 Date mReDate = new Date(mNow); 
					 
					 String tdate = SDF.format(mReDate);
					 String ttime = SDF2.format(mReDate);

					// Opened in append mode, so earlier lines are kept.
					BufferedWriter bfw = new BufferedWriter(new FileWriter(fullPath, true));
					bfw.write(tdate+" "+ttime+":"+data);
					bfw.write("\n");
					bfw.flush();
					bfw.close();
					
					Log.e("file",fullPath);
					
				}
				catch (FileNotFoundException e) {
					Log.e("error", e.getMessage());
				} catch (IOException e) {
					Log.e("error2", e.getMessage());
				}
			}		 
	 }


    /**
     * For logged-in users, downloads the attendance kind of every course session and stores
     * per-course counts and a warning level in jido_student. It opens Absence_Status when any
     * course reaches level 2. gettimetable also calls it after each successful timetable reply.
     */
    public void getstudenttime2(){
        if(xidid.equals("") || myCookieStoremain==null){ return; }

        String key="";
        int markcount=0;
        long now = System.currentTimeMillis();
        Date mReDate = new Date(now);
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String todaydate = mSimpleDateFormat.format(mReDate);

            // the attendance summary is fetched at most once per day
            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            db.execSQL("create table if not exists studenttimechk(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_date TEXT,sugang_chk TEXT);");
            // One row per date in studenttimechk records that today's summary was requested.
            final Cursor Pcursor12 = db.rawQuery("select * from studenttimechk where sugang_date='" + todaydate + "'", null);
            Pcursor12.moveToFirst();

            // markcount stays 0 only when no marker row existed, and only then is the request made.
            if (Pcursor12.getCount() == 0) {
                // The marker is stored before the request, so a failed request is not retried
                // until the next day.
                final String sqlstr12 = "insert into studenttimechk(sugang_date) values('"+todaydate+"');";
                db.execSQL(sqlstr12);
            } else {
                markcount=Pcursor12.getCount();
            }
            Pcursor12.close();
            db.close();

            if(markcount==0) {
                // Before Lollipop the fixed rollserverurl is used, so MainURL's test-server
                // routing does not apply there.
                String urlString3 = MainURL(getApplicationContext(), "") +"e_c_new/my_attend_kind_all";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    urlString3 = getResources().getString(R.string.rollserverurl)+"e_c_new/my_attend_kind_all";
                }
                RequestParams params4 = new RequestParams();
                // The body is an empty JSON object, encrypted; the session itself travels in the
                // cookies.
                JSONObject jParams2 = new JSONObject();
                try {
                    key = shinc.sencrypt(jParams2.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params4.put("key",key);

                AsyncHttpClient client2 = new AsyncHttpClient();
                client2.setCookieStore(myCookieStoremain);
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
                        // An empty reply shows a toast, and the parse below then fails into the
                        // catch.
                        if(re.equals("")){
                            toastshow(getText(R.string.all_message1).toString());
                        }

                        try {

                            // Only an "Ok" message in xidedu fills the table; any other message
                            // leaves it untouched.
                            JSONObject json22 = new JSONObject(re);
                            JSONObject xidedu=json22.getJSONObject("xidedu");
                            String xmsg = xidedu.getString("xmsg");

                            if(xmsg.equals("Ok")){

                                JSONArray rollbook=json22.getJSONArray("rollbook");
                                int scheck2=rollbook.length();

                                // The table is dropped and refilled inside one transaction, so a
                                // reply that fails partway leaves the previous counts.
                                db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                db.beginTransaction();
                                db.execSQL("drop table if exists jido_student");
                                db.execSQL("create table if not exists jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT);");
                                String sugangdcode="";
                                String sugang_code2="";
                                int finwarn2=0;
                                // One pass per course entry of the reply.
                                for(int i=0; i<scheck2; i++) {                                      //과목 개수
                                        if (rollbook.getJSONObject(i).has("sugang_code")) {   //과목 수강 코드
                                            sugang_code2 = rollbook.getJSONObject(i).getString("sugang_code");
                                        } else {
                                            sugang_code2 = "";
                                        }
                                    // the first four dash-separated parts of the code identify the course
                                    String[] sugangcodearray2=sugang_code2.split("-");
                                    // Keeps at most the first four dash parts: "A-B-C-D-E-F" gives
                                    // "A-B-C-D" and "A-B" stays "A-B". Entries sharing this key
                                    // are merged below.
                                    if(sugangcodearray2.length>0) {
                                        sugangdcode = sugangcodearray2[0];
                                        for( int dd=1; dd<4 && dd<sugangcodearray2.length; dd++) sugangdcode=sugangdcode + "-" + sugangcodearray2[dd];
                                    }else{sugangdcode=sugang_code2;}

                                    String sugang_name="";
                                    String sugang_professor_name="";
                                    // Name and professor come from the locally stored subject with
                                    // exactly this code; both stay empty when no such subject is
                                    // stored.
                                    final Cursor cursor55 = db.rawQuery("select sname,spname from roll_book_subject where  scode=?", new String[]{sugang_code2});
                                    cursor55.moveToFirst();
                                    if(cursor55.getCount()>0){
                                        sugang_name=cursor55.getString(0);
                                        sugang_professor_name=cursor55.getString(1);
                                    }
                                    cursor55.close();

                                    String attend_kind=""; String week_info_num="";
                                    // Reads the session keys sugang_order_1 to sugang_order_16
                                    // together with their _kind keys.
                                    int classtotal=16;

                                    int totsu=0; int chsu=0; int ggsu=0; int ghsu=0; int misu=0;
                                    for (int ii = 0; ii < classtotal; ii++) {          //차시 개수

                                        long now2 = System.currentTimeMillis();
                                        Date mReDate2 = new Date(now2);
                                        SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                                        // studentdate3 receives today's yyyyMMdd on every pass.
                                        studentdate3 = mSimpleDateFormat2.format(mReDate2);

                                        if (rollbook.getJSONObject(i).has("sugang_order_"+Integer.toString(ii+1)+"_kind")) {   //차시별 출석 상태 set
                                            attend_kind = rollbook.getJSONObject(i).getString("sugang_order_"+Integer.toString(ii+1)+"_kind");
                                        } else {
                                            attend_kind = "";
                                        }
                                        week_info_num="";
                                        if (rollbook.getJSONObject(i).has("sugang_order_"+Integer.toString(ii+1))) {
                                            week_info_num = rollbook.getJSONObject(i).getString("sugang_order_"+Integer.toString(ii+1));
                                        }else{ week_info_num="";}
                                        // Sessions whose number is empty or "0" are skipped
                                        // entirely; every other session adds one to totsu.
                                        if(week_info_num!=null && !week_info_num.equals("0") && !week_info_num.equals("")){
                                            totsu=totsu + 1;
                                        }else {continue;}
                                        // tally the session's status kind into the counters
                                        if (attend_kind.equals("2") || attend_kind.equals("12") || attend_kind.equals("22") || attend_kind.equals("92")) {
                                            chsu=chsu + 1;
                                        }
                                        if (attend_kind.equals("3") || attend_kind.equals("13") || attend_kind.equals("23") || attend_kind.equals("4") || attend_kind.equals("14") || attend_kind.equals("24")) {
                                            ggsu=ggsu + 1;
                                        }
                                        if (attend_kind.equals("0") || attend_kind.equals("1") || attend_kind.equals("11") || attend_kind.equals("21")) {
                                            ghsu=ghsu + 1;
                                        }
                                        // A kind outside all four lists only adds to totsu.
                                        if (attend_kind.equals("NONE") ) {
                                            misu=misu + 1;
                                        }

                                    }
                                    // warning level 0-4 from the ghsu count against the total session count
                                    int gubun2=0;
                                    final Cursor cursor100 = db.rawQuery("select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?", new String[]{sugangdcode});
                                    cursor100.moveToFirst();
                                    // A second entry of the same course finds the row inserted
                                    // earlier in this pass, and totsu and ghsu are summed with the
                                    // stored values before grading.
                                    if(cursor100.getCount()>0){

                                        totsu=cursor100.getInt(0) + totsu;
                                        ghsu=cursor100.getInt(3) + ghsu;
                                           // Grading uses fixed bands for the totals 15, 30 and so
                                           // on up to 150; any other total leaves level 0. Total
                                           // 30 with ghsu 5 gives level 2, total 45 with ghsu 9
                                           // gives level 3, and total 16 gives 0 whatever ghsu is.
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
                                        // finwarn2 counts course entries at level 2 or higher; a
                                        // merged course can be counted once for each of its
                                        // entries.
                                        if (gubun2 >= 2) {
                                            finwarn2=finwarn2+ 1;
                                        }

                                        // totsu and ghsu already include the stored values here
                                        final String sqlstr4 = "update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?";
                                        // chsu, ggsu and misu are summed with the stored values
                                        // here, so each stored count ends as the total over the
                                        // course's entries.
                                        db.execSQL(sqlstr4, new Object[]{Integer.toString(totsu), Integer.toString(cursor100.getInt(1)+chsu), Integer.toString(cursor100.getInt(2)+ggsu), Integer.toString(ghsu), Integer.toString(cursor100.getInt(4)+misu), Integer.toString(gubun2), sugangdcode});

                                    }else{          //데이터가 없을 때 여기서 입력
                                        // First entry of a course: the same bands are applied to
                                        // its own counts.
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
                                        // Only level 2 and above makes Absence_Status open after
                                        // the commit.
                                        if (gubun2 >= 2) {
                                            finwarn2=finwarn2+ 1;
                                        }
                                        //데이터를 입력한다
                                        final String sqlstr4 = "insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun) values(?,?,?,?,?,?,?,?,?,?);";
                                        // Stores the counts as text, with the reply's full code
                                        // kept next to the shortened key.
                                        db.execSQL(sqlstr4, new Object[]{sugangdcode, sugang_code2, sugang_name, sugang_professor_name, Integer.toString(totsu), Integer.toString(chsu), Integer.toString(ggsu), Integer.toString(ghsu), Integer.toString(misu), Integer.toString(gubun2)});
                                    }
                                    cursor100.close();
                                }
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                db.close();

                                // Opened only after the commit, so the new table is in place when
                                // Absence_Status starts.
                                if(finwarn2>0){
                                    Intent intent = new Intent(getApplicationContext(), Absence_Status.class);
                                    startActivity(intent);
                                }

                            }
                        } catch (JSONException e) {
                            // A reply that lacks a field keeps the old table.
                            if (db != null && db.isOpen() && db.inTransaction()) {
                                db.endTransaction();
                                db.close();
                                toastshow(getText(R.string.all_message1).toString());
                            }
                        }



                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The day's marker is already stored, so this failure is not retried
                        // today.
                        toastshow(getText(R.string.all_message1).toString());
                    }

                });
            }


    }



    /**
     * Downloads the session schedule of all stored subjects, rebuilds classtime2 and classtime3,
     * updates chktime and moption4, refills m_time and schedules up to two alarms per subject,
     * then rebuilds pro_orders. It is skipped for psokchk "1", without a login, or when m_time
     * already holds entries, unless optionmidify requests one reload.
     */
    public void getclasstime2() {
        if (psokchk.equals("1")) return;
        if (xidid.equals("") || myCookieStoremain == null) return;
        // optionmidify forces a single reload and is cleared at once, so the following call is
        // governed by m_time again.
        if (optionmidify == 1)
            optionmidify = 0;
        else {
            if (m_time != null) {
                if (m_time.size() != 0) return;
            }
        }
        String url = MainURL(getApplicationContext(), "") + "classtime2";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            url = this.getResources().getString(R.string.rollserverurl) + "classtime2";
        final RequestParams params = new RequestParams();
        JSONObject jsonParams = new JSONObject();
        String refs = "";
        try {
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // dclass is the comma-joined list of every stored subject code, so codes X and Y give
            // "X,Y"; with no subjects an empty string is sent.
            Cursor msQuery = db.rawQuery("select scode from roll_book_subject", null);
            msQuery.moveToFirst();
            if (msQuery.getCount() > 0) {
                refs = msQuery.getString(0);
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
        params.put("key", sec);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        // The spinner stays up until one of the two handlers dismisses it.
        showDialog(DEFAULT_PROGRESS_BAR);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dlgProgress != null) {
                    if (dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                    }
                }
                // The numeric prefixes 2, 3 and 4 tell a failed request, an empty reply and a
                // failed parse apart in the toast.
                toastshow("2 - " + getText(R.string.all_message1).toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dlgProgress != null) {
                    if (dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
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
                if (s.equals(""))
                    toastshow("3 - " + getText(R.string.all_message1).toString());

                Log.e("classtime2", s);
                SQLiteDatabase db = null;
                Cursor msQuery = null;
                try {
                    JSONObject rs = new JSONObject(s);
                    JSONObject mspnm = rs.getJSONObject("xidedu");
                    String msval = mspnm.getString("xmsg");
                    // A "NoLogin" reply opens the login screen, at most once per 10 s, and then
                    // stops at the Ok check below.
                    if (msval.equals("NoLogin")) {
                        if (System.currentTimeMillis() - logouttime > 10000) {
                            logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if (!msval.equals("Ok")) return;
                    // m_time is cleared before parsing, so it holds only this reply's sessions.
                    m_time = new ArrayList<EditTimeClass>(1);
                    JSONObject spnm = rs.getJSONObject("rollbooksang");
                    db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");

                    db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT," +
                            "week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT" +
                            ");");
                    // classtime2 and classtime3 are dropped and rebuilt on every successful
                    // response. chktime and moption4 are kept, and their rows are updated in place
                    // by key. The drops, inserts and updates from this response are committed
                    // together when setTransactionSuccessful runs.
                    db.beginTransaction();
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
                    msQuery = db.rawQuery("select scode,sdcode,sname from roll_book_subject", null);
                    msQuery.moveToFirst();
                    //intent push
                    Cursor moquery = db.rawQuery("select ovalue from moptions where okey='autotime'", null);
                    moquery.moveToFirst();
                    int pushset = 0;
                    if (moquery.getCount() != 0) {
                        if (!moquery.getString(0).equals("0")) {
                            if (moquery.getString(0).equals("1")) pushset = 5;
                            else if (moquery.getString(0).equals("2")) pushset = 10;
                            else if (moquery.getString(0).equals("3")) pushset = 20;
                        }
                    }
                    moquery.close();
                    // Cancels the request codes from 230001 to 230000 plus twice the subject
                    // count, which is the range the loop below can use with at most two alarms per
                    // subject; with 3 subjects that is 230001 to 230006.
                    int pushnum = 230000;
                    for (int i = 0; i < msQuery.getCount() * 2; i++) {
                        pushnum++;
                        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                        // FLAG_UPDATE_CURRENT returns a PendingIntent for the code whether or not
                        // one existed, and both the alarm and the PendingIntent are cancelled.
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
                        // Each stored subject code is a key in rollbooksang that holds that
                        // subject's sessions.
                        JSONArray ms = spnm.getJSONArray(msQuery.getString(0));
                        int pushchk = 0;
                        for (int o = 0; o < ms.length(); o++) {
                            String week_info_num = ms.getJSONObject(o).getString("sugang_week_info_num");
                            // rdate goes through maindatechk first, so early-year sessions carry
                            // the year hyear+1.
                            String rdate =maindatechk(ms.getJSONObject(o).getString("rdate"));
                            String rstime = ms.getJSONObject(o).getString("rstime");
                            JSONObject op = ms.getJSONObject(o);
                            String retime = op.getString("retime");
                            String sugang_order = ms.getJSONObject(o).getString("sugang_order");
                            String week_attend_policy = ms.getJSONObject(o).getString("week_attend_policy");
                            String week_attend_detail = ms.getJSONObject(o).getString("week_attend_detail");
                            String is_interlock = ms.getJSONObject(o).getString("is_interlock");
                            // Sessions with is_interlock "0" or "1" are kept in classtime3; only
                            // "1" continues into m_time, classtime2, moption4, chktime and the
                            // alarms.
                            if (is_interlock.equals("0") || is_interlock.equals("1")) {
                                // detail is replaced by twelve zeros when it is missing or has
                                // fewer than twelve parts, so the indexes 0 to 11 below exist.
                                if (week_attend_detail == null) week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
                                if (week_attend_detail != null) {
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
                                // The subject's sedit value, or "0" when the subject row is
                                // absent.
                                Cursor moquery2 = db.rawQuery("select sedit from roll_book_subject where scode=?", new String[]{msQuery.getString(0)});
                                moquery2.moveToFirst();
                                String sedit = "0";
                                if (moquery2.getCount() > 0)
                                    sedit = moquery2.getString(0);
                                moquery2.close();
                                EditTimeClass etc = new EditTimeClass(msQuery.getString(0), week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail, sedit);
                                m_time.add(etc);
                                // classtime2 was just recreated, so the update branch runs only
                                // when this reply repeats a week_info_num.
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
                                // The twelve parts go to ovalue1 through ovalue12 of the subject's
                                // moption4 row. A later session of the same subject overwrites an
                                // earlier one, so the row ends with the last session's detail.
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
                                // moption4 rows are keyed by subject code; this table is not
                                // dropped, so rows of subjects missing from the reply remain.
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
                                    // Drops the last dash part: "A-B-C-D-E" gives "A-B-C-D", and a
                                    // code without dashes stays as it is.
                                    String[] bc = pcode.split("-");
                                    if (bc.length > 0) {
                                        pcode = bc[0];
                                        for (int b = 1; b < bc.length - 1; b++) {
                                            pcode = pcode + "-" + bc[b];
                                        }
                                    }
                                    // chktime rows are keyed by week_info_num; chchk is '0' on
                                    // insert and left untouched by the update. This runs for a
                                    // subject only until pushchk reaches 2, so later sessions of
                                    // that subject skip chktime.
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
                                    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
                                    String ntime = sdfNow.format(date);
                                    // Only sessions whose end, rdate plus retime as yyyyMMddHHmm,
                                    // is still ahead get an alarm, and each one raises pushchk.
                                    if (Long.parseLong(ntime) < Long.parseLong(rdate + retime)) {
                                        pushchk++;
                                        Calendar calendar = Calendar.getInstance();
                                        // The alarm fires pushset minutes before retime: retime
                                        // "1050" with pushset 10 fires at 10:40.
                                        calendar.set(Calendar.YEAR, Integer.parseInt(rdate.substring(0, 4)));
                                        calendar.set(Calendar.MONTH, Integer.parseInt(rdate.substring(4, 6)) - 1);
                                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(rdate.substring(6, 8)));
                                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(retime.substring(0, 2)));
                                        calendar.set(Calendar.MINUTE, Integer.parseInt(retime.substring(2, 4)));
                                        calendar.set(Calendar.SECOND, 0);
                                        calendar.add(Calendar.MINUTE, pushset * -1);
                                        pushnum++;
                                        Intent intent = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                                        // Each alarm takes the next request code from 230001 on,
                                        // which stays inside the range cancelled above.
                                        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), pushnum, intent, 0);
                                        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                                        // Uses setAlarmClock on Lollipop and later, setExact on
                                        // KitKat and set on older versions.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), sender);
                                            am.setAlarmClock(ac, sender);
                                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
                    // listshow_pro reads m_time and classtime2, so it runs after the commit.
                    listshow_pro();
                    beconechk.sendEmptyMessage(0);
                } catch (JSONException e) {
                    // An "Ok" reply that lacks a subject's array or a field keeps the old tables,
                    // and the next call loads the list again.
                    if (db != null) {
                        db.endTransaction();
                        msQuery.close();
                        db.close();
                        m_time = new ArrayList<EditTimeClass>(1);
                        toastshow("4 - " + getText(R.string.all_message1).toString());
                    }
                }
            }

        });
    }

    /**
     * Creates the cancelable spinner for DEFAULT_PROGRESS_BAR and keeps it in dlgProgress so the
     * handlers can dismiss it; other ids go to the framework.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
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
     * Chooses the server base URL: rollserverurl3 for the eleven ids formed from sitename,
     * rollserverurl2 for all others. An empty id means the current xidid.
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


    /**
     * Downloads the timetable into newtimetable3 and, on success, continues with getstudenttime2.
     */
    void gettimetable() {


        if (psokchk.equals("1")) {

            return;
        }
        // refresh the timetable at most once every five minutes
        if (timetabletime != 0) {
            long gap = System.currentTimeMillis() - timetabletime;
            if (gap < 1000 * 60 * 5) {
                return;
            }
        }
        // The time is stored before the request, so a failed request also waits five minutes
        // before the next try.
        timetabletime = System.currentTimeMillis();
        String url = MainURL(getApplicationContext(), "")+"timetable";

                // studentgubun 2 uses the professor endpoint.
                if(studentgubun==2){
                    url =MainURL(getApplicationContext(), "")+"timetable_for_professor";
                }




        AsyncHttpClient client = new AsyncHttpClient();


        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);


        // Sent without parameters; the cookie store identifies the user.
        client.post(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String response;
                if (responseBody != null) {
                    try {
                        response = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        response = "";
                    }

                } else {
                    response = "";
                }

                if(response.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("timetable",response);
                try {
                    JSONObject jso = new JSONObject(response);
                    JSONObject xidedu = jso.getJSONObject("xidedu");
                    String xmsg = xidedu.getString("xmsg");
                    // The login redirect is throttled by the same 10-second logouttime rule as the
                    // other requests.
                    if (xmsg.equals("NoLogin")) {
                        long gap = System.currentTimeMillis() - logouttime;
                        if (gap > 10000) {
                            logouttime = System.currentTimeMillis();

                            Intent xintent = new Intent(getApplicationContext(), loginActivity.class);
                            xintent.putExtra("mode", "prelogin");
                            startActivity(xintent);
                        }


                    }

                    if (xmsg.equals("Ok")) {
                        JSONArray xdt = jso.getJSONArray("rollbook");

                        int len = xdt.length();
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE , null);
                        // newtimetable3 is dropped and recreated outside the transaction; only the
                        // inserts are grouped in it.
                        db.execSQL("drop table if exists newtimetable3");
                        String query = "create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT" + ");";
                        db.execSQL(query);

                        db.beginTransaction();

                        for (int i = 0; i < len; i++) {
                            // Session indexes 1 to 19; an index without its _date key is skipped.
                            for(int i1=1;i1<20;i1++) {
                                String str1="sugang_order_" + Integer.toString(i1) + "_date";
                                if(xdt.getJSONObject(i).has(str1)==true){

                                }else{
                                    continue;
                                }


                                String nstartday=xdt.getJSONObject(i).getString("sugang_starttime");
                                String nendday=xdt.getJSONObject(i).getString("sugang_endtime");
                                String nroom=xdt.getJSONObject(i).getString("class_room");

                                String week_info_num=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1));
                                String orderdate=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_date");
                                String ndate=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_date");
                                String nstarttime=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_stime");
                                String nendtime=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_etime");
                                String croom=xdt.getJSONObject(i).getString("sugang_order_" + Integer.toString(i1)+"_modify_room");
                                // Zero values fall back to the regular ones: date "00000000" to
                                // the order date, times "0000" to the course times, and room
                                // "null" to the course room.
                                if(ndate.equals("00000000")){
                                    ndate=orderdate;
                                }
                                if(nstarttime.equals("0000")){
                                    nstarttime=nstartday;
                                }
                                if(nendtime.equals("0000")){
                                    nendtime=nendday;
                                }
                                if(croom==null || croom.equals("null")){
                                    croom=nroom;
                                }

                                // Sessions whose resolved date is "0000" or "null" are not stored.
                                if(ndate.equals("0000") || ndate.equals("null") ) {

                                }else{

                                    String sql = "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day ) values(?,?,?,?,?,?,?,?,?,?,?);";

                                    db.execSQL(sql, new Object[]{
                                            xdt.getJSONObject(i).getString("sugang_code"),
                                            xdt.getJSONObject(i).getString("sugang_name"),
                                            xdt.getJSONObject(i).getString("professor_id"),
                                            xdt.getJSONObject(i).getString("professor_name"),
                                            croom,
                                            week_info_num,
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

                        // A successful timetable reply chains into the daily summary.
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
     * Loads today's sessions for a student into roll_book_subject_stu. When a class has not ended
     * yet, it builds stu_orders and starts the tick, and in either case it continues with
     * gettimetable.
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



        // The stored rows are reused without a request only when studentdate is "1111".
        if (studentdate.equals("1111")) {
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE , null);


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
            int size1 = cursor.getCount();
            int rowindex = 0;
            // Counts stored rows whose end time is at or after now: at 14:20 a row ending "1500"
            // counts and one ending "1400" does not.
            for (int i = 0; i < size1; i++) {

                if (Integer.parseInt(dd2) <= Integer.parseInt(cursor.getString(0))) {

                    rowindex++;


                }
                cursor.moveToNext();
            }


            cursor.close();
            db.close();
            // The list and the tick start only when some class is still ahead; gettimetable runs
            // either way.
            if (rowindex != 0) {
                listshow_stu();
                beconechk.sendEmptyMessage(0);




            }
            gettimetable();
        } else {
            // Before Lollipop the fixed rollserverurl replaces the MainURL result.
            String url = MainURL(getApplicationContext(), "") + "today_week_attend_detail";
            String servurl="";
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                servurl=getResources().getString(R.string.rollserverurl);
                url=servurl+"today_week_attend_detail";
            }

            RequestParams params = new RequestParams();
            JSONObject jso = new JSONObject();
            String ss = "";
            try {
                ss = shinc.sencrypt(jso.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("jso",jso.toString());

            params.put("key", ss);


            AsyncHttpClient client = new AsyncHttpClient();


            client.setCookieStore(myCookieStoremain);
            client.setTimeout(25000);


            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (dlgProgress != null) {
                        if(dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }
                    }

                    toastshow(getText(R.string.all_message1).toString());
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    if (dlgProgress != null) {
                        if(dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                        }
                    }

                    String response;
                    if (responseBody != null) {
                        try {
                            response = shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                            response = "";
                        }

                    } else {
                        response = "";
                    }
                    if(response.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }

                    try {
                        JSONObject jso = new JSONObject(response);
                        JSONObject xidedu = jso.getJSONObject("xidedu");
                        String xmsg = xidedu.getString("xmsg");
                        if (xmsg.equals("NoLogin")) {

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


                            // Both tables are dropped before the rows are parsed, and each insert
                            // then commits on its own, so a parse failure leaves the rows stored
                            // up to that point.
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

                            Log.e("shin_stu",response);
                            // DAY_OF_WEEK minus 1 gives Sunday 0 through Saturday 6. Every row is
                            // stored with today's value, and listshow_stu compares against the
                            // same formula.
                            int wday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                            long now2 = System.currentTimeMillis();
                            Date date2 = new Date(now2);
                            SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                            SimpleDateFormat sdfNow12 = new SimpleDateFormat("HHmm", Locale.KOREA);
                            String dd2 = sdfNow12.format(date2);
                            // From here on, studentdate holds today's date.
                            studentdate = sdfNow2.format(date2);
                            Log.e("length_stu", Integer.toString(len));
                            int rowindex=0;
                            for (int i = 0; i < len; i++) {

                                String policy = xdt.getJSONObject(i).getString("week_attend_policy");
                                String detail = xdt.getJSONObject(i).getString("week_attend_detail");

                                Log.e("sugang_date",xdt.getJSONObject(i).getString("sugang_date"));
                                // Entries with sugang_date "0000" are skipped.
                                if(xdt.getJSONObject(i).getString("sugang_date").equals("0000")){
                                    continue;
                                }

                                String stime=xdt.getJSONObject(i).getString("sugang_starttime");
                                String etime=xdt.getJSONObject(i).getString("sugang_endtime");

                                // Modified times replace the regular ones unless they are "0000".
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


                                int current = Integer.parseInt(dd2);
                                int end = Integer.parseInt(etime);
                                // rowindex counts entries that end at or after the current HHmm.
                                if (current <= end) {

                                    rowindex++;

                                }


                                // drop the last "-" separated part of the subject code
                                if (splitdd.length > 0) {
                                    String temp = splitdd[0];
                                    for (int i1 = 1; i1 < splitdd.length - 1; i1++) {
                                        temp = temp + "-" + splitdd[i1];

                                    }
                                    subcode = temp;
                                }

                                // detail is normalised to twelve parts, so deta[11] exists.
                                if(detail==null){
                                    detail="0,0,0,0,0,0,0,0,0,0,0,0" ;
                                }

                                if(detail!=null){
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

                                // The whole rollbookuser list is scanned for every entry. The
                                // first device of the last matching user entry wins, and no match
                                // leaves all five fields empty.
                                JSONArray rollbookuser = jso.getJSONArray("rollbookuser");
                                int llen = rollbookuser.length();
                                for(int i1=0;i1<llen;i1++){
                                    if(sinum.equals(rollbookuser.getJSONObject(i1).getString("sugang_info_num"))){

                                        JSONArray deviceInfoList=rollbookuser.getJSONObject(i1).getJSONArray("deviceInfoList");
                                        if(deviceInfoList.length()!=0){
                                            pro_id=deviceInfoList.getJSONObject(0).getString("muser_id");
                                            pro_devicegubun=deviceInfoList.getJSONObject(0).getString("device_gubun");
                                            pro_deviceid=deviceInfoList.getJSONObject(0).getString("device_id");
                                            pro_macid=deviceInfoList.getJSONObject(0).getString("mac_id");
                                            pro_macname=deviceInfoList.getJSONObject(0).getString("mac_name");
                                        }
                                    }
                                }

                                // The room defaults to the last stored subject row with exactly
                                // this code.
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


                                // A modified room replaces the stored room unless it is the text
                                // "null".
                                if(!(xdt.getJSONObject(i).getString("sugang_modified_class_room")==null)
                                        && !(xdt.getJSONObject(i).getString("sugang_modified_class_room").equals("null"))
                                ){
                                    room=xdt.getJSONObject(i).getString("sugang_modified_class_room");

                                }

                                // sdcode is the code without its last part, followed by deta[11]
                                // and the order: code "A-B-C-D-E" with twelfth detail part "3" and
                                // order "2" gives "A-B-C-D-3-2".
                                String sql = "insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail" + ",pro_id" + ",pro_devicegubun" + ",pro_deviceid" + ",pro_macid" + ",pro_macname" + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                Object[] args = new Object[]{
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

                                db.execSQL(sql, args);
                            }
                            db.close();

                            // Same rule as the cached path: the list and the tick start only when
                            // some class is still ahead.
                            if(rowindex!=0){
                                listshow_stu();
                                beconechk.sendEmptyMessage(0);




                            }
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



	// 학생메인에서 과목 리스트를 호출
	public void listshow_stu() {

		// Rebuilds stu_orders from roll_book_subject_stu, with one STUFeed per group of sdcode and
		// detail: gubun "1" for a single row and "2" for several. st and et hold the raw HHmm
		// start of the first row and end of the last row, which sub1btn compares with its window.
		stu_orders = new ArrayList<STUFeed>(1);

		// 리스트 초기화
		if (stu_orders != null)
			stu_orders.clear();

		Log.e("mmm", "1");

		// wnow uses the same Sunday-0 numbering that getstudenttime stored in sweek.
		int wnow1 = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		int wnow = wnow1 - 1;

		String sdcodetemp = "";
		int check = -1;

		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		// Groups come in the weekday and start-time order of their rows.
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

			// A group with a single row builds a feed whose arrays each have one element.
			if (cr2.getCount() == 1) {
				String[] sdcodestr1 = cr2.getString(6).split("-");
				Log.e("sdcode", cr2.getString(6));
				String sweek22 = cr2.getString(2);
				String sstart22 = cr2.getString(3).substring(0, 2) + ":" + cr2.getString(3).substring(2, 4);
				String send22 = cr2.getString(4).substring(0, 2) + ":" + cr2.getString(4).substring(2, 4);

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

				// classid is scode and sno joined by a dash, so code X with sno 42 gives "X-42".
				sclasslist[0] = cr2.getString(0) + "-" + cr2.getString(7);
				sdcodelist[0] = cr2.getString(0);
				stimelist[0] = sstart22 + " ~ " + send22;

				if (!sdcodetemp.equals(cr2.getString(0)))
					sdcodetemp = cr2.getString(0);

				// The label starts with the last dash part of sdcode, which getstudenttime set to
				// the session order, followed by a fixed suffix and the time range.
				STUFeed feed = new STUFeed(cr2.getString(0) + "-" + cr2.getString(7), cr2.getString(1), txtsweek22,
					sdcodestr1[sdcodestr1.length - 1] + "주차 (" + sstart22 + " ~ " + send22 + ")", cr2.getString(5), "1",
					sclasslist, 0,
					sweek22, sdcodelist, stimelist, cr2.getString(8), cr2.getString(9), cr2.getString(3), cr2.getString(4),
					xstr_arr);

				stu_orders.add(feed);
			}

			// 현재 과목이 분반이 있을경우는 distinct
			else {
				// A group with several rows builds one feed from the first row's values plus
				// arrays over all rows.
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
				String policy22 = cr2.getString(8);
				String detail22 = cr2.getString(9);
				String sstarttime22 = cr2.getString(3);
				String sendtime22 = cr2.getString(4);

				// Collects every row's code, sno and time range; after the loop send22 and
				// sendtime22 hold the last row's end.
				for (int j = 0; j < cr2.getCount(); j++) {

					xstr_arr.add(cr2.getString(7));

					send22 = cr2.getString(4).substring(0, 2) + ":" + cr2.getString(4).substring(2, 4);
					String start22 = cr2.getString(3).substring(0, 2) + ":" + cr2.getString(3).substring(2, 4);
					String etime22 = cr2.getString(4).substring(0, 2) + ":" + cr2.getString(4).substring(2, 4);

					sclasslist[j] = cr2.getString(0) + "-" + cr2.getString(7);
					sdcodelist[j] = cr2.getString(0);
					stimelist[j] = start22 + " ~ " + etime22;

					sendtime22 = cr2.getString(4);

					cr2.moveToNext();
				}

				if (!sdcodetemp.equals(scode22))
					sdcodetemp = scode22;

				// The multi-row feed uses the first row's sno, name, room, policy and detail.
				STUFeed feed = new STUFeed(scode22 + "-" + sno22, sname22, txtsweek22,
					sdcodestr1[sdcodestr1.length - 1] + "주차 (" + sstart22 + " ~ " + send22 + ")", sclassroom22, "2",
					sclasslist, 0,
					sweek22, sdcodelist, stimelist, policy22, detail22, sstarttime22, sendtime22, xstr_arr);
				stu_orders.add(feed);
			}

			cr2.close();
			cr.moveToNext();
		}
		cr.close();
		db.close();
	}

	/**
	 * Builds pro_orders for today. Subjects from roll_book_subject that have a session in m_time
	 * today with the same code are copied into a fresh roll_book_subject2, grouped by sdcode and
	 * turned into STUFeed entries with policy and detail from classtime2.
	 */
	public void listshow_pro() {
		// 오늘날짜 받아오기.

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		long lg = System.currentTimeMillis();
		String rdate = sdf.format(new Date(lg));

		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		// roll_book_subject2 is rebuilt on every call, so it holds only today's sessions.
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

			// m_time is assigned in onCreate and again by getclasstime2 before this method runs.
			for (int j = 0; j < m_time.size(); j++) {
				EditTimeClass mytime = m_time.get(j);

				// Only sessions dated today (yyyyMMdd) with the subject's exact code become rows.
				if (mytime.getrdate().equals(rdate) && mytime.getsugang_code().equals(cr.getString(1))) {

					String sugang_order;
					String rstime;
					String retime;
					String sweek;

					sugang_order = mytime.getsugang_order();
					rstime = mytime.getrstime();
					retime = mytime.getretime();

					// The twelfth detail part, or an empty string when it is missing, ends the new
					// sdcode: the subject sdcode, then the order, then that part.
					String[] tsweek = mytime.getweek_attend_detail().split(",");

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

		int wnow1 = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		int wnow = wnow1 - 1;

		String sdcodetemp = "";
		int check = -1;

		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		// One group per sdcode, that is, one session of one subject, possibly stored as several
		// rows.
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
				// sdcode ends with the order and the twelfth detail part, so index length-2 is the
				// order: "S-3-W" gives "3".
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

				// policy and detail come from classtime2 by sno, which holds the week_info_num;
				// both stay empty when no row exists.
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

				// The same code array is passed both as classids and as clist.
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

				Log.e("p15", cr5.getString(0) + "-" + cr5.getString(7) + "," + cr5.getString(1) + "," + txtsweek55 + ","
					+ sdcodestr11[sdcodestr11.length - 2] + "주차 (" + sstart55 + " ~ " + send55 + ")," + cr5.getString(5)
					+ ",1," + sclasslist + ",0," + sweek55 + "," + sclasslist + "," + stimelist + ","
					+ cr5.getString(3) + "," + cr5.getString(4) + "," + policy + "," + detail);

			}

			// 현재 과목이 분반이 있을경우는 distinct
			else {
				// The multi-row branch uses the same length-2 index for the order in its label.
				String[] sdcodestr1 = cr5.getString(6).split("-");

				String scode22 = cr5.getString(0);
				String sname22 = cr5.getString(1);
				String sweek22 = cr5.getString(2);
				String sstart22 = cr5.getString(3).substring(0, 2) + ":" + cr5.getString(3).substring(2, 4);
				String send22 = cr5.getString(4).substring(0, 2) + ":" + cr5.getString(4).substring(2, 4);
				String sclassroom22 = cr5.getString(8);
				String sugang_week_info = cr5.getString(7);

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

				String sstarttime22 = cr5.getString(3);
				String sendtime22 = cr5.getString(4);

				Log.e("swin", cr5.getString(7));

				// Looked up once for the first row of the group; its policy and detail are passed
				// for the whole group.
				Cursor cr6 = db
					.rawQuery(
						"select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?",
						new String[] { cr5.getString(7) });
				cr6.moveToFirst();

				String policy22 = "";
				String detail22 = "";

				if (cr6.getCount() > 0) {
					policy22 = cr6.getString(0);
					detail22 = cr6.getString(1);
				}

				cr6.close();

				// Collects every row's code and time range; afterwards send22 and sendtime22 hold
				// the last row's end.
				for (int j = 0; j < cr5.getCount(); j++) {

					xstr_arr.add(cr5.getString(7));

					send22 = cr5.getString(4).substring(0, 2) + ":" + cr5.getString(4).substring(2, 4);
					String start22 = cr5.getString(3).substring(0, 2) + ":" + cr5.getString(3).substring(2, 4);
					String etime22 = cr5.getString(4).substring(0, 2) + ":" + cr5.getString(4).substring(2, 4);

					sclasslist[j] = cr5.getString(0);
					stimelist[j] = start22 + " ~ " + etime22;

					sendtime22 = cr5.getString(4);

					cr5.moveToNext();
				}

				if (!sdcodetemp.equals(scode22))
					sdcodetemp = scode22;

				// classid joins the first row's code with its week_info_num.
				STUFeed feed = new STUFeed(scode22 + "-" + sugang_week_info, sname22, txtsweek22,
					sdcodestr1[sdcodestr1.length - 2] + "주차 (" + sstart22 + " ~ " + send22 + ")", sclassroom22, "2",
					sclasslist, 0,
					sweek22, sclasslist, stimelist, policy22, detail22, sstarttime22, sendtime22, xstr_arr);
				pro_orders.add(feed);

				Log.e("p16", scode22 + "-" + sugang_week_info + "," + sname22 + "," + txtsweek22 + ","
					+ sdcodestr1[sdcodestr1.length - 2] + "주차 (" + sstart22 + " ~ " + send22 + ")," + sclassroom22 + ",2,"
					+ sclasslist + ",0," + sweek22 + "," + sclasslist + "," + stimelist + "," + policy22 + ","
					+ detail22 + "," + sstarttime22 + "," + sendtime22 + "," + policy22 + ","
					+ detail22);
			}

			cr5.close();
			cr4.moveToNext();
		}
		cr4.close();

		db.close();

		// The tick starts only when some session is scheduled today.
		if (pro_orders.size() > 0) {
			beconechk.sendEmptyMessage(0);
		}

	}

    /**
     * Asks the server for the attendance kind of the session with rno sno and updates sub2btn and
     * sub1btn. psok is the session policy and decides whether sub1btn shows when no attendance is
     * recorded. A network failure shows a toast and finishes the activity.
     */
    public void getchchk(String sno,String psok){
    	if(psokchk.equals("1"))return;
  	 String serverURL =MainURL(this.getApplicationContext(), "")+"nos/absentstudentcheck";
	    	if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
	    		serverURL =getResources().getString(R.string.rollserverurl)+"nos/absentstudentcheck";
	    	}
	    	RequestParams params = new RequestParams();//파라미터 
	    	   JSONObject objData = new JSONObject();
	   		try {
	   	     // The request carries the user id and the session's rno, encrypted as the key
	   	     // parameter.
	   	     objData.put("duser_id", xidid);
	   	     objData.put("drno", sno);
	   		} catch (JSONException e1) {
				e1.printStackTrace();
			}
	   		String endata="";
	   		try {
				endata =shinc.sencrypt(objData.toString());
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			} 
	   		 params.put("key", endata);
	  		 Log.e("보낸값", objData.toString());
	  		AsyncHttpClient client = new AsyncHttpClient();
	      	client.setCookieStore(myCookieStoremain);
	      	client.setTimeout(25000);
  			
	      	client.post(serverURL, params, new AsyncHttpResponseHandler() {
	     			@Override
	     			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
	     				String msg="";
	     			try {
	    				if(responseBody!=null)msg=shinc.sdecrypt(new String(responseBody));
	    			} catch (UnsupportedEncodingException e1) {
	    				e1.printStackTrace();
	    			}
	    			if(msg.equals(""))   toastshow(getText(R.string.all_message1).toString());
	     			Log.e("받은값", msg);
	     		
	     			JSONObject json2 =null;
		     		try{
					 	json2 = new JSONObject(msg);
						JSONObject infoo = json2.getJSONObject("xidedu");
						String xxmsg= infoo.getString("xmsg");
					if(xxmsg.equals("NoLogin")){
						// prompt for login again at most once every 10 seconds
					long now =	System.currentTimeMillis();
						if((now-logouttime)>10000){
							logouttime= now;  
							Intent intent =new Intent(getApplicationContext(),loginActivity.class);
							  intent.putExtra("mode", "prelogin");
							  startActivity(intent);
						}
					}
					// Anything but "Ok", including "NoLogin", stops here.
					if(!xxmsg.equals("Ok")){
			             return;
					}
						// The kind is read from the rollbooksang object of the reply.
						infoo = json2.getJSONObject("rollbooksang");
						String attend_kind =infoo.getString("sugang_attend_kind");
						Log.e("조회",attend_kind);
						long now = System.currentTimeMillis(); 
						Date date = new Date(now); 
						SimpleDateFormat sdfNow = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
						String time = sdfNow.format(date);
						
						subtext5.setText("출석현황은 "+time+" 기준입니다.");
						// For "NONE", sub1btn is enabled, but hidden for policy "1" or "11". Kinds
						// 2/12/22, 3/13/23 and 4/14/24 disable and hide it, each with its own
						// image. Kinds 0/1/11/21 enable and show it. Any other kind changes
						// nothing.
						if(attend_kind.equals("NONE")){
							sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mainmibtn));
	                        sub1btn.setEnabled(true);
	                        if(psok.equals("1")||psok.equals("11")){
	        				    sub1btn.setVisibility(View.GONE);
	                        }else{
	        				    sub1btn.setVisibility(View.VISIBLE);
	                        }
						}else if(attend_kind.equals("2")||attend_kind.equals("12")||attend_kind.equals("22")){
		            		sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.maincsbtn));
		                       sub1btn.setEnabled(false);
		      			  	   sub1btn.setVisibility(View.GONE);
						}else if(attend_kind.equals("3")||attend_kind.equals("13")||attend_kind.equals("23")){
		            		sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mainggbtn));
		                       sub1btn.setEnabled(false);
		      			  	   sub1btn.setVisibility(View.GONE);
						}else if(attend_kind.equals("4")||attend_kind.equals("14")||attend_kind.equals("24")){
		            		sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mainjtbtn));
		                      sub1btn.setEnabled(false);
		      			  	  sub1btn.setVisibility(View.GONE);
						}else if(attend_kind.equals("0")||attend_kind.equals("1")||attend_kind.equals("11")||attend_kind.equals("21")){
							sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.maingsbtn));
	                        sub1btn.setEnabled(true);
	        			  	sub1btn.setVisibility(View.VISIBLE);
						}
						   
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
					}
	     			}
	     			@Override public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	     			toastshow(getText(R.string.all_message1).toString());
	     			// A failed request closes the main screen after the toast.
	     			finish();
	     			}
	     		 
	     		});
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Returning false leaves the touch to the view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * One class entry shown on the main screen: display labels plus the raw values that sub1btn
     * and the tick compare and pass on to the attendance screens.
     */
    class STUFeed {
    	 
        private String classid;
        private String classname;
        private String wday;
        /**
         * Display label: the order, a fixed suffix and the time range.
         */
        private String stime;
        private String sclass;
        /**
         * "1" for a group with a single row, "2" for several rows.
         */
        private String gubun;
        private String[] classids;
        private int count;
        /**
         * The raw sweek value, passed on to sub1 as windex.
         */
        private String windex;
        private String[] clist;
        /**
         * One "HH:MM ~ HH:MM" range per row of the group.
         */
        private String[] tlist;
        private String policy;
        private String detail;
        /**
         * Raw HHmm start of the group's first row; et is the end of its last row.
         */
        private String st;
        private String et;
        /**
         * The sno of each row in the group.
         */
        private ArrayList<String> rnolist;
 

        /**
         * Stores the given arrays and list by reference, without copying them.
         */
        public STUFeed(String classid,
                String classname,
                String wday,
                String stime,
                String sclass,
                String gubun,
                String[] classids,
                int count, String windex, String[] clist, String[] tlist,
                String policy,String detail,String st,String et,ArrayList<String> rnolist
                ) {
        	this.classid=classid;
        	this.classname=classname;
        	this.wday=wday;
        	this.stime=stime;
        	this.sclass=sclass;
        	this.gubun=gubun;
        	this.classids=classids;
        	this.count=count;
        	this.windex=windex;
        	this.clist=clist;
        	this.tlist=tlist;
        	this.policy=policy;
        	this.detail=detail;
        	this.st=st;
        	this.et=et;
        	this.rnolist=rnolist;
        }

        public String getclassid() {
            return classid;
        }
        public String getclassname() {
            return classname;
        }
        public String getwday() {
            return wday;
        }
        public String getstime() {
            return stime;
        }
        public String getsclass() {
            return sclass;
        }
        public String getgubun() {
            return gubun;
        }
        public String[] getclassids() {
            return classids;
        }
        public int getcount() {
            return count;
        }
        public String getwindex() {
            return windex;
        }
        public String[] getclist() {
            return clist;
        }
        public String[] gettlist() {
            return tlist;
        }
        public String getpolicy() {
            return policy;
        }
        public String getdetail() {
            return detail;
        }
        public String getst() {
            return st;
        }
        public String getet() {
            return et;
        }
        public ArrayList<String> getrnolist() {
            return rnolist;
        }
        
        public void setclassid(String classid) {
        	this.classid=classid;
        }
        public void setclassname(String classname) {
        	this.classname=classname;
        }
        public void setwday(String wday) {
        	this.wday=wday;
        }
        public void setstime(String stime) {
        	this.stime=stime;
        }
        public void setsclass(String sclass) {
        	this.sclass=sclass;
        }
        public void setgubun(String gubun) {
        	this.gubun=gubun;
        }
        public void setclassids(String[] classids) {
        	this.classids=classids;
        }
        public void setcount(int count) {
        	this.count=count;
        }
        public void setwindex(String windex) {
        	this.windex=windex;
        }
        public void setclist(String[] clist) {
        	this.clist=clist;
        }
        public void settlist(String[] tlist) {
        	this.tlist=tlist;
        }
        public void setpolicy(String policy) {
        	this.policy=policy;
        }
        public void setdetail(String detail) {
        	this.detail=detail;
        }
        public void setst(String st) {
        	this.st=st;
        }
        public void setet(String et) {
        	this.et=et;
        }
        
    }
}
