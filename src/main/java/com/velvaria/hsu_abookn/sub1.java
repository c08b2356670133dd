/*
 * Drives one class's attendance screen: sixteen week buttons, a header with date, time and room,
 * three status-count buttons, and buttons that start a check, reset statuses or open sibling
 * screens. onCreate wires the listeners, calls timechk to compare the server clock with the
 * device, then loads weeks through getclasstime, calling getclasstime2 first when several class
 * ids are combined. getclasstime fills the static week arrays, writes rows into the local xid_menu
 * database, picks the current week and hands its id to chkhk, which stores per-student statuses
 * and recounts the labels. Static fields carry state between callbacks, and sessionchk and editchk
 * tell onResume what to reload.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request body goes through shinc.sencrypt into a single "key" parameter, and every reply
 * body goes through shinc.sdecrypt before JSON parsing. A reply is acted on only when xidedu.xmsg
 * is "Ok", while "NoLogin" opens loginActivity. The touch listener interface is implemented with
 * onTouch returning false, so any touch it receives is left to the view.
 */
public class sub1 extends Activity implements View.OnTouchListener {

	/**
	 * Set to 1 right after the start screen (chsang) is launched. When the user comes back,
	 * onResume sees it, clears it and calls chkhk, so the counts reflect whatever the start screen
	 * changed.
	 */
	static int editchk;
	/**
	 * Created in onCreate before timechk runs. Every network method and callback here calls it, so
	 * it must exist before any request is sent.
	 */
	kisa shinc;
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
		}
		return super.onCreateDialog(id);
	}
	ProgressDialog dlgProgress;
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;

	/**
	 * These are static, so all instances of this activity share the references and the most recent
	 * onCreate replaces them. The anonymous listeners and server callbacks read them through the
	 * class rather than through a particular instance.
	 */
	static Button backbutton, homebutton, newbtn,
			periodButton1, periodButton2, periodButton3, periodButton4,
			periodButton5, periodButton6, periodButton7, periodButton8,
			periodButton9, periodButton10, periodButton11, periodButton12,
			periodButton13, periodButton14, periodButton15, periodButton16, chstartbtn, chstartbtn1, chstartbtn2, chsubtn, lateEarlyCountButton,
			absentCountButton;
	static TextView subtext1, subtext3, subtext5, maintext,maintext1;
	/**
	 * rno is the sugang_week_info_num of the week whose counts are shown. getclasstime sets it and
	 * jubtnclick replaces it on a week tap. The reset, start and count buttons and chkhk all read
	 * it. windex comes from the extras and is only logged.
	 */
	static String rno, windex = "";
	/**
	 * These are parallel week arrays indexed by the entry's position i in the server's rollbook
	 * array, not by week number. rdates holds the 8-digit yyyyMMdd day. rdatetimes and rdatetimee
	 * hold that day followed by the HHmm start or end. For example, a day D and "0930" give the
	 * 12-digit value D0930, which compares as a plain long against the current time written in the
	 * same form.
	 */
	static String[] rnos = new String[16],
			rtitles = new String[16], rdates = new String[16],
			rdatetimes = new String[16], rdatetimee = new String[16],
			rclassroom = new String[16];
	/**
	 * Taken from the launching intent's extras in onCreate, and again in onResume after a login.
	 * timet is the preformatted time range shown for combined classes.
	 */
	static String classid, classname, timet = "";
	/**
	 * sessionchk is "1" after a NoLogin reply from the week loaders or the reset, so onResume
	 * reloads everything from the extras. It is "2" after a NoLogin from chkhk, so onResume only
	 * recounts. An sgubun containing "season_" adds that prefix to the endpoint names and to the
	 * gubun extras. cgubun is passed on to chsang unchanged.
	 */
	static String sessionchk = "0", sgubun = "", cgubun = "";
	/**
	 * One of these two rows is visible at a time, chosen from Xidstory_main.autosugang in
	 * onCreate.
	 */
	static LinearLayout sudline,jadline;

	/**
	 * Reuses one static Toast, so a new message replaces the text of one still on screen instead
	 * of queueing another toast behind it.
	 */
	public void toastshow(String txt) {
		if (toast == null) {
			toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
		} else {
			toast.setText(txt);
		}
		toast.show();
	}

	static Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub1);
		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		newbtn = (Button) findViewById(R.id.newbutton);
		periodButton1 = (Button) findViewById(R.id.ju1);
		periodButton2 = (Button) findViewById(R.id.ju2);
		periodButton3 = (Button) findViewById(R.id.ju3);
		periodButton4 = (Button) findViewById(R.id.ju4);
		periodButton5 = (Button) findViewById(R.id.ju5);
		periodButton6 = (Button) findViewById(R.id.ju6);
		periodButton7 = (Button) findViewById(R.id.ju7);
		periodButton8 = (Button) findViewById(R.id.ju8);
		periodButton9 = (Button) findViewById(R.id.ju9);
		periodButton10 = (Button) findViewById(R.id.ju10);
		periodButton11 = (Button) findViewById(R.id.ju11);
		periodButton12 = (Button) findViewById(R.id.ju12);
		periodButton13 = (Button) findViewById(R.id.ju13);
		periodButton14 = (Button) findViewById(R.id.ju14);
		periodButton15 = (Button) findViewById(R.id.ju15);
		periodButton16 = (Button) findViewById(R.id.ju16);
		chstartbtn = (Button) findViewById(R.id.chstartbtn);
		chstartbtn1 = (Button) findViewById(R.id.chstartbtn1);
		chstartbtn2 = (Button) findViewById(R.id.chstartbtn2);
		subtext1 = (TextView) findViewById(R.id.subtext1);
		subtext3 = (TextView) findViewById(R.id.subtext3);
		subtext5 = (TextView) findViewById(R.id.subtext5);
		chsubtn = (Button) findViewById(R.id.chsubtn);
		lateEarlyCountButton = (Button) findViewById(R.id.ggsubtn);
		absentCountButton = (Button) findViewById(R.id.ghsubtn);
		maintext = (TextView) findViewById(R.id.maintext);
		maintext1 = (TextView) findViewById(R.id.maintext1);
		sudline = (LinearLayout) findViewById(R.id.sudline);
		jadline = (LinearLayout) findViewById(R.id.jadline);
		// Only the value "1" shows sudline; any other value shows jadline instead.
		if (Xidstory_main.autosugang.equals("1")) {
			sudline.setVisibility(View.VISIBLE);
			jadline.setVisibility(View.GONE);
		} else {
			sudline.setVisibility(View.GONE);
			jadline.setVisibility(View.VISIBLE);
		}
		// Must happen before timechk below, whose callback decrypts with it.
		shinc=new kisa();

		// Placeholder labels "1" to "16" plus the week suffix. getclasstime later blanks all
		// sixteen and relabels them with the server's sugang_order, so these only show until the
		// first reply arrives.
		periodButton1.setText("1" + getText(R.string.sangse_string1).toString());
		periodButton2.setText("2" + getText(R.string.sangse_string1).toString());
		periodButton3.setText("3" + getText(R.string.sangse_string1).toString());
		periodButton4.setText("4" + getText(R.string.sangse_string1).toString());
		periodButton5.setText("5" + getText(R.string.sangse_string1).toString());
		periodButton6.setText("6" + getText(R.string.sangse_string1).toString());
		periodButton7.setText("7" + getText(R.string.sangse_string1).toString());
		periodButton8.setText("8" + getText(R.string.sangse_string1).toString());
		periodButton9.setText("9" + getText(R.string.sangse_string1).toString());
		periodButton10.setText("10" + getText(R.string.sangse_string1).toString());
		periodButton11.setText("11" + getText(R.string.sangse_string1).toString());
		periodButton12.setText("12" + getText(R.string.sangse_string1).toString());
		periodButton13.setText("13" + getText(R.string.sangse_string1).toString());
		periodButton14.setText("14" + getText(R.string.sangse_string1).toString());
		periodButton15.setText("15" + getText(R.string.sangse_string1).toString());
		periodButton16.setText("16" + getText(R.string.sangse_string1).toString());

		// Each week button passes its 1-based position to jubtnclick, which turns it into an array
		// index.
		periodButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(1);
			}
		});
		periodButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(2);
			}
		});
		periodButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(3);
			}
		});
		periodButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(4);
			}
		});
		periodButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(5);
			}
		});
		periodButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(6);
			}
		});
		periodButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(7);
			}
		});
		periodButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(8);
			}
		});
		periodButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(9);
			}
		});
		periodButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(10);
			}
		});
		periodButton11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(11);
			}
		});
		periodButton12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(12);
			}
		});
		periodButton13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(13);
			}
		});
		periodButton14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(14);
			}
		});
		periodButton15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(15);
			}
		});
		periodButton16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jubtnclick(16);
			}
		});
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Asks for confirmation, then posts the week ids to the reset2 endpoint. On "Ok", every
		// local roll_book_user2 row for those ids gets rstatus "0" and chkhk reloads the counts. A
		// failed request shows nothing.
		homebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// autotimechk becomes 2 only when timechk found the device clock more than a day
				// away from the server's. While the check is pending, or after it failed, the
				// value is 0, which lets the action through.
				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(sub1.this);
				dialog.setTitle("안내");
				dialog.setMessage(subtext1.getText() + " "
						+ getText(R.string.chmsg_str37).toString());
				dialog.setIcon(R.drawable.icon);
				dialog.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// With combined classes the reset covers one id per class. rnolist
								// comes from getclasstime2, whose rows are indexed by week minus
								// one, and timett is the slot where rno was found. srno[j] takes
								// class j's id at that slot. Example: rno found at slot 4 in class
								// 0 gives srno[0] = rnolist[0][4] and srno[1] = rnolist[1][4].
								if (sclasslist != null && sclasslist.length > 1) {
									srno = new String[sclasslist.length];
									int timett = 0;

									for (int j = 0; j < sclasslist.length; j++) {
										for (int i = 0; i < rnolist[j].length; i++) {
											if (rnolist[j][i].equals(rno)) {
												timett = i;
											}
										}

										srno[j] = rnolist[j][timett];
										Log.e("rno==",srno[j]);

									}
								} else {
									// A single class sends just the current rno.
									srno = new String[1];
									srno[0] = rno;
								}
								// Putting index 0 and then looping from index 1 adds the ids in
								// srno order, so drnoList holds every entry.
								JSONArray arr=new JSONArray();
								arr.put(srno[0]);
								for (int i=1; i < srno.length; i++) {
									arr.put(srno[i]);
								}
								String dre="";
								if(sgubun.indexOf("season_")!=-1){
									dre="season_";
								}
								// Endpoint names are appended to the base URL from
								// Xidstory_main.MainURL. On devices below Lollipop the base comes
								// from the rollserverurl string resource instead. Every request in
								// this activity follows the same rule.
								String urlchk = Xidstory_main.MainURL(getApplicationContext(), "")+dre+"reset2";
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
									urlchk = getResources().getString(
											R.string.rollserverurl)
											+dre+ "reset2";
								}
								RequestParams rpm = new RequestParams();
								JSONObject jo=new JSONObject();
								try {
									jo.put("drnoList", arr);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// If encoding fails, jkey stays empty and the request is still
								// sent with an empty key.
								String jkey = "";
								try {
									jkey=shinc.sencrypt(jo.toString());
								} catch (UnsupportedEncodingException e2) {
									e2.printStackTrace();
								}
								rpm.put("key", jkey);
								AsyncHttpClient client = new AsyncHttpClient();
								// Shares the cookie store from Xidstory_main so the server sees
								// the logged-in session.
								client.setCookieStore(Xidstory_main.myCookieStoremain);
								client.post(urlchk, rpm,
										new AsyncHttpResponseHandler() {

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {

											}

											@Override
											public void onSuccess(int statusCode,
													Header[] headers,
													byte[] responseBody) {

												// An empty or null body leaves myResponse empty. The
												// toast below then shows all_message1, new
												// JSONObject("") throws, and the JSONException is
												// only logged, so nothing else changes.
												String myResponse="";
												if (responseBody != null) {
													try {
														myResponse = shinc.sdecrypt(new String(responseBody));
													} catch (UnsupportedEncodingException e1) {
														e1.printStackTrace();
													}
												}

												if (myResponse
														.equals("")) {
													toastshow(getText(R.string.all_message1).toString());
												}
												JSONObject myJSON = null;
												try {
													myJSON = new JSONObject(
															myResponse);
													JSONObject myJSON2 = myJSON
															.getJSONObject("xidedu");

													String xmsg = myJSON2
															.getString("xmsg");

													if (xmsg.toString().equals(
															"NoLogin")) {
														// Only one login screen is opened per 10,000 ms.
														// logouttime is stamped when the screen opens, so a
														// second NoLogin reply within ten seconds is
														// ignored. The same throttle guards every NoLogin
														// branch here.
														if (System
																.currentTimeMillis()
																- Xidstory_main.logouttime > 10000l) {
															Xidstory_main.logouttime = System
																	.currentTimeMillis();
															Intent intent = new Intent(
																	getApplicationContext(),
																	loginActivity.class);
															// Tells onResume to reload everything after the
															// login screen returns.
															sessionchk = "1";
															intent.putExtra(
																	"mode",
																	"prelogin");
															startActivity(intent);
														}

													}
													if (xmsg.toString().equals(
															"Ok")) {

														toastshow(getText(R.string.all_message10).toString());

														// Rows are matched only by rno, so every student row
														// of each listed week is set back to rstatus "0".
														for (int i = 0; i < srno.length; i++) {
															SQLiteDatabase db = openOrCreateDatabase(
																	"xid_menu",
																	MODE_PRIVATE, null);
															db.execSQL("update roll_book_user2 set rstatus=\"0\" where rno=?",
																	new Object[] { String.valueOf(srno[i]) });
															db.close();
														}

														// Recounts for the current rno from the statuses
														// that were just reset.
														chkhk(rno);
													}

												} catch (JSONException e) {
													Log.e("shin", e.getMessage());
												}

											}
										});
							}
						});
				dialog.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				dialog.show();

			}
		});
		// Opens NewPhone for the current week, passing rno as roomno.
		newbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						NewPhone.class);
				intent.putExtra("roomno", rno);
				startActivity(intent);
			}
		});
		// Opens sangsenew for the status group counted on this button. The three count buttons
		// share this flow.
		chsubtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String txt = chsubtn.getText().toString();
				// The label is empty when getclasstime found no current week, so a tap then does
				// nothing.
				if (txt.equals("")) {
					return;
				}

				// The first pass looks through every class for the slot holding rno, and timett
				// ends as the last slot found. The second pass takes each class's id and times at
				// that slot.
				if (sclasslist != null && sclasslist.length > 1) {
					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int timett = 0;

					for (int j = 0; j < sclasslist.length; j++) {
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								timett = i;
							}
						}
					}
					for (int j = 0; j < sclasslist.length; j++) {
						srno[j] = rnolist[j][timett];
						// Turns the stored HHmm strings into a range: "0930" and "1045" become
						// "09:30~10:45". Each stored time must have at least four characters.
						stimet[j] = rstimelist[j][timett].substring(0, 2) + ":"
								+ rstimelist[j][timett].substring(2, 4) + "~"
								+ retimelist[j][timett].substring(0, 2) + ":"
								+ retimelist[j][timett].substring(2, 4);
						Log.e("rno==",srno[j]);

					}
				} else {
					// A single class uses the current rno and the timet extra as its only entry.
					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0] = timet;
				}
				String dre = "";
				if (sgubun.indexOf("season_") != -1) {
					dre = "season_";
				}
				final Intent intent = new Intent(getApplicationContext(),

						sangsenew.class);
				intent.putExtra("gubun", dre+"chkch");
				intent.putExtra("classid", classid);
				intent.putExtra("classname", classname);
				intent.putExtra("roomno", rno);
				// The count buttons differ only in uid: "1" for the status group shown on chsubtn,
				// "2" for lateEarlyCountButton and "0" for absentCountButton.
				intent.putExtra("uid", "1");
				intent.putExtra("uname", "1");
				intent.putExtra("srno", srno);
				// The sclass extra carries the same srno array as the srno extra.
				intent.putExtra("sclass", srno);
				intent.putExtra("stime", stimet);
				startActivity(intent);

			}
		});
		lateEarlyCountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the chsubtn handler, so any change to how srno and stimet are
				// built must be made in all three count handlers.
				String txt = lateEarlyCountButton.getText().toString();
				if (txt.equals("")) {
					return;
				}

				if (sclasslist != null && sclasslist.length > 1) {
					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int timett = 0;

					for (int j = 0; j < sclasslist.length; j++) {
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								timett = i;
							}
						}

					}

					for (int j = 0; j < sclasslist.length; j++) {
						srno[j] = rnolist[j][timett];
						stimet[j] = rstimelist[j][timett].substring(0, 2) + ":"
								+ rstimelist[j][timett].substring(2, 4) + "~"
								+ retimelist[j][timett].substring(0, 2) + ":"
								+ retimelist[j][timett].substring(2, 4);
						Log.e("rno==",srno[j]);

					}
				} else {
					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0] = timet;
				}
				String dre = "";
				if (sgubun.indexOf("season_") != -1) {
					dre = "season_";
				}
				Intent intent = new Intent(getApplicationContext(),

						sangsenew.class);
				intent.putExtra("gubun", dre+"chkch");
				intent.putExtra("classid", classid);
				intent.putExtra("classname", classname);
				intent.putExtra("roomno", rno);
				intent.putExtra("uid", "2");
				intent.putExtra("uname", "1");
				intent.putExtra("srno", srno);
				intent.putExtra("sclass", srno);
				intent.putExtra("stime", stimet);
				startActivity(intent);

			}
		});
		absentCountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same steps as the other two count handlers.
				String txt = absentCountButton.getText().toString();
				if (txt.equals("")) {
					return;
				}

				if (sclasslist != null && sclasslist.length > 1) {
					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int timett = 0;

					for (int j = 0; j < sclasslist.length; j++) {
						for (int i = 0; i < rnolist[j].length; i++) {
							if (rnolist[j][i].equals(rno)) {
								timett = i;
							}
						}

					}

					for (int j = 0; j < sclasslist.length; j++) {
						srno[j] = rnolist[j][timett];
						stimet[j] = rstimelist[j][timett].substring(0, 2) + ":"
								+ rstimelist[j][timett].substring(2, 4) + "~"
								+ retimelist[j][timett].substring(0, 2) + ":"
								+ retimelist[j][timett].substring(2, 4);
						Log.e("rno==",srno[j]);

					}
				} else {
					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0] = timet;
				}
				String dre = "";
				if (sgubun.indexOf("season_") != -1) {
					dre = "season_";
				}
				Intent intent = new Intent(getApplicationContext(),

						sangsenew.class);
				intent.putExtra("gubun", dre+"chkch");
				intent.putExtra("classid", classid);
				intent.putExtra("classname", classname);
				intent.putExtra("roomno", rno);
				intent.putExtra("uid", "0");
				intent.putExtra("uname", "1");
				intent.putExtra("srno", srno);
				intent.putExtra("sclass", srno);
				intent.putExtra("stime", stimet);
				startActivity(intent);

			}
		});
		// Starts an attendance check through chsang with auto "1". On Wi-Fi it first shows
		// chmsg_str38, and only the negative button goes on. Without Wi-Fi it goes on at once. In
		// both paths the week's policy from the local classtime2 table can stop the start.
		chstartbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}
				if (get_internet1()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(sub1.this);
					dialog.setTitle("안내");
					dialog.setMessage(getText(R.string.chmsg_str38).toString());
					dialog.setIcon(R.drawable.icon);
					dialog.setPositiveButton("변경후시작", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.setNegativeButton("그냥시작",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Builds srno the same way as the count buttons, but without
									// times.
									if (sclasslist != null && sclasslist.length > 1) {
										srno = new String[sclasslist.length];

										int timett = 0;

										for (int j = 0; j < sclasslist.length; j++) {
											for (int i = 0; i < rnolist[j].length; i++) {
												if (rnolist[j][i].equals(rno)) {
													timett = i;
												}
											}

										}

										for (int j = 0; j < sclasslist.length; j++) {
											srno[j] = rnolist[j][timett];
											Log.e("rno==",srno[j]);

										}
									} else {
										srno = new String[1];
										srno[0] = rno;
									}
									// Reads week_attend_policy for the current rno. When no row
									// exists, schk stays "1", which lets the start proceed.
									SQLiteDatabase db = openOrCreateDatabase(
											"xid_menu", MODE_PRIVATE, null);

									Cursor c = db
											.rawQuery(
													"select week_attend_policy from classtime2 where sugang_week_info_num=?",
													new String[] { String.valueOf(rno) });
									c.moveToFirst();
									String schk = "1";
									if (c.getCount() > 0) {
										schk = c.getString(0);
									}
									c.close();
									db.close();
									String dre="";
									if(sgubun.indexOf("season_")!=-1){
										dre="season_";
									}
									Intent inte = new Intent(
											getApplicationContext(),
											chsang.class);
									inte.putExtra("gubun",dre+ "chkstart");
									inte.putExtra("cgubun", cgubun);
									inte.putExtra("rno", rno);
									inte.putExtra("classid", classid);
									inte.putExtra("classname", classname);
									inte.putExtra("srno", srno);
									inte.putExtra("sclass", sclasslist);
									inte.putExtra("auto", "1");
									// Policies "17" and "12" each show their own toast and return
									// before startActivity, so editchk stays 0 and onResume does
									// not recount.
									if (schk.equals("17")) {
										toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
										return;
									}
									if (schk.equals("12")) {
										toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
										return;
									}
									startActivity(inte);
									// Set only after a real start, so returning to this screen
									// triggers a recount.
									editchk = 1;
								}
							});
					dialog.show();
				} else {
					// Without Wi-Fi the same steps run directly, with each class's id taken inside
					// the class loop.
					if (sclasslist != null && sclasslist.length > 1) {
						srno = new String[sclasslist.length];

						int timett = 0;

						for (int j = 0; j < sclasslist.length; j++) {
							for (int i = 0; i < rnolist[j].length; i++) {
								if (rnolist[j][i].equals(rno)) {
									timett = i;
								}
							}

							srno[j] = rnolist[j][timett];
							Log.e("rno==",srno[j]);

						}
					} else {
						srno = new String[1];
						srno[0] = rno;
					}
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
							null);

					Cursor c = db
							.rawQuery(
									"select week_attend_policy from classtime2 where sugang_week_info_num=?",
									new String[] { String.valueOf(rno) });
					c.moveToFirst();
					String schk = "1";
					if (c.getCount() > 0) {
						schk = c.getString(0);
					}
					c.close();
					db.close();
					String dre="";
					if(sgubun.indexOf("season_")!=-1){
						dre="season_";
					}
					Intent inte = new Intent(getApplicationContext(),
							chsang.class);
					inte.putExtra("gubun", dre+"chkstart");
					inte.putExtra("cgubun", cgubun);
					inte.putExtra("rno", rno);
					inte.putExtra("classid", classid);
					inte.putExtra("classname", classname);
					inte.putExtra("srno", srno);
					inte.putExtra("sclass", sclasslist);
					inte.putExtra("auto", "1");
					if (schk.equals("17")) {
						toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
						return;
					}
					if (schk.equals("12")) {
						toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
						return;
					}
					startActivity(inte);
					editchk = 1;
				}

			}

		});
		// Identical to chstartbtn, including the Wi-Fi prompt and auto "1".
		chstartbtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}
				if (get_internet1()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(sub1.this);
					dialog.setTitle("안내");
					dialog.setMessage(getText(R.string.chmsg_str38).toString());
					dialog.setIcon(R.drawable.icon);
					dialog.setPositiveButton("변경후시작", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.setNegativeButton("그냥시작",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (sclasslist != null && sclasslist.length > 1) {
										srno = new String[sclasslist.length];

										int timett = 0;

										for (int j = 0; j < sclasslist.length; j++) {
											for (int i = 0; i < rnolist[j].length; i++) {
												if (rnolist[j][i].equals(rno)) {
													timett = i;
												}
											}

										}

										for (int j = 0; j < sclasslist.length; j++) {
											srno[j] = rnolist[j][timett];
											Log.e("rno==",srno[j]);

										}
									} else {
										srno = new String[1];
										srno[0] = rno;
									}
									SQLiteDatabase db = openOrCreateDatabase(
											"xid_menu", MODE_PRIVATE, null);

									Cursor c = db
											.rawQuery(
													"select week_attend_policy from classtime2 where sugang_week_info_num=?",
													new String[] { String.valueOf(rno) });
									c.moveToFirst();
									String schk = "1";
									if (c.getCount() > 0) {
										schk = c.getString(0);
									}
									c.close();
									db.close();
									String dre="";
									if(sgubun.indexOf("season_")!=-1){
										dre="season_";
									}
									Intent inte = new Intent(
											getApplicationContext(),
											chsang.class);
									inte.putExtra("gubun", dre+"chkstart");
									inte.putExtra("cgubun", cgubun);
									inte.putExtra("rno", rno);
									inte.putExtra("classid", classid);
									inte.putExtra("classname", classname);
									inte.putExtra("srno", srno);
									inte.putExtra("sclass", sclasslist);
									inte.putExtra("auto", "1");
									if (schk.equals("17")) {
										toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
										return;
									}
									if (schk.equals("12")) {
										toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
										return;
									}
									startActivity(inte);
									editchk = 1;
								}
							});
					dialog.show();
				} else {
					if (sclasslist != null && sclasslist.length > 1) {
						srno = new String[sclasslist.length];

						int timett = 0;

						for (int j = 0; j < sclasslist.length; j++) {
							for (int i = 0; i < rnolist[j].length; i++) {
								if (rnolist[j][i].equals(rno)) {
									timett = i;
								}
							}

							srno[j] = rnolist[j][timett];
							Log.e("rno==",srno[j]);

						}
					} else {
						srno = new String[1];
						srno[0] = rno;
					}
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
							null);

					Cursor c = db
							.rawQuery(
									"select week_attend_policy from classtime2 where sugang_week_info_num=?",
									new String[] { String.valueOf(rno) });
					c.moveToFirst();
					String schk = "1";
					if (c.getCount() > 0) {
						schk = c.getString(0);
					}
					c.close();
					db.close();

					String dre="";
					if(sgubun.indexOf("season_")!=-1){
						dre="season_";
					}
					Intent inte = new Intent(getApplicationContext(),
							chsang.class);
					inte.putExtra("gubun", dre+"chkstart");
					inte.putExtra("cgubun", cgubun);
					inte.putExtra("rno", rno);
					inte.putExtra("classid", classid);
					inte.putExtra("classname", classname);
					inte.putExtra("srno", srno);
					inte.putExtra("sclass", sclasslist);
					inte.putExtra("auto", "1");
					if (schk.equals("17")) {
						toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
						return;
					}
					if (schk.equals("12")) {
						toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
						return;
					}
					startActivity(inte);
					editchk = 1;
				}

			}

		});
		// Differs from the other two start buttons in two ways: it never shows the Wi-Fi prompt,
		// and it passes auto "0" to chsang.
		chstartbtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(autotimechk==2)
				{
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}

					if (sclasslist != null && sclasslist.length > 1) {
						srno = new String[sclasslist.length];

						int timett = 0;

						for (int j = 0; j < sclasslist.length; j++) {
							for (int i = 0; i < rnolist[j].length; i++) {
								if (rnolist[j][i].equals(rno)) {
									timett = i;
								}
							}

							srno[j] = rnolist[j][timett];
							Log.e("rno==",srno[j]);

						}
					} else {
						srno = new String[1];
						srno[0] = rno;
					}
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
							null);

					Cursor c = db
							.rawQuery(
									"select week_attend_policy from classtime2 where sugang_week_info_num=?",
									new String[] { String.valueOf(rno) });
					c.moveToFirst();
					String schk = "1";
					if (c.getCount() > 0) {
						schk = c.getString(0);
					}
					c.close();
					db.close();
					String dre="";
					if(sgubun.indexOf("season_")!=-1){
						dre="season_";
					}
					Intent inte = new Intent(getApplicationContext(),
							chsang.class);
					inte.putExtra("gubun", dre+"chkstart");
					inte.putExtra("cgubun", cgubun);
					inte.putExtra("rno", rno);
					inte.putExtra("classid", classid);
					inte.putExtra("classname", classname);
					inte.putExtra("srno", srno);
					inte.putExtra("sclass", sclasslist);
					inte.putExtra("auto", "0");
					if (schk.equals("17")) {
						toastshow("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요");
						return;
					}
					if (schk.equals("12")) {
						toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
						return;
					}
					startActivity(inte);
					editchk = 1;

			}

		});

		// Runs before the extras are read. Its reply arrives later and only sets autotimechk,
		// which the start and reset handlers check.
		timechk();
		// Without extras nothing is loaded, and the screen keeps its placeholder labels.
		Bundle bm = getIntent().getExtras();
		if (bm != null) {
			cgubun = bm.getString("cgubun");
			sgubun = bm.getString("gubun");
			classid = bm.getString("classid");
			classname = bm.getString("classname");
			timet = bm.getString("timet");
			windex = bm.getString("windex");
			Log.e("windex", windex);
			Log.e("timet", timet);
			maintext.setText(classname);

			// More than one class id means combined classes: getclasstime2 loads per-class week
			// tables and then calls getclasstime. With zero or one id, getclasstime runs alone.
			sclasslist = bm.getStringArray("classids");

			if (sclasslist != null && sclasslist.length > 1) {
				getclasstime2();
			} else {
				getclasstime();
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 0 means no usable answer yet, 1 means the clocks are within a day of each other, and 2 means
	 * they are further apart, which blocks the start and reset buttons.
	 */
	static int autotimechk = 0;
	/**
	 * Posts to serverinputtime with no parameters and without the shared cookie store. It decrypts
	 * the reply and sets autotimechk from the server's mcount.
	 */
	public void timechk() {
		// no_internet() also shows the offline toast.
		if (no_internet())
			return;
		// Cleared before the request, so a failed or non-"Ok" reply leaves 0, which does not block
		// anything.
		autotimechk = 0;
		String urlchk = Xidstory_main.MainURL(getApplicationContext(), "")+"serverinputtime";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			urlchk = getResources().getString(R.string.rollserverurl)
					+"serverinputtime";
		}
		RequestParams rpm = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.post(urlchk, rpm, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String myResponse="";
				if (responseBody != null) {
					try {
						myResponse = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				if (myResponse
						.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				JSONObject myJSON = null;
				try {
					myJSON = new JSONObject(myResponse);
					JSONObject myJSON2 = myJSON.getJSONObject("xidedu");
					String xmsg = myJSON2.getString("xmsg");
					if (xmsg.toString().equals("Ok")) {

						String mcount = myJSON2.getString("mcount");
						if (mcount != null) {

							// mdate and mtime are built only for the log line.
							long mNow = System.currentTimeMillis();
							Date mReDate = new Date(mNow);

							SimpleDateFormat mFormat = new SimpleDateFormat(
									"yyMMdd", Locale.KOREA);
							SimpleDateFormat mFormat1 = new SimpleDateFormat(
									"HHmmss", Locale.KOREA);
							String mdate = mFormat.format(mReDate);
							String mtime = mFormat1.format(mReDate);
							Log.e("time", mcount + ":" + mdate + mtime);
							// mcount is parsed as yyMMddHHmmss in the device's default time zone.
							// Example: a server time 23 hours ahead gives exval 82,800,000 ms,
							// under 86,400,000, so autotimechk becomes 1; a gap of 25 hours gives
							// 90,000,000 and autotimechk 2. A string that does not parse throws
							// ParseException, which is logged below, and the value stays 0.
							long sv = new SimpleDateFormat("yyMMddHHmmss", Locale.KOREA)
									.parse(mcount).getTime();
							long cv = mNow;
							// The server's "mcount" (yyMMddHHmmss) and the local clock are
							// compared as times. A gap of more than one day blocks the start and
							// reset actions through autotimechk = 2.
							long exval = Math.abs(sv - cv);
							if (exval > 86400000l) {
								autotimechk = 2;
							} else {
								autotimechk = 1;
							}
						}
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Refreshes the year/semester header and the login fields from xid_log2. It then uses
	 * sessionchk and editchk to decide what to reload after returning from another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The header is set only when both year and semester are non-empty.
		if (!Xidstory_main.hyear.equals("") && !Xidstory_main.hsemester.equals("")) {
			maintext1.setText(Xidstory_main.hyear + getText(R.string.sub3_string8).toString() + " "
					+ Xidstory_main.hsemester + getText(R.string.sub3_string9).toString());
		}

		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor c = db
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		c.moveToFirst();

		// Only the first row of xid_log2 is read. A non-numeric xid_sgubun leaves
		// Xidstory_main.studentgubun unchanged, because the parse error is caught.
		if (c.getCount() > 0) {
			Xidstory_main.xidid = c.getString(0);
			Xidstory_main.xidpass = c.getString(1);
			Xidstory_main.xidname = c.getString(2);

			Xidstory_main.did = c.getString(3);
			try {
				Xidstory_main.studentgubun = Integer.parseInt(c.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		c.close();
		db.close();

		// After a login triggered by a week loader or the reset, the extras are read again and the
		// whole load restarts. The flag is cleared first so this runs once.
		if (sessionchk.equals("1")) {
			sessionchk = "0";
			Bundle bm = getIntent().getExtras();
			if (bm != null) {
				cgubun = bm.getString("cgubun");
				sgubun = bm.getString("gubun");
				classid = bm.getString("classid");
				classname = bm.getString("classname");
				windex = bm.getString("windex");
				Log.e("windex", windex);
				timet = bm.getString("timet");
				maintext.setText(classname);
				String[] tmpclasslist = bm.getStringArray("classids");

				// A missing or single-entry class list is replaced with the current classid. A longer
				// list is re-read from the extras.
				sclasslist = new String[tmpclasslist == null ? 1 : tmpclasslist.length];
				if (tmpclasslist == null || tmpclasslist.length == 1) {
					sclasslist[0] = classid;
				} else {
					sclasslist = bm.getStringArray("classids");
				}
				if (sclasslist != null && sclasslist.length > 1) {
					getclasstime2();
				} else {
					getclasstime();
				}

			}
		}else if(sessionchk.equals("2"))
		{
			sessionchk="0";
			chkhk(rno);
		}

		// Runs independently of sessionchk, so both branches can call chkhk on the same resume.
		if (editchk == 1) {
			editchk = 0;
			Log.e("shin","업데이트 시작합니다."+rno);
			chkhk(rno);
		}
		Log.e("ch1", "1");

	}

	/**
	 * Reloads the fields from the extras and posts dclass to attend_row. A successful reply is
	 * decrypted and only logged; a failed one shows all_message1 and closes the screen.
	 */
	public void getchulseokbu() {
		Log.e("ch1", "2");
		if (no_internet())
			return;

		Bundle bm = getIntent().getExtras();
		if (bm != null) {
			Log.e("ch1", "3");
			cgubun = bm.getString("cgubun");
			sgubun = bm.getString("gubun");
			classid = bm.getString("classid");
			classname = bm.getString("classname");
			timet = bm.getString("timet");
			maintext.setText(classname);
			sclasslist = bm.getStringArray("classids");
			if (sclasslist != null) {
				for (int i = 0; i < sclasslist.length; i++) {
				}
			}

		}
		Log.e("ch1", "4");
		String urlchk = Xidstory_main.MainURL(getApplicationContext(), "")+"attend_row";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			urlchk = getResources().getString(R.string.rollserverurl)
					+ "attend_row";
		}
		RequestParams rpm = new RequestParams();
		JSONObject jo=new JSONObject();
		try {
			jo.put("dclass", classid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jkey = "";
		try {
			jkey=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		rpm.put("key",jkey);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(60000);
		client.post(urlchk, rpm, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.e("ch1", "5");

				String myResponse="";
				if (responseBody != null) {
					try {
						myResponse = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				if (myResponse
						.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("chul", myResponse);
			}
		});
	}

	/**
	 * ryo is the 1-based button position. The method shows that week's title and room and makes it
	 * the current rno. It enables the start and reset buttons only inside the week's time window
	 * on its own day, reloads counts, and marks the tapped button by disabling it.
	 */
	public void jubtnclick(int ryo) {

		// timechk is asynchronous, so the autotimechk it produces applies to later taps, not to
		// this one.
		timechk();
		// When gethonamdchk returns 2, getclasstime skips the first eight entries but keeps their
		// array index, so weeks are stored from index 8. The button position is shifted by 8 here
		// to reach the same slot.
		if(gethonamdchk(classid)==2)
		{
			ryo+=8;
		}
		// A tap on a button whose slot was never filled changes only the button states below.
		if (rnos[ryo - 1] != null && rtitles[ryo - 1] != null && rdates[ryo - 1] != null) {
			// mtime is the time five minutes (300,000 ms) ahead, and mtime1 is the current time,
			// both as HHmm. The window test is start <= now+5 min and end >= now, so the buttons
			// enable up to five minutes before the start. Example: start 0930, end 1045 and a
			// current time of 0926 give mtime 0931; 0930 <= 0931 and 1045 >= 0926, so the buttons
			// are enabled.
			long mNow = System.currentTimeMillis() + 300000;
			Date mReDate = new Date(mNow);

			long mNow1 = System.currentTimeMillis();
			Date mReDate1 = new Date(mNow1);
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd",
					Locale.KOREA);
			SimpleDateFormat mFormat1 = new SimpleDateFormat("HHmm", Locale.KOREA);
			String mdate = mFormat.format(mReDate1);
			String mtime = mFormat1.format(mReDate);
			String mtime1 = mFormat1.format(mReDate1);

			// Only a week dated today can enable the buttons; any other day disables all four.
			if (mdate.equals(rdates[ryo - 1])) {
				if (sclasslist != null && sclasslist.length > 1) {

					// "10000" is a sentinel above any HHmm value (the maximum is 2359). The first
					// real start time therefore always replaces it. ced starts at "0" for the same
					// reason. The result is the earliest start and latest end across the combined
					// classes that meet in that week.
					String cst = "10000";
					String ced = "0";

					for (int i = 0; i < sclasslist.length; i++) {
						String stimet = rstimelist[i][ryo - 1];
						String etimet = retimelist[i][ryo - 1];
						// A class without a session that week leaves a null slot and is skipped.
						if (stimet == null || etimet == null) {
							continue;
						}
						if (Integer.parseInt(cst) > Integer.parseInt(stimet)) {
							cst = stimet;
						}
						if (Integer.parseInt(ced) < Integer.parseInt(etimet)) {
							ced = etimet;
						}
					}

					// Combined classes use the first class's date for that week with the earliest
					// start and latest end found above. These form 12-digit values compared
					// against today plus mtime and mtime1.
					if (Long.parseLong(rdatelist[0][ryo - 1] + cst) <= Long
							.parseLong(mdate + mtime)
							&& Long.parseLong(rdatelist[0][ryo - 1] + ced) >= Long
									.parseLong(mdate + mtime1)) {
						chstartbtn.setEnabled(true);
						chstartbtn1.setEnabled(true);
						chstartbtn2.setEnabled(true);
						homebutton.setEnabled(true);
					} else {
						chstartbtn.setEnabled(false);
						chstartbtn1.setEnabled(false);
						chstartbtn2.setEnabled(false);
						homebutton.setEnabled(false);
					}
				} else {

					// A single class compares the prebuilt rdatetimes and rdatetimee values
					// directly.
					if (Long.parseLong(rdatetimes[ryo - 1]) <= Long.parseLong(mdate
							+ mtime)
							&& Long.parseLong(rdatetimee[ryo - 1]) >= Long
									.parseLong(mdate + mtime1)) {
						chstartbtn.setEnabled(true);
						chstartbtn1.setEnabled(true);
						chstartbtn2.setEnabled(true);
						homebutton.setEnabled(true);
					} else {
						chstartbtn.setEnabled(false);
						chstartbtn1.setEnabled(false);
						chstartbtn2.setEnabled(false);
						homebutton.setEnabled(false);
					}
				}
			} else {
				chstartbtn.setEnabled(false);
				chstartbtn1.setEnabled(false);
				chstartbtn2.setEnabled(false);
				homebutton.setEnabled(false);
			}

			subtext1.setText(rtitles[ryo - 1]);
			subtext3.setText(rclassroom[ryo - 1]);

			rno = rnos[ryo - 1];
			// Makes this week current and reloads its statuses and counts.
			chkhk(rno);
		}

		// All sixteen buttons are re-enabled, then the tapped one is disabled. This way one week
		// button at most is disabled, and it marks the selection.
		periodButton1.setEnabled(true);
		periodButton2.setEnabled(true);
		periodButton3.setEnabled(true);
		periodButton4.setEnabled(true);
		periodButton5.setEnabled(true);
		periodButton6.setEnabled(true);
		periodButton7.setEnabled(true);
		periodButton8.setEnabled(true);
		periodButton9.setEnabled(true);
		periodButton10.setEnabled(true);
		periodButton11.setEnabled(true);
		periodButton12.setEnabled(true);
		periodButton13.setEnabled(true);
		periodButton14.setEnabled(true);
		periodButton15.setEnabled(true);
		periodButton16.setEnabled(true);
		// Undoes the shift so the switch works on the button position again.
		if(gethonamdchk(classid)==2)
		{
			ryo-=8;
		}
		switch (ryo) {
		case 1:
			periodButton1.setEnabled(false);
			break;
		case 2:
			periodButton2.setEnabled(false);
			break;
		case 3:
			periodButton3.setEnabled(false);
			break;
		case 4:
			periodButton4.setEnabled(false);
			break;
		case 5:
			periodButton5.setEnabled(false);
			break;
		case 6:
			periodButton6.setEnabled(false);
			break;
		case 7:
			periodButton7.setEnabled(false);
			break;
		case 8:
			periodButton8.setEnabled(false);
			break;
		case 9:
			periodButton9.setEnabled(false);
			break;
		case 10:
			periodButton10.setEnabled(false);
			break;
		case 11:
			periodButton11.setEnabled(false);
			break;
		case 12:
			periodButton12.setEnabled(false);
			break;
		case 13:
			periodButton13.setEnabled(false);
			break;
		case 14:
			periodButton14.setEnabled(false);
			break;
		case 15:
			periodButton15.setEnabled(false);
			break;
		case 16:
			periodButton16.setEnabled(false);
			break;
		default:

			break;
		}
	}

	/**
	 * Loads the week tables of every combined class in one request and stores them in rnolist,
	 * rdatelist, rstimelist and retimelist. It then calls getclasstime for the shared view. A
	 * failed request shows all_message1 and closes the screen.
	 */
	public void getclasstime2() {
		if (no_internet())
			return;

		String urlchk =Xidstory_main.MainURL(getApplicationContext(), "")+ "classtime2";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			urlchk = getResources().getString(R.string.rollserverurl)
					+ "classtime2";
		}
		RequestParams rpm = new RequestParams();
		JSONObject jo=new JSONObject();
		try {
			// Joins the ids with commas, so ["A", "B", "C"] becomes "A,B,C". sclasslist must hold
			// at least one entry.
			String scl=sclasslist[0];
			for(int i=1;i<sclasslist.length;i++){
				scl+=","+sclasslist[i];
			}
			Log.e("clastime2",scl);
			jo.put("dclass", scl);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jkey = "";
		try {
			jkey=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		rpm.put("key", jkey);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(60000);
		client.post(urlchk, rpm, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String myResponse="";
				if (responseBody != null) {
					try {
						myResponse = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				if (myResponse
						.equals("")) {

					toastshow(getText(R.string.all_message1).toString());
				}

				JSONObject myJSON = null;
				try {
					myJSON = new JSONObject(myResponse);
					JSONObject myJSON2 = myJSON.getJSONObject("xidedu");
					String xmsg = myJSON2.getString("xmsg");

					if (xmsg.toString().equals("NoLogin")) {
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000l) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),
									loginActivity.class);
							sessionchk = "1";
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}

					}
					if (xmsg.toString().equals("Ok")) {
						// rollbooksang holds one array per class id, keyed by the same ids that
						// were sent. A missing key throws JSONException, which stops the load
						// before getclasstime runs.
						JSONObject myJSON4 = myJSON.getJSONObject("rollbooksang");
						// The 20-wide second dimension is replaced row by row below with arrays
						// sized to each class's JSON length, but never shorter than the 16 week
						// slots (rnos), which the combined-class loops index.
						rnolist = new String[sclasslist.length][20];
						rdatelist = new String[sclasslist.length][20];
						rstimelist = new String[sclasslist.length][20];
						retimelist = new String[sclasslist.length][20];
						for (int i = 0; i < sclasslist.length; i++) {
							JSONArray myJSON21 = myJSON4
									.getJSONArray(sclasslist[i]);

							int slots = Math.max(myJSON21.length(), rnos.length);
							String[] rno1 = new String[slots];
							String[] rdate1 = new String[slots];
							String[] rstime1 = new String[slots];
							String[] retime1 = new String[slots];

							for (int j = 0; j < myJSON21.length(); j++) {
								Log.e("sugang_week_info_num",
										myJSON21.getJSONObject(j).getString(
												"sugang_week_info_num"));
								Log.e("sugang_week_info_num",
										myJSON21.getJSONObject(j).getString(
												"sugang_order"));

								// Entries are placed by sugang_order - 1, not by position in the
								// reply, so index k always means week k+1. A sugang_order larger
								// than the array length, or below 1, throws
								// ArrayIndexOutOfBoundsException, which is not caught. Missing
								// orders (a class without a session that week) leave null slots.
								rno1[Integer.parseInt(myJSON21.getJSONObject(j)
										.getString("sugang_order")) - 1] = myJSON21
										.getJSONObject(j).getString(
												"sugang_week_info_num");

								rdate1[Integer.parseInt(myJSON21
										.getJSONObject(j).getString(
												"sugang_order")) - 1] = Xidstory_main.maindatechk(myJSON21
										.getJSONObject(j).getString("rdate"));
								rstime1[Integer.parseInt(myJSON21
										.getJSONObject(j).getString(
												"sugang_order")) - 1] = myJSON21
										.getJSONObject(j).getString("rstime");
								retime1[Integer.parseInt(myJSON21
										.getJSONObject(j).getString(
												"sugang_order")) - 1] = myJSON21
										.getJSONObject(j).getString("retime");

							}

							// Row i is replaced as a whole, so rows follow the order of
							// sclasslist.
							rnolist[i] = rno1;
							rdatelist[i] = rdate1;
							rstimelist[i] = rstime1;
							retimelist[i] = retime1;
						}

						// Chained here so the combined tables exist before getclasstime reads them
						// for titles and time windows.
						getclasstime();
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}
		});
	}

	/**
	 * sclasslist holds the class ids from the extras. srno and stimet are rebuilt on every button
	 * tap that needs them. The two-dimensional arrays are indexed [class][week - 1] and are filled
	 * only by getclasstime2.
	 */
	static String[] srno = null, stimet = null, sclasslist = null;
	static String[][] rnolist = null, rdatelist = null, rstimelist = null,
			retimelist = null;

	/**
	 * Loads one class's weeks and fills the whole screen: header, week buttons, the static week
	 * arrays and the local tables roll_book_classtime and roll_book_user2. It chooses the current
	 * week and enables the start buttons when that week is inside its time window. A failed
	 * request shows all_message1 and closes the screen.
	 */
	public void getclasstime() {

		if (no_internet())
			return;

		String dre="";
		if(sgubun.indexOf("season_")!=-1){
			dre="season_";
		}
		String urlchk = Xidstory_main.MainURL(getApplicationContext(), "")+dre+"classtime";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			urlchk = getResources().getString(R.string.rollserverurl)
					+dre+ "classtime";
		}
		RequestParams rpm = new RequestParams();
		JSONObject jo=new JSONObject();
		try {
			jo.put("dclass", classid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jkey = "";
		try {
			jkey=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		rpm.put("key",jkey);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(60000);
		client.post(urlchk, rpm, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String myResponse="";
				if (responseBody != null) {
					try {
						myResponse = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				if (myResponse
						.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				JSONObject myJSON = null;
				try {
					// Cleared before parsing, so a reply that is not "Ok", or that fails to parse,
					// leaves rno null.
					rno = null;
					myJSON = new JSONObject(myResponse);
					JSONObject myJSON2 = myJSON.getJSONObject("xidedu");
					String xmsg = myJSON2.getString("xmsg");

					if (xmsg.toString().equals("NoLogin")) {
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000l) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),
									loginActivity.class);
							sessionchk = "1";
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}

					}
					if (xmsg.toString().equals("Ok")) {
						JSONObject myJSON1 = myJSON.getJSONObject("rollbooksang");
						String class_room = myJSON1.getString("class_room");
						// Server times are HHmm strings: "0930" becomes "09" + sub3_string15 +
						// "30" + sub3_string16. Each must be at least four characters long.
						String sugang_starttime = myJSON1.getString(
								"sugang_starttime").substring(0, 2)
								+ getText(R.string.sub3_string15).toString() + myJSON1.getString(
										"sugang_starttime").substring(2, 4)
								+ getText(R.string.sub3_string16).toString();
						String sugang_endtime = myJSON1.getString("sugang_endtime")
								.substring(0, 2) + getText(R.string.sub3_string15).toString()
								+ myJSON1.getString("sugang_endtime").substring(2, 4)
								+ getText(R.string.sub3_string16).toString();
						String totcount = myJSON1.getString("totcount");

						long mNow = System.currentTimeMillis();
						SimpleDateFormat mForma = new SimpleDateFormat(
								"yyyy년 MM월 dd일 E요일",Locale.KOREA);

						Date mReDate = new Date(mNow);

						String mdate = mForma.format(mReDate);

						// Combined classes show the timet extra in the header; single classes show
						// the server's start and end.
						if (sclasslist != null && sclasslist.length > 1) {
							subtext1.setText(mdate + "\n" + timet);
						} else {
							subtext1.setText(mdate + "\n" + sugang_starttime
									+ "~" + sugang_endtime);
						}
						subtext3.setText(class_room);
						subtext5.setText(totcount + " 명");
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
								null);

						// Tables are created on demand, so the first run on a device works with an
						// empty database.
						db.execSQL("create table if not exists roll_book_classtime(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rglnum TEXT,rsname TEXT,rdate TEXT,rstime TEXT,retime TEXT,rtotsu TEXT,roksu TEXT,rnosu TEXT,gita TEXT);");

						db.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");

						// All local writes for this reply happen in one transaction, committed
						// after the week loop.
						db.beginTransaction();

						SimpleDateFormat mFormat2 = new SimpleDateFormat(
								"yyyyMMdd",Locale.KOREA);

						String currenttime = mFormat2.format(mReDate);
						// Disabled before the loop. Only today's week can enable them again, and
						// only inside its time window.
						chstartbtn.setEnabled(false);
						chstartbtn1.setEnabled(false);
						chstartbtn2.setEnabled(false);
						homebutton.setEnabled(false);
						JSONArray myJSON21 = myJSON.getJSONArray("rollbook");
						String rowstt = "", roweett = "";
						String stras="";
						// Clears all sixteen labels, so buttons with no entry in this reply show
						// blank.
						periodButton1.setText(stras);
						periodButton2.setText(stras);
						periodButton3.setText(stras);
						periodButton4.setText(stras);
						periodButton5.setText(stras);
						periodButton6.setText(stras);
						periodButton7.setText(stras);
						periodButton8.setText(stras);
						periodButton9.setText(stras);
						periodButton10.setText(stras);
						periodButton11.setText(stras);
						periodButton12.setText(stras);
						periodButton13.setText(stras);
						periodButton14.setText(stras);
						periodButton15.setText(stras);
						periodButton16.setText(stras);
						// jdchk: last week dated today or earlier; todaychk: week dated today
						int jdchk=-1;
						int todaychk=-1;
						// chk is the first array index to read, and rycn is the button position,
						// counted from 0 for each entry processed. With chk = 8, entry 8 lands on
						// periodButton1 and entry 15 on periodButton8.
						int chk=0;
						int rycn=-1;
						String startrno="";
						int lengt=myJSON21.length();
						if(gethonamdchk(classid)==2){
							chk=8;
						}
						for (int i = chk; i < lengt; i++) {
							rycn++;

							String rowchk = Xidstory_main.maindatechk(myJSON21.getJSONObject(i)
									.getString("rdate"));
							String rstt = myJSON21.getJSONObject(i).getString(
									"rstime");
							String rett = myJSON21.getJSONObject(i).getString(
									"retime");
							String jucount = myJSON21.getJSONObject(i).getString(
									"sugang_order");
							Log.e("rdate", rowchk);
							// The first eight characters of the date from
							// Xidstory_main.maindatechk are used as yyyyMMdd.
							String rdtime = rowchk.substring(0, 4)
									+ rowchk.substring(4, 6)
									+ rowchk.substring(6, 8);
							SimpleDateFormat mFormat3 = new SimpleDateFormat(
									"yyyy년 MM월 dd일 E요일",Locale.KOREA);
							java.util.Date mReDate3 = new SimpleDateFormat("yyyyMMdd")
									.parse(rdtime);
							String rowtitle = mFormat3.format(mReDate3);
							String crno = myJSON21.getJSONObject(i).getString(
									"sugang_modified_class_room");
							// org.json returns the text "null" for a JSON null, so that value
							// falls back to the class's default room.
							if (crno != null && !crno.equals("null")) {
								rclassroom[i] = crno;
								Log.e("rclassroom", rclassroom[i]);
							} else {
								rclassroom[i] = class_room;
							}
							// Each week's own times replace sugang_starttime and sugang_endtime,
							// so the title and any header set below use that week's times.
							if (rstt != null) {
								rowstt = rstt.substring(0, 2) + getText(R.string.sub3_string15).toString()
										+ rstt.substring(2, 4) + getText(R.string.sub3_string16).toString();
								sugang_starttime = rowstt;
							}
							if (rett != null) {
								roweett = rett.substring(0, 2) + getText(R.string.sub3_string15).toString()
										+ rett.substring(2, 4) + getText(R.string.sub3_string16).toString();
								sugang_endtime = roweett;
							}

							// Stored at index i, the same index used to read the combined tables.
							// Those tables therefore rely on entry i being the week with
							// sugang_order i + 1.
							rnos[i] = myJSON21.getJSONObject(i).getString(
									"sugang_week_info_num");

							// Combined classes title each week with the earliest start and latest
							// end among the classes that have a session in it.
							if (sclasslist != null && sclasslist.length > 1) {
								String cst = "10000";
								String ced = "0";

								for (int j1 = 0; j1 < sclasslist.length; j1++) {
									String stimet = rstimelist[j1][i];
									String etimet = retimelist[j1][i];
									if (rstimelist[j1][i] != null
											&& retimelist[j1][i] != null) {
										if (Integer.parseInt(cst) > Integer
												.parseInt(stimet)) {
											cst = stimet;
										}
										if (Integer.parseInt(ced) < Integer
												.parseInt(etimet)) {
											ced = etimet;
										}
									}
								}

								// The length check keeps substring from failing on a value shorter
								// than four characters.
								if (cst != null && cst.length() > 3) {
									sugang_starttime = cst.substring(0, 2)
											+ getText(R.string.sub3_string15).toString()
											+ cst.substring(2, 4)
											+ getText(R.string.sub3_string16).toString();
								}
								if (ced != null && ced.length() > 3) {
									sugang_endtime = ced.substring(0, 2)
											+ getText(R.string.sub3_string15).toString()
											+ ced.substring(2, 4)
											+ getText(R.string.sub3_string16).toString();
								}

								rtitles[i] = rowtitle + "\n" + sugang_starttime + "~"
										+ sugang_endtime;
							} else {
								rtitles[i] = rowtitle + "\n" + sugang_starttime + "~"
										+ sugang_endtime;
							}
							rdates[i] = rdtime;

							// For example, a day D with rstime "0930" and retime "1045" gives
							// D0930 and D1045.
							rdatetimes[i] = rowchk + rstt;
							rdatetimee[i] = rowchk + rett;
							// Weeks dated today or earlier get the imagebtn111 background and
							// #33a2c5 text; later weeks keep imagebtn11 and white text. yyyyMMdd
							// values have eight digits, which stay below Integer.MAX_VALUE
							// (2,147,483,647), so parseInt is enough here.
							int buttoncolor = R.drawable.imagebtn11;
							int colors = Color.WHITE;
							if (Integer.parseInt(currenttime) >= Integer
									.parseInt(rdtime)) {
								buttoncolor = R.drawable.imagebtn111;
								colors = Color.parseColor("#33a2c5");
								// Until today's week has been handled, each past week overwrites
								// rno and the header, so the last past week wins. jdchk records
								// its index.
								if (todaychk== -1) {
									rno = myJSON21.getJSONObject(i).getString(
											"sugang_week_info_num");

									if (sclasslist != null
											&& sclasslist.length > 1) {
										subtext1.setText(mdate + "\n" + timet);

									} else {
										subtext1.setText(rowtitle + "\n"
												+ sugang_starttime + "~"
												+ sugang_endtime);
										subtext3.setText(rclassroom[i]);
									}

								}
								jdchk= i;
							}

							// Entries beyond the sixteenth button position get no button.
							switch (rycn) {
							case 0:
								periodButton1.setBackgroundResource(buttoncolor);
								periodButton1.setTextColor(colors);
								periodButton1.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 1:
								periodButton2.setBackgroundResource(buttoncolor);
								periodButton2.setTextColor(colors);
								periodButton2.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 2:
								periodButton3.setBackgroundResource(buttoncolor);
								periodButton3.setTextColor(colors);
								periodButton3.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 3:
								periodButton4.setBackgroundResource(buttoncolor);
								periodButton4.setTextColor(colors);
								periodButton4.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 4:
								periodButton5.setBackgroundResource(buttoncolor);
								periodButton5.setTextColor(colors);
								periodButton5.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 5:
								periodButton6.setBackgroundResource(buttoncolor);
								periodButton6.setTextColor(colors);
								periodButton6.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 6:
								periodButton7.setBackgroundResource(buttoncolor);
								periodButton7.setTextColor(colors);
								periodButton7.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 7:
								periodButton8.setBackgroundResource(buttoncolor);
								periodButton8.setTextColor(colors);
								periodButton8.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 8:
								periodButton9.setBackgroundResource(buttoncolor);
								periodButton9.setTextColor(colors);
								periodButton9.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 9:
								periodButton10.setBackgroundResource(buttoncolor);
								periodButton10.setTextColor(colors);
								periodButton10.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 10:
								periodButton11.setBackgroundResource(buttoncolor);
								periodButton11.setTextColor(colors);
								periodButton11.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 11:
								periodButton12.setBackgroundResource(buttoncolor);
								periodButton12.setTextColor(colors);
								periodButton12.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 12:
								periodButton13.setBackgroundResource(buttoncolor);
								periodButton13.setTextColor(colors);
								periodButton13.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 13:
								periodButton14.setBackgroundResource(buttoncolor);
								periodButton14.setTextColor(colors);
								periodButton14.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 14:
								periodButton15.setBackgroundResource(buttoncolor);
								periodButton15.setTextColor(colors);
								periodButton15.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							case 15:
								periodButton16.setBackgroundResource(buttoncolor);
								periodButton16.setTextColor(colors);
								periodButton16.setText(jucount+getText(R.string.sangse_string1).toString());
								break;
							default:

								break;
							}
							// Only today's week reaches this block. It enables the buttons first.
							// The window test below, with the same five-minute lead as jubtnclick,
							// then keeps or disables them and records startrno when the time is
							// inside the window.
							if (currenttime.equals(rdtime)) {

								chstartbtn.setEnabled(true);
								chstartbtn1.setEnabled(true);
								chstartbtn2.setEnabled(true);
								homebutton.setEnabled(true);
								long mNow111 = System.currentTimeMillis() + 300000;
								Date mReDate111 = new Date(mNow111);
								long mNow11 = System.currentTimeMillis();
								Date mReDate11 = new Date(mNow11);

								SimpleDateFormat mFormat11 = new SimpleDateFormat(
										"yyyyMMdd",Locale.KOREA);
								SimpleDateFormat mFormat12 = new SimpleDateFormat(
										"HHmm",Locale.KOREA);
								String mdate14 = mFormat11.format(mReDate11);
								String mtime14 = mFormat12.format(mReDate111);
								String mtime14ff = mFormat12.format(mReDate11);
								Log.e("원래1", Long.toString(mNow111));
								Log.e("원래2", Long.toString(mNow11));

								if (sclasslist != null && sclasslist.length > 1) {

									String cst = "10000";
									String ced = "0";

									for (int k = 0; k < sclasslist.length; k++) {
										String stimet = rstimelist[k][i];
										String etimet = retimelist[k][i];
										// A class without a session today leaves a null slot and
										// is skipped.
										if (stimet == null || etimet == null) {
											continue;
										}
										if (Integer.parseInt(cst) > Integer
												.parseInt(stimet)) {
											cst = stimet;
										}
										if (Integer.parseInt(ced) < Integer
												.parseInt(etimet)) {
											ced = etimet;
										}
									}

									if (Long.parseLong(rdatelist[0][i] + cst) <= Long
											.parseLong(currenttime + mtime14)
											&& Long.parseLong(rdatelist[0][i]
													+ ced) >= Long
													.parseLong(currenttime
															+ mtime14ff)) {
										chstartbtn.setEnabled(true);
										chstartbtn1.setEnabled(true);
										chstartbtn2.setEnabled(true);
										homebutton.setEnabled(true);

										startrno = myJSON21.getJSONObject(i)
												.getString(
														"sugang_week_info_num");

									} else {
										chstartbtn.setEnabled(false);
										chstartbtn1.setEnabled(false);
										chstartbtn2.setEnabled(false);
										homebutton.setEnabled(false);

									}
									Log.e("스타트", "연강날짜오케이");
								} else {

									if (Long.parseLong(rdatetimes[i]) <= Long
											.parseLong(mdate14 + mtime14)
											&& Long.parseLong(rdatetimee[i]) >= Long
													.parseLong(mdate14
															+ mtime14ff)) {
										chstartbtn.setEnabled(true);
										chstartbtn1.setEnabled(true);
										chstartbtn2.setEnabled(true);
										homebutton.setEnabled(true);

										Log.e("스타트", "개강날짜시간오케이");
										startrno = myJSON21.getJSONObject(i)
												.getString(
														"sugang_week_info_num");

									} else {
										chstartbtn.setEnabled(false);
										chstartbtn1.setEnabled(false);
										chstartbtn2.setEnabled(false);
										homebutton.setEnabled(false);
										Log.e("스타트", "개강날짜노");
									}
								}

								// rollbookuser lists the students of today's week, and each gets a
								// roll_book_user2 row matched by student id and week id. Existing
								// rows get rname "0" and the new mac_id. New rows get rname,
								// rstatus and rsayu "0" plus the mac_id.
								JSONArray myJSON22 = myJSON.getJSONArray("rollbookuser");

								for (int j = 0; j < myJSON22.length(); j++) {
									String sql = "select * from roll_book_user2 where rid=? and rno=?";
									Cursor c2 = db.rawQuery(sql, new String[] {
											myJSON22.getJSONObject(j)
													.getString("sugang_student_id"),
											myJSON21.getJSONObject(i)
													.getString("sugang_week_info_num") });
									c2.moveToFirst();

									if (c2.getCount() > 0) {
										String insertdata2 = "update roll_book_user2 set rname=\"0\",macid=? where rid=? and rno=?;";
										db.execSQL(insertdata2, new Object[] {
												myJSON22.getJSONObject(j).getString(
														"mac_id"),
												myJSON22.getJSONObject(j)
														.getString("sugang_student_id"),
												myJSON21.getJSONObject(i).getString(
														"sugang_week_info_num") });
										Log.e("sql3", insertdata2);
									} else {
										String insertdata2 = "insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,\"0\",\"0\",\"0\",?);";
										db.execSQL(insertdata2, new Object[] {
												myJSON21.getJSONObject(i).getString(
														"sugang_week_info_num"),
												myJSON22.getJSONObject(j).getString(
														"sugang_student_id"),
												myJSON22.getJSONObject(j).getString(
														"mac_id") });
										Log.e("sql4", insertdata2);
									}
									c2.close();
								}

								// Counts rows of rno in three status groups for the three labels.
								// This first group lacks 5, 6 and OUT, which chkhk's group
								// includes. chkhk's counts replace these whenever startrno is set.
								Cursor cc1 = db
										.rawQuery(
												"select * from roll_book_user2 where rno=? and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ",
												new String[] { String.valueOf(rno) });
								int susu1 = cc1.getCount();
								cc1.close();

								Cursor cc = db
										.rawQuery(
												"select * from roll_book_user2 where rno=? and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\"  or rstatus=\"0\") ",
												new String[] { String.valueOf(rno) });
								int susu = cc.getCount();
								cc.close();

								Cursor cc2 = db
										.rawQuery(
												"select * from roll_book_user2 where rno=? and ( rstatus =\"3\" or rstatus =\"4\" or rstatus =\"13\" or rstatus =\"23\" or rstatus =\"14\" or rstatus =\"24\" ) ",
												new String[] { String.valueOf(rno) });
								int susu2 = cc2.getCount();
								cc2.close();
								Log.e("susu", Integer.toString(susu));

								chsubtn.setText(Integer.toString(susu1));
								absentCountButton.setText(Integer.toString(susu));
								lateEarlyCountButton.setText(Integer.toString(susu2));
								// Records today's index so the matching button is disabled after
								// the loop.
								todaychk = i;
							}
							// roll_book_classtime keeps one row per week id. An existing row is
							// updated in place; otherwise a new one is inserted. Both carry
							// professor, course, date, times and the three week totals.
							Cursor c = db
									.rawQuery(
											"select * from roll_book_classtime where rno=?",
											new String[] { myJSON21.getJSONObject(i)
													.getString(
															"sugang_week_info_num") });
							c.moveToFirst();
							if (c.getCount() > 0) {
								String insert = "update roll_book_classtime set rid=?,rname=?,rglnum=?,rsname=?,rdate=?,rstime=?,retime=?,rtotsu=?,roksu=?,rnosu=?,gita=\"\" where rno=?;";
								db.execSQL(insert, new Object[] {
										myJSON21.getJSONObject(i).getString(
												"professor_id"),
										myJSON21.getJSONObject(i).getString(
												"professor_name"),
										myJSON21.getJSONObject(i).getString(
												"sugang_code"),
										myJSON21.getJSONObject(i).getString(
												"sugang_name"),
										Xidstory_main.maindatechk(myJSON21.getJSONObject(i)
												.getString("rdate")),
										myJSON21.getJSONObject(i).getString(
												"rstime"),
										myJSON21.getJSONObject(i).getString(
												"retime"),
										myJSON21.getJSONObject(i).getString(
												"sugang_week_total_number"),
										myJSON21.getJSONObject(i).getString(
												"sugang_week_attend_number"),
										myJSON21.getJSONObject(i).getString(
												"sugang_week_absent_number"),
										myJSON21.getJSONObject(i).getString(
												"sugang_week_info_num") });
								Log.e("up", myJSON21.getJSONObject(i).getString(
										"sugang_year")
										+ ":" + myJSON21.getJSONObject(i).getString(
												"sugang_date"));
								Log.e("update", insert);
							} else {
								String insert = "insert into roll_book_classtime (rno,rid,rname,rglnum,rsname,rdate,rstime,retime,rtotsu,roksu,rnosu,gita ) values(?,?,?,?,?,?,?,?,?,?,?,\"\");";
								db.execSQL(insert, new Object[] {
										myJSON21.getJSONObject(i).getString(
												"sugang_week_info_num"),
										myJSON21.getJSONObject(i).getString(
												"professor_id"),
										myJSON21.getJSONObject(i).getString(
												"professor_name"),
										myJSON21.getJSONObject(i).getString(
												"sugang_code"),
										myJSON21.getJSONObject(i).getString(
												"sugang_name"),
										Xidstory_main.maindatechk(myJSON21.getJSONObject(i)
												.getString("rdate")),
										myJSON21.getJSONObject(i).getString(
												"rstime"),
										myJSON21.getJSONObject(i).getString(
												"retime"),
										myJSON21.getJSONObject(i).getString(
												"sugang_week_total_number"),
										myJSON21.getJSONObject(i).getString(
												"sugang_week_attend_number"),
										myJSON21.getJSONObject(i).getString(
												"sugang_week_absent_number") });
								Log.e("insert", insert);
							}
							c.close();

						}
						// With no week dated today or earlier, nothing can be started or reset.
						if(jdchk==-1){
							chstartbtn.setEnabled(false);
							chstartbtn1.setEnabled(false);
							chstartbtn2.setEnabled(false);
							homebutton.setEnabled(false);
						}
						// If no week is dated today, the last past week's button is disabled
						// instead. The array index i is turned into the button position rycn
						// (i - chk).
						if(todaychk==-1){
							todaychk=jdchk;
						}
						switch (todaychk - chk) {
						case 0:
							periodButton1.setEnabled(false);

							break;
						case 1:
							periodButton2.setEnabled(false);
							break;
						case 2:
							periodButton3.setEnabled(false);
							break;
						case 3:
							periodButton4.setEnabled(false);
							break;
						case 4:
							periodButton5.setEnabled(false);
							break;
						case 5:
							periodButton6.setEnabled(false);
							break;
						case 6:
							periodButton7.setEnabled(false);
							break;
						case 7:
							periodButton8.setEnabled(false);
							break;
						case 8:
							periodButton9.setEnabled(false);
							break;
						case 9:
							periodButton10.setEnabled(false);
							break;
						case 10:
							periodButton11.setEnabled(false);
							break;
						case 11:
							periodButton12.setEnabled(false);
							break;
						case 12:
							periodButton13.setEnabled(false);
							break;
						case 13:
							periodButton14.setEnabled(false);
							break;
						case 14:
							periodButton15.setEnabled(false);
							break;
						case 15:
							periodButton16.setEnabled(false);
							break;
						default:

							break;
						}
						// For any class gethonamdchk recognises, buttons 9 to 16 are hidden, so at
						// most eight weeks are shown.
						if(gethonamdchk(classid)!=0){
							periodButton9.setVisibility(View.GONE);
							periodButton10.setVisibility(View.GONE);
							periodButton11.setVisibility(View.GONE);
							periodButton12.setVisibility(View.GONE);
							periodButton13.setVisibility(View.GONE);
							periodButton14.setVisibility(View.GONE);
							periodButton15.setVisibility(View.GONE);
							periodButton16.setVisibility(View.GONE);
						}
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();

						// startrno begins as "" and is only set when today's week is inside its
						// time window. When no week matches, rno becomes "" and the counts are
						// cleared instead of being asked for an empty id.
						rno = startrno;
						if (!rno.equals("")) {
							chkhk(rno);
						} else {
							Log.e("susu1", "mm");
							subtext3.setText("");
							subtext5.setText("");
							chsubtn.setText("");
							absentCountButton.setText("");
							lateEarlyCountButton.setText("");
							subtext1.setText("");
						}

					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Loads every student's status for one week and stores it in roll_book_user2. It then recounts
	 * the three status groups for the stored rno into the count buttons. A NoLogin reply sets
	 * sessionchk "2"; a failed request shows all_message1 and closes the screen.
	 */
	public void chkhk(String rno) {
		if (no_internet())
			return;

		String dre="";
		if(sgubun.indexOf("season_")!=-1){
			dre="season_";
		}
		String urlchk = Xidstory_main.MainURL(getApplicationContext(), "")+dre+"classhk";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			urlchk = getResources().getString(R.string.rollserverurl)
					+dre+ "classhk";
		}
		RequestParams rpm = new RequestParams();
		JSONObject jo=new JSONObject();
		try {
			// Every caller in this class passes the stored rno as this parameter.
			jo.put("drno", rno);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jkey = "";
		try {
			jkey=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		Log.e("classhk",jo.toString());
		rpm.put("key", jkey);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(60000);
		client.post(urlchk, rpm, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String myResponse="";
				if (responseBody != null) {
					try {
						myResponse = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				if (myResponse
						.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				JSONObject myJSON = null;
				try {
					myJSON = new JSONObject(myResponse);
					JSONObject myJSON2 = myJSON.getJSONObject("xidedu");

					String xmsg = myJSON2.getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000l) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),
									loginActivity.class);
							sessionchk = "2";
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}

					}
					if (xmsg.toString().equals("Ok")) {
						JSONArray myJSON21 = null;

						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,
								null);

						Cursor c4 = db.rawQuery(
								"select * from roll_book_user2 where rid=\"200000000\" and rno=\"548660\"",
								null);
						c4.moveToFirst();
						c4.close();
						Log.e("susu3", "0");
						// Labels are set to "0" before the rows are processed, so a parse failure
						// below leaves them at "0".
						chsubtn.setText("0");
						absentCountButton.setText("0");
						lateEarlyCountButton.setText("0");
						db.beginTransaction();

						myJSON21 = myJSON.getJSONArray("rollbookweek");
						for (int j = 0; j < myJSON21.length(); j++) {
							String sql = "select * from roll_book_user2 where rid=? and rno=?";
							Cursor c2 = db.rawQuery(sql, new String[] {
									myJSON21.getJSONObject(j).getString(
											"sugang_student_id"),
									myJSON21.getJSONObject(j).getString(
											"sugang_week_info_num") });
							Log.e("sususql", sql);

							c2.moveToFirst();
							// stuid becomes " " plus etc_info_1 when that field is present and is
							// not the text "null"; otherwise it stays a single space.
							String stuid = " ";
							if (c2.getCount() > 0) {
								String etcinfo = myJSON21.getJSONObject(j).getString(
										"etc_info_1");
								if (etcinfo != null && etcinfo != ""
										&& !etcinfo.equals("null")) {
									stuid = " " + etcinfo;
								}
								// rname is built as name, stuid, "\n(", student id, ")\n",
								// department, two spaces, then grade, with every "null" substring
								// removed from department and grade. Example: name N, no
								// etc_info_1, id S, department "null" and grade "3" give "N
								// \n(S)\n  3". rstatus takes sugang_attend_kind.
								String insertdata2 = "update roll_book_user2 set rname=?,rstatus=? where rid=? and rno=?;";
								db.execSQL(insertdata2, new Object[] {
										myJSON21.getJSONObject(j).getString(
												"sugang_student_name")
										+ stuid
										+ "\n("
										+ myJSON21.getJSONObject(j).getString(
												"sugang_student_id")
										+ ")\n"
										+ myJSON21.getJSONObject(j).getString(
												"sugang_department_name")
												.replaceAll("null", "")
										+ "  "
										+ myJSON21.getJSONObject(j).getString(
												"sugang_grade").replaceAll(
												"null", ""),
										myJSON21.getJSONObject(j).getString(
												"sugang_attend_kind"),
										myJSON21.getJSONObject(j).getString(
												"sugang_student_id"),
										myJSON21.getJSONObject(j).getString(
												"sugang_week_info_num") });
								Log.e("shin1ffff5", insertdata2);
							} else {
								String etcinfo = myJSON21.getJSONObject(j).getString(
										"etc_info_1");
								if (etcinfo != null && etcinfo != ""
										&& !etcinfo.equals("null")) {
									stuid = " " + etcinfo;
								}
								// New rows get rsayu and macid "0".
								String insertdata2 = "insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,?,\"0\",\"0\");";
								db.execSQL(insertdata2, new Object[] {
										myJSON21.getJSONObject(j).getString(
												"sugang_week_info_num"),
										myJSON21.getJSONObject(j).getString(
												"sugang_student_id"),
										myJSON21.getJSONObject(j).getString(
												"sugang_student_name")
										+ stuid
										+ "\n("
										+ myJSON21.getJSONObject(j).getString(
												"sugang_student_id")
										+ ")\n"
										+ myJSON21.getJSONObject(j).getString(
												"sugang_department_name")
												.replaceAll("null", "")
										+ "  "
										+ myJSON21.getJSONObject(j).getString(
												"sugang_grade").replaceAll(
												"null", ""),
										myJSON21.getJSONObject(j).getString(
												"sugang_attend_kind") });

								Log.e("shin2fffff6", insertdata2);
							}
							c2.close();

						}

						// These groups decide the three labels: this first set of statuses goes on
						// chsubtn, the "1/11/21/0" set on absentCountButton, and the
						// "3/4/13/23/14/24" set on lateEarlyCountButton. The query reads the static
						// sub1.rno, not the rno parameter.
						Cursor cc1 = db
								.rawQuery(
										"select * from roll_book_user2 where rno=? and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\"  or rstatus=\"5\"  or rstatus=\"6\"   or rstatus=\"92\" or rstatus=\"OUT\") ",
										new String[] { String.valueOf(sub1.rno) });
						cc1.moveToFirst();
						// getCount gives the size of each status group.
						int susu1 = cc1.getCount();
						cc1.close();
						Cursor cc = db
								.rawQuery(
										"select * from roll_book_user2 where rno=? and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\"  or rstatus=\"0\") ",
										new String[] { String.valueOf(sub1.rno) });
						cc.moveToFirst();
						int susu = cc.getCount();
						if (cc.getCount() > 0) {
							Log.e("ddddf", "ddddddd");
							Log.e("ddd", cc.getString(1) + ":" + cc.getString(2)
									+ ":" + cc.getString(3) + ":"
									+ cc.getString(4) + ":" + cc.getString(5)
									+ ":" + cc.getString(6) + ":"
									+ cc.getString(7));
						}
						cc.close();

						Cursor cc2 = db
								.rawQuery(
										"select * from roll_book_user2 where rno=? and ( rstatus =\"3\" or rstatus =\"4\" or rstatus =\"13\" or rstatus =\"23\" or rstatus =\"14\" or rstatus =\"24\"  ) ",
										new String[] { String.valueOf(sub1.rno) });
						cc2.moveToFirst();
						int susu2 = cc2.getCount();
						cc2.close();
						Log.e("sql",
								"select * from roll_book_user2 where rno=\""
										+ sub1.rno
										+ "\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\"  or rstatus=\"0\") ");

						Log.e("susu4", Integer.toString(susu));
						chsubtn.setText(Integer.toString(susu1));
						absentCountButton.setText(Integer.toString(susu));
						lateEarlyCountButton.setText(Integer.toString(susu2));
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
					}

				} catch (JSONException e) {
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed.
		return false;
	}

	/**
	 * Returns true and shows the chmsg_str4 toast when neither mobile nor Wi-Fi is connected. When
	 * the device reports no mobile network info, only Wi-Fi is checked. Any exception, such as
	 * missing Wi-Fi info, lands in the empty catch and returns false, so the caller proceeds as if
	 * online. Each loader returns at once when this is true.
	 */
	public boolean no_internet() {
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
					&& manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
						|| manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			} else {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Unlike no_internet(), this returns true when network type 1 (Wi-Fi) is connected. Callers
	 * use it to decide whether to show the start dialog first. Any exception counts as not
	 * connected.
	 */
	public boolean get_internet1() {
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns 0, 1 or 2 by searching classs for fixed class codes as substrings. The checks run in
	 * order and each match overwrites a, so a string containing codes from both groups gets 2.
	 * Callers treat 2 as "weeks start at array index 8" and any non-zero value as "hide buttons 9
	 * to 16". classs must be non-null.
	 */
	public int gethonamdchk(String classs) {
		int a=0;
		a= classs.indexOf("2015-1-R80-3-01-140794") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-02-140794") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-01-140785") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-02-140785") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-01-140784") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-02-140784") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-01-140820") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-02-140820") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-01-140790") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-3-02-140790") != -1 ? 1 : a;
		a= classs.indexOf("2015-1-R80-4-01-140919") != -1 ? 2 : a;
		a= classs.indexOf("2015-1-R80-4-02-140919") != -1 ? 2 : a;
		a= classs.indexOf("2015-1-R80-4-01-141066") != -1 ? 2 : a;
		a= classs.indexOf("2015-1-R80-4-02-141066") != -1 ? 2 : a;
		a= classs.indexOf("2015-1-R80-4-01-140826") != -1 ? 2 : a;
		a= classs.indexOf("2015-1-R80-4-02-140826") != -1 ? 2 : a;
		a= classs.indexOf("2015-1-R80-4-01-141069") != -1 ? 2 : a;
		a= classs.indexOf("2015-1-R80-4-02-141069") != -1 ? 2 : a;
		return a;
	}
}
