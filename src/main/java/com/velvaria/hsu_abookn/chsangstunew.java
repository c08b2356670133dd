package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's check-in for the session running now, started by the main screen's check-in button
 * (sub1btn) with the extras sclass, stime, timet, policy, detail, classid, classname and rnolist
 * (the sessions of the class times, first one first). It shows the session. For policy "1" it looks
 * for the professor's phone by classic Bluetooth discovery, matching the found device's address or
 * name with pro_macid/pro_macname that the main screen's refresh stored in roll_book_subject_stu
 * (rows keyed by sno = rno); meanwhile its own phone is kept discoverable as loginActivity does, so
 * the professor's roll call finds it. When the phone is found it records
 * roll_book_subject_stu_chk(rno, chk='1'), which the main panel reads for the first session, posts
 * each session's check-in to the roll server (setresearchresult), from which the professor's roll
 * call reads it (chsang.getresearchresult), and closes. For the other policies (12, 17) it shows
 * the student's status from nos/absentstudentcheck, the request of Xidstory_main.getchchk.
 */
public class chsangstunew extends Activity implements RollRequest.Screen {

	Button backbutton;
	TextView maintext, classtext, timetext, statustext;

	/**
	 * Start as "" so equals and contains below never meet null.
	 */
	String policy = "", classid = "", classname = "", timet = "";
	/** The sessions of this check-in; the first is the one the main panel looks up. */
	final ArrayList<String> rnos = new ArrayList<String>();
	/** The professor's device keys: MAC addresses and Bluetooth names. */
	final ArrayList<String> promacs = new ArrayList<String>();
	final ArrayList<String> pronames = new ArrayList<String>();

	BluetoothAdapter mBtAdapter;
	boolean registered = false;
	boolean found = false;

	/**
	 * Static and shared by every instance, so a new message replaces the one on screen instead of
	 * queuing behind it.
	 */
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
		setContentView(R.layout.chsangstunew);
		backbutton = (Button) findViewById(R.id.backbutton);
		maintext = (TextView) findViewById(R.id.maintext);
		classtext = (TextView) findViewById(R.id.classtext);
		timetext = (TextView) findViewById(R.id.timetext);
		statustext = (TextView) findViewById(R.id.statustext);
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String[] sclass = null;
		Bundle bm = getIntent().getExtras();
		if (bm != null) {
			policy = nz(bm.getString("policy"));
			classid = nz(bm.getString("classid"));
			classname = nz(bm.getString("classname"));
			timet = nz(bm.getString("timet"));
			sclass = bm.getStringArray("sclass");
			// stime holds each class part's time; timet already shows the first one.
			String[] stime = bm.getStringArray("stime");
			// Times already in timet are skipped; e.g. timet "09:00" with stime {"09:00", "10:00"}
			// gives "09:00\n10:00".
			for (int i = 0; stime != null && i < stime.length; i++) {
				if (stime[i] != null && !timet.contains(stime[i])) {
					timet += "\n" + stime[i];
				}
			}
			Serializable list = bm.getSerializable("rnolist");
			if (list instanceof ArrayList) {
				for (Object o : (ArrayList<?>) list) {
					// Duplicate sessions are dropped and the first order is kept.
					if (o != null && !rnos.contains(o.toString())) {
						rnos.add(o.toString());
					}
				}
			}
		}
		// The main screen builds classid and each sclass item as "<course code>-<rno>".
		if (rnos.isEmpty()) {
			// Used only when rnolist gave nothing; sclass is tried before classid. E.g.
			// "ABC101-345" gives the session "345".
			if (sclass != null) {
				for (String s : sclass) {
					if (s != null && s.lastIndexOf('-') != -1) {
						rnos.add(s.substring(s.lastIndexOf('-') + 1));
					}
				}
			} else if (classid.lastIndexOf('-') != -1) {
				rnos.add(classid.substring(classid.lastIndexOf('-') + 1));
			}
		}
		classtext.setText(classname);
		timetext.setText(timet);

