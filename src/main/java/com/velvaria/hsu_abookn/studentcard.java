/*
 * Shows an identity card screen for the logged-in user, filled from the local SQLite database
 * xid_menu and from static fields on Xidstory_main. onCreate binds the views and creates the kisa
 * helper. Each onResume does the rest in order: it reloads the first xid_log2 row into
 * Xidstory_main, picks the title image, certification sentence and field labels by
 * Xidstory_main.studentgubun, reads a stored admission date, writes today's date, and calls
 * sublistshow to copy name, department and id onto the card. getadmissiondays fetches the date
 * from the server, decrypts the reply with kisa, and stores it in the admissiondays table that
 * onResume reads.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class studentcard extends Activity{
	static String wcfnum;
	static String xidd="";
	TextView datetext;
	 static TextView gtext;
	static ImageView id_title; 
	 static public ImageLoader imageLoader;
		static Button backbutton;
		static TextView maintext;
		TextView usertext;
		TextView tttext;
		static ImageView proimage1;
		static ImageView proimage2;
		
		  private static final ImageDownloader imageDownloader = new ImageDownloader();
		
		TextView so1text;
		TextView netext;
		TextView so1text1;
		TextView netext1;
		
		ImageView pv;	
		ImageView pv1;	
		ImageView pv2;
		kisa shinc;
		
		
		/**
		 * One Toast is kept and reused by toastshow, so a new message replaces the text of the
		 * toast on screen instead of queuing another one.
		 */
		Toast t =null;
	 	public void toastshow(String tsm)
	 	{
	 		if(t==null)
				t=Toast.makeText(this,tsm, Toast.LENGTH_SHORT);
	 		else
	 			t.setText(tsm);
	 		t.show();
	 	}
	  	 
	/**
	 * Only binds views and creates helpers; all data is loaded in onResume, which runs after this
	 * on every start and on every return to the screen.
	 */
	public void onCreate (Bundle savedInstanceState)  
	{
		super.onCreate(savedInstanceState);

		setContentView (R.layout.studentcard4);
		
		usertext=(TextView)findViewById(R.id.nametext);
		so1text=(TextView)findViewById(R.id.sosoktext);
		netext=(TextView)findViewById(R.id.snumtext);
		so1text1=(TextView)findViewById(R.id.sosoktext1);
		netext1=(TextView)findViewById(R.id.snumtext1);
		maintext=(TextView)findViewById(R.id.maintext);
		datetext=(TextView)findViewById(R.id.maintext2);
		
		
		
		pv=(ImageView)findViewById(R.id.profileimage);
		id_title=(ImageView)findViewById(R.id.comimage);
	    pv1=(ImageView)findViewById(R.id.qrimage);
		// Kept in a static field, so it is shared by every instance of this screen; it is built
		// from the application context, not the activity.
		imageLoader = new ImageLoader(getApplicationContext());
		pv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){	
			}
		});
			
	   shinc=new kisa();
	
	}
	
	protected void onDestroy() {
		super.onDestroy();
		Xidstory_main.cardchk=0;
	}
	public void onResume() {
		super.onResume();
		// Only the first row of xid_log2 is used; when the table is empty the Xidstory_main fields
		// keep whatever values they already had.
		SQLiteDatabase db =  openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);	
		
		Cursor c23 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);

		 c23.moveToFirst();
		 if(c23.getCount()>0)
		 {
	    	Xidstory_main.xidid=c23.getString(0);
	    	Xidstory_main.xidpass=c23.getString(1);
	    	Xidstory_main.xidname=c23.getString(2);
	    	Xidstory_main.did=c23.getString(3);
		 }
		 c23.close();
		 
		 Bitmap bmp= BitmapFactory.decodeResource(getResources(), R.drawable.id_title);
		 Bitmap bmp2= BitmapFactory.decodeResource(getResources(), R.drawable.id_title2);
		 // studentgubun 1 selects the id_title image with the student sentence and department and
		 // student-number labels; 2 and every other value use id_title2 with affiliation and
		 // employee-number labels, and differ only in the sentence (faculty for 2, staff
		 // otherwise).
		 if(Xidstory_main.studentgubun==1)
		 {
			 id_title.setImageBitmap(bmp);	 
			 maintext.setText("위 사람은 한서대학교 학생임을 증명합니다.");
			 so1text1.setText("학과");
				netext1.setText("학번");
		 }
		 else if(Xidstory_main.studentgubun==2)
		 {
			 id_title.setImageBitmap(bmp2);	 
			 maintext.setText("위 사람은 한서대학교 교원임을 증명합니다.");
			 so1text1.setText("소속");
				netext1.setText("사번");
		 }
		 else
		 {
			 id_title.setImageBitmap(bmp2);	 
			 maintext.setText("위 사람은 한서대학교 직원임을 증명합니다.");
			 so1text1.setText("소속");
				netext1.setText("사번");
		 }
		 // The table is created here as well as in getadmissiondays, so this select does not fail
		 // on a device where no date was ever stored.
		 db.execSQL("create table if not exists admissiondays(sun INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,syear TEXT,smonth TEXT,sday TEXT);");
		 Cursor c232 = db.rawQuery("select syear,smonth,sday from admissiondays where sid=?",new String[]{String.valueOf(Xidstory_main.xidid)});
		 c232.moveToFirst();
		 if(c232.getCount()>0)
		 {
			// Joins year, month and day with the Korean year, month and day suffixes, showing the
			// values exactly as stored, without zero padding.
			datetext.setText(c232.getString(0)+"년 "+c232.getString(1)+"월 "+c232.getString(2)+"일");	 
		 }
		
		 c232.close();
		 
		 db.close();
		 // Today's date is then written into datetext, replacing any admission date set above; the
		 // MM and dd patterns pad month and day to two digits.
		 long now = System.currentTimeMillis();
		 Date date = new Date (now);
		 SimpleDateFormat time = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
		 String format_time1 = time.format (date);

		 datetext.setText(format_time1);	
		
		 // Runs last, after the xid_log2 row has refreshed xidid and xidname.
		 sublistshow();
	}
	
	/**
	 * Fetches the admission date from the server, shows it, and stores it in admissiondays.
	 * Returns early with a message when no_internet reports no connection.
	 */
	public void getadmissiondays()
	{
		
		if(no_internet())
			return;
		// The endpoint name is appended to the base from MainURL; below API level 21 the base
		// comes from the rollserverurl string resource instead.
		String rollbookurl=Xidstory_main.MainURL(getApplicationContext(),"")+"pcuadmissiondays";
		if(Build.VERSION.SDK_INT<21)
		{
			rollbookurl=getResources().getString(R.string.rollserverurl)+"pcuadmissiondays";
		}
		AsyncHttpClient client     = new AsyncHttpClient();
		// The shared store sends the cookies Xidstory_main holds and keeps any cookies the reply
		// sets; the 60000 ms timeout allows one minute per request.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(60000);
		
		client.post(rollbookurl, null, new AsyncHttpResponseHandler(){
	 
			@Override
	   	    public void onSuccess(int statusCode,Header[] headers,byte[] responseBody)
	   	    {
				String nt="";
				if(responseBody!=null)
				{
				 // The body is decoded with the platform default charset and then decrypted by
				 // kisa; if decryption throws UnsupportedEncodingException, nt stays empty.
				 String encomment=new String(responseBody);
				 try {
						nt=shinc.sdecrypt(encomment);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty result shows the message but does not return, so the JSONObject
				// constructor below throws and the catch only logs it.
				if(nt.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject json = new JSONObject(nt);
					 String loginmsg=json.getJSONObject("xidedu").getString("xmsg");
					 if(loginmsg.equals("NoLogin"))
						{
						 // Opens the login screen at most once per 10000 ms, using the static
						 // logouttime; a second NoLogin reply 3 seconds after the first opens
						 // nothing.
						 if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						 {
							 Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						 }
						}
					 if(loginmsg.equals("Ok"))
						{
						 JSONObject json2 = json.getJSONObject("rollbooksang");
						 String wcfnum=json2.getString("ID");
						 String year= json2.getString("year");
						 String month=json2.getString("month");
						 String day=json2.getString("day");
						 
						 datetext.setText(year+"년 "+month+"월 "+day+"일");
						 
						 SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						 db.execSQL("create table if not exists admissiondays(sun INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,syear TEXT,smonth TEXT,sday TEXT);");
						
						 // Every Ok reply inserts a new row instead of updating one, so the same
						 // sid can gain several rows, and onResume shows whichever row the cursor
						 // returns first.
						 db.execSQL("insert into admissiondays(sid ,syear,smonth,sday) values(?,?,?,?);",new Object[]{wcfnum,year,month,day});
					  	 
					  	 db.close();
						}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
				
	   	 }
			 // Any HTTP failure or timeout shows the message and closes the card screen.
			 public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error)
			 {
				 toastshow(getText(R.string.all_message1).toString());				
				 finish();
			 }
		 	
		});
	}
	
	/**
	 * Copies only from Xidstory_main; onResume does not reload xiddeptnm, so the department shown
	 * is whatever was last stored there.
	 */
	public void sublistshow()
	{
		String xidn=Xidstory_main.xidname;
		String xidd=Xidstory_main.xiddeptnm;
		String id=Xidstory_main.xidid;
		usertext.setText(xidn);
		so1text.setText(xidd);
		netext.setText(id);
	}
	 // Returns true (after showing a message) when neither mobile nor wifi is connected.
	 public boolean no_internet()
		{
			try
			{
			// If the mobile network info or its state is null, wifi alone decides; otherwise a
			// CONNECTED state on either network counts as online.
			ConnectivityManager cmanager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null||cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null)
			{
				
				if(cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
			    {
			    	return false;
			    }
				 toastshow(getText(R.string.chmsg_str4).toString());
			 	 return true;
			}
			else
			{
				if(cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED ||
						cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
			    {
			    	return false;
			    }
				toastshow(getText(R.string.chmsg_str4).toString());
			 	return true;
			}
			
		}
		catch (Exception e)
		{
			// Any exception, such as one from a null wifi network info, makes the method report a
			// connection, so callers go ahead with their request.
			return false;
		}

   }
}
