/*
 * Runs sign-in for the app: it sends the user id, password and Bluetooth device details to a login
 * server, then rebuilds the local `xid_menu` SQLite tables and the static session fields of
 * `Xidstory_main` from the reply. Requests are JSON bodies encrypted with `shinc`, posted through
 * `AsyncHttpClient`, and the encrypted replies are decrypted and parsed. There are three ways in:
 * the login button, `onResume` with mode `auto` (the same full login without a button press), and
 * `prelogin` (a lighter login that returns `RESULT_OK` to its caller). A full login then calls
 * `getpsdata`, which stores notices and ends by finishing the activity or showing the update
 * dialog. `pri` must record privacy consent before any automatic login runs. `handler3` waits for
 * Bluetooth to be enabled and saves the adapter address in `xid_log3`, and every login path reads
 * that one-row table back before it sends.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state this activity produces is written to static fields of `Xidstory_main` and to tables
 * of the `xid_menu` database rather than kept here. The instance fields hold the views, the two
 * polling handlers and the privacy flag. The static fields carry version and package values from
 * the login reply through to `getpsdata` and `newversion`.
 */
public class loginActivity extends Activity {
    EditText idedit;
    EditText passedit;
    Button loginbutton;
    /**
     * Every outgoing JSON body is passed through `sencrypt` before posting. Every reply is passed
     * through `sdecrypt` (login replies) or `sdecryptutf` (the `psuserlist` reply) before parsing.
     * The server side must therefore use the matching scheme.
     */
    kisa shinc;
    LinearLayout imgline;
    /**
     * Created lazily by `onCreateDialog` on the first `showDialog(DEFAULT_PROGRESS_BAR)`. The
     * button and auto-login callbacks call `dlgProgress.dismiss()` without a null check, so
     * `showDialog` has to run before those requests are posted. `prelogin` and `getpsdata` never
     * show or touch it.
     */
    ProgressDialog dlgProgress;
    TextView maintext1;
    /**
     * Assigned only near the end of `onCreate`. `handler3` dereferences it without a null check,
     * so every `sendEmptyMessage` to `handler3` sits behind a non-null test on this field.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    // 진행바를 출력하기 위한 디폴트 값 지정 (값이 여러개 일경우 final int 로 정의)
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Polls the Bluetooth adapter once per second until it is enabled, then records its address
     * and name; see `handleMessage` below.
     */
    Handler handler3;
    /**
     * Set to 1 by `pri` while the privacy dialog waits for consent. `onResume` returns early in
     * that state, so no automatic login can start before the user accepts.
     */
    int priv = 0;
    /**
     * Static guard for `newversion`: "0" means the update dialog has not yet been shown in this
     * process, and "1" means it has. It is reset only when the process dies.
     */
    static String popcnt = "0";
    /**
     * Package name taken from `PackageInfo` after a successful login. `newversion` uses it to
     * build the store link.
     */
    static String packname = "";
    /**
     * One shared `Toast`: `toastshow` replaces its text instead of creating a new toast, so rapid
     * messages replace each other rather than queueing up.
     */
    static Toast t = null;
    /**
     * Installed `versionName`. It is sent inside the `receive` field and is compared numerically
     * with `newversion1` in `getpsdata`. Both must parse with `Double.parseDouble`; for example,
     * "1.4" against "1.5" shows the update dialog.
     */
    static String oldversion = "";
    /**
     * Version reported by the server in `xuser.android_version`. It is forced to "1.0" on a `PsOk`
     * reply, and `getpsdata` also uses "1.0" when it is null or empty.
     */
    static String newversion1 = "";
    Handler handler4;
    /**
     * Static tick counter for `handler4`. It is not reset anywhere in this class, so its value
     * carries over to any later instance in the same process.
     */
    static int pscount = 0;

