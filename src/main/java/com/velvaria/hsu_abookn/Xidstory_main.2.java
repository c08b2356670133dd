package com.velvaria.hsu_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Main screen. It loads stored options, keeps Bluetooth on and discoverable, and shows the class
 * that falls in the current time window, refreshing that panel every 10 seconds. Much state is
 * static, so other screens read and change it directly.
 */
@SuppressLint("HandlerLeak")
public class Xidstory_main extends Activity implements  SlideMenuInterface.OnSlideMenuItemClickListener ,View.OnTouchListener, SensorEventListener {
    /**
     * Selects the menu and timetable branches: 1 uses stu_orders and the local student tables, 0
     * and 2 use pro_orders. Each button also branches on 0, 2 and other values.
     */
    public static int studentgubun=0;



    static ArrayList<STUFeed> pro_orders;
    static ArrayList<STUFeed> stu_orders;
    public static ArrayList<String> list,list1,pblist;
    static TextView maintext,maintext1,maintext2,maintext3,maintext4,maintext5;
    static TextView subtext1,subtext2,subtext3,subtext4,subtext5;
    static Button backbutton,homebutton,homebutton1;
    LinearLayout topmainlinetwo;
    public static String psokchk="";
    public static String  xidid="";
    public static String xidname="";
    static String mac_id="";


    public static String xidshinname="";

    public static String did="";



    SensorManager manager;
    Sensor sensor;

    kisa shinc;

    Handler beconechk;
    Handler bthandler;

    private PopupWindow mPopupWindow;

    static String onpup="0";

