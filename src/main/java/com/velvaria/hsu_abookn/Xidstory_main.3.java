package com.velvaria.hsu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.loopj.android.http.PersistentCookieStore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("unused")
public class Xidstory_main extends Activity implements View.OnTouchListener,SensorEventListener,SlideMenuInterface.OnSlideMenuItemClickListener {
	public static PersistentCookieStore myCookieStoremain;
	public static String xidid="",xidpass="",xidname="",psokchk="",did="",mac_name="";
	static String mac_id="";
	public static String hyear="",hsemester="";
	public static String viewgubun="text";
	public static int totclass;
	static String blestatus="",blerstatus="";
	public static SlideMenu slidemenu;
	Handler bthandler;
	Handler beconechk;
	SensorManager manager;
	Sensor sensor;
	SQLiteDatabase db;
	static Button subbtn1,subbtn2,subbtn3,subbtn4;
	static Button refreshbtn;
	static TextView subtext5;
	public static int studentgubun=0;
	static TextView maintext,maintext1;
	static String logwrite="0";
	static String autooff="2";
	LinearLayout topmainline,topmainlinetwo;
	int btdiscoverchk=0;
	static int chkPermission=0;
	private BluetoothAdapter mBluetoothAdapter = null;
	@Override
	public void onBackPressed() {
		if(mBluetoothAdapter!=null){
			if(!autooff.equals("2")){
				mBluetoothAdapter.disable();
			}
		}
		moveTaskToBack(true);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onSlideMenuItemClick(int itemId) {
		if (itemId >=0) {
			Log.e("itemID", Integer.toString(itemId));
			Intent intent = null; 
			db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
			slidemenu.init(this, R.menu.slide, this, 150);
			// Selects the row whose sun column equals the slide-menu item id; sun is the id that
			// menurload assigns when bgl_num is positive. Column 0 (sun_num) picks the screen,
			// column 1 (g_num) is a sub-choice and column 7 (gl_num) is passed on as "classid".
			Cursor curwrcnt = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun="+Integer.toString(itemId), null);
			curwrcnt.moveToFirst();
			if(curwrcnt.getCount()>0){
				Log.e("itemID11",curwrcnt.getString(0));
				// Each studentgubun value (0, 2, anything else) has its own mapping from sun_num
				// to a screen. A sun_num without a match leaves intent null, and the menu is
				// rebuilt instead of opening anything.
				if(studentgubun==0){
					if(curwrcnt.getString(0).equals("0")){
						intent = new Intent(getApplicationContext(),studentcard.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else if(curwrcnt.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(),hgrouptab.class);intent.putExtra("gubun",curwrcnt.getString(0));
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
						intent = new Intent(getApplicationContext(),hgrouptab.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else{
						intent = new Intent(getApplicationContext(),sub3.class); intent.putExtra("gubun",curwrcnt.getString(0));
					}
				}else{
					if(curwrcnt.getString(0).equals("1")){
						intent = new Intent(getApplicationContext(),studentcard.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else if(curwrcnt.getString(0).equals("2")){
						if(!psokchk.equals("1")){
							intent = new Intent(getApplicationContext(),timetable2.class); intent.putExtra("gubun",curwrcnt.getString(0));
						}
					}else if(curwrcnt.getString(0).equals("4")){
						intent = new Intent(getApplicationContext(),hgrouptab.class);intent.putExtra("gubun",curwrcnt.getString(0));
					}else if(curwrcnt.getString(0).equals("3")){
						if(curwrcnt.getString(1).equals("0")){
							intent = new Intent(getApplicationContext(),classtab.class);intent.putExtra("gubun","3");
						}else if(curwrcnt.getString(1).equals("1")){
							intent = new Intent(getApplicationContext(),Absence_Status.class); 
						}
					}
				}
				// These checks run after the studentgubun branches, so a later match replaces any
				// intent chosen above for the same sun_num.
				if(curwrcnt.getString(0).equals("19")){
					intent=new Intent(getApplicationContext(),GNotice.class);
				}
				if(curwrcnt.getString(0).equals("5")){
					String linkurl = "index.html";
					if(studentgubun==1){
						linkurl = "clientindex.html";
					}
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.helpurl)+linkurl));
				}
				if(curwrcnt.getString(0).equals("6")){
					intent = new Intent(getApplicationContext(),studentcard.class);intent.putExtra("gubun",curwrcnt.getString(0));
				}
				if(curwrcnt.getString(0).equals("7")){
					// mBluetoothAdapter is dereferenced here without a null check. blestatus and
					// blerstatus are static so the options screen opened below can read them.
					if(mBluetoothAdapter.isEnabled()){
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
				// "classid" and "classname" are attached to every intent, including the
				// ACTION_VIEW ones for the help and privacy pages.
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
			slidemenu.festhide();
		} else {
			slidemenu.hide();
		}
	}
	private void checkPermission() {
		int permLevel = Build.VERSION.SDK_INT;
		// SDK 23 is the first level with runtime permissions. chkPermission is static and only
		// grows, so the guide screen opens at most four times per process; after that a missing
		// location permission is no longer reported.
		if(permLevel>=23 && chkPermission<=3){
			if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				chkPermission++;
				Intent classlink = new Intent(getApplicationContext(),PermissionGuide.class); startActivity(classlink);
			}
		}
	}
	@SuppressWarnings({ "static-access", "unchecked" })
	@Override
	public void onResume() {
		super.onResume();
		Log.e("받은값","6");
		chksu=0;
		checkPermission();
		try{
			SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			db.execSQL("create table if not exists xid_logwrite("
					+"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"xid_sgubun TEXT);");
			// Only the first row of xid_logwrite is read; its second column becomes the logwrite
			// flag that writedata checks for "1".
			Cursor cursorlog = db.rawQuery("select * from xid_logwrite",null);
			cursorlog.moveToFirst();
			if(cursorlog.getCount()>0){
				logwrite=cursorlog.getString(1);
			}
			cursorlog.close();
			
			Cursor cursor2 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
			cursor2.moveToFirst();
			int tot=cursor2.getCount();
			if(tot>0){
				xidid=cursor2.getString(0);
				xidpass=cursor2.getString(1);
				xidname=cursor2.getString(2);
				did = cursor2.getString(3);
				// An unparsable xid_sgubun leaves studentgubun unchanged; it starts at 0.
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
			// A missing 'time' option is inserted as 'ttime'. Only 'ptime' sets totclass to 0; any
			// other value sets 1.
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
				// A missing 'view' option is stored as 'image', replacing the field default of
				// "text".
				db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
				viewgubun="image";
			}
			cursor2.close();
			db.close();
			
			if(timetype.equals("ptime")){
				totclass=0;
			}else{
				totclass=1;
			}
			db.close();
			
		}catch(Exception e){
			Log.e("error",e.getMessage()); 
		}
		// This broadcast sets the launcher badge for this package and activity to 0 on every
		// resume.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", "com.velvaria.hsu_abookn"); //카운트: 0개
		intent.putExtra("badge_count_class_name","com.velvaria.hsu_abookn.Xidstory_main");
		intent.putExtra("badge_count", 0);//카운트: 0개
		sendBroadcast(intent);
		// maincount is static and survives across resumes. On the first resume without a login or
		// cookie store, the auto-login screen opens. If the user comes back still without a login,
		// the count passes 1, resets to 0 and the activity finishes, so login is not relaunched
		// endlessly.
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
			menurload();
			// SensorManager ignores a second registration of the same listener and sensor, and
			// onPause unregisters every sensor for this listener.
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		if(hyear.equals("") || hsemester.equals("")){
			maintext1.setText("");			
		}else{	
			maintext1.setText(hyear+getText(R.string.main_string2)+" "+hsemester+getText(R.string.main_string3));
		}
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
		// If Bluetooth is off it is switched on and bthandler is signalled. If it is on but not
		// discoverable, the hidden setDiscoverableTimeout(0) and setScanMode calls are tried
		// first. If reflection throws, the system discoverable dialog is shown with duration 0,
		// but only until a result other than cancel has arrived, which sets btdiscoverchk to 1.
		if(mBluetoothAdapter!=null){
			if(!mBluetoothAdapter.isEnabled()){
				mBluetoothAdapter.enable();
				bthandler.sendEmptyMessage(0);
			}else{
				if(mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
					// hidden API, reached by reflection; falls back to asking the user
					try {
						Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout",int.class);
						if (setScanMode != null) {
							setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
						}
						Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode",int.class);
						if (setDiscoverableTimeout != null) {
							setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
						}
					}catch(Exception e){
						if(btdiscoverchk==0){
							Intent intent1 = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
							intent1.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,0);			
							startActivityForResult(intent1,0);
						}
					}
				}
			}
		}
		// testservercon is static, so the test-server notice is checked at most once per process
		// after a login id is known.
		if(xidid!=null && !xidid.equals("") && testservercon==0){
			testservercon=1;
			if(MainURL(getApplicationContext(),xidid).equals(getResources().getString(R.string.rollserverurl3))){
				AlertDialog.Builder case15 =new AlertDialog.Builder(this).setTitle("테스트 서버").setMessage("테스트 서버로 접속 되었습니다.").setIcon(R.drawable.icon).setPositiveButton(getText(R.string.main_string6).toString(),new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}});
				AlertDialog al1 = case15.show(); ((Button)al1.getButton(AlertDialog.BUTTON_POSITIVE)).setWidth(300); al1=null; case15 = null;
			}
		}
		// For studentgubun 1 the beacon handler is restarted only while the second top bar is
		// visible. For every other type it always restarts after 100 ms, with the first bar shown.
		// removeMessages keeps repeated resumes from queuing several pending checks.
		if(studentgubun==1){
			if(topmainlinetwo.getVisibility()==View.VISIBLE){
				chksu=0;
				if(studentgubun==1){
					subtext5.setText("갱신중.....!");	
				}else{
					subtext5.setText("");	
				}
				beconechk.removeMessages(0); beconechk.sendEmptyMessageDelayed(0,100);	
			}
		}else{
			beconechk.removeMessages(0); beconechk.sendEmptyMessageDelayed(0,100);	
			topmainline.setVisibility(View.VISIBLE);
			topmainlinetwo.setVisibility(View.GONE);
		}
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The dialog appears on every resume while GPS is off; its button opens the system
		// location settings.
		if(!enabledGPS){
			AlertDialog.Builder case11 = new AlertDialog.Builder(this).setTitle("위치").setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)").setIcon(R.drawable.icon).setPositiveButton("확 인", new DialogInterface.OnClickListener() {@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(intent);
					}
			});AlertDialog al = case11.show();
		}
	}
	/**
	 * This does nothing unless logwrite is "1". Each line is appended as "yyyy-MM-dd HH:mm:ss :
	 * tag data". Write errors are ignored.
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
			try{
			    BufferedWriter writer = new BufferedWriter(new FileWriter("/sdcard/SmartCheck.txt",true));
			    // The offset printdata.length()-printdata.length() is always 0, so the whole
			    // string is written.
			    writer.write(printdata, printdata.length()-printdata.length(),printdata.length());
				writer.newLine();
			    writer.close();
			}catch(Exception e){}
		}
	}
	static int testservercon=0,maincount=0,chksu=0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the discoverable request asks again right away. The prompt repeats until the
		// user accepts.
		if (resultCode == RESULT_CANCELED) {
			Log.e("request","CANCEL");
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,0);			
			startActivityForResult(intent,0);
		}else{
			btdiscoverchk=1;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("on","Destory");
		if(mBluetoothAdapter!=null){
			// Bluetooth is switched off 500 ms after destroy unless autooff is "2". onBackPressed
			// uses the same rule without the delay.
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
		super.onPause();
		manager.unregisterListener(this);
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		event.sensor.getType();
	}
	
	
	/**
	 * This rebuilds the slide menu from xid_menu on every call; menureload runs first.
	 */
	public void menurload(){
		menureload();
    	db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
    	db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,gl_num TEXT)");
		slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
		slidemenu.init(this, R.menu.slide,this, 150);
		SlideMenu.SlideMenuItem selc1;
		int itemID;
		Cursor curmenu = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);
		int totcount=curmenu.getCount();
		curmenu.moveToFirst();
		for(int i=0;i<totcount;i++){
			// A positive bgl_num makes the item id the row's sun, which onSlideMenuItemClick can
			// look up. Otherwise bgl_num itself (0 or negative) becomes the id; a negative id only
			// hides the menu when clicked. A non-numeric bgl_num or sun throws
			// NumberFormatException.
			if(Integer.parseInt(curmenu.getString(3))>0){
				itemID=Integer.parseInt(curmenu.getString(6));
			}else{
				itemID=Integer.parseInt(curmenu.getString(3));
			}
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
}