    /**
     * Creates the toast on the first call and reuses it afterwards, so only the latest message
     * stays visible.
     */
    public void toastshow(String data) {
        if (t == null) {
            t = Toast.makeText(loginActivity.this, data, Toast.LENGTH_SHORT);
        } else {
            t.setText(data);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        try {
            loginbutton = (Button) findViewById(R.id.loginbuttonb);
            idedit = (EditText) findViewById(R.id.idedit);
            passedit = (EditText) findViewById(R.id.passedit);
            imgline = (LinearLayout) findViewById(R.id.imageline);
            maintext1 = (TextView) findViewById(R.id.maintext1);
            // `Html.fromHtml` renders the `<u>` tag, so the link text shows underlined.
            maintext1.setText(Html.fromHtml("<u>Q&A 바로가기</u>"));
            // Creates the `CookieSyncManager` singleton. Later `getInstance()` calls elsewhere
            // need it to exist first.
            CookieSyncManager.createInstance(loginActivity.this);
        } catch (Exception e) {
            toastshow(e.getMessage());
        }
        shinc = new kisa();
        try {
            // Records the installed version before any request is built. If the package lookup
            // fails, `oldversion` keeps its previous static value, which starts as "".
            PackageInfo i = this.getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            oldversion = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Each message checks the adapter. While it is off, the handler posts message 0 again
        // after 1000 ms, so it keeps polling every second until Bluetooth is on. The loop is
        // started by `pri` after consent and by auto login when no address is known. `onDestroy`
        // removes pending messages so the polling stops with the activity.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 처리할 메시지
                if (mBluetoothAdapter.isEnabled() == false) {
                    handler3.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Clears any other queued polls so the address is recorded only once per
                    // enable.
                    handler3.removeMessages(0);
                    Xidstory_main.mac_id = mBluetoothAdapter.getAddress();
                    Xidstory_main.mac_name = mBluetoothAdapter.getName();
                    // Counts colons to tell a real address from other values. "AA:BB:CC:DD:EE:FF"
                    // has 5 colons and passes the `>= 4` test, while "Android" or "" has 0 and
                    // skips both the storing and the discoverability steps.
                    int colonCount = 0;
                    for (int i = 0; i < Xidstory_main.mac_id.length(); i++) {
                        if (Xidstory_main.mac_id.substring(i, i + 1).equals(":")) {
                            colonCount++;
                        }
                    }
                    if (colonCount >= 4) {
                        try {
                            // These three values are treated as having no usable hardware address.
                            // The adapter's Bluetooth name is then set to `xidid` and `mac_name`
                            // follows it, so the device is known by the user id instead.
                            if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
                                    || Xidstory_main.mac_id.equals("")) {
                                BluetoothAdapter.getDefaultAdapter().setName(Xidstory_main.xidid);
                                Xidstory_main.mac_name = Xidstory_main.xidid;
                            } else {
                                Xidstory_main.mac_name = mBluetoothAdapter.getName();
                            }
                            // Drop, create and insert keep `xid_log3` at exactly one row. The
                            // login paths read only its first row (columns 1 and 2) back into
                            // `mac_id` and `mac_name`.
                            if (!Xidstory_main.mac_id.equals("02:00:00:00:00:00")) {
                                SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                mDB.execSQL("drop table if exists xid_log3");
                                mDB.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                                mDB.execSQL("insert into xid_log3(mac_id,mac_nm) values(\"" + Xidstory_main.mac_id + "\",\"" + Xidstory_main.mac_name
                                        + "\");");
                                mDB.close();
                            }
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                        // Tries to make the device discoverable without asking, by reflecting on
                        // adapter methods. `getMethod` throws `NoSuchMethodException` rather than
                        // returning null when a method is absent, and `invoke` can also throw.
                        // Either failure lands in the catch, which asks the system through the
                        // discoverable-request intent instead.
                        try {
                            Method method = BluetoothAdapter.getDefaultAdapter().getClass()
                                    .getMethod("setDiscoverableTimeout", int.class);
                            if (method != null) {
                                method.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                            }
                            method = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                            if (method != null) {
                                method.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                            }
                        } catch (Exception e) {
                            // The fallback asks the user through the system's discoverable request
                            // with duration 0. `onActivityResult` repeats the request each time
                            // the user cancels it.
                            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                            startActivityForResult(discoverableIntent, 0);
                        }
                    }
                }
            }
        };
        // Runs as a watchdog once `getpsdata` has started. Each tick logs and increments `pscount`
        // and re-posts after 1000 ms. When `pscount` reaches 10 (about ten seconds from a start at
        // 0), it stops and finishes the activity, even if the `psuserlist` reply never arrives.
        handler4 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.e("login", Integer.toString(pscount));
                pscount++;
                if (pscount < 10) {
                    handler4.sendEmptyMessageDelayed(0, 1000);
                } else {
                    handler4.removeMessages(0);
                    finish();
                }
            }
        };
        // `LengthFilter(20)` caps typed or pasted input at 20 characters. The watchers below trim
        // further to 19.
        idedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        idedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text goes past 19 characters (the 20th the filter allows), this shows a
                // length warning and cuts the text back to 19. The `setText` call fires this
                // listener again with length 19, which does nothing, so there is no loop. The
                // cursor is then moved to the end.
                if (s.length() > 19) {
                    toastshow(getText(R.string.all_message17).toString());
                    idedit.setText(idedit.getText().toString().substring(0, 19));
                    int end = idedit.getText().toString().length();
                    idedit.setSelection(end);
                }
            }
        });
        passedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trimming rule as for the id: a 20th character shows the password length
                // warning and the text is cut back to 19 with the cursor at the end.
                if (s.length() > 19) {
                    toastshow(getText(R.string.all_message18).toString());
                    passedit.setText(passedit.getText().toString().substring(0, 19));
                    int end = passedit.getText().toString().length();
                    passedit.setSelection(end);
                }
            }
        });
        maintext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Q&A page in whatever app handles `ACTION_VIEW` for the URL.
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.vendor.example/index.html?scCode=10015"));
                startActivity(browse);
            }
        });
        imgline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image area hides the soft keyboard, using the password field's
                // window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passedit.getWindowToken(), 0);
            }
        });
        loginbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String data = "";
                // Both fields need at least 3 characters before anything is sent. The upper checks
                // mirror the 20-character filter.
                if (idedit.getText().length() < 3) {
                    toastshow(getText(R.string.all_message19).toString());
                    return;
                }
                if (passedit.getText().length() < 3) {
                    toastshow(getText(R.string.all_message20).toString());
                    return;
                }
                if (idedit.getText().length() > 20) {
                    toastshow(getText(R.string.all_message17).toString());
                    return;
                }
                if (passedit.getText().length() > 20) {
                    toastshow(getText(R.string.all_message18).toString());
                    return;
                }
                // Becomes 1 when a different account is already saved on this device. The block
                // then shows a message and returns without sending.
                int dupxid = 0;
                try {
                    SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    mDB.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");

                    // Reads the saved id from `xid_log2`, which is written by a successful login.
                    // The typed id is compared after removing spaces and double quotes, so "ab c"
                    // matches a saved "abc". If `xid_log2` was never created, `rawQuery` throws,
                    // and the catch below skips both this check and the `xid_log3` read.
                    Cursor mCan = mDB.rawQuery("select xid_id from xid_log2", null);
                    mCan.moveToFirst();
                    if (mCan.getCount() != 0) {
                        if (idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "").equals(mCan.getString(0)) == false) {
                            toastshow("다른아이디로 로그인할수 없습니다.");
                            dupxid = 1;
                        }
                    }
                    mCan.close();
                    // Loads the address stored in `xid_log3`, so the login uses the saved value
                    // rather than only what `onCreate` read from the adapter.
                    Cursor mC = mDB.rawQuery("select * from xid_log3", null);
                    mC.moveToFirst();
                    if (mC.getCount() != 0) {
                        Xidstory_main.mac_id = mC.getString(1);
                        Xidstory_main.mac_name = mC.getString(2);
                    }
                    mC.close();
                    mDB.close();
                    if (dupxid == 1) {
                        return;
                    }
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
                // `onCreate` sets "-1" when there is no Bluetooth adapter and "0" when the adapter
                // returns no address. Either value stops the login with a message, before any
                // request is built.
                if (Xidstory_main.mac_id.equals("-1") == true || Xidstory_main.mac_id.equals("0") == true) {
                    if (Xidstory_main.mac_id == null) {
                    } else {
                        toastshow(getText(R.string.all_message16).toString());
                        return;
                    }
                }
                // A null name would become "" in the request. It is set to "Android" here so a
                // name is always sent.
                if (Xidstory_main.mac_name == null) {
                    Xidstory_main.mac_name = "Android";
                }
                String idstr = idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");
                // `MainURL` picks the server base from the context and id. Below API 21 a fixed
                // base from resources is used instead, with the same `rb_login.php` endpoint
                // appended.
                String url = Xidstory_main.MainURL(getApplicationContext(), idstr) + "rb_login.php";// 롤북접속
                if (Build.VERSION.SDK_INT < 21) {
                    url = getResources().getString(R.string.rollserverurl) + "rb_login.php";// 롤북접속
                }
                String passstr = passedit.getText().toString();
                // When no device id has been set, a fixed digit string is sent and later stored as
                // `did`.
                if (Xidstory_main.did == null) {
                    Xidstory_main.did = "1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890";
                }
                // With no usable hardware address, the request carries `mac_id` "Android" and the
                // user id as the name. The adapter's Bluetooth name is also set to the id.
                if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
                        || Xidstory_main.mac_id.equals("")) {
                    BluetoothAdapter.getDefaultAdapter().setName(idstr);
                    Xidstory_main.mac_id = "Android";
                    Xidstory_main.mac_name = idstr;
                }
                // The body has these fields: `duser_id`; `duser_pw`, URL-encoded; `device_id` and
                // `device_gubun`; `mac_id`; `receive`, which is version, model and release joined
                // by "-" (for example "1.5-Pixel 7-14"); and `mac_name`. `device_id` is empty with
                // `device_gubun` "pc" only when `xidshinname` equals "pcuser". Otherwise they are
                // `did` and "Android".
                JSONObject param = new JSONObject();

                try {
                    param.put("duser_id", idstr);
                    param.put("duser_pw", URLEncoder.encode(passstr, "UTF-8"));
                    if (Xidstory_main.xidshinname != null) {
                        if (Xidstory_main.xidshinname.equals("pcuser")) {
                            param.put("device_id", "");
                            param.put("device_gubun", "pc");
                        } else {
                            param.put("device_id", Xidstory_main.did);
                            param.put("device_gubun", "Android");
                        }
                    } else {
                        param.put("device_id", Xidstory_main.did);
                        param.put("device_gubun", "Android");
                    }
                    param.put("mac_id", Xidstory_main.mac_id);
                    param.put("receive", oldversion + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
                    // The 40-character limit applies to the URL-encoded text. Each Hangul syllable
                    // encodes to 9 characters such as "%EA%B0%80", so a five-syllable name (45
                    // characters) is cut to 40 in the middle of an escape.
                    String macname = "";
                    if (Xidstory_main.mac_name != null) {
                        macname = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
                    }
                    if (macname.length() > 40) {
                        macname = macname.substring(0, 40);
                    }
                    param.put("mac_name", macname);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.e("URL", url);
                try {
                    // The whole JSON text is encrypted and posted as the single form field `key`.
                    // If encryption throws, `data` stays "" and an empty key is sent.
                    data = shinc.sencrypt(param.toString());
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                RequestParams params = new RequestParams();
                params.put("key", data);
                AsyncHttpClient client = new AsyncHttpClient();
                try {
                    // A fresh `PersistentCookieStore` replaces the shared static store on every
                    // request. The success path later copies its cookies into `XidPreference`.
                    Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
                    client.setCookieStore(Xidstory_main.myCookieStoremain);
                } catch (Exception e) {
                    Log.e("login", e.getMessage());
                }
                // Only this path sets a 60-second timeout. The auto, `prelogin` and `getpsdata`
                // requests keep the client's default.
                client.setTimeout(60000);
                // The spinner must exist before `post`, because both callbacks dismiss
                // `dlgProgress` directly.
                showDialog(DEFAULT_PROGRESS_BAR);
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        // `removeDialog` discards the cached dialog, so the next `showDialog`
                        // builds a new one through `onCreateDialog`.
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                        toastshow(getText(R.string.all_message1).toString());
                    }

                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                        String data = "";
                        if (binaryData != null) {
                            try {
                                // The reply body is decrypted as text. When decryption fails or
                                // the body is null, `data` stays "". The empty-reply message is
                                // then shown, and parsing "" throws a `JSONException` that the
                                // outer catch only logs.
                                data = shinc.sdecrypt(new String(binaryData));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        if (data.equals("")) {
                            toastshow(getText(R.string.all_message1).toString());
                        }
                        JSONObject jsonobj;
                        try {
                            jsonobj = new JSONObject(data);
                            JSONObject xidedu = jsonobj.getJSONObject("xidedu");
                            String strxmsg = xidedu.getString("xmsg");

                            // `xidedu.xmsg` decides the outcome. "NoUser" and "NoIdPass" both show
                            // the same message, "Ok" and "PsOk" count as success, and any other
                            // value is shown to the user as received.
                            if (strxmsg.toString().equals("NoUser") == true) {
                                toastshow(getText(R.string.all_message22).toString());
                            } else if (strxmsg.toString().equals("NoIdPass") == true) {
                                toastshow(getText(R.string.all_message22).toString());
                            } else if (strxmsg.toString().equals("Ok") == true || strxmsg.toString().equals("PsOk") == true) {
                                String xidnm = "";
                                String xiddept = "";
                                // "PsOk" replies carry no `xuser` block. The user is provisionally
                                // set to `studentgubun` 0 and `psokchk` becomes "1", so
                                // `getpsdata` reclassifies the user from its own reply. Name and
                                // department stay "" until then.
                                if (strxmsg.toString().equals("PsOk") == true) {
                                    Xidstory_main.studentgubun = 0;
                                    Xidstory_main.psokchk = "1";
                                    newversion1 = "1.0";
                                } else {
                                    Xidstory_main.psokchk = "0";
                                    // `CLSF1_NM` sets `studentgubun`: "직원" gives 0 and "교수" gives
                                    // 2. Any other value gives 1. A value of 0 later skips the
                                    // whole timetable import below.
                                    JSONObject jobj = jsonobj.getJSONObject("xuser");
                                    xidnm = jobj.getString("USER_NM");
                                    String student_check = jobj.getString("CLSF1_NM");
                                    xiddept = jobj.getString("DEPT_NM");
                                    newversion1 = jobj.getString("android_version");
                                    if (student_check.equals("직원") == true) {
                                        Xidstory_main.studentgubun = 0;
                                    } else if (student_check.equals("교수") == true) {
                                        Xidstory_main.studentgubun = 2;
                                    } else {
                                        Xidstory_main.studentgubun = 1;
                                    }
                                    // When the device has no usable address but the server's
                                    // `device_Info` holds a real one, the server's value is
                                    // adopted and rewritten as the single `xid_log3` row. Later
                                    // logins then send it. If both sides are unusable, `mac_id`
                                    // stays "Android".
                                    jobj = jobj.getJSONObject("device_Info");
                                    String chkmac = jobj.getString("mac_id");
                                    if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
                                            || Xidstory_main.mac_id.equals("")) {
                                        if (chkmac.equals("02:00:00:00:00:00") || chkmac.equals("Android")) {

                                        } else {
                                            Xidstory_main.mac_id = chkmac;

                                            SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                            mDB.execSQL("drop table if exists xid_log3");
                                            mDB.execSQL(
                                                    "create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                                            mDB.execSQL("insert into xid_log3(mac_id,mac_nm) values(\"" + Xidstory_main.mac_id + "\",\""
                                                    + Xidstory_main.mac_name + "\");");
                                            mDB.close();

                                        }
                                    }
                                }
                                // Session values are published on `Xidstory_main` before the
                                // database work. `getpsdata` later reads `xidid` and `xidpass`
                                // from here.
                                Xidstory_main.xidid = idstr;
                                Xidstory_main.xidname = xidnm;
                                Xidstory_main.xidpass = passstr;
                                Xidstory_main.xiddeptnm = xiddept;
                                Xidstory_main.groupmodi = 1;

                                // Dropping `xid_log2`, `xid_mgroup`, `xid_sosok`,
                                // `roll_book_subject` and `iam` clears all account data from a
                                // previous login. The other tables are only created if missing, so
                                // their contents (push settings, attendance, notices, edit rules,
                                // class times) survive a re-login.
                                SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                mDB.execSQL("drop table if exists xid_log2");
                                mDB.execSQL("drop table if exists xid_mgroup");
                                mDB.execSQL("drop table if exists xid_sosok");
                                mDB.execSQL("drop table if exists roll_book_subject");
                                mDB.execSQL(
                                        "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
                                mDB.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");

                                mDB.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT,complete TEXT);");
                                mDB.execSQL("drop table if exists iam");
                                mDB.execSQL(
                                        "CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");

                                mDB.execSQL(
                                        "create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");

                                mDB.execSQL(
                                        "create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
                                mDB.execSQL(
                                        "create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");


                                mDB.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                                mDB.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT);");

                                mDB.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
                                // Copies each cookie's name, value, domain and path from the
                                // shared store into `XidPreference`. It then saves the main
                                // account values there, including the URL-encoded password and the
                                // address used for this login.
                                XidPreference xp = new XidPreference(getApplicationContext());
                                for (int i = 0; i < Xidstory_main.myCookieStoremain.getCookies().size(); i++) {
                                    xp.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i).getName(),
                                            Xidstory_main.myCookieStoremain.getCookies().get(i).getValue(),
                                            Xidstory_main.myCookieStoremain.getCookies().get(i).getDomain(),
                                            Xidstory_main.myCookieStoremain.getCookies().get(i).getPath());
                                    Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i).getName());
                                }
                                xp.put_main_value(idstr, URLEncoder.encode(passstr, "UTF-8"), xidnm, Xidstory_main.did,
                                        Integer.toString(Xidstory_main.studentgubun), xiddept, Xidstory_main.mac_id,
                                        Xidstory_main.mac_name);
                                // `xid_log2` is left with a single row. Its `xid_id` is the saved
                                // id checked by the button path, `xid_pass` holds the URL-encoded
                                // password that `onResume` decodes to prefill the form, `xid_reid`
                                // holds `did`, and `xid_sgubun` holds the role number.
                                mDB.execSQL(
                                        "insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(\"" + idstr
                                                + "\",\"" + URLEncoder.encode(passstr, "UTF-8") + "\",\"" + xidnm + "\",\"" + Xidstory_main.did
                                                + "\",\"Android\",\"" + Xidstory_main.studentgubun + "\");");
                                mDB.execSQL("insert into iam(id ,name,device_id,device_gubun) values(\"" + idstr + "\",\"" + xidnm
                                        + "\",\"" + Xidstory_main.did + "\",\"Android\");");
                                // Push settings are seeded with three rows set to "1" only when
                                // `xid_push` is empty. Because that table is never dropped here,
                                // choices saved earlier are kept.
                                Cursor mCpush = mDB.rawQuery("select * from xid_push", null);
                                mCpush.moveToFirst();
                                if (mCpush.getCount() == 0) {
                                    mDB.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");"); // 진동
                                    mDB.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");"); // 소리
                                    mDB.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");"); // 소리파일
                                }

                                // Role 0 has no timetable to import, so the whole `rollbooksang`
                                // and `rollbook` section is skipped.
                                if (Xidstory_main.studentgubun == 0) {

                                } else {
                                    // A missing `rollbooksang` key throws `JSONException`. This
                                    // aborts the rest of the handler, including `getpsdata`, but
                                    // the account rows inserted above stay written.
                                    JSONObject objmain = jsonobj.getJSONObject("rollbooksang");
                                    String tempchr = "";
                                    if (objmain != null) {
                                        Xidstory_main.hyear = objmain.getString("sugang_year");

                                        String semesternum = objmain.getString("sugang_semester_num");

                                        tempchr = objmain.getString("sugang_semester");
                                        // A semester number longer than 5 characters supplies the
                                        // code from its characters 4–5. For example, "202410"
                                        // gives "10", which maps to "1"; "202415" gives "15"
                                        // (여름계절); "202420" gives "2"; and "202425" gives "25"
                                        // (겨울계절). Shorter numbers fall back to `sugang_semester`.
                                        // A code that matches none of these leaves `hsemester`
                                        // unchanged.
                                        if (semesternum.length() > 5) {
                                            tempchr = semesternum.substring(4, 6);
                                        }
                                        if (tempchr != null) {
                                            if (tempchr.equals("1") || tempchr.equals("10")) {
                                                Xidstory_main.hsemester = "1";
                                            } else if (tempchr.equals("15")) {
                                                Xidstory_main.hsemester = "여름계절";
                                            } else if (tempchr.equals("2") || tempchr.equals("20")) {
                                                Xidstory_main.hsemester = "2";
                                            } else if (tempchr.equals("25")) {
                                                Xidstory_main.hsemester = "겨울계절";
                                            }
                                        } else {
                                            Xidstory_main.hsemester = "1";
                                        }
                                        // Rebuilds `m_edit` from `currentModifyDateDBList`,
                                        // keeping only entries whose semester number equals the
                                        // current one. Each date is cut to its first 8 characters,
                                        // so "20240301093000" becomes "20240301".
                                        JSONArray arrayEditRule = objmain.getJSONArray("currentModifyDateDBList");

                                        int counteditrule = arrayEditRule.length();
                                        EditRuleClass erc = null;
                                        Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
                                        for (int i = 0; i < counteditrule; i++) {
                                            String m_sugang_semester_num = arrayEditRule.getJSONObject(i).getString("sugang_semester_num");
                                            String m_current_modify_date_num = arrayEditRule.getJSONObject(i)
                                                    .getString("current_modify_date_num");
                                            String m_modify_start_date = arrayEditRule.getJSONObject(i).getString("modify_start_date");
                                            String m_modify_end_date = arrayEditRule.getJSONObject(i).getString("modify_end_date");
                                            String m_modify_sugang_start_date = arrayEditRule.getJSONObject(i)
                                                    .getString("modify_sugang_start_date");
                                            String m_modify_sugang_end_date = arrayEditRule.getJSONObject(i).getString("modify_sugang_end_date");
                                            if (m_modify_start_date.length() > 8) {
                                                m_modify_start_date = m_modify_start_date.substring(0, 8);
                                            }
                                            if (m_modify_end_date.length() > 8) {
                                                m_modify_end_date = m_modify_end_date.substring(0, 8);
                                            }
                                            if (m_modify_sugang_start_date.length() > 8) {
                                                m_modify_sugang_start_date = m_modify_sugang_start_date.substring(0, 8);
                                            }
                                            if (m_modify_sugang_end_date.length() > 8) {
                                                m_modify_sugang_end_date = m_modify_sugang_end_date.substring(0, 8);
                                            }
                                            if (semesternum.equals(m_sugang_semester_num)) {
                                                erc = new EditRuleClass(m_sugang_semester_num, m_current_modify_date_num,
                                                        m_modify_start_date, m_modify_end_date, m_modify_sugang_start_date,
                                                        m_modify_sugang_end_date);
                                                Xidstory_main.m_edit.add(erc);
                                                // Upserts into `roll_book_edit`, keyed by semester
                                                // number and modify-date number. A matching row has
                                                // its four dates updated; otherwise a new row is
                                                // inserted. The table is never dropped here, so
                                                // rules from earlier semesters stay.
                                                Cursor mCEdit = mDB.rawQuery("select * from roll_book_edit where sugang_semester_num='"
                                                        + m_sugang_semester_num + "' and current_modify_date_num='" + m_current_modify_date_num
                                                        + "'", null);
                                                mCEdit.moveToFirst();
                                                if (mCEdit.getCount() == 0) {
                                                    mDB.execSQL("insert into roll_book_edit "
                                                            + "(sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(\""
                                                            + m_sugang_semester_num + "\",\"" + m_current_modify_date_num + "\",\""
                                                            + m_modify_start_date + "\",\"" + m_modify_end_date + "\",\""
                                                            + m_modify_sugang_start_date + "\",\"" + m_modify_sugang_end_date + "\""
                                                            + ");");
                                                } else {
                                                    mDB.execSQL("update roll_book_edit set modify_start_date='" + m_modify_start_date
                                                            + "' ,modify_end_date='" + m_modify_end_date + "' ,modify_sugang_start_date='"
                                                            + m_modify_sugang_start_date + "' ,modify_sugang_end_date='"
                                                            + m_modify_sugang_end_date + "'" + "where sugang_semester_num='"
                                                            + m_sugang_semester_num + "' and current_modify_date_num='"
                                                            + m_current_modify_date_num + "' ");
                                                }
                                                mCEdit.close();
                                            }
                                        }
                                    }
                                    // All three arrays are read before the transaction starts, so
                                    // a missing key fails before any subject row is written. The
                                    // inserts that follow are committed together at
                                    // `setTransactionSuccessful`.
                                    JSONArray array = jsonobj.getJSONArray("rollbook");
                                    JSONArray arraySeason = jsonobj.getJSONArray("seasonSugangInfoList");
                                    JSONArray arraySeasonForProAndStu = jsonobj.getJSONArray("seasonSugangInfoListForProAndStu");
                                    mDB.beginTransaction();
                                    int count = array.length();
                                    for (int i = 0; i < count; i++) {
                                        String tstr = array.getJSONObject(i).getString("sugang_code");
                                        String tchk = "";
                                        // `sdcode` drops the last dash-separated part of codes
                                        // with 6 to 8 parts. For example, "A-B-C-D-E-F-G" (7
                                        // parts) becomes "A-B-C-D-E-F". Codes with any other part
                                        // count are stored whole.
                                        String[] splitkey = tstr.split("-");
                                        if (splitkey.length == 8) {
                                            tchk = splitkey[0] + "-" + splitkey[1] + "-" + splitkey[2] + "-" + splitkey[3] + "-" + splitkey[4]
                                                    + "-" + splitkey[5] + "-" + splitkey[6];
                                        } else if (splitkey.length == 7) {
                                            tchk = splitkey[0] + "-" + splitkey[1] + "-" + splitkey[2] + "-" + splitkey[3] + "-" + splitkey[4]
                                                    + "-" + splitkey[5];
                                        } else if (splitkey.length == 6) {
                                            tchk = splitkey[0] + "-" + splitkey[1] + "-" + splitkey[2] + "-" + splitkey[3] + "-" + splitkey[4];
                                        } else {
                                            tchk = tstr;
                                        }
                                        // `roll_book_subject` was just emptied, so this check only
                                        // skips a code repeated within this same array. The first
                                        // occurrence is kept.
                                        Cursor mCscode = mDB
                                                .rawQuery("select * from roll_book_subject where scode='" + tstr + "'", null);
                                        mCscode.moveToFirst();
                                        if (mCscode.getCount() == 0) {
                                            // graduate_gubun is read but the stored name stays sugang_name
                                            String graduateGubun = "";
                                            if (Xidstory_main.studentgubun == 2) {
                                                graduateGubun = "(" + array.getJSONObject(i).getString("graduate_gubun") + ")";
                                            }
                                            // `is_complete` is optional and defaults to "". In the
                                            // insert it lands in the `sedit` column, and the
                                            // `complete` column is left unset.
                                            String isComplete = "";
                                            if (array.getJSONObject(i).has("is_complete")) {
                                                isComplete = array.getJSONObject(i).getString("is_complete");
                                            }
                                            mDB.execSQL(
                                                    "insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sedit) "
                                                            + "values(\"" + array.getJSONObject(i).getString("sugang_info_num") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_code") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_name") + "\",\""
                                                            + array.getJSONObject(i).getString("professor_id") + "\",\""
                                                            + array.getJSONObject(i).getString("professor_name") + "\",\""
                                                            + array.getJSONObject(i).getString("class_room") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_week") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_starttime") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_endtime") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_startdate") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_enddate") + "\",\""
                                                            + array.getJSONObject(i).getString("sugang_class") + "\",\"rollbook\",\""
                                                            + tchk + "\",\"" + isComplete + "\"" + ");");
                                        }
                                        mCscode.close();
                                    }
                                    // Season rows are inserted without a duplicate check, with
                                    // `sdcode` equal to the full code and `sedit` unset. `sgubun`
                                    // records which list each row came from: "rollbook",
                                    // "seasonSugangInfoList" or
                                    // "seasonSugangInfoListForProAndStu".
                                    int countSeason = arraySeason.length();
                                    for (int i = 0; i < countSeason; i++) {
                                        String tstr = arraySeason.getJSONObject(i).getString("sugang_code");
                                        String tchk = tstr;

                                        mDB.execSQL(
                                                "insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) "
                                                        + "values(\"" + arraySeason.getJSONObject(i).getString("sugang_info_num")
                                                        + "\",\"" + arraySeason.getJSONObject(i).getString("sugang_code") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("sugang_name") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("professor_id") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("professor_name") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("class_room") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("sugang_week") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("sugang_starttime") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("sugang_endtime") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("sugang_startdate") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("sugang_enddate") + "\",\""
                                                        + arraySeason.getJSONObject(i).getString("sugang_class")
                                                        + "\",\"seasonSugangInfoList\",\"" + tchk + "\");");
                                    }

                                    int countSeasonForProAndStu = arraySeasonForProAndStu.length();
                                    for (int i = 0; i < countSeasonForProAndStu; i++) {
                                        String tstr = arraySeasonForProAndStu.getJSONObject(i).getString("sugang_code");
                                        String tchk = tstr;
                                        mDB.execSQL(
                                                "insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) "
                                                        + "values(\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_info_num") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_code") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_name") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("professor_id") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("professor_name") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("class_room") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_week") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_starttime") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_endtime") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_startdate") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_enddate") + "\",\""
                                                        + arraySeasonForProAndStu.getJSONObject(i).getString("sugang_class")
                                                        + "\",\"seasonSugangInfoListForProAndStu\",\"" + tchk + "\");");
                                    }

                                    // Commits every subject insert at once. If any loop throws
                                    // first, the catch is reached without this call.
                                    mDB.setTransactionSuccessful();
                                    mDB.endTransaction();

                                }
                                mCpush.close();
                                mDB.close();
                                // Re-reads the package info so that `getpsdata` has current values
                                // for `oldversion` and `packname`. `getpsdata` then runs the
                                // second request and decides whether to finish or show the update
                                // dialog.
                                PackageInfo info = null;
                                try {
                                    info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),
                                            0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                if (info != null) {
                                    oldversion = info.versionName;
                                    packname = info.packageName;
                                    getpsdata();
                                }
                            } else {
                                // An unrecognised `xmsg` is shown to the user as received.
                                toastshow(strxmsg);
                            }
                        } catch (JSONException e) {
                            Log.e("login", e.getMessage());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        });
        // Reads the adapter once at startup. A missing adapter stores "-1" and returns
        // immediately, which also skips the `xid_log3` write and the `moptions` setup below. An
        // adapter with no address stores "0" for both id and name.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Log.e("bluetooth", "null");
            Xidstory_main.mac_id = "-1";
            return;
        } else {
            if (mBluetoothAdapter.getAddress() == null) {
                Xidstory_main.mac_id = "0";
                Xidstory_main.mac_name = "0";
            } else {
                Xidstory_main.mac_id = mBluetoothAdapter.getAddress();
                // Same handling as in `handler3`: an unusable address renames the adapter to
                // `xidid`, and `mac_name` follows it.
                if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
                        || Xidstory_main.mac_id.equals("")) {
                    BluetoothAdapter.getDefaultAdapter().setName(Xidstory_main.xidid);
                    Xidstory_main.mac_name = Xidstory_main.xidid;
                } else {
                    Xidstory_main.mac_name = mBluetoothAdapter.getName();
                }
            }
        }
        Log.e("bluetooth", Xidstory_main.mac_id);
        if (Xidstory_main.mac_id != null) {
            // Colon counting as in `handler3` keeps non-address values such as "0" or "Android"
            // out of `xid_log3`.
            int colonCount = 0;
            for (int i = 0; i < Xidstory_main.mac_id.length(); i++) {
                if (Xidstory_main.mac_id.substring(i, i + 1).equals(":")) {
                    colonCount++;
                }
            }
            try {
                // only an address that looks like a real MAC is stored
                if (colonCount >= 4 && !Xidstory_main.mac_id.equals("02:00:00:00:00:00")) {
                    SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    mDB.execSQL("drop table if exists xid_log3");
                    mDB.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                    mDB.execSQL("insert into xid_log3(mac_id,mac_nm) values(\"" + Xidstory_main.mac_id + "\",\"" + Xidstory_main.mac_name
                            + "\");");
                    mDB.close();
                }
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }

        // `moptions` is seeded with `autooff` = "1" on first run. On later runs the first row's
        // value is loaded into `Xidstory_main.autooff`. The order of these steps means the value
        // is available before the first `onResume` login.
        SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        mDB.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor mCon = mDB.rawQuery("select * from moptions", null);
        mCon.moveToFirst();
        if (mCon.getCount() == 0) {
            mDB.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");"); // 자동로그아웃
        } else {
            Xidstory_main.autooff = mCon.getString(1);
        }
        mCon.close();
        mDB.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result launches the discoverable request again, whatever the request code.
        // Declining therefore brings the system prompt back each time.
        if (resultCode == RESULT_CANCELED) {
            Log.e("request", "CANCEL");
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
            startActivityForResult(discoverableIntent, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so neither handler keeps posting to a destroyed activity. Without
        // this, `handler4` could call `finish` after the user left.
        handler3.removeMessages(0);
        handler4.removeMessages(0);
        if (mBluetoothAdapter != null) {
            // The delayed runnable only writes a log line about two seconds later. It does not
            // touch the adapter.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    Log.e("bluetooth", "Close");
                }
            }, 2000);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background, finishes and kills the process. The static fields,
        // including `popcnt`, `pscount` and the `Xidstory_main` values, start over on the next
        // launch.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onResume() {
        super.onResume();
        String data = "";
        SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        mDB.execSQL(
                "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
        // Prefills the form from `xid_log2`. With several rows the last one wins, and the stored
        // URL-encoded password is decoded back to plain text.
        Cursor mCon = mDB.rawQuery("select * from xid_log2", null);
        mCon.moveToFirst();
        for (int i = 0; i < mCon.getCount(); i++) {
            idedit.setText(mCon.getString(1));
            passedit.setText(URLDecoder.decode(mCon.getString(2)));
            mCon.moveToNext();
        }
        mCon.close();
        mDB.close();
        // Checks consent only while `priv` is not already 1. If consent is still missing, `pri`
        // sets `priv` to 1 and this method stops, so accepting the dialog does not start the auto
        // login until the next resume.
        if (priv != 1) {
            pri();
        }
        if (priv == 1) {
            Log.e("login", "priv");
            return;
        }
        // Automatic paths run only when both fields were prefilled and the launching intent has
        // extras. The `mode` extra picks `prelogin` or `auto`, and any other value does nothing.
        if (idedit.getText().toString().equals("") == false && passedit.getText().toString().equals("") == false) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String dbegubun = extras.getString("mode");
                if (dbegubun.equals("prelogin") == true) {
                    prelogin();
                } else if (dbegubun.equals("auto") == true) {
                    // stop here when there is no network connection
                    if (no_internet()) {
                        super.onResume();
                        return;
                    }
                    // The spinner is shown before the address checks and the request, because both
                    // callbacks dismiss `dlgProgress`.
                    showDialog(DEFAULT_PROGRESS_BAR);
                    String idstr = idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");
                    String url = Xidstory_main.MainURL(getApplicationContext(), idstr) + "rb_login.php";// 롤북접속
                    if (Build.VERSION.SDK_INT < 21) {
                        url = getResources().getString(R.string.rollserverurl) + "rb_login.php";// 롤북접속
                    }
                    String passstr = passedit.getText().toString();
                    if (Xidstory_main.did == null) {
                        Xidstory_main.did = "1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890";
                    }

                    // 맥아이디로 로그인 접속시킨다.
                    try {
                        // Loads the single `xid_log3` row, as the button path does. An exception
                        // here is only logged, and the values from `onCreate` are used.
                        SQLiteDatabase mDB3 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        mDB3.execSQL(
                                "create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                        Cursor mC3 = mDB3.rawQuery("select * from xid_log3", null);
                        mC3.moveToFirst();
                        if (mC3.getCount() != 0) {
                            Xidstory_main.mac_id = mC3.getString(1);
                            Xidstory_main.mac_name = mC3.getString(2);
                        }
                        mC3.close();
                        mDB3.close();
                    } catch (Exception e) {
                        Log.e("error", e.getMessage());
                    }

                    // With no adapter ("-1") or no address ("0"), a message is shown. If an
                    // adapter exists, it is switched on and `handler3` polling starts, which
                    // records the address once Bluetooth reports enabled. This request is then
                    // abandoned.
                    if (Xidstory_main.mac_id.equals("-1") == true || Xidstory_main.mac_id.equals("0") == true) {
                        toastshow(getText(R.string.all_message16).toString());
                        if (mBluetoothAdapter != null) {
                            mBluetoothAdapter.enable();
                            handler3.sendEmptyMessage(0);
                        }
                        return;
                    }
                    if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
                            || Xidstory_main.mac_id.equals("")) {
                        BluetoothAdapter.getDefaultAdapter().setName(idstr);
                        Xidstory_main.mac_name = idstr;
                        Xidstory_main.mac_id = "Android";
                    }

                    // Builds the same body as the button path: encoded password, device fields
                    // chosen by `xidshinname`, `mac_id`, `receive` and the 40-character encoded
                    // `mac_name`.
                    JSONObject param = new JSONObject();

                    try {
                        param.put("duser_id", idstr);
                        param.put("duser_pw", URLEncoder.encode(passstr, "UTF-8"));
                        if (Xidstory_main.xidshinname != null) {
                            if (Xidstory_main.xidshinname.equals("pcuser")) {
                                param.put("device_id", "");
                                param.put("device_gubun", "pc");
                            } else {
                                param.put("device_id", Xidstory_main.did);
                                param.put("device_gubun", "Android");
                            }
                        } else {
                            param.put("device_id", Xidstory_main.did);
                            param.put("device_gubun", "Android");
                        }
                        param.put("mac_id", Xidstory_main.mac_id);
                        param.put("receive", oldversion + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
                        String macname = "";
                        if (Xidstory_main.mac_name != null) {
                            macname = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
                        }
                        if (macname.length() > 40) {
                            macname = macname.substring(0, 40);
                        }
                        param.put("mac_name", macname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Encrypted the same way and sent as form field `key`. No timeout is set
                        // here, so the client default applies.
                        data = shinc.sencrypt(param.toString());
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    RequestParams params = new RequestParams();
                    params.put("key", data);
                    AsyncHttpClient client = new AsyncHttpClient();
                    try {
                        // Like every request path, this one replaces the shared cookie store with
                        // a new `PersistentCookieStore`. The cookies copied into `XidPreference`
                        // later therefore come from this request's store.
                        Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
                        client.setCookieStore(Xidstory_main.myCookieStoremain);
                    } catch (Exception e) {
                        Log.e("login", e.getMessage());
                    }
                    client.post(url, params, new AsyncHttpResponseHandler() {// url에 데이터를 포함해 전달하고
                        // 응답 데이터(일반적으로 json)를 받으면
                        // 아래와 같이 콜백 메소드를 구현한다.

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            toastshow(getText(R.string.all_message1).toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            // Decrypts the reply. An empty result shows the network message, and
                            // parsing "" then throws into the `login1` catch.
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            String data = "";
                            if (binaryData != null) {
                                try {
                                    data = shinc.sdecrypt(new String(binaryData));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (data.equals("")) {
                                toastshow(getText(R.string.all_message1).toString());
                            }
                            Log.e("받은값", data);
                            JSONObject jsonobj;
                            try {
                                jsonobj = new JSONObject(data);
                                JSONObject xidedu = jsonobj.getJSONObject("xidedu");
                                String strxmsg = xidedu.getString("xmsg");

                                // The "NoUser" and "NoIdPass" messages are independent of the
                                // success test below. Each shows the same message, and the success
                                // branch is skipped for them.
                                if (strxmsg.toString().equals("NoUser") == true) {
                                    toastshow(getText(R.string.all_message22).toString());
                                    // 자동로그인처리 -> 아이디 없음이므로 로그인 스킵
                                } else if (strxmsg.toString().equals("NoIdPass") == true) {
                                    toastshow(getText(R.string.all_message22).toString());
                                    // 자동로그인처리 -> 아이디 없음이므로 로그인 스킵
                                }
                                if (strxmsg.toString().equals("Ok") == true || strxmsg.toString().equals("PsOk") == true) {
                                    String xidnm = "";
                                    String xiddept = "";
                                    // `PsOk` leaves classification to `getpsdata` via `psokchk`
                                    // "1". `Ok` reads `xuser` and maps `CLSF1_NM` exactly as the
                                    // button path does.
                                    if (strxmsg.toString().equals("PsOk") == true) {
                                        Xidstory_main.studentgubun = 0;
                                        newversion1 = "1.0";
                                        Xidstory_main.psokchk = "1";
                                    } else {
                                        Xidstory_main.psokchk = "0";
                                        JSONObject jobj = jsonobj.getJSONObject("xuser");
                                        xidnm = jobj.getString("USER_NM");
                                        String student_check = jobj.getString("CLSF1_NM");
                                        xiddept = jobj.getString("DEPT_NM");
                                        newversion1 = jobj.getString("android_version");

                                        if (student_check.equals("직원") == true) {
                                            Xidstory_main.studentgubun = 0;
                                        } else if (student_check.equals("교수") == true) {
                                            Xidstory_main.studentgubun = 2;
                                        } else {
                                            Xidstory_main.studentgubun = 1;
                                        }

                                        jobj = jobj.getJSONObject("device_Info");
                                        String chkmac = jobj.getString("mac_id");
                                        Log.e("savemac", Xidstory_main.mac_id + " : " + chkmac);
                                        // When the local address is unusable and `device_Info`
                                        // holds a real one, the server's address is adopted and
                                        // saved as the single `xid_log3` row. The log lines show
                                        // both values.
                                        if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
                                                || Xidstory_main.mac_id.equals("")) {
                                            if (chkmac.equals("02:00:00:00:00:00") || chkmac.equals("Android")) {

                                            } else {
                                                Xidstory_main.mac_id = chkmac;

                                                SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                                mDB.execSQL("drop table if exists xid_log3");
                                                mDB.execSQL(
                                                        "create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                                                mDB.execSQL("insert into xid_log3(mac_id,mac_nm) values(\"" + Xidstory_main.mac_id + "\",\""
                                                        + Xidstory_main.mac_name + "\");");
                                                mDB.close();
                                                Log.e("savemac", Xidstory_main.mac_id + " : " + chkmac);
                                            }
                                        }
                                    }
                                    Xidstory_main.xidid = idstr;
                                    Xidstory_main.xidname = xidnm;
                                    Xidstory_main.xidpass = passstr;
                                    Xidstory_main.xiddeptnm = xiddept;
                                    Xidstory_main.groupmodi = 1;
                                    Log.e("받은값", "2");
                                    // Here the transaction is opened before the drops, so the
                                    // table rebuild, account rows, push seeding and subject import
                                    // all commit together at `setTransactionSuccessful`. Compared
                                    // with the button path, this one also drops `roll_book_user2`,
                                    // does not create `roll_book_macdel`, and does not import
                                    // `seasonSugangInfoListForProAndStu`.
                                    SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                    mDB.beginTransaction();
                                    mDB.execSQL("drop table if exists xid_log2");
                                    mDB.execSQL("drop table if exists xid_mgroup");
                                    mDB.execSQL("drop table if exists xid_sosok");
                                    mDB.execSQL("drop table if exists roll_book_subject");

                                    mDB.execSQL(
                                            "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
                                    mDB.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");
                                    mDB.execSQL("drop table if exists iam");
                                    mDB.execSQL(
                                            "CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");

                                    mDB.execSQL("drop table if exists roll_book_user2");
                                    mDB.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT,complete TEXT);");
                                    mDB.execSQL(
                                            "CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");

                                    mDB.execSQL(
                                            "create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
                                    mDB.execSQL(
                                            "create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
                                    mDB.execSQL(
                                            "create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
                                    mDB.execSQL(
                                            "create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT);");
                                    // Saves the cookies and main account values to `XidPreference`
                                    // in the same order as the button path. This runs inside the
                                    // open transaction but does not depend on it.
                                    XidPreference xp = new XidPreference(getApplicationContext());
                                    for (int i = 0; i < Xidstory_main.myCookieStoremain.getCookies().size(); i++) {
                                        xp.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i).getName(),
                                                Xidstory_main.myCookieStoremain.getCookies().get(i).getValue(),
                                                Xidstory_main.myCookieStoremain.getCookies().get(i).getDomain(),
                                                Xidstory_main.myCookieStoremain.getCookies().get(i).getPath());
                                        Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i).getName());
                                    }
                                    xp.put_main_value(idstr, URLEncoder.encode(passstr, "UTF-8"), xidnm, Xidstory_main.did,
                                            Integer.toString(Xidstory_main.studentgubun), xiddept, Xidstory_main.mac_id,
                                            Xidstory_main.mac_name);
                                    mDB.execSQL("insert into iam(id ,name,device_id,device_gubun) values(\"" + idstr + "\",\"" + xidnm
                                            + "\",\"" + Xidstory_main.did + "\",\"Android\");");
                                    Log.e("받은값", "3");
                                    mDB.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(\""
                                            + idstr + "\",\"" + URLEncoder.encode(passstr, "UTF-8") + "\",\"" + xidnm + "\",\""
                                            + Xidstory_main.did + "\",\"Android\",\"" + Xidstory_main.studentgubun + "\");");

                                    // Push settings are seeded only when `xid_push` is empty. Its
                                    // rows survive every login because the table is never dropped.
                                    Cursor mCpush = mDB.rawQuery("select * from xid_push", null);
                                    mCpush.moveToFirst();
                                    if (mCpush.getCount() == 0) {
                                        mDB.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");"); // 진동
                                        mDB.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");"); // 소리
                                        mDB.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");"); // 소리파일
                                    }
                                    Log.e("받은값", "4");
                                    if (Xidstory_main.studentgubun == 0) {
                                    } else {
                                        JSONObject objmain = jsonobj.getJSONObject("rollbooksang");
                                        String tempchr = "";
                                        if (objmain != null) {
                                            Xidstory_main.hyear = objmain.getString("sugang_year");
                                            // `hsemester` first takes the raw `sugang_semester`
                                            // value and is then overwritten by the code mapping. A
                                            // code such as "30" that matches no branch leaves the
                                            // raw value in place, rather than the previous one as
                                            // on the button path.
                                            Xidstory_main.hsemester = objmain.getString("sugang_semester");
                                            String semesternum = objmain.getString("sugang_semester_num");
                                            tempchr = objmain.getString("sugang_semester");
                                            if (semesternum.length() > 5) {
                                                tempchr = semesternum.substring(4, 6);
                                            }
                                            if (tempchr != null) {
                                                if (tempchr.equals("1") || tempchr.equals("10")) {
                                                    Xidstory_main.hsemester = "1";
                                                } else if (tempchr.equals("15")) {
                                                    Xidstory_main.hsemester = "여름계절";
                                                } else if (tempchr.equals("2") || tempchr.equals("20")) {
                                                    Xidstory_main.hsemester = "2";
                                                } else if (tempchr.equals("25")) {
                                                    Xidstory_main.hsemester = "겨울계절";
                                                }
                                            } else {
                                                Xidstory_main.hsemester = "1";
                                            }

                                            // Same edit-rule handling as the button path: a fresh
                                            // `m_edit` list, dates cut to 8 characters, only the
                                            // current semester kept, and an upsert into
                                            // `roll_book_edit` keyed by semester and modify-date
                                            // number.
                                            JSONArray arrayEditRule = objmain.getJSONArray("currentModifyDateDBList");

                                            int counteditrule = arrayEditRule.length();
                                            EditRuleClass erc = null;
                                            Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
                                            for (int i = 0; i < counteditrule; i++) {
                                                String m_sugang_semester_num = arrayEditRule.getJSONObject(i).getString("sugang_semester_num");
                                                String m_current_modify_date_num = arrayEditRule.getJSONObject(i)
                                                        .getString("current_modify_date_num");
                                                String m_modify_start_date = arrayEditRule.getJSONObject(i).getString("modify_start_date");
                                                String m_modify_end_date = arrayEditRule.getJSONObject(i).getString("modify_end_date");
                                                String m_modify_sugang_start_date = arrayEditRule.getJSONObject(i)
                                                        .getString("modify_sugang_start_date");
                                                String m_modify_sugang_end_date = arrayEditRule.getJSONObject(i)
                                                        .getString("modify_sugang_end_date");
                                                if (m_modify_start_date.length() > 8) {
                                                    m_modify_start_date = m_modify_start_date.substring(0, 8);
                                                }
                                                if (m_modify_end_date.length() > 8) {
                                                    m_modify_end_date = m_modify_end_date.substring(0, 8);
                                                }
                                                if (m_modify_sugang_start_date.length() > 8) {
                                                    m_modify_sugang_start_date = m_modify_sugang_start_date.substring(0, 8);
                                                }
                                                if (m_modify_sugang_end_date.length() > 8) {
                                                    m_modify_sugang_end_date = m_modify_sugang_end_date.substring(0, 8);
                                                }
                                                if (semesternum.equals(m_sugang_semester_num)) {
                                                    erc = new EditRuleClass(m_sugang_semester_num, m_current_modify_date_num,
                                                            m_modify_start_date, m_modify_end_date, m_modify_sugang_start_date,
                                                            m_modify_sugang_end_date);
                                                    Xidstory_main.m_edit.add(erc);
                                                    Cursor mCEdit = mDB.rawQuery("select * from roll_book_edit where sugang_semester_num='"
                                                            + m_sugang_semester_num + "' and current_modify_date_num='"
                                                            + m_current_modify_date_num + "'", null);
                                                    mCEdit.moveToFirst();
                                                    if (mCEdit.getCount() == 0) {
                                                        mDB.execSQL("insert into roll_book_edit "
                                                                + "(sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(\""
                                                                + m_sugang_semester_num + "\",\"" + m_current_modify_date_num + "\",\""
                                                                + m_modify_start_date + "\",\"" + m_modify_end_date + "\",\""
                                                                + m_modify_sugang_start_date + "\",\"" + m_modify_sugang_end_date + "\""
                                                                + ");");
                                                    } else {
                                                        mDB.execSQL("update roll_book_edit set modify_start_date='" + m_modify_start_date
                                                                + "' ,modify_end_date='" + m_modify_end_date
                                                                + "' ,modify_sugang_start_date='" + m_modify_sugang_start_date
                                                                + "' ,modify_sugang_end_date='" + m_modify_sugang_end_date + "'"
                                                                + "where sugang_semester_num='" + m_sugang_semester_num
                                                                + "' and current_modify_date_num='" + m_current_modify_date_num + "' ");
                                                    }
                                                    mCEdit.close();
                                                }

                                            }
                                        }
                                        // Unlike the button path, there is no duplicate-code
                                        // check, so a code repeated in `rollbook` gets a row each
                                        // time. `sdcode` is trimmed only for 7-part codes; for
                                        // example, "A-B-C-D-E-F-G" becomes "A-B-C-D-E-F", and any
                                        // other code is stored whole.
                                        JSONArray array = jsonobj.getJSONArray("rollbook");
                                        JSONArray arraySeason = jsonobj.getJSONArray("seasonSugangInfoList");
                                        int count = array.length();
                                        for (int i = 0; i < count; i++) {
                                            String tstr = array.getJSONObject(i).getString("sugang_code");
                                            String tchk = "";
                                            String[] splitkey = tstr.split("-");
                                            if (splitkey.length == 7) {
                                                tchk = splitkey[0] + "-" + splitkey[1] + "-" + splitkey[2] + "-" + splitkey[3] + "-"
                                                        + splitkey[4] + "-" + splitkey[5];
                                            } else {
                                                tchk = tstr;
                                            }
                                            // graduate_gubun is read but the stored name stays sugang_name
                                            if (Xidstory_main.studentgubun == 2) {
                                                tempchr = "(" + array.getJSONObject(i).getString("graduate_gubun") + ")";
                                            } else {
                                                tempchr = "";
                                            }
                                            // `is_complete` is optional. When present, it is
                                            // written to `sedit`.
                                            String isComplete = "";
                                            if (array.getJSONObject(i).has("is_complete")) {
                                                isComplete = array.getJSONObject(i).getString("is_complete");
                                            }
                                            // sclass = 분반
                                            mDB.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sedit) "
                                                    + "values(\"" + array.getJSONObject(i).getString("sugang_info_num") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_code") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_name") + "\",\""
                                                    + array.getJSONObject(i).getString("professor_id") + "\",\""
                                                    + array.getJSONObject(i).getString("professor_name") + "\",\""
                                                    + array.getJSONObject(i).getString("class_room") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_week") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_starttime") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_endtime") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_startdate") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_enddate") + "\",\""
                                                    + array.getJSONObject(i).getString("sugang_class") + "\",\"rollbook\",\"" + tchk
                                                    + "\",\"" + isComplete + "\"" + ");");
                                        }

                                        // Season rows are stored with their full code as `sdcode`
                                        // and `sgubun` set to "seasonSugangInfoList", without a
                                        // duplicate check.
                                        int countSeason = arraySeason.length();
                                        for (int i = 0; i < countSeason; i++) {
                                            String tstr = arraySeason.getJSONObject(i).getString("sugang_code");
                                            String tchk = tstr;

                                            mDB.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) "
                                                    + "values(\"" + arraySeason.getJSONObject(i).getString("sugang_info_num")
                                                    + "\",\"" + arraySeason.getJSONObject(i).getString("sugang_code") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("sugang_name") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("professor_id") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("professor_name") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("class_room") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("sugang_week") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("sugang_starttime") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("sugang_endtime") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("sugang_startdate") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("sugang_enddate") + "\",\""
                                                    + arraySeason.getJSONObject(i).getString("sugang_class")
                                                    + "\",\"seasonSugangInfoList\",\"" + tchk + "\");");
                                        }

                                    }
                                    // One commit covers everything written since
                                    // `beginTransaction`. The cursor and database are closed only
                                    // afterwards.
                                    mDB.setTransactionSuccessful();
                                    mDB.endTransaction();
                                    mCpush.close();
                                    mDB.close();
                                    Log.e("받은값", "5");

                                    // Refreshes the version and package name, then `getpsdata`
                                    // continues the sequence and finally finishes the activity or
                                    // offers the update.
                                    PackageInfo info = null;
                                    try {
                                        info = getApplicationContext().getPackageManager()
                                                .getPackageInfo(getApplicationContext().getPackageName(), 0);
                                    } catch (PackageManager.NameNotFoundException e1) {
                                        e1.printStackTrace();
                                    }
                                    if (info != null) {
                                        oldversion = info.versionName;
                                        packname = info.packageName;
                                        getpsdata();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e("login1", e.getMessage());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Consent is recorded as any row in the `privacy` table. When the table is empty, the inputs
     * and button are hidden and `priv` becomes 1 until the user answers the dialog.
     */
    public void pri() {
        SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        mDB.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
        Cursor mCon = mDB.rawQuery("select * from privacy", null);
        int chkpri = 0;
        if (mCon.getCount() == 0) { // 개인정보처리방침 미동의 상태이다.
            priv = 1;
            idedit.setVisibility(android.view.View.GONE);
            passedit.setVisibility(android.view.View.GONE);
            loginbutton.setVisibility(android.view.View.GONE);
            chkpri = 1;
        } else {
            priv = 0;
        }
        mCon.close();
        mDB.close();
        if (chkpri == 1) {
            // Bluetooth is switched on while the dialog is open. `handler3`, started on accept,
            // polls once a second until the adapter reports enabled and then stores its address.
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.enable();
            }
            String message = getText(R.string.pstring).toString();
            new AlertDialog.Builder(loginActivity.this).setTitle(getText(R.string.login_string4).toString())
                    .setMessage(message)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            idedit.setVisibility(android.view.View.VISIBLE);
                            passedit.setVisibility(android.view.View.VISIBLE);
                            loginbutton.setVisibility(android.view.View.VISIBLE);
                            SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            mDB.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
                            // Inserts the consent row, so later `pri` calls find a non-empty table
                            // and skip the dialog. Accepting also shows the inputs again and
                            // starts address polling.
                            mDB.execSQL("insert into privacy(privacy) values(\"ok\")");
                            mDB.close();
                            priv = 0;
                            if (mBluetoothAdapter != null) {
                                handler3.sendEmptyMessage(0);
                            }
                        }
                    })
                    .setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Declining closes this activity without recording consent, so the
                            // dialog appears again on the next launch.
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Second request of a full login, sent to the `psuserlist` endpoint. The body is
     * `{"xidps":{user_id, user_pass, device_id, device_gubun}}`, encrypted and posted as form
     * field `param`. Here `user_pass` is sent as stored in `xidpass`, not URL-encoded as
     * `duser_pw` is. The reply updates the account row and notices, and the version check then
     * finishes the activity or shows the update dialog.
     */
    public void getpsdata() {
        String data = "";
        String idstr = Xidstory_main.xidid;
        String passstr = Xidstory_main.xidpass;
        String phpUrl = getResources().getString(R.string.psurl) + "psuserlist";
        // Below API 21 the second base URL resource is used, as the login paths do with
        // `rollserverurl`.
        if (Build.VERSION.SDK_INT < 21) {
            phpUrl = getResources().getString(R.string.psurl2) + "psuserlist";
        }
        Log.e("PSURL", phpUrl);
        JSONObject xidps = new JSONObject();
        JSONObject paramobj = new JSONObject();
        try {
            xidps.put("user_id", idstr);
            xidps.put("user_pass", passstr);
            if (Xidstory_main.xidshinname != null) {
                if (Xidstory_main.xidshinname.equals("pcuser")) {
                    xidps.put("device_id", "");
                    xidps.put("device_gubun", "pc");
                } else {
                    xidps.put("device_id", Xidstory_main.did);
                    xidps.put("device_gubun", "Android");
                }
            } else {
                xidps.put("device_id", Xidstory_main.did);
                xidps.put("device_gubun", "Android");
            }
            paramobj.put("xidps", xidps);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            data = shinc.sencrypt(paramobj.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("param", data);
        // AsyncHttpClient 연결
        handler4.sendEmptyMessageDelayed(0, 1000);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.myCookieStoremain);
        } catch (Exception e) {
            Log.e("login", e.getMessage());
        }
        client.post(phpUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String data = "";
                if (binaryData != null) {
                    try {
                        // This reply is decrypted with `sdecryptutf`, unlike the login replies. An
                        // empty result shows the network message and then fails parsing into the
                        // catch, and the version check still runs.
                        data = shinc.sdecryptutf(new String(binaryData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (data.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps", data);

                try {
                    JSONObject jsonobj = new JSONObject(data);
                    JSONObject jobj = jsonobj.getJSONObject("xidps");
                    String status = jobj.getString("status");
                    Log.e("status", status);
                    // Only status "200" updates local data. Name and department are overwritten
                    // from `resultObject`. The role is re-derived only when the login reply was
                    // `PsOk` (`psokchk` "1"): "직원" gives 0, "교수" or "교원" gives 2, and anything
                    // else gives 1.
                    if (status.toString().equals("200")) {
                        Log.e("psokchk", "dddddddddd");
                        Log.e("psokchk", Xidstory_main.psokchk);
                        Log.e("psokchk", "dddddddddd11");

                        SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        mDB.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                        JSONObject jobj1 = jobj.getJSONObject("resultObject");
                        String teachername = jobj1.getString("name");
                        String sosok = jobj1.getString("sosok_nm");
                        String usergubun = jobj1.getString("user_gubun");
                        if (Xidstory_main.psokchk.equals("1") == true) {
                            Log.e("gubun1", Integer.toString(Xidstory_main.studentgubun));
                            if (usergubun.equals("직원") == true) {
                                Xidstory_main.studentgubun = 0;
                            } else if (usergubun.equals("교수") == true || usergubun.equals("교원") == true) {
                                Xidstory_main.studentgubun = 2;
                            } else {
                                Xidstory_main.studentgubun = 1;

                            }
                        }
                        Xidstory_main.xidname = teachername;
                        Xidstory_main.xiddeptnm = sosok;
                        Xidstory_main.groupmodi = 1;
                        Log.e("gubun", Integer.toString(Xidstory_main.studentgubun));
                        // db 저장
                        String query = "insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(\"" + idstr
                                + "\",\"" + URLEncoder.encode(passstr, "UTF-8") + "\",\"" + teachername + "\",\"" + Xidstory_main.did
                                + "\",\"Android\",\"" + Xidstory_main.studentgubun + "\");";
                        // `xid_log2` is rebuilt with this reply's name and the possibly updated
                        // role. The insert text was built above from values fixed before the drop.
                        mDB.execSQL("drop table if exists xid_log2");
                        mDB.execSQL(
                                "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
                        mDB.execSQL(query);
                        // Each notice in `resultList` is inserted once, keyed by `nuser_no` in
                        // `notice_num`. The writer name goes URL-encoded into `subject`,
                        // `write_time` into `deadline`, and the contents URL-encoded. `read_state`
                        // starts at "0" and `userid` is the current id.
                        JSONArray array = jobj.getJSONArray("resultList");
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            Cursor mC = mDB.rawQuery("select * from hnoticedbs1 where notice_num=\"" + array.getJSONObject(i).getString("nuser_no")
                                    + "\"", null);
                            mC.moveToFirst();
                            if (mC.getCount() == 0) {
                                try {
                                    query = "insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(\""
                                            + array.getJSONObject(i).getString("nuser_no") + "\",\""
                                            + URLEncoder.encode(array.getJSONObject(i).getString("write_name"), "UTF-8") + "\",\""
                                            + array.getJSONObject(i).getString("write_time") + "\",\""
                                            + URLEncoder.encode(array.getJSONObject(i).getString("notice_contents"), "UTF-8")
                                            + "\",\"0\",\"" + Xidstory_main.xidid + "\");";
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    query = null;
                                }
                                mDB.execSQL(query);
                            }
                            mC.close();
                        }
                        mDB.close();
                    }

                } catch (JSONException e) {
                    Log.e("login", e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This runs after the try, whatever the status. For example, an installed "1.4"
                // against a reported "1.5" opens the update dialog, while "1.5" against "1.5"
                // finishes at once. An empty server version counts as "1.0".
                if (newversion1 == null || newversion1.equals("")) {
                    newversion1 = "1.0";
                }
                if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                    newversion(packname);
                } else {
                    finish();
                }
            }

            @Override
            public void onFinish() {
                Log.e("login", "FINISH");
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] binaryData,
                                  java.lang.Throwable error) {
                // A failed request still ends the activity, after a message.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }

    /**
     * Sends the same login request as `auto` but keeps no progress dialog and skips the "-1"/"0"
     * address check. Its only success path is "Ok", which hands back to the caller with
     * `RESULT_OK`. Here the password also has spaces and double quotes removed before encoding.
     */
    public void prelogin() {
        String data = "";
        String idstr = idedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");
        String url = Xidstory_main.MainURL(getApplicationContext(), idstr) + "rb_login.php";// 롤북접속
        if (Build.VERSION.SDK_INT < 21) {
            url = getResources().getString(R.string.rollserverurl) + "rb_login.php";// 롤북접속
        }
        String passstr = passedit.getText().toString().replaceAll(" ", "").replaceAll("\"", "");
        try {
            SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            mDB.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
            Cursor mC = mDB.rawQuery("select * from xid_log3", null);
            mC.moveToFirst();
            // Loads the single `xid_log3` row so the request carries the saved address.
            if (mC.getCount() != 0) {
                Xidstory_main.mac_id = mC.getString(1);
                Xidstory_main.mac_name = mC.getString(2);
            }
            mC.close();
            mDB.close();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }

        // With no usable address, the adapter is renamed to the id and "Android" is sent as
        // `mac_id`.
        if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android")
                || Xidstory_main.mac_id.equals("")) {
            BluetoothAdapter.getDefaultAdapter().setName(idstr);
            Xidstory_main.mac_name = idstr;
            Xidstory_main.mac_id = "Android";
        }

        JSONObject param = new JSONObject();

        try {
            param.put("duser_id", idstr);
            param.put("duser_pw", URLEncoder.encode(passstr, "UTF-8"));
            if (Xidstory_main.xidshinname != null) {
                if (Xidstory_main.xidshinname.equals("pcuser")) {
                    param.put("device_id", "");
                    param.put("device_gubun", "pc");
                } else {
                    param.put("device_id", Xidstory_main.did);
                    param.put("device_gubun", "Android");
                }
            } else {
                param.put("device_id", Xidstory_main.did);
                param.put("device_gubun", "Android");
            }
            param.put("mac_id", Xidstory_main.mac_id);
            String macname = "";
            if (Xidstory_main.mac_name != null) {
                macname = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
            }
            if (macname.length() > 40) {
                macname = macname.substring(0, 40);
            }
            param.put("mac_name", macname);
            // `receive` is put after `mac_name` here, but field order does not matter in a JSON
            // object.
            param.put("receive", oldversion + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            data = shinc.sencrypt(param.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("key", data);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.myCookieStoremain);
        } catch (Exception e) {
            Log.e("login", e.getMessage());
        }
        // No timeout or cookie copy happens before the reply. Only the "Ok" branch reads cookies
        // from the new store.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String data = "";
                if (binaryData != null) {
                    try {
                        data = shinc.sdecrypt(new String(binaryData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (data.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject(data);
                    JSONObject xidedu = jsonobj.getJSONObject("xidedu");
                    String strxmsg = xidedu.getString("xmsg");

                    if (strxmsg.toString().equals("NoUser") == true) {
                        toastshow(getText(R.string.all_message22).toString());
                        // 자동로그인처리 -> 아이디 없음이므로 로그인 스킵
                    } else if (strxmsg.toString().equals("NoIdPass") == true) {
                        toastshow(getText(R.string.all_message22).toString());
                        // 자동로그인처리 -> 아이디 없음이므로 로그인 스킵
                    }
                    // Only "Ok" continues. "PsOk" and unknown messages do nothing, so the activity
                    // stays open with no message.
                    if (strxmsg.toString().equals("Ok") == true) {
                        try {
                            Xidstory_main.psokchk = "0";
                            JSONObject jobj = jsonobj.getJSONObject("xuser");
                            String xidnm = jobj.getString("USER_NM");

                            // Saves cookies and main values using the role and department already
                            // in `Xidstory_main`, since this path does not read `CLSF1_NM` or
                            // `DEPT_NM`.
                            XidPreference xp = new XidPreference(getApplicationContext());
                            for (int i = 0; i < Xidstory_main.myCookieStoremain.getCookies().size(); i++) {
                                xp.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i).getName(),
                                        Xidstory_main.myCookieStoremain.getCookies().get(i).getValue(),
                                        Xidstory_main.myCookieStoremain.getCookies().get(i).getDomain(),
                                        Xidstory_main.myCookieStoremain.getCookies().get(i).getPath());
                                Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i).getName());
                            }
                            xp.put_main_value(idstr, URLEncoder.encode(passstr, "UTF-8"), xidnm, Xidstory_main.did,
                                    Integer.toString(Xidstory_main.studentgubun), Xidstory_main.xiddeptnm, Xidstory_main.mac_id,
                                    Xidstory_main.mac_name);
                            JSONObject objmain = jsonobj.getJSONObject("rollbooksang");
                            String tempchr = "";
                            if (objmain != null) {
                                Xidstory_main.hyear = objmain.getString("sugang_year");
                                // Same semester mapping as the other paths: characters 4–5 of a
                                // number longer than 5 characters, or else `sugang_semester`. For
                                // example, "202425" maps to 겨울계절.
                                String semesternum = objmain.getString("sugang_semester_num");

                                tempchr = objmain.getString("sugang_semester");
                                if (semesternum.length() > 5) {
                                    tempchr = semesternum.substring(4, 6);
                                }
                                if (tempchr != null) {
                                    if (tempchr.equals("1") || tempchr.equals("10")) {
                                        Xidstory_main.hsemester = "1";
                                    } else if (tempchr.equals("15")) {
                                        Xidstory_main.hsemester = "여름계절";
                                    } else if (tempchr.equals("2") || tempchr.equals("20")) {
                                        Xidstory_main.hsemester = "2";
                                    } else if (tempchr.equals("25")) {
                                        Xidstory_main.hsemester = "겨울계절";
                                    }
                                } else {
                                    Xidstory_main.hsemester = "1";
                                }
                            }
                        } catch (Exception e) {
                            // 에러가 나도 로그인 프로세스를 일단 진행.
                        }

                        // The launching intent is returned as the result data, carrying its
                        // original extras plus `gubun` "login".
                        Intent intent = getIntent();
                        intent.putExtra("gubun", "login");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } catch (JSONException e) {
                    Log.e("login", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] binaryData,
                                  java.lang.Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                // A failed request closes the activity without setting a result, so the caller
                // receives `RESULT_CANCELED`.
                finish();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:// 로딩 프로그래스바를 사용할 id를 정의한다
                // Built once per id and cached by the activity until `removeDialog`. It is
                // cancelable, so Back hides the spinner while the request keeps running and its
                // callbacks still dismiss it.
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                // 원하는 디자인의 프로그래스바를 설정한다
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
        }
        return super.onCreateDialog(id);
    }

    public boolean no_internet() {
        try {
            ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // Returns true, after a message, when no network is connected, and false when mobile
            // or Wi-Fi is connected. Without mobile network info, only Wi-Fi is checked. Any
            // exception returns false, which lets the login go ahead.
            if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) {
                if (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                    || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                return false;
            } else {
                toastshow(getText(R.string.chmsg_str4).toString());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void newversion(final String packname) {
        // Shown at most once per process. Once `popcnt` is "1", later calls return immediately
        // until the process is killed.
        if (popcnt.equals("0") == false) {
            return;
        }
        popcnt = "1";
        String message = getText(R.string.all_message23).toString();
        // The dialog is built only when the activity is not finishing.
        if (loginActivity.this.isFinishing() == false) {
            new AlertDialog.Builder(loginActivity.this).setTitle(getText(R.string.login_string1).toString()).setMessage(message)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent browse = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packname));
                            startActivity(browse);
                        }
                    })
                    .setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // "No" exits the whole app the same way as `onBackPressed`: it moves
                            // the task back, finishes and kills the process.
                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).show();
        }
    }
}