    public static String sortkey="0";
    int btdiscoverchk=0;
    static String autooff="2";
    static String autosugang="0";
    static String pushsound="0";
    static String autotime="2";
    public static SlideMenu slidemenu;
    static Button subbtn1 ,subbtn2 ,subbtn3 ,subbtn4 ,sub1btn ,sub2btn,refreshbtn;
    LinearLayout topmainline;
    static ArrayList<EditRuleClass> m_edit ;
    static ArrayList<EditTimeClass> m_time ;
    static int chksu=0;
    private BluetoothAdapter mBluetoothAdapter = null;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);


        setContentView(R.layout.main);

        backbutton=(Button)findViewById(R.id.backbutton);


        shinc = new kisa();
        did=FirebaseInstanceId.getInstance().getToken();
        // The token is used only when longer than 50 characters. It is written into every xid_log2
        // row, and only if the table already has rows.
        if(did !=null && did.length()>50){
            did=did;
            SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
            db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
            Cursor cursor_check = db.rawQuery(	"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2" ,null);
            cursor_check.moveToFirst();
            if(cursor_check.getCount() > 0){


                db.execSQL("update xid_log2 set xid_reid='"+did+"'");
            }
            cursor_check.close();
            db.close();
        }


        File markerFile = new File("/sdcard/SmartCheckHongGilDong.txt");
        if(markerFile.exists()){
            xidshinname="honggildong";
        }else{
            xidshinname=" ";
        }








        homebutton=(Button)findViewById(R.id.homebutton);
        homebutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent(getApplicationContext(),MyOption_New.class);
                startActivity(intent2);
            }
        });
        homebutton1=(Button)findViewById(R.id.homebutton1);
        homebutton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.campuscheck.example/index.html?scCode=10015"));
                startActivity(intent);
            }
        });
        m_edit = new ArrayList<EditRuleClass>(1);
        m_time = new ArrayList<EditTimeClass>(1);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter != null){
            if (!mBluetoothAdapter.isEnabled()) {
                // enable() does not finish immediately. bthandler below polls until the adapter
                // reports enabled.
                mBluetoothAdapter.enable();
            }
        }

        SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");

        // Each option follows the same pattern: insert the default when the key is missing,
        // otherwise read ovalue (column 1). When a default is inserted, the static field keeps its
        // initialized value, which matches the inserted default.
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
        refreshbtn.setVisibility(View.GONE);
        sub1btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same ±5 minute window as the refresh handler, built directly in HHmm.
                long HI_System_time = System.currentTimeMillis()-300000;

                final Date pat = new Date(HI_System_time);
                SimpleDateFormat yysdf = new SimpleDateFormat("HHmm", Locale.KOREA);
                String HH = "";
                HH = yysdf.format(pat);



                String htime= "";
                htime=HH;

                HI_System_time = System.currentTimeMillis()+300000;

                final Date pat1 = new Date(HI_System_time);


                String atime0= "";
                atime0 = yysdf.format(pat1);
                Log.e("atime0",atime0);

                Log.e("htime",htime);
                if(studentgubun==1){


                    // Every matching order starts its own activity. If several classes overlap the
                    // window, several screens open. Unknown policies open nothing.
                    for(int i=0;i<stu_orders.size();i++){
                        STUFeed order=stu_orders.get(i);
                        String stime= order.getst();
                        String etime= order.getet();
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
                                Intent intent2 = new Intent(getApplicationContext(),chsangstunew2.class);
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
                                Intent intent2 = new Intent(getApplicationContext(),chsangstunew3.class);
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
                    for(int i=0;i<pro_orders.size();i++){
                        STUFeed order=pro_orders.get(i);
                        String stime= order.getst();
                        String etime= order.getet();

                        if(Integer.parseInt(stime)<=Integer.parseInt(atime0) && Integer.parseInt(etime)>=Integer.parseInt(htime)){
                            String stime2= order.getst();
                            String etime2= order.getet();



                            subtext1.setText(order.getclassname());
                            // st and et must be at least four characters in HHmm form, or
                            // substring throws.
                            subtext2.setText("시간: "+stime2.substring(0, 2)+":"+stime2.substring(2, 4)+"~"+etime2.substring(0, 2)+":"+etime2.substring(2, 4));
                            subtext3.setText("교수님: "+xidname);
                            subtext4.setText("강의실: "+order.getsclass());
                            Intent intent2 = new Intent(getApplicationContext(),chsangpronew.class);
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
                // The dialog and the timetable reload run before the panel refresh that is posted
                // below.
                showDialog(1);
                getstudenttime();

                chksu=0;
                subtext5.setText("갱신중.....");
                // Removing the pending message before posting keeps only one refresh loop running.
                // Without this, each tap would add another 10-second chain.
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0, 100);

            }
        });
        // refreshes the current-class panel and reschedules itself every 10 seconds
        beconechk = new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg) {

                Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                // Window start is now minus 5 minutes. With atime0 at now plus 5, a class matches
                // when start <= now+5 and end >= now-5. At 10:03, htime is "0958" and atime0 is
                // "1008", so a 1000–1050 class matches.
                long HI_System_time = System.currentTimeMillis()-300000;

                final Date pat = new Date(HI_System_time);
                SimpleDateFormat yysdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                SimpleDateFormat mmsdf = new SimpleDateFormat("HHmm", Locale.KOREA);
                String year="";
                year = yysdf.format(pat);

                String HH = "";
                HH = mmsdf.format(pat);

                String htime= "";
                htime=year+HH;
                // yyyyMMdd is always 8 characters, so substring(8, 12) returns just the HHmm part
                // again.
                htime =htime.substring(8, 12);

                HI_System_time = System.currentTimeMillis()+300000;

                final Date pat1 = new Date(HI_System_time);

                String atime= "";
                atime = mmsdf.format(pat1);

                String atime1= "";
                atime1=year+atime;
                String atime0= "";
                // Same step for the upper bound. Near midnight the two bounds fall on different
                // days: at 23:58, htime is "2353" but atime0 is "0003".
                atime0 = atime1.substring(8, 12);


                if(studentgubun==1){

                SQLiteDatabase db=openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
                db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
                // One group per sdcode/detail pair. Each group's rows are read below and shown as
                // one class.
                Cursor cursor = db.rawQuery("select sdcode,detail from roll_book_subject_stu group by sdcode,detail", null);
                cursor.moveToFirst();
                int mak =cursor.getCount();
                int chk=0;
                for(int i=0;i<mak;i++){
                    // Ordering by start time makes the first row give the earliest start. The last
                    // row read leaves sendtime at the latest row's end.
                    Cursor cursor2 = db.rawQuery("select * from roll_book_subject_stu where  sdcode='"+cursor.getString(0)+"' and detail='"+cursor.getString(1)+"' order by sstarttime", null);

                    cursor2.moveToFirst();
                    String sstarttime="" ,sendtime="",sname = "",sclassroom="",policy = "";
                    String spname="";
                    int mak2 =cursor2.getCount();
                    int chk2=0;
                    String chchk="";
                    for(int j=0;j<mak2;j++){
                        // Indexes follow the create-table column order, with sun at 0: 1 sno, 3
                        // sname, 5 spname, 6 sclassroom, 8 sstarttime, 9 sendtime, 15 policy, 16
                        // detail.
                        policy = cursor2.getString(15);
                        String detail= cursor2.getString(16);
                        String[] datel =detail.split(",");
                        // chchk keeps the sno of the first row. It is the rno looked up in
                        // roll_book_subject_stu_chk and passed to getchchk.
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

                        // HHmm strings are compared as integers, so "0958" becomes 958. This
                        // ordering holds only within one day. A non-numeric stored time throws
                        // NumberFormatException.
                        if(Integer.parseInt(atime0)>=Integer.parseInt(cursor2.getString(8)) && Integer.parseInt(htime)<=Integer.parseInt(cursor2.getString(9))){
                            // detail must split into at least six comma-separated fields, or
                            // datel[5] throws. Policies 12 and 17 count without the flag; other
                            // policies need field 5 equal to "1".
                            if(policy.equals("12") || policy.equals("17") || datel[5].equals("1")){
                                chk2++;
                                chk++;
                            }
                        }
                        cursor2.moveToNext();

                    }
                    cursor2.close();
                    if(chk2>0){
                        // Times shorter than four characters are shown blank instead of throwing
                        // on substring.
                        if(sstarttime.length()>=4)sstarttime = sstarttime.substring(0, 2) + ":" + sstarttime.substring(2, 4);
                        else sstarttime = "";
                        if(sendtime.length()>=4)sendtime = sendtime.substring(0, 2) + ":" + sendtime.substring(2, 4);
                        else sendtime = "";
                        subtext1.setText(sname);

                        subtext2.setText("시간: "+sstarttime +"~"+ sendtime);
                        subtext3.setText("교수님: "+spname);
                        subtext4.setText("강의실: "+sclassroom);

                            // chksu counts matching groups across ticks and is reset only by the
                            // refresh button. getchchk therefore runs only for the first match
                            // after a reset, not on every 10-second tick.
                            chksu++;



                        if(policy.equals("1")){
                            // For policy 1, the check button stays enabled only while no chk='1'
                            // row exists for this rno. Otherwise it shows the sent state.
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
                        if(chksu<2)getchchk(chchk,policy);


                    }

                cursor.moveToNext();
                }
                cursor.close();
                db.close();
                // The panel switch depends on chk, which counts every matching row across all
                // groups. A group matches if any of its rows falls in the window.
                if(chk==0){
                    topmainline.setVisibility(View.VISIBLE);
                    topmainlinetwo.setVisibility(View.GONE);
                }else{
                    topmainline.setVisibility(View.GONE);
                    topmainlinetwo.setVisibility(View.VISIBLE);

                }


            	}else{
                    int checkp=0;
            		// pro_orders can still be null on the first ticks. Only policy 17 orders count
            		// toward showing the panel here.
            		if(pro_orders != null){
            		for(int i=0;i<pro_orders.size();i++){
                        STUFeed order=pro_orders.get(i);
                        String stime= order.getst();
                        String etime= order.getet();

                        // Each matching order overwrites the panel texts, so the last match in
                        // list order is the one shown.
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
                        sub2btn.setVisibility(View.GONE);
                        subtext5.setVisibility(View.GONE);
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
            		}
            		}


            	}


                // The handler re-posts itself, so it loops on the main thread for as long as the
                // activity keeps it.
                beconechk.sendEmptyMessageDelayed(0, 10000);
            }
        };
        btdiscoverchk=0;
        bthandler = new Handler(){
            public void handleMessage(Message msg) {
                // Polls every 300 ms until the adapter is on. It dereferences mBluetoothAdapter
                // without a null check, unlike onCreate.
                if(!mBluetoothAdapter.isEnabled()){
                    bthandler.sendEmptyMessageDelayed(0, 300);
                }else{
                    bthandler.removeMessages(0);
                    // When the reported address is empty or one of these placeholder values, the
                    // adapter name is set to xidid.
                    if(mac_id.equals("02:00:00:00:00:00")  || mac_id.equals("Android")|| mac_id.equals("")){
                        BluetoothAdapter.getDefaultAdapter().setName(xidid);

                    }
                if(mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
                    // try the hidden API for permanent discoverability, otherwise ask the user
                    try {
                        // A timeout of 0 is passed so discoverability does not expire.
                        int mod = 0;
                            Method setScanMode;
                            // getMethod throws rather than returning null when the method is
                            // absent. A missing method or a failed invoke lands in the catch
                            // below.
                            setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                            if (setScanMode != null) {
                                setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), mod);
                            }
                            setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", new Class[]{Integer.TYPE});
                            if (setScanMode != null) {
                                setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), 23);
                            }
                    }catch (Exception e){
                        // Asks the user for discoverability with duration 0, and only while
                        // btdiscoverchk is 0.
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


                if(studentgubun==0){
                    Intent intent2 = new Intent(getApplicationContext(),hgrouptab.class);
                    startActivity(intent2);
                }else if(studentgubun==2){
                    // Students with psokchk "1" get a message instead of the class tab.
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
                if(studentgubun==0){

                }else if(studentgubun==2){
                    Intent intent2 = new Intent(getApplicationContext(),classtab.class);
                    intent2.putExtra("gubun", "2");
                    startActivity(intent2);
                }else{

                    Intent intent2 = new Intent(getApplicationContext(),timetable2.class);
                    startActivity(intent2);
                }

            }
        });
        subbtn3.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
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
                    Intent intent2 = new Intent(getApplicationContext(),hgrouptab.class);
                    startActivity(intent2);
                }


            }
        });


        backbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The popup is dismissed and its flag cleared before the slide menu opens. The
                // slide menu is built by menurload the first time.
                if(onpup.equals("1")){
                    mPopupWindow.dismiss();
                    onpup="0";
                }
            	if(slidemenu != null){
                    slidemenu.show();
            	}else{
                    menurload();
            	}


            }
        });
        list = new ArrayList<String>();
        list1 = new ArrayList<String>();
        pblist = new ArrayList<String>();

    }
}
