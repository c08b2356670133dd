/*
 * Runs one attendance session: it loads the student roll for session rno from the local SQLite
 * database xid_menu, asks the server to start the roll, then scans for Bluetooth devices during a
 * countdown while broadcasting its own advertisement, and marks present each student whose stored
 * macid matches a found address or name. Control passes from handler3 (wait for Bluetooth) to
 * chstart (server request) to handler (one-second countdown). The countdown's last tick merges
 * relayed scan lists from the stmac table, commits the statuses and calls sendresult, which
 * uploads the whole roll encrypted through the kisa instance. Taps on either list change statuses
 * by hand, and directhandler uploads those changes every 30 seconds by comparing roll_book_user2
 * with the roll_book_user_temp snapshot that sendresult writes. Most state lives in static fields
 * and the shared database, so every method relies on rno, srno and the list views set in onCreate.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsang extends Activity {
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	SQLiteDatabase db;
    /**
     * Each handler is a timer driven by message 0 that re-posts itself; calling removeMessages(0)
     * before re-posting keeps at most one tick pending per handler.
     */
    Handler loginhandler,directhandler,handler,handler1,handler2,handler3,planbhandler;
    /**
     * Tick counters: val for the scan countdown, val1 for the upload retry wait and val2 for the
     * start retry wait. Each must be 0 before its handler is restarted, or the wait is shortened.
     */
    int val=0,val1=0,val2=0;
    /**
     * Extra countdown seconds returned by roomchk and added to scnt; bchk becomes 3 when this is
     * positive and 0 otherwise.
     */
    public int bigroom=0;
	public int bchk=0;
	long fnow;
	static TextView timetext,chtext,gstext,maintext;
	static Button pbutton,pbutton1;
	static Button homebutton;
	/**
	 * dlgProgress is built by onCreateDialog for DEFAULT_PROGRESS_BAR and dismissed by
	 * planbhandler.
	 */
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR=1;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Signal threshold in dBm. A found device counts only when its RSSI is above it, and relayed
	 * records at or below it are ignored; roomchk replaces the starting -100 before each scan.
	 */
	public short grssi=-100;
	/**
	 * The c_ list holds students with status 2 or 12 and the g_ list everyone else; cglistview
	 * rebuilds both from the database.
	 */
	static ArrayList<ChFeed> c_m_orders;
	static ArrayList<ChFeed> g_m_orders;
	/**
	 * Both come from the intent; an sgubun containing "season_" switches the start and result
	 * paths to their season_ variants.
	 */
	static String cgubun="";
	static String sgubun="";
	/**
	 * Session number of this roll; every roll_book_user2 query filters on it.
	 */
	static String rno;
	static String classid;
	static String classname;
	/**
	 * One-shot guards so the countdown end, the upload retry and the start retry each run once per
	 * cycle; failure callbacks reset them to 0.
	 */
	static int chksend=0,chksend1=0,chksend2=0;
	/**
	 * bcnt counts finished discovery passes (restarts stop at 3, and 10 blocks them), scnt is the
	 * base countdown in seconds, and scnt1 sets the retry wait of handler1 and handler2.
	 */
	static int bcnt=0,scnt=30,scnt1=3;
	/**
	 * srno lists the session numbers the result is reported for, sclass the matching class ids, of
	 * which only sclass[0] is sent.
	 */
	static String[] srno;
	static String[] sclass;
	static ListView c_mylistview;
    static ListView g_mylistview;
    static FeedAdapter c_m_adapter;
    static FeedAdapter g_m_adapter;
	/**
	 * Seconds counted by planbhandler; it stops waiting after 10.
	 */
	static int planbcount=0;
	kisa shinc;
	XidAdvertise xidad;
	public static ImageLoader imageLoader;
	/**
	 * This device's address as learned from a relayed scan record; it stays "Android" until a
	 * record names this device, and sendresult reports it only once it has changed.
	 */
	public static String my_mac_id="Android";
	/**
	 * First visible rows saved before a tap, so cglistview can restore the list that was not
	 * tapped.
	 */
	static int clistpos=0,glistpos=0;
	/**
	 * LLstr is the id of the last tapped student; cglistview turns it into 1-based positions LLcnt
	 * and RLcnt for the two lists, and the adapter highlights that row.
	 */
	static int LLcnt=0,RLcnt=0;
	static String LLstr="";
	/**
	 * Single shared toast reused by toastshow.
	 */
	static  Toast t = null;
	/**
	 * Set to 1 by the end button so that a successful upload finishes the activity.
	 */
	static int endchk=0;
	/**
	 * Number of local status changes the server has not yet confirmed; a successful upload resets
	 * it to 0, and the end button uploads only when it is above 0.
	 */
	static int editcnt=0;
	/**
	 * Copied from the intent extra "auto": "1" starts a scan automatically, any other value only
	 * draws the lists, and "0" also hides the device icons.
	 */
	private static String autochk="1";
	/**
	 * Address of the local Bluetooth adapter; removeOtherBonds keeps the bond whose address equals
	 * it.
	 */
	private static String haddress;
	/**
	 * Blocks repeated taps on the end button; onResume clears it.
	 */
	static int pbuttonchk;

	/**
	 * Reuses one Toast, so a new message replaces the text on screen instead of queueing behind
	 * the previous one.
	 */
	public void toastshow(String str){
		if(t==null){ t = Toast.makeText(this, str, Toast.LENGTH_SHORT); }
		else{ t.setText(str); }
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainprofess);
		timetext = (TextView) findViewById(R.id.timetext);
		chtext = (TextView) findViewById(R.id.chtext);
		gstext = (TextView) findViewById(R.id.gstext);
		maintext = (TextView) findViewById(R.id.maintext);
		pbutton = (Button) findViewById(R.id.pbutton);
		pbutton1 = (Button) findViewById(R.id.pbutton1);
        c_mylistview = (ListView) findViewById(R.id.mlist1);
        g_mylistview = (ListView) findViewById(R.id.mlist2);
		c_mylistview.setOnItemClickListener(citemClickListener);
        g_mylistview.setOnItemClickListener(gitemClickListener);
		homebutton = (Button) findViewById(R.id.homebutton);
		// Keeps the screen on and shows the activity over the lock screen, so the countdown stays
		// visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// Toggles between text and image rows, stores the choice as the 'view' row of xidoption
		// (update if the row exists, insert otherwise) and redraws the lists. The label names the
		// mode that the next tap switches to.
		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Xidstory_main.viewgubun.equals("text") == true) {
					Xidstory_main.viewgubun = "image";
					homebutton.setText("Text");
                    SQLiteDatabase db;
                    db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                            null);
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor rssicur = db.rawQuery("select * from xidoption where optname='view'", null);
                    rssicur.moveToFirst();
                    if (rssicur.getCount() > 0) {
                        db.execSQL("update xidoption set optvalue='image' where optname='view';");
                    } else {
                        db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
                    }
                    rssicur.close();
                    db.close();
				

				} else {
					Xidstory_main.viewgubun = "text";
					homebutton.setText("Image");
                    SQLiteDatabase db;
                    db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                            null);
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor rssicur = db.rawQuery("select * from xidoption where optname='view'", null);
                    rssicur.moveToFirst();
                    if (rssicur.getCount() > 0) {
                        db.execSQL("update xidoption set optvalue='text' where optname='view';");
                    } else {
                        db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
                    }
                    rssicur.close();
                    db.close();

				}

				cglistview();
			}
		});
        // Advertising is set up only from API 21; below that, every request also uses the
        // rollserverurl resource instead of MainURL.
        if(Build.VERSION.SDK_INT>=21) {
            xidad = new XidAdvertise();
        }
		db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                null);
        // On the first run autooff=1 is stored; on later runs the value column of the first
        // moptions row is copied into Xidstory_main.autooff.
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor autocur = db.rawQuery("select * from moptions",null);
        autocur.moveToFirst();
        if(autocur.getCount() ==0){
            db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
        }else{
            Xidstory_main.autooff=autocur.getString(1);
        }
        autocur.close();
        db.close();

		// Every ten minutes (600000 ms) posts serverinputtime with the shared session cookies. The
		// response is not read, and the next tick is scheduled whether or not the network is up.
		loginhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (no_internet() == false) {
                    PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
                    String url = Xidstory_main.MainURL(getApplicationContext(),"")+"serverinputtime";
                    if (Build.VERSION.SDK_INT < 21) {
                        url = getResources().getString(R.string.rollserverurl) + "serverinputtime";
                    }
					RequestParams rp = new RequestParams();
                    AsyncHttpClient ac = new AsyncHttpClient();
                    ac.setTimeout(60000);
                    ac.setCookieStore(myCookieStoremain);
					ac.post(url, rp, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
				}
				loginhandler.removeMessages(0);
				loginhandler.sendEmptyMessageDelayed(0, 600000);
			}
		};
		// Every 30 seconds uploads the statuses that changed since the last snapshot, then
		// reschedules itself.
		directhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (no_internet() == false) {
                    if(Xidstory_main.myCookieStoremain== null){
                        Log.e("쿠키","쿠키날아감.........");
                        Log.e("쿠키","쿠키날아감.........");
                        Log.e("쿠키","쿠키날아감.........");
                    }

					// The snapshot table is created if absent, so the first comparison finds no
					// rows and sends nothing.
					SQLiteDatabase rutdb = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
							null);
                    rutdb.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
                    JSONArray sendjs = new JSONArray();
                    JSONArray sendjs1 = new JSONArray();
                    JSONObject rs1 = new JSONObject();
                    JSONObject rs2 = new JSONObject();
					Cursor ppcur = rutdb.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""
							+ rno+"\"", null);
					int ppcount=ppcur.getCount();
					ppcur.moveToFirst();
					// collect statuses changed by hand since the last successful upload
					for(int i =0;i<ppcount;i++){
						// A row with no snapshot row is skipped; a row whose status differs is
						// sent with its current roll_book_user2 value and its student id.
						Cursor sscur1 = rutdb.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user_temp where rno=\""
								+ rno+"\" and rid=\""+ppcur.getString(2)+"\"", null);
						int pp1count=sscur1.getCount();
						sscur1.moveToFirst();
						if(pp1count>0){
							if(!sscur1.getString(1).equals(ppcur.getString(1))){
                                Log.e("직접수정",sscur1.getString(2)+"-"+sscur1.getString(1)+"->"+ppcur.getString(1));
                                rs1 = new JSONObject();
                                try {
                                    rs1.put("sugang_student_id", ppcur.getString(2));
                                    rs1.put("sugang_attend_kind", ppcur.getString(1));
                                    sendjs1.put(rs1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
							}
						}
						sscur1.close();
                        ppcur.moveToNext();
					}
					ppcur.close();
					rutdb.close();
                    // Nothing is posted when no status changed. Otherwise the same change list is
                    // attached once per entry in srno, so two session numbers give two
                    // sendmchk4List items with identical attendKindList.
                    if(sendjs1.length()!=0) {
                        for (int i = 0; i < srno.length; i++) {
                            try {
                                rs2 = new JSONObject();
                                rs2.put("sugang_week_info_num", srno[i]);
                                rs2.put("attendKindList", sendjs1);
                                sendjs.put(rs2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String url = Xidstory_main.MainURL(getApplicationContext(),"")+"sendmchk4";
                        if (Build.VERSION.SDK_INT < 21) {
                            url = getResources().getString(R.string.rollserverurl) + "sendmchk4";
                        }
                        RequestParams rp = new RequestParams();
                        JSONObject robject = new JSONObject();
                        try {
                            robject.put("sendmchk4List", sendjs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String status2 = "";
                        try {
                            status2 = shinc.sencrypt(robject.toString());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The whole JSON body is encrypted with shinc and sent as the single form
                        // field key.
                        rp.put("key", status2);
                        AsyncHttpClient ac = new AsyncHttpClient();
                        ac.setCookieStore(Xidstory_main.myCookieStoremain);
                        ac.setTimeout(60000);
                        ac.post(url, rp, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String status = "";
                                if (responseBody != null) {
                                    try {
                                        status = shinc.sdecrypt(new String(responseBody));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // An empty decrypt result only shows a toast; parsing then fails,
                                // and the JSONException is logged.
                                if (status.equals("")) {
                                    toastshow(getText(R.string.all_message1).toString());
                                }
                                try {
                                    JSONObject job = new JSONObject(status);
                                    JSONObject jobedu = job.getJSONObject("xidedu");
                                    String xidmsg = jobedu.getString("xmsg");
                                    if (xidmsg.toString().equals("NoLogin")) {
                                        // The login-expired toast shows at most once per 10
                                        // seconds, timed through the shared
                                        // Xidstory_main.logouttime.
                                        if (System.currentTimeMillis()
                                                - Xidstory_main.logouttime > 10000) {
                                            Xidstory_main.logouttime = System
                                                    .currentTimeMillis();
                                            toastshow(getText(R.string.all_message4).toString());
                                        }

                                    }
                                    // On Ok the snapshot is rebuilt from roll_book_user2 and
                                    // editcnt returns to 0, so the next tick sends only changes
                                    // made after this upload.
                                    if (xidmsg.toString().equals("Ok")) {
                                        SQLiteDatabase rutdb = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                        rutdb.execSQL("drop table if exists roll_book_user_temp");
                                        rutdb.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");

                                        Cursor ppcur = rutdb.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""
                                                + rno + "\"", null);
                                        int ppcount = ppcur.getCount();
                                        ppcur.moveToFirst();
                                        for (int i = 0; i < ppcount; i++) {
                                            rutdb.execSQL("insert into roll_book_user_temp(rno,rstatus,rid,rdate,rtime) values(\"" + ppcur.getString(0) + "\",\"" + ppcur.getString(1) + "\",\"" + ppcur.getString(2) + "\",\"" + ppcur.getString(3) + "\",\"" + ppcur.getString(4) + "\");");
                                            ppcur.moveToNext();
                                        }
                                        ppcur.close();
                                        rutdb.close();
                                        editcnt = 0;
                                    }
                                } catch (JSONException e) {
                                    Log.e("shin", e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // A failed post closes the activity.
                                toastshow(getText(R.string.all_message1).toString());
                                chsang.this.finish();
                            }
                        });
                    }
				}
				// Reschedules whether or not anything was sent, and also when there is no network.
				directhandler.removeMessages(0);
				directhandler.sendEmptyMessageDelayed(0, 30000);

			}
		};
		// One-second countdown of scnt+bigroom ticks. The label shows the seconds left,
		// zero-padded below 10: scnt 30, bigroom 10 and val 33 give 40-33=7, shown as "00:00:07".
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				val += 1;
				String str="",str1="0";
				str = Long.toString(scnt+bigroom-val);
				if ((scnt+bigroom) - val < 10)
					str1 += str;
				else
					str1 = str;
				timetext.setText("00:00:" + str1);
				// While ticks remain, getresearchresult is polled at ticks 6, 12, 18, 24 and 27;
				// the tick where val reaches scnt+bigroom runs the final pass below.
				if (val <= ((scnt+bigroom)  - 1)) {
					if(val==6||val==12||val==18||val==24||val==27){getresearchresult(rno);}
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					// The final pass stops advertising and runs once per start because of chksend;
					// setting bcnt to 10 keeps the discovery-finished receiver from starting
					// another scan.
					xidad.stopAdvertise();
					if (chksend == 0) {
						chksend = 1;
						bcnt = 10;
						handler.removeMessages(0);
						mBtAdapter.cancelDiscovery();
						final Handler cHandler = new Handler();
						cHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.e("bluetooth", "Close");
							}
						}, 2000);

						SQLiteDatabase rutdb = null;
						try {
							SimpleDateFormat CurDateFormat = new SimpleDateFormat(
									"yyyy년 MM월 dd일", Locale.KOREA);
							SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
									"HH시 mm분", Locale.KOREA);
							long mNow = System.currentTimeMillis();

							Date mReDate = new Date(mNow);
							String formatDate = CurDateFormat.format(mReDate);
							String formatTime = CurTimeFormat.format(mReDate);
							rutdb = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							// All status changes of the final pass run in one transaction. The
							// catch below ends it without marking success, so any exception rolls
							// every change back.
							rutdb.beginTransaction();
							rutdb.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
							// Executes each SQL statement string held in Xidstory_main.list, which
							// chstart resets to an empty list before the scan starts.
							if(Xidstory_main.list.size()!=0) {
								for (int i = 0; i < Xidstory_main.list.size(); i++) {
									String stustr = Xidstory_main.list.get(i);
									Log.e("학생로그",stustr);
									rutdb.execSQL(stustr);
								}
							}

							ArrayList<String> rssilist = new ArrayList<String>();
							ArrayList<String> ridlist = new ArrayList<String>();
							ArrayList<String> rstlist = new ArrayList<String>();
							ArrayList<String> maclist = new ArrayList<String>();
							ArrayList<String> midlist2 = new ArrayList<String>();
							// Parallel lists with one index per student that has a usable macid
							// (not 0, null or empty): ridlist holds the id, maclist the macid and
							// rstlist the status. rstlist is edited in memory and written back at
							// the end.
							Cursor ssme = rutdb.rawQuery("select rid,macid,rstatus from roll_book_user2 where rno='"+rno+"' and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ", null);
							ssme.moveToFirst();
							for(int i=0;i<ssme.getCount();i++){
								ridlist.add(ssme.getString(0));
								maclist.add(ssme.getString(1));
								rstlist.add(ssme.getString(2));
								ssme.moveToNext();
							}
							ssme.close();
							// midlist2 holds every stmac entry stored for this session.
							ssme = rutdb.rawQuery("select mac_id from stmac where rno='"+rno+"'", null);
							ssme.moveToFirst();
							for(int i=0;i<ssme.getCount();i++){
								midlist2.add(ssme.getString(0));
								ssme.moveToNext();
							}
							ssme.close();
							// each stmac entry is a '#'-separated list of 'mac;name[;rssi]' records
							for(int i=0;i<midlist2.size();i++){
								// First pass: handles the entries that mention this device, by
								// mac_id, or by mac_name when mac_id is 02:00:00:00:00:00, Android
								// or empty. Each handled entry is blanked to "" so the second pass
								// skips it.
								int accpoint=-1;
								if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||(Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")))
								{
									accpoint=midlist2.get(i).indexOf(Xidstory_main.mac_name);
								}else{
									accpoint=midlist2.get(i).indexOf(Xidstory_main.mac_id);
								}

								if (accpoint >= 0) {
									String[] sparr = midlist2.get(i).split("#");

									for (int j = 0; j < sparr.length; j++) {
										String[] sparr2 = sparr[j].split(";");
										// When there is no usable own address, the record whose
										// name equals mac_name gives this device's address, which
										// is kept in my_mac_id for sendresult.
										if((Xidstory_main.mac_id.equals("02:00:00:00:00:00")||(Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")))&&sparr2.length>1&&sparr2[1].equals(Xidstory_main.mac_name)) {
											my_mac_id=sparr2[0];
										}
										// Only records with two or three fields are used; the
										// third field is a signal strength.
										if((sparr2.length==2)||(sparr2.length==3)){

											// records weaker than the threshold are ignored
											int rssi1=0;
											// The strength is read only when it has at least two
											// characters. With grssi -90, a record ending in ;-95
											// is ignored and one ending in ;-85 is used.
											if((sparr2.length==3)&&(sparr2[2]!=null)&&(sparr2[2].length()>=2)){
												if(Integer.parseInt(sparr2[2])<=grssi){
													rssi1=1;
												}
											}

											if(rssi1==0) {
												// If the record address equals a student's macid,
												// that student is marked 2. Otherwise, if the record
												// name equals a student's macid, any student whose
												// macid is the record address is reset to 0 and the
												// name is logged in roll_book_macdel; only when no
												// such student exists is the name-matched student
												// marked 2.
												for (int k = 0; k < maclist.size(); k++) {
													if (maclist.get(k).equals(sparr2[0])) {
														rstlist.set(k, "2");
													} else if (maclist.get(k).equals(sparr2[1])) {
														int chk = 0;
														for (int l = 0; l < maclist.size(); l++) {
															if (maclist.get(l).equals(sparr2[0])) {
																rstlist.set(l, "0");
																rutdb.execSQL("insert into roll_book_macdel(rno,rid) values(\"" + rno + "\",\"" + sparr2[1] + "\")");
																chk = 1;
															}
														}
														if (chk == 0) {
															rstlist.set(k, "2");
														}

													}
												}
											}
										}
									}

									midlist2.set(i,"");
								}
							}
							// Second pass: for each student already marked 2, every remaining
							// entry that contains that student's macid is merged the same way and
							// then blanked. A student marked during this loop is picked up when
							// the outer index reaches them, so marks can spread from entry to
							// entry.
							for(int i=0;i<maclist.size();i++){
								for(int j=0;j<midlist2.size();j++){
									int accpoint=-1;
									if(rstlist.get(i).equals("2")) {
										accpoint = midlist2.get(j).indexOf(maclist.get(i));
									}
									if (accpoint >= 0) {
										String[] sparr = midlist2.get(j).split("#");

										for (int k = 0; k < sparr.length; k++) {
											String[] sparr2 = sparr[k].split(";");
											if ((sparr2.length == 2)||(sparr2.length == 3)) {

												int rssi1=0;
												if((sparr2.length==3)&&(sparr2[2]!=null)&&(sparr2[2].length()>=2)){
													if(Integer.parseInt(sparr2[2])<=grssi){
														rssi1=1;
													}
												}

												if(rssi1==0) {
													for (int l = 0; l < maclist.size(); l++) {
														if (maclist.get(l).equals(sparr2[0])) {
															rstlist.set(l, "2");
														} else if (maclist.get(l).equals(sparr2[1])) {
															int chk = 0;
															for (int m = 0; m < maclist.size(); m++) {
																if (maclist.get(m).equals(sparr2[0])) {
																	rstlist.set(m, "0");
																	rutdb.execSQL("insert into roll_book_macdel(rno,rid) values(\"" + rno + "\",\"" + sparr2[1] + "\")");
																	chk = 1;
																}
															}
															if (chk == 0) {
																rstlist.set(l, "2");
															}

														}
													}
												}
											}
										}

										midlist2.set(j,"");
									}
								}
							}

							// Write-back: a student marked 2 in memory is updated only if exactly
							// one roll_book_user2 row in the session has that macid. Rows already
							// at 2 keep their original date and time, while editcnt rises once for
							// each such student.
							for(int i=0;i<rstlist.size();i++) {
								if (rstlist.get(i).equals("2")) {
									Cursor rssicur = rutdb.rawQuery("select * from roll_book_user2 " +
											"where rno=? and " +
											"macid=?", new String[]{rno, maclist.get(i)});
									rssicur.moveToFirst();
									if(rssicur.getCount()==1) {
										rutdb.execSQL("update roll_book_user2 set rstatus=\"2\",rdate=\"" + formatDate + "\",rtime=\""
												+ formatTime + "\" where rno=\"" + rno + "\" and rstatus <> \"2\" and rid=\""+ridlist.get(i)+"\" ");
										editcnt++;
									}
									rssicur.close();
								}
							}

							rutdb.setTransactionSuccessful();
							rutdb.endTransaction();
							rutdb.close();

							// After a committed pass, the rerun button is enabled, the lists are
							// redrawn, the results are uploaded and the 30-second change upload is
							// restarted.
							pbutton1.setEnabled(true);
							cglistview();
							timetext.setText(getText(R.string.ch_string1).toString());
							sendresult();
							directhandler.removeMessages(0);
							directhandler.sendEmptyMessageDelayed(0, 30000);
						} catch (Exception e) {
							Log.e("error1", e.getMessage());
							if (rutdb != null && rutdb.isOpen()) {
								if (rutdb.inTransaction()) rutdb.endTransaction();
								rutdb.close();
							}
						}

					}
				}
			}
		};
		// Upload retry timer, started with val1=0 after a failed or offline sendresult. The first
		// message counts 1, then one tick per second until val1 exceeds scnt1+2; with scnt1 3 that
		// is about 5 seconds, after which sendresult runs once more.
		handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				val1 += 1;
				if (val1 <= (scnt1 + 2)) {
					handler1.sendEmptyMessageDelayed(0, 1000);
				} else {
					if (chksend1 == 0) {
						chksend1 = 1;
						handler1.removeMessages(0);
						timetext.setText(getText(R.string.ch_string2).toString());
						sendresult();
					}
				}
			}
		};
		// Start retry timer with the same wait as handler1. It then calls chstart again when
		// autochk is "1", and otherwise only redraws the lists.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				val2 += 1;
				if (val2 <= (scnt1 + 2)) {
					handler2.sendEmptyMessageDelayed(0, 1000);
				} else {
					if (chksend2 == 0) {
						chksend2 = 1;
						handler2.removeMessages(0);
						timetext.setText(getText(R.string.ch_string3).toString());
						if(autochk.equals("1")){
						    chstart();
                        }else{
						    cglistview();
                        }
					}
				}
			}
		};
		// Polls every 100 ms until the adapter reports it is enabled, then starts the session or,
		// without auto mode, only draws the lists.
		handler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mBtAdapter.isEnabled() == false) {
					handler3.sendEmptyMessageDelayed(0, 100);
				} else {
					handler3.removeMessages(0);
                    if(autochk.equals("1")){
                        chstart();
                    }else{
                        cglistview();
                    }
				}
			}
		};
		// After 11 one-second ticks (planbcount must start at 0 to get the full wait) this closes
		// the progress dialog, marks each pblist entry present and uploads.
		planbhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				planbcount += 1;
				Log.e("PUB",Integer.toString(planbcount));
				if (planbcount <= 10) {
					planbhandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					Log.e("pbsize",Integer.toString(Xidstory_main.pblist.size()));
					if (Xidstory_main.pblist.size() > 0) {
						for (int i = 0; i < Xidstory_main.pblist.size(); i++) {
							SimpleDateFormat CurDateFormat = new SimpleDateFormat(
									"yyyy년 MM월 dd일", Locale.KOREA);
							SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
									"HH시 mm분", Locale.KOREA);
							long mNow = System.currentTimeMillis();

							Date mReDate = new Date(mNow);
							String formatDate = CurDateFormat.format(mReDate);
							String formatTime = CurTimeFormat.format(mReDate);

							// Only the first '#' record's first ';' field is used as the address,
							// so "AA;x#BB;y" yields AA. The row is updated only when exactly one
							// student in the session has that macid.
							String str = Xidstory_main.pblist.get(i);
							String[] sparr = str.split("#");
							Log.e("pbarr",sparr[0]);
							String[] sparr2 = sparr[0].split(";");
							Log.e("pbsubarr",sparr2[0]);
							db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
									null);
							Cursor ssme = db.rawQuery("select * from roll_book_user2 where rno='" + rno + "' and macid='"
									+ sparr2[0] + "'", null);
							ssme.moveToFirst();
							Log.e("pbcount", Integer.toString(ssme.getCount()));
							if (ssme.getCount() == 1) {
								db.execSQL("update roll_book_user2 set rstatus=\"2\",rdate=\"" + formatDate
										+ "\",rtime=\"" + formatTime + "\" where rno=\"" + rno + "\" and rstatus <> \"2\" and macid=\""+sparr2[0]+"\"");
								editcnt++;
							}
							ssme.close();
							db.close();
						}
						cglistview();
					}
					// chksend1=1 keeps handler1 from sending again, since this path calls
					// sendresult itself.
					chksend1 = 1;
					planbhandler.removeMessages(0);
					timetext.setText(getText(R.string.ch_string1).toString());
					sendresult();
				}
			}
		};
		// Rerun button: it stays disabled until a final pass completes. A tap resets the
		// countdown, turns Bluetooth on and lets handler3 start a new cycle.
		pbutton1.setEnabled(false);
		pbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pbutton1.setEnabled(false);
				timetext.setText(getText(R.string.ch_string4).toString());
				val = 0;
				if (mBtAdapter.isEnabled() == false) {
					mBtAdapter.enable();
				}
				handler3.sendEmptyMessage(0);
			}
		});
		pbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores repeated taps until onResume clears pbuttonchk.
				if(pbuttonchk==1){return;}
				pbuttonchk = 1;
				xidad.stopAdvertise();
				pbutton.setEnabled(false);
				handler.removeMessages(0);
				// Removing handler's messages and setting val to scnt stops the countdown. endchk
				// makes sendresult's success callback finish the activity, and with no unsent
				// edits the activity finishes at once.
				val = scnt;
				endchk=1;
				Log.e("sendorllbook","pbutton");
				if(editcnt >0){
					sendresult();
				}else{
					finish();
				}

			}
		});
		// mReceiver gets both found-device and discovery-finished broadcasts.
		shinc = new kisa();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// A one-element srno or sclass is replaced by rno or classid, so a single session always
		// reports its own numbers; longer arrays are used as given. Without extras, the previous
		// static values stay.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			cgubun = bun.getString("cgubun");
			sgubun = bun.getString("gubun");
			rno = bun.getString("rno");
			classid = bun.getString("classid");
			classname = bun.getString("classname");
			srno = bun.getStringArray("srno");
			int qq = bun.getStringArray("srno").length;
			srno = new String[qq];
			if (qq == 1) {
				srno[0] = rno;
			} else {
				srno = bun.getStringArray("srno");
			}
			qq = bun.getStringArray("sclass").length;
			sclass = new String[qq];
			if (qq == 1) {
				sclass[0] = classid;
			} else {
				sclass = bun.getStringArray("sclass");
			}
			autochk=bun.getString("auto");
		}
		maintext.setText(classname + " " + getText(R.string.main_menu1).toString());
		timetext.setText(getText(R.string.ch_string4).toString());
		db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
				null);
		// Initial counts: present counts statuses 2, 12, 22, 92 and 5, and absent counts 1, 11 and
		// 0.
		Cursor ssme1 = db.rawQuery("select * from roll_book_user2 where rno=\""
				+ rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\" or rstatus=\"5\") ", null);
		int attendcnt = ssme1.getCount();
		ssme1.close();
		Cursor ssme = db.rawQuery("select * from roll_book_user2 where rno=\""
				+ rno+"\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"0\") ", null);
		int absentcnt = ssme.getCount();
		ssme.close();

		chtext.setText(getText(R.string.ch_string5).toString() + " : " + Integer.toString(attendcnt)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString() + " : " + Integer.toString(absentcnt)+getText(R.string.sub3_string14).toString());
		db.close();

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the activity closes before XidCallReceiver is registered,
        // which is why onDestroy unregisters that receiver only when mBtAdapter is non-null.
        if (mBtAdapter == null) {
            toastshow(getText(R.string.all_message16).toString());
            finish();
            return;
        }

		haddress=mBtAdapter.getAddress();

		if (mBtAdapter.isEnabled() == false) {
			mBtAdapter.enable();
		}

        IntentFilter filter2 = new IntentFilter("com.velvaria.hsu_abookn.chsangstu.stucall");
        // Accepts relayed scan broadcasts only from senders that hold the app broadcast
        // permission.
        registerReceiver(XidCallReceiver, filter2, "com.velvaria.hsu_abookn.permission.APP_BROADCAST", null);

        // Starts the handler3 → chstart → handler chain.
        handler3.sendEmptyMessage(0);


		// These resets take effect before the first tick, because the posted messages run on this
		// thread only after onCreate returns.
		endchk=0;
		editcnt=0;
        clistpos=0;glistpos=0;
		imageLoader=new ImageLoader(getApplicationContext());
		// Starts the ten-minute keep-alive.
		loginhandler.sendEmptyMessage(0);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

		// Stops any running scan; the delayed runnable only writes a log line.
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
			final Handler cHandler = new Handler();
			cHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e("bluetooth", "Close");
				}
			}, 2000);
		}
        // Drops pending ticks, so these timers do not run against the finished activity.
        loginhandler.removeMessages(0);
        directhandler.removeMessages(0);
        handler.removeMessages(0);
        handler1.removeMessages(0);
        handler2.removeMessages(0);
        handler3.removeMessages(0);
		sub1.editchk=1;
        // mReceiver was registered before the adapter check, so it is always registered at this
        // point.
        unregisterReceiver(mReceiver);
        if (mBtAdapter != null) {
            unregisterReceiver(XidCallReceiver);
        }
    }

    @Override
	public void onResume() {
		super.onResume();
        // Reloads the signed-in user from xid_log2 into Xidstory_main. The stored password is
        // URL-decoded, and a sgubun column that does not parse leaves studentgubun unchanged.
        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
        SQLiteDatabase rutdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                null);
        Cursor rutcur = rutdb
                .rawQuery(
                        "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
                        null);
        rutcur.moveToFirst();
        if (rutcur.getCount() > 0) {
            Xidstory_main.xidid = rutcur.getString(0);
            Xidstory_main.xidpass = URLDecoder.decode(rutcur.getString(1));
            Xidstory_main.xidname = rutcur.getString(2);
			Xidstory_main.did=rutcur.getString(3);
            try {
                Xidstory_main.studentgubun = Integer.parseInt(rutcur.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        rutcur.close();
        rutdb.close();
		// Re-arms the end button each time the activity returns to the foreground.
		pbuttonchk = 0;

		// The label names the view mode that a tap on homebutton switches to.
		if(Xidstory_main.viewgubun.equals("text")==true){
			homebutton.setText("Image");
		}else{
			homebutton.setText("Text");
		}
	}

    /**
     * Polls the server for session weekrno during the countdown. Each returned item holds a
     * session number and a three-part value split on '-', whose middle part decrypts to a student
     * id and a timestamp, again separated by '-'.
     */
    public void getresearchresult(final String weekrno){
        if (no_internet() == false) {
            String url = Xidstory_main.MainURL(getApplicationContext(),"")+"getresearchresult";

            RequestParams rp = new RequestParams();
            JSONObject robject = new JSONObject();
            try {
                robject.put("nos_param1", weekrno);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String status2="";
            try {
                status2=shinc.sencrypt(robject.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("jso",robject.toString());
            rp.put("nos_param1", weekrno);
            AsyncHttpClient ac = new AsyncHttpClient();
            ac.setCookieStore(Xidstory_main.myCookieStoremain);
            ac.setTimeout(25000);
            ac.post(url, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String status="";
                    if(responseBody!=null){
                        try {
                            status=shinc.sdecrypt(new String(responseBody));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if(status.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    Log.e("aa",status);
                    try {
                        JSONObject job = new JSONObject(status);
                        JSONObject jobedu = job.getJSONObject("xidedu");
                        String xidmsg = jobedu.getString("xmsg");
                        // On NoLogin the login screen opens in prelogin mode, at most once per 10
                        // seconds.
                        if (xidmsg.toString().equals("NoLogin")) {
                            if (System.currentTimeMillis()
                                    - Xidstory_main.logouttime > 10000) {
                                Xidstory_main.logouttime = System
                                        .currentTimeMillis();
                                Intent i=new Intent(getApplicationContext(),loginActivity.class);
                                i.putExtra("mode","prelogin");
                                startActivity(i);
                            }
                        }
                        if(xidmsg.toString().equals("Ok")){
                            SQLiteDatabase rutdb = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                                    null);
                            JSONArray jlist = job.getJSONArray("rollbookuser");
                            int jlen=jlist.length();
                            int chk1=0;
                            for(int i=0;i<jlen;i++){
                                String checkrno=jlist.getJSONObject(i).getString("nos_param1");
                                String nosv=jlist.getJSONObject(i).getString("nos_param2");
                                String[] sp=nosv.split("-");
                                // Items whose value does not split into exactly three parts are
                                // skipped.
                                if(sp.length==3) {
                                    String decstr = "";
                                    if (responseBody != null) {
                                        try {
                                            decstr = shinc.sdecrypt(sp[1]);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    long mNow = System.currentTimeMillis();
                                    Date mReDate = new Date(mNow);
                                    SimpleDateFormat CurDateFormat = new SimpleDateFormat(
                                            "yyyyMMdd", Locale.KOREA);
                                    SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
                                            "HHmmss", Locale.KOREA);
                                    String formatDate = CurDateFormat.format(mReDate);
                                    String formatTime = CurTimeFormat.format(mReDate);
                                    String[] sp1 = decstr.split("-");
                                    // accept only same-day responses within five minutes of now
                                    if(sp1[1].length()>13){
                                        if (formatDate.equals(sp1[1].substring(0, 8))) {
                                            int scondt1 = (60 * 60 * Integer.parseInt(formatTime.substring(0, 2))) + (60 * Integer.parseInt(formatTime.substring(2, 4))) + (Integer.parseInt(formatTime.substring(4, 6)));
                                            int scondt2 = (60 * 60 * Integer.parseInt(sp1[1].substring(8, 10))) + (60 * Integer.parseInt(sp1[1].substring(10, 12))) + (Integer.parseInt(sp1[1].substring(12, 14)));
                                            if (Math.abs(scondt1 - scondt2) < 300) {
                                                chk1 = 1;
                                                editcnt++;
                                                String strs = "update roll_book_user2 set rstatus='2' where rno='" + checkrno + "' and rstatus <> '2' and rstatus <> '3' and rid='" + sp1[0] + "';";
                                                Log.e("sql",strs);
                                                rutdb.execSQL(strs);
                                            }
                                        }
                                    }
                                }
                            }
                            rutdb.close();
                            // The lists are redrawn only when some student was marked.
                            if(chk1>0){cglistview();}
                        }
                    } catch (JSONException e) {

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    toastshow(getText(R.string.all_message1).toString());
                }
            });
        }

    }
	/**
	 * Back is disabled and shows a message; the end button is the way out.
	 */
	@Override
	public void onBackPressed() {
		toastshow(getText(R.string.all_message34).toString());
	}

	/**
	 * Asks classhk for the statuses of srno[0]. Server values 2 or 3 overwrite local rows that are
	 * not already 2 or 3, and then the whole roll is uploaded through sendresult.
	 */
	public void sendpresult(){
		if(no_internet()==false){
			String url = Xidstory_main.MainURL(getApplicationContext(),"")+"classhk";
            if (Build.VERSION.SDK_INT < 21) {
                url = getResources().getString(R.string.rollserverurl) + "classhk";
            }
			RequestParams rp = new RequestParams();
			JSONObject robject = new JSONObject();
			try {
				robject.put("drno", srno[0]);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String status1="";
			try {
				status1=shinc.sencrypt(robject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rp.put("key", status1);
			AsyncHttpClient ac = new AsyncHttpClient();
			ac.setCookieStore(Xidstory_main.myCookieStoremain);
			ac.setTimeout(25000);
			ac.post(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String status="";
					if(responseBody!=null){
						try {
							status=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if(status.equals("")){
						toastshow(getText(R.string.all_message1).toString());
					}
					try {
						Log.e("xidsys",status);
						JSONObject job = new JSONObject(status);
						JSONObject jobedu = job.getJSONObject("xidedu");
						String xidmsg = jobedu.getString("xmsg");
						if (xidmsg.toString().equals("NoLogin")) {
							if (System.currentTimeMillis()
									- Xidstory_main.logouttime > 10000) {
								Xidstory_main.logouttime = System
										.currentTimeMillis();
								Intent i = new Intent(getApplicationContext(), loginActivity.class);
								i.putExtra("mode", "prelogin");
								startActivity(i);
							}
						}
						if (xidmsg.toString().equals("Ok")) {
							SQLiteDatabase db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							JSONArray jlist = job.getJSONArray("rollbookweek");
							int jlen = jlist.length();
							for (int i = 0; i < jlen; i++) {
								String stuid = jlist.getJSONObject(i).getString("sugang_student_id");
								String attendkind = jlist.getJSONObject(i).getString("sugang_attend_kind");
								if(attendkind.equals("2")||attendkind.equals("3")){
									String strs = "update roll_book_user2 set rstatus='" + attendkind + "' where rno='" + srno[0] + "' and rstatus <> '2' and rstatus <> '3' and rid='" + stuid + "';";
									db.execSQL(strs);
								}
							}
							db.close();
							sendresult();
						}
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					toastshow(getText(R.string.all_message1).toString());
				}
			});
		}

	}
	/**
	 * Uploads the whole roll of this session and snapshots it for directhandler. The upload
	 * repeats through handler1 until it succeeds or the activity finishes.
	 */
	public void sendresult(){

		final JSONArray sendjs = new JSONArray();
		for (int i = 0; i < srno.length; i++) {
			sendjs.put(srno[i]);
		}

		db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
				null);
		db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
		// Each session is marked checked in chktime before the network test, so this happens even
		// offline.
		for (int i = 0; i < srno.length; i++) {
			String sql2="update chktime set chchk='1' where sugang_week_info_num='" + srno[i] + "'";
			db.execSQL(sql2);
		}
		db.close();
		if(no_internet()==false){
	        String sessplan="";

			// An sgubun containing "season_" prefixes the path, giving season_resultrollbook2.
			int chk1= sgubun.indexOf("season_");
	        if(chk1!=-1){sessplan="season_";}
			String url = Xidstory_main.MainURL(getApplicationContext(),"")+sessplan+"resultrollbook2";
            if (Build.VERSION.SDK_INT < 21) {
                url = getResources().getString(R.string.rollserverurl) + sessplan + "resultrollbook2";
            }
			RequestParams rp = new RequestParams();
			JSONObject robject = new JSONObject();
			JSONArray jsonarraybook = new JSONArray();
			JSONArray jsonarraybook1 = new JSONArray();
			JSONArray jsonarraymac = new JSONArray();
			JSONArray jsonarraymac1 = new JSONArray();

			try {
				robject.put("drnoList", sendjs);
				robject.put("gl_num", sclass[0]);
				try {
					// The class name is URL-encoded as UTF-8 before it goes into the JSON.
					robject.put("gl_name", URLEncoder.encode(classname,"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
						null);
				// Rebuilds roll_book_user_temp from the current rows; directhandler later compares
				// against this snapshot to find hand edits.
				db.execSQL("drop table if exists roll_book_user_temp");
                db.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
				Cursor ssme = db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""
						+ rno+"\"", null);
				int isme = ssme.getCount();
				ssme.moveToFirst();
				for (int i = 0; i < isme; i++) {
					db.execSQL("insert into roll_book_user_temp(rno,rstatus,rid,rdate,rtime) values(\""
							+ ssme.getString(0) + "\",\"" + ssme.getString(1) + "\",\"" + ssme.getString(2) + "\",\""
							+ ssme.getString(3) + "\",\"" + ssme.getString(4) +"\");");
					JSONObject jsid1 = new JSONObject();
					jsid1.put("drid",ssme.getString(2));
					jsid1.put("dstatus", ssme.getString(1));
					// Statuses NONE, 0, 1 and 11 go to absentList, and every other status goes to
					// attendList.
					if((ssme.getString(1).equals("NONE"))||(ssme.getString(1).equals("0"))||(ssme.getString(1).equals("1"))||(ssme.getString(1).equals("11"))){
						jsonarraybook1.put(jsonarraybook1.length(),jsid1);
					}else {
						jsonarraybook.put(jsonarraybook.length(),jsid1);
					}
					ssme.moveToNext();
				}
				ssme.close();
				// macList carries the id and address pairs that mReceiver learned during the scan
				// and stored in roll_book_mac.
				ssme = db.rawQuery("select rno,rid,macid from roll_book_mac where rno=\""
						+ rno+"\"", null);
				int imac = ssme.getCount();
				ssme.moveToFirst();
				for (int i = 0; i < imac; i++) {
					JSONObject mac1 = new JSONObject();
					mac1.put("drid", ssme.getString(1));
					mac1.put("mac_id", ssme.getString(2));
					jsonarraymac.put(i, mac1);
					ssme.moveToNext();
				}
				ssme.close();

				// When this device has no usable own address but a relayed record revealed it, the
				// signed-in user's id is added with my_mac_id at the end of macList.
				if((Xidstory_main.mac_id.equals("02:00:00:00:00:00"))||(Xidstory_main.mac_id.equals("Android"))||(Xidstory_main.mac_id.equals("")))
				{
					if(!my_mac_id.equals("Android")) {
						JSONObject jsid1 = new JSONObject();
						jsid1.put("drid", Xidstory_main.xidid);
						jsid1.put("mac_id", my_mac_id);
						jsonarraymac.put(imac, jsid1);
					}
				}

				ssme = db.rawQuery("select rid from roll_book_macdel where rno=\""
						+ rno+"\"", null);
				int imac1 = ssme.getCount();
				ssme.moveToFirst();
				for (int i = 0; i < imac1; i++) {
					ssme.moveToNext();
				}
				ssme.close();
				db.close();

				robject.put("attendList", jsonarraybook);
				robject.put("absentList", jsonarraybook1);
				robject.put("macList", jsonarraymac);
				robject.put("deleteList", jsonarraymac1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.e("원본:",robject.toString());
			String status1="";
			try {
				status1=shinc.sencrypt(robject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rp.put("key", status1);
			Log.e("resultrollbook",robject.toString());
			AsyncHttpClient ac = new AsyncHttpClient();
			ac.setCookieStore(Xidstory_main.myCookieStoremain);
			ac.setTimeout(60000);
			ac.post(url, rp, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String status = "";
					if (responseBody != null) {
						try {
							status = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (status.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}
					try {
						JSONObject job = new JSONObject(status);
						JSONObject jobedu = job.getJSONObject("xidedu");
						String xidmsg = jobedu.getString("xmsg");
						if (xidmsg.toString().equals("NoLogin")) {
							if (System.currentTimeMillis()
									- Xidstory_main.logouttime > 10000) {
								Xidstory_main.logouttime = System
										.currentTimeMillis();
								Intent i = new Intent(getApplicationContext(), loginActivity.class);
								i.putExtra("mode", "prelogin");
								startActivity(i);
							}
						}
						// On Ok the edit counter returns to 0, and the activity closes only if the
						// end button started this upload.
						if (xidmsg.toString().equals("Ok")) {
							toastshow(getText(R.string.all_message30).toString());
							editcnt = 0;
							if (endchk == 1) {
								chsang.this.finish();
							}
						}
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					// Failure and no network both restart handler1, so the upload is retried about
					// every five seconds until a post succeeds.
					toastshow(getText(R.string.all_message32).toString());
					chksend1 = 0;
					val1 = 0;
					handler1.removeMessages(0);
					handler1.sendEmptyMessage(0);
				}
			});
		}else{
			toastshow(getText(R.string.all_message33).toString());
			chksend1 = 0;
			val1 = 0;
			handler1.removeMessages(0);
			handler1.sendEmptyMessage(0);
		}

	}




	/**
	 * Starts one scan cycle: it restarts advertising, posts sendroolbook, and on Ok refreshes the
	 * students' device data before starting the countdown and discovery. val must be 0 beforehand,
	 * because the countdown continues from its current value.
	 */
	public void chstart(){
        // Pauses change uploads during the scan; the final pass of handler restarts them.
        directhandler.removeMessages(0);
        xidad.stopAdvertise();
        // Any running advertisement is stopped first, then a new one starts with the signed-in
        // user id and rno.
        xidad.startAdvertise(getApplicationContext(),Xidstory_main.xidid,rno);
		if(no_internet()==false){
            String sessplan="";

            int chk1= sgubun.indexOf("season_");
            if(chk1!=-1){sessplan="season_";}
			String url = Xidstory_main.MainURL(getApplicationContext(),"")+sessplan+"sendroolbook";
            if (Build.VERSION.SDK_INT < 21) {
                url = getResources().getString(R.string.rollserverurl) + sessplan + "sendroolbook";
            }
			RequestParams rp = new RequestParams();
			JSONObject robject = new JSONObject();
			try {
				robject.put("drno", rno);
				robject.put("gl_num", classid);
				// roomchk also sets grssi for this scan, so the room option applies before any
				// device is found.
				bigroom= roomchk(classid);
				Log.e("bigroom",Integer.toString(bigroom));
				if(bigroom>0){
					bchk=3;
				}else{
					bchk=0;
				}
				try {
					robject.put("gl_name", URLEncoder.encode(classname,"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String status1="";
			try {
				status1=shinc.sencrypt(robject.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rp.put("key", status1);
			AsyncHttpClient ac = new AsyncHttpClient();
			ac.setCookieStore(Xidstory_main.myCookieStoremain);
			ac.setTimeout(60000);
			ac.post(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String status="";
					if(responseBody!=null){
						try {
							status=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if(status.equals("")){
						toastshow(getText(R.string.all_message1).toString());
					}
					try {
						JSONObject job = new JSONObject(status);
						JSONObject jobedu = job.getJSONObject("xidedu");
						String xidmsg = jobedu.getString("xmsg");
						// mcount must be present; a response without it falls into the catch and
						// is dropped after logging.
						String jcount = jobedu.getString("mcount");
						if (xidmsg.toString().equals("NoLogin")) {
							if (System.currentTimeMillis()
									- Xidstory_main.logouttime > 10000) {
								Xidstory_main.logouttime = System
										.currentTimeMillis();
								Intent i=new Intent(getApplicationContext(),loginActivity.class);
								i.putExtra("mode","prelogin");
								startActivity(i);
							}
						}
						if(xidmsg.toString().equals("Ok")){
							// Fresh lists for the statements and records gathered during this
							// scan.
							Xidstory_main.list = new ArrayList<String>();
							Xidstory_main.pblist = new ArrayList<String>();
							SQLiteDatabase rutdb = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
									null);
							JSONArray jlist = job.getJSONArray("rollbookuser");
							int jlen=jlist.length();
							for(int i=0;i<jlen;i++){
								String macss=jlist.getJSONObject(i).getString("mac_id");
								String macname=jlist.getJSONObject(i).getString("mac_name");
								String did1=jlist.getJSONObject(i).getString("device_id");
								String dgubun1=jlist.getJSONObject(i).getString("device_gubun");
								// A placeholder mac_id of iPhone or Android is replaced by the
								// URL-decoded mac_name, so such students are matched by device
								// name.
								if(macss.equals("iPhone")||macss.equals("Android")) {
									macss = URLDecoder.decode(macname);
								}
								String strssc="update roll_book_user2 set macid=?,did=?,dgubun=? where rid=? and rno=?;";
								rutdb.execSQL(strssc, new Object[]{macss, did1, dgubun1, jlist.getJSONObject(i).getString("sugang_student_id"), rno});
                                Log.e("macid",strssc);
							}
							rutdb.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
							// Clears this session's stmac entries and recreates roll_book_mac and
							// roll_book_macdel empty, so the final pass sees only data from this
							// scan.
							rutdb.execSQL("delete from stmac where rno='"+rno+"'");
							rutdb.execSQL("drop table if exists roll_book_mac");
							rutdb.execSQL("drop table if exists roll_book_macdel");
							rutdb.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
							rutdb.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
							rutdb.close();
							cglistview();
							if (mBtAdapter.isDiscovering()) {
								mBtAdapter.cancelDiscovery();
							}
							// bcnt 0 lets up to three discovery passes run during the countdown;
							// chksend 0 arms the one-shot final pass.
							bcnt = 0;
							fnow = System.currentTimeMillis();
							handler.sendEmptyMessage(0);
							chksend = 0;
							bcnt = 0;
							mBtAdapter.startDiscovery();
						}
					} catch (Exception e) {
						Log.e("shin", e.getMessage());
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Failure and no network both start handler2, which retries after about five
					// seconds.
					toastshow(getText(R.string.all_message32).toString());
					chksend2 = 0;
					val2 = 0;
					handler2.sendEmptyMessage(0);
				}
			});
		}else{
			toastshow(getText(R.string.all_message33).toString());
			chksend2 = 0;
			val2 = 0;
			handler2.sendEmptyMessage(0);
		}
	}
	/**
	 * Rebuilds both lists from roll_book_user2, ordered by name then id, or by id then name when
	 * sortkey is "1", and updates the two count labels.
	 */
	public void cglistview(){
		int banc1=0,untc1=0;
		SQLiteDatabase banrutdb;
        banrutdb = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		c_m_orders = new ArrayList<ChFeed>(1);
		g_m_orders = new ArrayList<ChFeed>(1);
		if (c_m_orders != null)
			c_m_orders.clear();
		if (g_m_orders != null)
			g_m_orders.clear();
        String ordstr = "rname,rid";
        if (Xidstory_main.sortkey.equals("1")) {
            ordstr = "rid,rname";
        }

        Cursor ssme1 = banrutdb.rawQuery(
                "select rid ,rname,dgubun,rstatus from roll_book_user2 where rno='"
                        + rno + "' order by "+ordstr+"", null);
        ssme1.moveToFirst();
		if (ssme1.getCount() > 0) {
			for (int i = 0; i < ssme1.getCount(); i++) {
				ChFeed cf = new ChFeed(ssme1.getString(0), ssme1.getString(1), ssme1.getString(2),ssme1.getString(3));
				if((ssme1.getString(3).equals("2"))||(ssme1.getString(3).equals("12"))){

					c_m_orders.add(cf);
					untc1 +=1;
					// For the last tapped student LLstr, the 1-based position in their own list is
					// recorded while the other list keeps its saved first visible row. LLstr third
					// among present students with glistpos 4 gives LLcnt 3 and RLcnt 5, so rows 2
					// and 4 are selected.
					if(ssme1.getString(0).equals(LLstr)) {
						LLcnt =untc1;
						RLcnt =glistpos+1;
					}
				}else{
					g_m_orders.add(cf);
					banc1+=1;
					if(ssme1.getString(0).equals(LLstr)) {
						LLcnt =clistpos+1;
						RLcnt =banc1;
					}
				}
				ssme1.moveToNext();
			}
		}
		ssme1.close();
		c_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, c_m_orders);
		g_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, g_m_orders);
        c_mylistview.setDividerHeight(1);
        c_mylistview.setAdapter(c_m_adapter);
		c_m_adapter.notifyDataSetChanged();
        g_mylistview.setDividerHeight(1);
        g_mylistview.setAdapter(g_m_adapter);
		g_m_adapter.notifyDataSetChanged();
        banrutdb.close();
        c_mylistview.setSelection(LLcnt-1);
        g_mylistview.setSelection(RLcnt-1);
		// Counts come from the rows just split, so present covers only statuses 2 and 12 here.
		chtext.setText(getText(R.string.ch_string5).toString() + " : " + Integer.toString(untc1)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString() + " : " + Integer.toString(banc1)+getText(R.string.sub3_string14).toString());
	}

    /**
     * Row data for one student: id, name text (which may hold extra lines separated by newlines),
     * device kind from dgubun, and status.
     */
    class ChFeed {
		private String userid, username, p_gubun,status;

		public ChFeed(String id, String name, String gu,String st) {
			this.userid = id;
			this.username = name;
			this.p_gubun = gu;
			this.status = st;
		}

		public String getuserid() {
			return userid;
		}

		public String getusername() {
			return username;
		}

		public String getp_gubun() {
			return p_gubun;
		}

		public String getstatus() {
			return status;
		}

		public void setuserid(String i) {
			this.userid = i;
		}

		public void setusername(String i) {
			this.username = i;
		}

		public void setp_gubun(String i) {
			this.p_gubun = i;
		}

		public void setstatus(String str) {
			this.status = str;
		}
	}

	

	/**
	 * Draws one student row for either list from a ChFeed.
	 */
	private class FeedAdapter extends ArrayAdapter<ChFeed> {
		private ArrayList<ChFeed> items;
		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<ChFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// The row layout is chosen from the current viewgubun when a view is first inflated.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(Xidstory_main.viewgubun.equals("text")==true){
					v = vi.inflate(R.layout.mainprofessitem, null);
				}else{
					v = vi.inflate(R.layout.mainprofessitemimage, null);
				}
			}
			ChFeed o = items.get(position);
			if (o != null) {
				TextView topicol = (TextView) v.findViewById(R.id.nametext);
				ImageView statusicon = (ImageView) v.findViewById(R.id.maincopy);
                ImageView deviceicon = (ImageView) v.findViewById(R.id.maincopy_image);

				LinearLayout topiline = (LinearLayout) v.findViewById(R.id.topline);
				// The last tapped student's row gets a coloured background and all others white.
				if(o.getuserid().equals(LLstr)){
					topiline.setBackgroundColor(Color.parseColor("#B2EBF4"));
				}else{
					topiline.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				if(Xidstory_main.viewgubun.equals("image")==true) {
                    try {
                        ImageView ii = (ImageView) v.findViewById(R.id.profileimage);
                        // An 8-character id uses imageurl2 plus id plus .jpg, so "S1234567" gives
                        // S1234567.jpg. Other ids use imageurl plus the first four characters, a
                        // slash and id.jpg, so "1234567890" gives 1234/1234567890.jpg. Ids shorter
                        // than four characters throw inside the try and show no picture.
                        String simag = getResources().getString(R.string.imageurl) + o.getuserid();
                        if (o.getuserid().length() == 8) {
                            simag = getResources().getString(R.string.imageurl2) + o.getuserid() + ".jpg";
                        } else {
                            simag = getResources().getString(R.string.imageurl) + o.getuserid().substring(0, 4) + "/" + o.getuserid() + ".jpg";
                        }
                        Picasso.with(chsang.this).load(simag).into(ii);

                    } catch (Exception e) {

                    }
				}

				if (topicol != null) {
					String sfe=o.getusername();
					// The first line of the name is the main text. In text mode a second line is
					// appended in grey within parentheses, and with three or more lines the second
					// and third are appended.
					String[] spt = sfe.split("\n");
					if (spt.length != 0)
						topicol.setText(spt[0]);
					if(Xidstory_main.viewgubun.equals("text")==true){
						String sfe1="\n";
						if(spt.length==2) {
							sfe1 = "\n( "+spt[1]+" )";
						}else if(spt.length>2){
							sfe1 = "\n"+spt[1]+"\n"+spt[2];
						}
						SpannableStringBuilder ssb = new SpannableStringBuilder(sfe1);
						if (ssb != null) {
							if (sfe1.length() > 0) {
								// The span starts at 1, so the leading newline is left uncoloured.
								ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 1, sfe1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								topicol.append(ssb);
				
							} 
						}

					}
				}

				Bitmap autobm = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				Bitmap passbm = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
				if(o.getstatus().equals("2")){
					statusicon.setVisibility(View.VISIBLE);
					statusicon.setImageBitmap(autobm);
				}else{
					if(o.getstatus().equals("12")){
						statusicon.setVisibility(View.VISIBLE);
						statusicon.setImageBitmap(passbm);

					}else{
						statusicon.setVisibility(View.GONE);
					}
				}
				statusicon.setVisibility(View.GONE);
				Bitmap agbm = BitmapFactory.decodeResource(getResources(), R.drawable.ag);
                Bitmap igbm = BitmapFactory.decodeResource(getResources(), R.drawable.ig);
                Bitmap ggbm = BitmapFactory.decodeResource(getResources(), R.drawable.gg);
				Bitmap absebm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_absence);
                // Android, iPhone and FeaturePhones get their own icons; null or any other kind
                // shows the absence icon.
                if(o.getp_gubun()==null){
                    deviceicon.setVisibility(View.VISIBLE);
                    deviceicon.setImageBitmap(absebm);
                }else {
                    if (o.getp_gubun().equals("Android")) {
                        deviceicon.setVisibility(View.VISIBLE);
                        deviceicon.setImageBitmap(agbm);
                    } else {
                        if (o.getp_gubun().equals("iPhone")) {
                            deviceicon.setVisibility(View.VISIBLE);
                            deviceicon.setImageBitmap(igbm);
                        } else {
                            if (o.getp_gubun().equals("FeaturePhones")) {
                                deviceicon.setVisibility(View.VISIBLE);
                                deviceicon.setImageBitmap(ggbm);
                            } else {
                                deviceicon.setVisibility(View.VISIBLE);
                                deviceicon.setImageBitmap(absebm);
                            }
                        }
                    }
                }
                // Device icons are hidden when the session was started with auto "0".
                if(autochk.equals("0")){
                    deviceicon.setVisibility(View.GONE);
                }

			}
			return v;
		}

	}

    /**
     * Tapping a present-list student whose status is not 2 sets status 0 with the current date and
     * time, moving them to the other list. Students marked 2 ignore taps.
     */
    private AdapterView.OnItemClickListener citemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (c_m_adapter == null) return;
            ChFeed item = c_m_adapter.getItem(position);
            if (item.getstatus().equals("2") == false) {
                // Both first visible rows are saved so cglistview can restore the list that was
                // not tapped.
                clistpos = c_mylistview.getFirstVisiblePosition();
                glistpos = g_mylistview.getFirstVisiblePosition();
                db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                        null);
                SimpleDateFormat CurDateFormat = new SimpleDateFormat(
                        "yyyy년 MM월 dd일", Locale.KOREA);
                SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
                        "HH시 mm분", Locale.KOREA);
                long mNow = System.currentTimeMillis();

                Date mReDate = new Date(mNow);
                String formatDate = CurDateFormat.format(mReDate);
                String formatTime = CurTimeFormat.format(mReDate);

                String sql = "update roll_book_user2 set rstatus=\"0\",rdate=\""
                        + formatDate + "\",rtime=\"" + formatTime
                        + "\" where rno=\"" + rno + "\" and rid='" + item.getuserid() + "'";
                LLstr=item.getuserid();
                db.execSQL(sql);
                db.close();
                cglistview();
                editcnt++;
            }
        }
    };
    /**
     * Tapping any student in the second list sets status 12 with the current date and time, moving
     * them to the present list; each tap counts as an edit.
     */
    private AdapterView.OnItemClickListener gitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (g_m_adapter == null) {return;}
            ChFeed item = g_m_adapter.getItem(position);
                clistpos = c_mylistview.getFirstVisiblePosition();
                glistpos = g_mylistview.getFirstVisiblePosition();
                db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                        null);
                SimpleDateFormat CurDateFormat = new SimpleDateFormat(
                        "yyyy년 MM월 dd일", Locale.KOREA);
                SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
                        "HH시 mm분", Locale.KOREA);
                long mNow = System.currentTimeMillis();

                Date mReDate = new Date(mNow);
                String formatDate = CurDateFormat.format(mReDate);
                String formatTime = CurTimeFormat.format(mReDate);

                String sql = "update roll_book_user2 set rstatus=\"12\",rdate=\""
                        + formatDate + "\",rtime=\"" + formatTime
                        + "\" where rno=\"" + rno + "\" and rid='" + item.getuserid() + "'";
                LLstr=item.getuserid();
                db.execSQL(sql);
                db.close();
                cglistview();
                editcnt++;
        }
    };

    /**
     * Removes the pairing of every bonded device whose address differs from haddress by calling
     * BluetoothDevice.removeBond through reflection. Any exception is logged and ends the loop.
     */
    public static void removeOtherBonds(BluetoothAdapter bluetoothAdapter) {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        boolean btstatus = false;
        try {
            Class btDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");
            Method removeBondMethod = btDeviceClass.getMethod("removeBond");
            for (BluetoothDevice btDevice : pairedDevices) {
                if(!btDevice.getAddress().equals(haddress)) {
                    removeBondMethod.invoke(btDevice);
                    Log.i("shin", "Cleared Pairing");
                    btstatus = true;
                }
            }
            if (btstatus == false) {
                Log.i("shin", "Not Paired");
            }
        } catch (Throwable th) {
            Log.e("shin", "Error pairing", th);
        }

    }
	/**
	 * Builds the indeterminate, cancelable spinner for DEFAULT_PROGRESS_BAR and keeps it in
	 * dlgProgress for planbhandler to dismiss.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.chmsg_str3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			return super.onCreateDialog(id);
		}
	}
	/**
	 * Handles each found device by matching it against the session's students, and restarts
	 * discovery after a finished pass.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null) {
					return;
				}

				// The RSSI defaults to Short.MIN_VALUE when the intent has none, and that value is
				// never above grssi.
				short irssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				String stnm="";
				if(device.getName()!=null){
					stnm=device.getName();
				}else{
					stnm="";
				}
				// The device name keeps only the characters in the allowed set; an empty result
				// becomes "9".
				stnm=stnm.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
				String dname="";
				if(stnm!=null){
					if(!stnm.equals("")){
						dname=stnm;
					}else{
						dname="9";
					}
				}else{
					dname="9";
				}
                SQLiteDatabase rutdb = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                        null);
				// A room option of 0 would make grssi 0, so it is lowered to -90 here.
				if(grssi==0) { grssi = -90;}
                // Finds students whose macid equals either the device address or the cleaned name.
                Cursor rssicur = rutdb.rawQuery("select rno,rid from roll_book_user2 where rno=\""
                        + rno + "\" and ( macid=\"" + device.getAddress() + "\" or macid=\"" + dname + "\" )", null);
				rssicur.moveToFirst();
				int matchcnt=rssicur.getCount();
				Log.e("bluetooth", "address:" + device.getAddress() + "-name:" + dname + "-su:" + Integer.toString(matchcnt));
                // A device strong enough that matches more than one student is logged in
                // roll_book_macdel for each of them instead of marking anyone.
                if ((irssi > grssi)&&(matchcnt>1)&&(device.getAddress()!=null)&&(dname!=null)&&(!device.getAddress().equals("null"))&&(!dname.equals("null"))&&(!device.getAddress().equals(""))&&(!dname.equals(""))&&(!dname.equals("0"))) {
					for(int i=0;i<matchcnt;i++){
						String rstrr="insert into roll_book_macdel(rno,rid) values(\""+rssicur.getString(0)+"\",\""+rssicur.getString(1)+"\")";
						rutdb.execSQL(rstrr);
						rssicur.moveToNext();
					}
                }
                // A device strong enough that matches exactly one student marks that student 2
                // with the current date and time.
                if ((irssi > grssi)&&(matchcnt==1)&&(device.getAddress()!=null)&&(dname!=null)&&(!device.getAddress().equals("null"))&&(!dname.equals("null"))&&(!device.getAddress().equals(""))&&(!dname.equals(""))&&(!dname.equals("0"))) {
					SimpleDateFormat CurDateFormat = new SimpleDateFormat(
							"yyyy년 MM월 dd일", Locale.KOREA);
					SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
							"HH시 mm분", Locale.KOREA);
					long mNow = System.currentTimeMillis();
	
					Date mReDate = new Date(mNow);
					String formatDate = CurDateFormat.format(mReDate);
					String formatTime = CurTimeFormat.format(mReDate);
		
					chsang.editcnt++;

					String strsa="update roll_book_user2 set rstatus=\"2\",rdate=\""
								+ formatDate + "\",rtime=\"" + formatTime
								+ "\" where rno=\"" + rno + "\" and ( macid=\"" + device.getAddress()
								+ "\" or macid=\"" + dname 
								+ "\") and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ";
					rutdb.execSQL(strsa);

					// If that student's macid and id both equal the device name, the real address
					// is learned: it is added to roll_book_mac once and replaces the macid.
					Cursor ssme1 = rutdb.rawQuery(
							"select rno,rid from roll_book_user2 where rno=\"" + rno
							+ "\" and ( macid=\"" + dname + "\" and  rid=\"" + dname + "\" )", null);
					ssme1.moveToFirst();
					if(ssme1.getCount()!=0){

						Cursor ssme2 = rutdb.rawQuery(
										"select rno,rid from roll_book_mac where rno=\"" + rno
												+ "\" and rid=\"" + ssme1.getString(1) + "\" ", null);
						ssme2.moveToFirst();
						if(ssme2.getCount()==0){
							String strsa1="insert into roll_book_mac(rno,rid,macid) values(\""+ssme1.getString(0)+"\",\""+ssme1.getString(1)+"\",\""+device.getAddress()+"\")";
							rutdb.execSQL(strsa1);
						}
						ssme2.close();

						String strsa1="update roll_book_user2 set macid=\""+ device.getAddress()+ "\" where rno=\""+rno+"\" and rid=\""+ssme1.getString(1)+"\" ";
						rutdb.execSQL(strsa1);
					}
					ssme1.close();
                }
				rssicur.close();
                // Counts present (2, 12, 22, 92) and absent (NONE, 1, 11, 0) rows for the labels
                // before the lists are redrawn.
                Cursor ssme = rutdb.rawQuery(
                        "select * from roll_book_user2 where rno=\""
                                + rno + "\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ", null);
                int attendcnt = ssme.getCount();
                ssme.close();
                ssme = rutdb.rawQuery(
                        "select * from roll_book_user2 where rno=\""
                                + rno + "\" and ( rstatus =\"NONE\" or rstatus =\"1\" or rstatus=\"11\" or rstatus=\"0\") ", null);
                int absentcnt = ssme.getCount();
                ssme.close();
				chtext.setText(getText(R.string.ch_string5).toString() + " : " + Integer.toString(attendcnt)+getText(R.string.sub3_string14).toString());
				gstext.setText(getText(R.string.ch_string6).toString() + " : " + Integer.toString(absentcnt)+getText(R.string.sub3_string14).toString());
                rutdb.close();

                cglistview();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Each finished pass counts up; discovery restarts while fewer than three passes
				// have ended, and once handler sets bcnt to 10 no pass restarts.
				bcnt += 1;
				if (bcnt < 3) {
					mBtAdapter.startDiscovery();
				}
			}
		}
	};
    /**
     * Returns false when mobile or Wi-Fi is CONNECTED, and true with a toast otherwise; false
     * therefore means a connection exists. Any exception inside also returns false.
     */
    public boolean no_internet() {
        try {
            ConnectivityManager sm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((sm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
                    && (sm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState() != null)) {
                if ((sm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .getState() == NetworkInfo.State.CONNECTED)
                        || (sm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTED)) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            } else {
                if (sm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
    // sets grssi from the room options and returns the extra scan seconds
    public int roomchk(String str){
		// With no stored option, the defaults room 40 and signal 90 give grssi -90 and 10 extra
		// seconds.
		String room="40";
		String grssi1="90";
		SQLiteDatabase db1 = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
				null);
		db1.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
		String sdate=str;
		// A class id with seven '-' parts loses its last part before lookup. The smallest scode of
		// a matching rollbook subject becomes the moption3 key, and without one the original id is
		// the key.
		String[] sspp=sdate.split("-");
		if(sspp.length==7){
			sdate=sspp[0]+"-"+sspp[1]+"-"+sspp[2]+"-"+sspp[3]+"-"+sspp[4]+"-"+sspp[5];
		}
		Cursor ssme = db1.rawQuery("select min(scode) from roll_book_subject where sgubun='rollbook' and sdcode='"+sdate+"' group by 'sdcode'", null);
		ssme.moveToFirst();
		if(ssme.getCount()!=0){
			sdate=ssme.getString(0);
		}else{
			sdate=str;
		}
		ssme.close();

		ssme = db1.rawQuery("select okey,ovalue1,ovalue2 from moption3 where okey='"+sdate+"'", null);
		ssme.moveToFirst();
		if(ssme.getCount()!=0){
			// Stored values replace the defaults unless they are null or the text "null".
			if((ssme.getString(1)!=null)&&(!ssme.getString(1).equals("null"))){
				room=ssme.getString(1);
			}
			if((ssme.getString(2)!=null)&&(!ssme.getString(2).equals("null"))){
				grssi1=ssme.getString(2);
			}
		}
		ssme.close();
		db1.close();
		// grssi is the negated signal value, so "85" gives -85. A room value of 0 is treated as 30
		// and gives 0 extra seconds, while 50 gives 20.
		grssi=(short) (-1*Short.parseShort(grssi1));
		int i1=Integer.parseInt(room);
		if(i1==0){i1=30;}
		return i1-30;

	}

	/**
	 * Handles strecv broadcasts for this session, whose value is a '#'-separated list of
	 * 'mac;name' pairs.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if ("strecv".equals(intent.getStringExtra("gubun"))) {
                Log.e("받은값:", "strecv");
                String rno1 = b.getString("rno");
                String str1 = b.getString("value");
                Log.e("rno",rno+":"+rno1);
                if(rno.equals(rno1)&&str1!=null){
                    String[] sp = str1.split("#");
                    SimpleDateFormat CurDateFormat = new SimpleDateFormat(
                            "yyyy년 MM월 dd일", Locale.KOREA);
                    SimpleDateFormat CurTimeFormat = new SimpleDateFormat(
                            "HH시 mm분", Locale.KOREA);
                    long mNow = System.currentTimeMillis();

                    Date mReDate = new Date(mNow);
                    String formatDate = CurDateFormat.format(mReDate);
                    String formatTime = CurTimeFormat.format(mReDate);
                    // The list is applied only when it has at least five entries or contains this
                    // device's mac_id; each two-field pair then marks the student with that macid
                    // as 2 inside one transaction.
                    if((sp.length>=5)||(str1.indexOf(Xidstory_main.mac_id)!=-1)) {
                        db = chsang.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE,
                                null);
                        db.beginTransaction();
                        for (int i = 0; i < sp.length; i++) {
                            Log.e("받은값:", sp[i]);
                            String[] splist = sp[i].split(";");
                            if (splist.length == 2) {
                                String str = "update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and  macid=?";
                                Log.e("sql",str);
                                db.execSQL(str, new Object[]{formatDate, formatTime, rno, splist[0]});
                            }
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    };
}
