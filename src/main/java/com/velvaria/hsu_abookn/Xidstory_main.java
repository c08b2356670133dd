package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.loopj.android.http.PersistentCookieStore;
import java.util.ArrayList;

/**
 * Main activity that keeps the signed-in user, term and menu state in static fields, so other
 * screens read them without a reference to this instance. Static fields outlive the activity but
 * not the process.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        View.OnTouchListener, SensorEventListener {

    static int maincount = 0;
    static Toast t	= null;
    public static String viewgubun = "text";
    public static String sortkey = "0";
    public static String durl ="";
    public static SlideMenu slidemenu;
    public static int menupos = 0;
    static Button subbtn1,subbtn2,subbtn3,subbtn4,subbtn5, subbtn7; // 사이드메뉴 버튼
    static Button refreshbtn; //새로고침 버튼
    static Button homebutton,homebutton1;
    static Button backbutton;
    static Button sub1btn,sub2btn;
    static TextView maintext1,maintext,maintext2,maintext3,maintext4,maintext5; //사이드메뉴 표시부분.
    public static int totclass=0;
    public static String hyear="";
    public static String hsemester="";
    public static String viewchk;
    static String[] sclasslist;
    public static String[] classlist;
    public static String[] classrno;
    public static String did="";
    public static String Ltitle;
    public static String Lgnum;
    public static String Lgubun;
    public static String Lglnum;
    public static String Lurl;
    public static ArrayList<String> pblist;
    static String studentdate="";
    static String studentdate2="";
    static String studentdate3="";
    public static int cardchk = 0;
    public static String pdid = "";
    public static String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
    static int chksu = 0;
    static  ListView mylistview; //사이드메뉴 리스트
    public static PersistentCookieStore myCookieStoremain=null;
    public static PersistentCookieStore tempCookieStoremain=null;
    public static ImageLoader imageLoader;
    static ArrayList<STUFeed> pro_orders;
    static ArrayList<STUFeed> stu_orders;
    public static long logouttime =0;
    public static long timetabletime =0;
    public static int edujabgubun;
    public static String ipday="";
    public static String ipmonth="";
    public static String ipyear="";
    public static String sitename="HANSEO";
    static LinearLayout sai1, sai2, sai3, sai4;
    private PopupWindow mPopupWindow;
    LinearLayout topmainline,topmainlinetwo;
    public static Context arg1;
    public static String xidid="";
    public static String xidname ="";
    public static String xidpass ="";
    public static String xidtelno ="";
    public static String xidshinname ="";
    public static String xiddeptnm ="";
    public static int studentgubun;
    public static int optionmidify;
    static int chkPermission=0;
    public static ArrayList<String> list;
    public static ArrayList<String> list1; //자유게시판 읽은 게시물 리스트
    static ArrayList<EditRuleClass> m_edit; // 수업 웹문제 결과정보 임시 (서버에서 바로 작성부분)


    static String onpup ="0";
    kisa shinc;
    static String message;

    static ArrayList<EditTimeClass> m_time;
    static int groupmodi =1; //수업그룹 변동여부.
    static int testservercon =0;
    static String blestatus = "", blerstatus="";
    static String mac_id ="";
    public static String mac_name ="";
    public static String psokchk="";
    //ble 환경설정값
      static String autosugang = "0"; //자동체크인 여부
    static String logwrite = "0"; //동작로그 기록여부
    static String autotime = "2"; //자동체크인 체크시간
    static String autooff = "2"; //자동체크인 체크중지 시간
    static String pushsound = "0"; //푸시메시지 수신시 소리여부
    static String startchk;// 새로시작한 연속중복 여부 체크
    static String chatfsize = "16"; //채팅글씨사이즈
    static String sfrun; //스마트폰동작

    Sensor sensor;
    SensorManager manager;
    int btdiscoverchk = 0;
    Handler bthandler;
    private BluetoothAdapter mBluetoothAdapter = null;
    final int DEFAULT_PROGRESS_BAR = 1;
    SQLiteDatabase db;
    Handler beconechk;
    ProgressDialog dlgProgress;


    public void toastshow(String ss){
        // One Toast is reused for every message, so a new message replaces the text of the one on
        // screen instead of queuing behind it. It is built with this activity's context on first
        // use, and that context stays referenced while t is set.
        if(t == null){
            t = Toast.makeText(this,ss, Toast.LENGTH_SHORT);
        }else{
            t.setText(ss);
        }
        t.show();
    }

    /**
     * Only these eight fields are saved. If the process is killed in the background, they are the
     * only statics restored, and every other static goes back to its initial value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // The framework passes a non-null Bundle here, so this check is defensive only.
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

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        // An exception from restoring the view hierarchy is logged and swallowed so the field
        // restore below still runs. Ex.getMessage() may be null, and Log.e then throws on the null
        // message.
        try{
            super.onRestoreInstanceState(savedInstanceState);
        }
        catch (Exception Ex)
        {
            Log.e("restore-error", Ex.getMessage());
        }
        // Each key is read back with the same name and type it was saved with. A missing string
        // key yields null, not "", so a field that started as "" can become null after a restore.
        if(savedInstanceState !=null){
            did         =   savedInstanceState.getString("did");
            xidid           =   savedInstanceState.getString("xidid");
            xidname         =   savedInstanceState.getString("xidname");
            xidpass         =   savedInstanceState.getString("xidpass");
            xiddeptnm       =   savedInstanceState.getString("xiddeptnm");
            // getInt returns 0 when the key is absent, so studentgubun becomes 0 rather than
            // keeping its current value.
            studentgubun    =   savedInstanceState.getInt("studentgubun");
            hyear           =   savedInstanceState.getString("hyear");
            hsemester       =   savedInstanceState.getString("hsemester");
        }
    }

}
