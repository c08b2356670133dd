package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One roll-server request of the screens added to the app (sub2, sub3, sangsesub, chsangstunew),
 * made as sub1 makes its own: the fields go out as the encrypted JSON "key" with the main screen's
 * cookies, and the reply is decrypted and its xidedu.xmsg read. A failure toasts all_message1 and
 * closes the screen, an empty reply toasts all_message1, "NoLogin" calls loggedout() at most once
 * per 10 s (the log-in screen in prelogin mode), and "Ok" hands the reply to ok(). A call site
 * overrides what its screen does otherwise.
 */
abstract class RollRequest extends AsyncHttpResponseHandler {

	/** A screen that sends these requests: the toasts go through its own toastshow. */
	interface Screen {
		void toastshow(String txt);
	}

	final Activity screen;
	/**
	 * One kisa per request encrypts the outgoing key and decrypts the reply to it.
	 */
	final kisa shinc = new kisa();

	<S extends Activity & Screen> RollRequest(S screen) {
		// Kept as an Activity; toast() casts it back to Screen, which the constructor's bound
		// guarantees.
		this.screen = screen;
	}

	/** What the screen does with an Ok reply. */
	abstract void ok(JSONObject reply) throws JSONException, ParseException;

	/** Posts the fields (name, value, name, value, ...) to the roll server's path. */
	void post(String path, int timeout, Object... fields) {
		String url = Xidstory_main.MainURL(screen.getApplicationContext(), "") + path;
		// Below API 21 the base address comes from the rollserverurl resource instead of MainURL;
		// the path is appended to either.
		if (Build.VERSION.SDK_INT < 21) {
			url = screen.getResources().getString(R.string.rollserverurl) + path;
		}
		JSONObject jo = new JSONObject();
		try {
			// Fields are read as name/value pairs; an odd last name has no value and is dropped,
			// and a name that is not a String throws ClassCastException.
			for (int i = 0; i + 1 < fields.length; i += 2) {
				jo.put((String) fields[i], fields[i + 1]);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// If encryption throws, the request still goes out with an empty key.
		String jkey = "";
		try {
			jkey = shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		RequestParams rpm = new RequestParams();
		rpm.put("key", jkey);
		AsyncHttpClient client = new AsyncHttpClient();
		// Shares the main screen's cookie store, so the session cookies of the log-in go with
		// every request.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(timeout);
		client.post(url, rpm, this);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		failed();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String myResponse = "";
		if (responseBody != null) {
			try {
				myResponse = shinc.sdecrypt(new String(responseBody));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		// An empty reply also fails the JSON parse below, which is only logged.
		if (myResponse.equals("")) {
			empty();
		}
		try {
			JSONObject myJSON = new JSONObject(myResponse);
			String xmsg = myJSON.getJSONObject("xidedu").getString("xmsg");
			// An xmsg other than NoLogin and Ok gets no handling.
			if (xmsg.equals("NoLogin")) {
				nologin();
			}
			if (xmsg.equals("Ok")) {
				ok(myJSON);
			}
		} catch (JSONException | ParseException | NumberFormatException e) {
			Log.e(screen.getClass().getSimpleName(), "" + e.getMessage());
		}
	}

	void toast(int id) {
		((Screen) screen).toastshow(screen.getText(id).toString());
	}

	/** A failed request: all_message1, and the screen closes. */
	void failed() {
		toast(R.string.all_message1);
		screen.finish();
	}

	/** An empty (or undecryptable) reply: all_message1. */
	void empty() {
		toast(R.string.all_message1);
	}

	/** A NoLogin reply: loggedout(), at most once per 10 s. */
	void nologin() {
		long now = System.currentTimeMillis();
		// logouttime is static and shared, so several NoLogin replies within 10000 ms open the
		// log-in screen once.
		if (now - Xidstory_main.logouttime > 10000) {
			Xidstory_main.logouttime = now;
			loggedout();
		}
	}

	/** Opens the log-in screen in prelogin mode. */
	void loggedout() {
		Intent intent = new Intent(screen.getApplicationContext(), loginActivity.class);
		intent.putExtra("mode", "prelogin");
		screen.startActivity(intent);
	}

	/** True when there is no connection, after the offline toast chmsg_str4 (sub1's no_internet). */
	static <S extends Activity & Screen> boolean offline(S screen) {
		try {
			ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The mobile network info can be null (for example on a Wi-Fi-only device); then Wi-Fi
			// alone decides.
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
						|| manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}
			} else if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				return false;
			}
			screen.toastshow(screen.getText(R.string.chmsg_str4).toString());
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