		// Without a session neither discovery nor the status request starts.
		if (rnos.isEmpty()) {
			statustext.setText("수업 정보가 없습니다.");
			return;
		}
		if (policy.equals("1")) {
			startbluetooth();
		} else {
			statustext.setText("출결상태를 확인하는 중입니다...");
			// Other policies ask for the status of the first session only.
			getchchk(rnos.get(0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered only once device keys were found, hence the flag.
		if (registered) {
			unregisterReceiver(mReceiver);
			registered = false;
		}
		if (mBtAdapter != null) {
			try {
				// Discovery is cancelled here so it does not keep running after the screen closes.
				if (mBtAdapter.isDiscovering()) {
					mBtAdapter.cancelDiscovery();
				}
			} catch (SecurityException e) {
				Log.e("chsangstunew", "" + e.getMessage());
			}
		}
	}

	/** As loginActivity: a refused discoverable request is asked again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result asks again unless the screen is closing; the request code is not
		// checked.
		if (resultCode == RESULT_CANCELED && !isFinishing()) {
			setdiscoverable();
		}
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Reads the professor's device of each session from roll_book_subject_stu (keyed by sno). */
	void readprodevice() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Created if missing, so the select below works before the main screen's refresh has made
		// the table.
		db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
		for (String rno : rnos) {
			Cursor c = db.rawQuery("select pro_macid,pro_macname from roll_book_subject_stu where sno=?",
					new String[] { rno });
			if (c.moveToFirst()) {
				do {
					// Values are trimmed; MACs are stored upper-case so isprofessor matches an
					// address in any case.
					String mac = nz(c.getString(0)).trim();
					String name = nz(c.getString(1)).trim();
					// "Android"/"iPhone" in place of a MAC mean the name is the device key.
					if (!mac.equals("") && !mac.equals("0") && !mac.equals("null") && !mac.equals("Android")
							&& !mac.equals("iPhone") && !mac.equals("02:00:00:00:00:00")
							&& !promacs.contains(mac.toUpperCase(Locale.ROOT))) {
						promacs.add(mac.toUpperCase(Locale.ROOT));
					}
					if (!name.equals("") && !name.equals("0") && !name.equals("null")) {
						if (!pronames.contains(name)) {
							pronames.add(name);
						}
						try {
							// Names are kept both as stored and URL-decoded; e.g. "A%20B" adds
							// both "A%20B" and "A B".
							String dec = URLDecoder.decode(name, "UTF-8");
							if (!pronames.contains(dec)) {
								pronames.add(dec);
							}
						} catch (Exception e) {
						}
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		db.close();
	}

	/** Policy 1: keeps this phone discoverable and looks for the professor's phone. */
	void startbluetooth() {
		// Read before the adapter check, so the device keys are loaded even when there is no
		// Bluetooth.
		readprodevice();
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			statustext.setText(getText(R.string.all_message16));
			return;
		}
		try {
			if (!mBtAdapter.isEnabled()) {
				// enable() only starts switching Bluetooth on; it does not wait for the adapter to
				// be ready.
				mBtAdapter.enable();
			}
		} catch (SecurityException e) {
			Log.e("chsangstunew", "" + e.getMessage());
		}
		// Made discoverable even with no device keys, so the professor's roll call can still find
		// this phone.
		setdiscoverable();
		if (promacs.isEmpty() && pronames.isEmpty()) {
			statustext.setText("교수님 기기 정보가 없습니다. 새로고침 후 다시 시도해 주세요.");
			return;
		}
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// From API 33 the exported flag is given explicitly when registering.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// Set right after registering so onDestroy unregisters exactly once.
		registered = true;
		statustext.setText("교수님 기기를 찾는 중입니다...");
		startdiscovery();
	}

	void startdiscovery() {
		try {
			// Cancelling first makes a discovery already running start over.
			if (mBtAdapter.isDiscovering()) {
				mBtAdapter.cancelDiscovery();
			}
			mBtAdapter.startDiscovery();
		} catch (SecurityException e) {
			Log.e("chsangstunew", "" + e.getMessage());
			statustext.setText(getText(R.string.all_message16));
		}
	}

	/** As loginActivity: the hidden timeout/scan-mode calls, else the system's discoverable request. */
	void setdiscoverable() {
		try {
			// Already connectable and discoverable: nothing to do.
			if (mBtAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				return;
			}
		} catch (SecurityException e) {
		}
		try {
			Method method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout",
					int.class);
			if (method != null) {
				// Timeout 0 asks for no time limit.
				method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
			}
			method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
			if (method != null) {
				method.invoke(BluetoothAdapter.getDefaultAdapter(),
						BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
			}
		} catch (Exception e) {
			// Any reflection failure falls back to the system prompt; duration 0 asks for no time
			// limit.
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
			try {
				startActivityForResult(discoverableIntent, 0);
			} catch (Exception e1) {
				Log.e("chsangstunew", "" + e1.getMessage());
			}
		}
	}

	/** True when the device is the professor's phone by address or by Bluetooth name. */
	boolean isprofessor(BluetoothDevice device) {
		String address = "";
		String name = "";
		try {
			address = nz(device.getAddress());
			name = nz(device.getName());
		} catch (SecurityException e) {
			Log.e("chsangstunew", "" + e.getMessage());
		}
		// Addresses match regardless of case; names must match exactly after trimming.
		if (!address.equals("") && promacs.contains(address.toUpperCase(Locale.ROOT))) {
			return true;
		}
		return !name.equals("") && pronames.contains(name.trim());
	}

	/** Records the check-in of every session of this class time for the main panel. */
	void recordcheckin() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
		for (String rno : rnos) {
			// Sessions that already have a chk '1' row get no second one, so repeated check-ins
			// add nothing.
			Cursor c = db.rawQuery("select sun from roll_book_subject_stu_chk where rno=? and chk='1'",
					new String[] { rno });
			int n = c.getCount();
			c.close();
			if (n == 0) {
				db.execSQL("insert into roll_book_subject_stu_chk(rno,chk) values(?,'1')", new Object[] { rno });
			}
		}
		db.close();
	}

	/**
	 * Posts the check-in of every session of this class time, in the form that
	 * chsang.getresearchresult reads back: nos_param1 = the session, nos_param2 =
	 * "<policy>-<kisa(student id-yyyyMMddHHmmss)>-<session>".
	 */
	void sendcheckin() {
		// One sealed value for all sessions, so they share a timestamp; if encryption throws,
		// nos_param2 becomes "<policy>--<session>".
		String sealed = "";
		try {
			sealed = new kisa().sencrypt(Xidstory_main.xidid + "-"
					+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (String rno : rnos) {
			// An Ok reply needs nothing more; failures and NoLogin use the RollRequest defaults.
			new RollRequest(this) {
				@Override
				void ok(JSONObject reply) {
				}
			}.post("setresearchresult", 25000, "nos_param1", rno, "nos_param2", policy + "-" + sealed + "-" + rno);
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After the first match every later broadcast is ignored.
			if (found) {
				return;
			}
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null || !isprofessor(device)) {
					return;
				}
				found = true;
				try {
					mBtAdapter.cancelDiscovery();
				} catch (SecurityException e) {
				}
				// Recorded locally before posting, so the main panel shows the check-in whatever
				// the post returns.
				recordcheckin();
				sendcheckin();
				statustext.setText("출석체크가 완료되었습니다.");
				toastshow("출석체크가 완료되었습니다.");
				// The screen closes while the requests are still running; their replies still
				// reach this instance.
				finish();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Keeps looking while the screen is open.
				if (!isFinishing()) {
					// Discovery restarts each time it ends, until the professor's phone is found
					// or the screen closes.
					startdiscovery();
				}
			}
		}
	};

	/** The status label of a sugang_attend_kind, as sangsenew shows it. */
	String kindlabel(String k) {
		// Groups as in sangsenew's filter: NONE, 0/1/11/21, 3/13/23, 4/14/24 and 92; any other
		// kind, 2/12/22 among them, gets sub3_string17.
		if (k.equals("NONE")) {
			return getText(R.string.sub3_string21).toString();
		}
		if (k.equals("0") || k.equals("1") || k.equals("11") || k.equals("21")) {
			return getText(R.string.sub3_string19).toString();
		}
		if (k.equals("3") || k.equals("13") || k.equals("23")) {
			return getText(R.string.sub3_string18).toString();
		}
		if (k.equals("4") || k.equals("14") || k.equals("24")) {
			return getText(R.string.sub3_string22).toString();
		}
		if (k.equals("92")) {
			return "출석(공결)";
		}
		return getText(R.string.sub3_string17).toString();
	}

	/** Policies 12 and 17: the student's status from nos/absentstudentcheck (Xidstory_main.getchchk). */
	public void getchchk(String sno) {
		new RollRequest(this) {
			@Override
			void ok(JSONObject reply) throws JSONException {
				// A reply without rollbooksang throws here; RollRequest only logs it, and the
				// status text stays on the checking message.
				String kind = reply.getJSONObject("rollbooksang").getString("sugang_attend_kind");
				// The time shown is the phone's clock when the reply arrives.
				String time = new SimpleDateFormat("HH시 mm분", Locale.KOREA).format(new Date());
				statustext.setText("출결상태: " + kindlabel(kind) + "\n(" + time + " 기준)");
			}
		}.post("nos/absentstudentcheck", 25000, "duser_id", Xidstory_main.xidid, "drno", sno);
	}
}
