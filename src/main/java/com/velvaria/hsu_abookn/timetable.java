/*
 * Shows the user's weekly class timetable as a list, fetched from the server each time the screen
 * resumes. onResume refreshes the login fields and studentgubun in Xidstory_main from the first
 * xid_log2 row. listshowtimetable then posts to the timetable endpoint with the shared cookie
 * store, decrypts the reply with kisa and parses it as JSON. On an Ok reply it walks days 1 to 7
 * and, for each day, every course in the rollbook array, building one Feed per course shown that
 * day and flagging it as the day's first row or a follow-up. FeedAdapter turns each Feed into a
 * row, choosing the label and background from that flag and the day, and formatting times through
 * timechange.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class timetable extends Activity implements View.OnTouchListener{
	kisa shinc;
	Button backbutton;
	ListView mylistview;
	/**
	 * Static, so the last list built is shared by every instance; listshowtimetable replaces it
	 * with a new list on each Ok reply.
	 */
	static ArrayList<Feed> m_orders;
 	FeedAdapter m_adapter;
 	/**
 	 * One Toast per screen, reused by toastshow so repeated messages overwrite its text instead of
 	 * stacking.
 	 */
 	Toast t=null;
 	public void toastshow(String tsm)
 	{
 		if(t==null)
			t=Toast.makeText(this,tsm, Toast.LENGTH_SHORT);
 		else
 			t.setText(tsm);
 		t.show();
 	}
	/**
	 * Only binds the list and the back button; loading waits for onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.timetableview);
		backbutton=(Button)findViewById(R.id.backbutton);
		mylistview=(ListView)findViewById(R.id.mlist);
		shinc=new kisa();
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){	
			finish();
			}
		});
		
	}

	/**
	 * Returning true lets the inflated main menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	

	
	/**
	 * Runs after onCreate and on every return to the screen, so the timetable is fetched again
	 * each time.
	 */
	public void onResume() {
		super.onResume();
		SQLiteDatabase db =  openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);	
		Cursor c23 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		 c23.moveToFirst();
		 if(c23.getCount()>0)
		 {
	    	Xidstory_main.xidid=c23.getString(0);
	    	Xidstory_main.xidpass=c23.getString(1);
	    	Xidstory_main.xidname=c23.getString(2);
	    	Xidstory_main.did=c23.getString(3);
	    	try
	    	{
	    	  // xid_sgubun is stored as text; a null or non-numeric value throws, the error is
	    	  // printed, and studentgubun keeps its previous value.
	    	  Xidstory_main.studentgubun=Integer.parseInt(c23.getString(5));
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
		 }
		 c23.close();
		 db.close();
	 	 // The request is asynchronous, so the list keeps its previous contents until the reply is
	 	 // handled.
	 	 listshowtimetable();
	}
	
	public void listshowtimetable()
	{
		if(no_internet())
			return;
		// The endpoint name is appended to the base from MainURL; below API level 21 the base
		// comes from the rollserverurl string resource instead.
		String rollbookurl=Xidstory_main.MainURL(getApplicationContext(),"")+"timetable";
		if(Build.VERSION.SDK_INT<21)
		{
			rollbookurl=getResources().getString(R.string.rollserverurl)+"timetable";
		}
	
		AsyncHttpClient client     = new AsyncHttpClient();
		// The shared store sends the cookies Xidstory_main holds; the timeout of 60000 ms allows
		// one minute per request.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(60000);
		
		client.post(rollbookurl, null, new AsyncHttpResponseHandler(){
	 
			@Override
	   	    public void onSuccess(int statusCode,Header[] headers,byte[] responseBody)
	   	    {
				String nt="";
				if(responseBody!=null)
				{
				 String encomment=new String(responseBody);
				 try {
						// If decryption throws UnsupportedEncodingException, nt stays empty.
						nt=shinc.sdecrypt(encomment);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty result shows the message but still reaches the parse below, which
				// throws a JSONException that the catch only logs.
				if(nt.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("timetahble", nt);
				try {
					JSONObject json = new JSONObject(nt);
					 String loginmsg=json.getJSONObject("xidedu").getString("xmsg");
					 if(loginmsg.equals("NoLogin"))
						{
						 // Opens the login screen at most once per 10000 ms, using the static
						 // logouttime that other screens also update.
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
					
						 m_orders=new ArrayList<Feed>(1);
						 if(m_orders!=null)
						 {
							 m_orders.clear();
						 }
						 JSONArray sublist=json.getJSONArray("rollbook");
						 int subcount=sublist.length();
						 // Days are walked in order 1 to 7, so rows come out grouped by day in
						 // that order and, within a day, in the order of the server array; each i4
						 // picks the matching timetable_string label.
						 for(int i4=1;i4<8;i4++)
						 {
							 String week="";
							 String week1="";
							 if(i4==1)
							 {
								 week=getText(R.string.timetable_string1).toString();
							
							 }
							
								 if(i4==2)
								 {
									 week=getText(R.string.timetable_string2).toString();
									
								 }	
								 if(i4==3)
								 {
									 week=getText(R.string.timetable_string3).toString();
								
								 }
								 if(i4==4)
								 {
									 week=getText(R.string.timetable_string4).toString();
									
								 }
								 if(i4==5)
								 {
									 week=getText(R.string.timetable_string5).toString();
								
								 }
								
								 if(i4==6)
								 {
									 week=getText(R.string.timetable_string6).toString();   
								
								 }
								 if(i4==7)
								 {
									 week=getText(R.string.timetable_string7).toString();
								
								 }
								int chk=0;
							for(int i=0;i<subcount;i++)
						 {
							 // week "0" entries are shown on every weekday (1-5)
							 String lw= sublist.getJSONObject(i).getString("sugang_week");
							 if(lw.equals(Integer.toString(i4)) || (lw.equals("0") && (i4!=6&&i4!=7)))
							 {	
								 // week1 starts empty for each day, so the first matching course
								 // sets chk to 1 and records the day, and later matches on that
								 // day get 2. Example: courses A with week "1", B with "0" and C
								 // with "6" give A(1) and B(2) for day 1, B(1) alone for each of
								 // days 2 to 5, C(1) for day 6 and nothing for day 7.
								 if(week.equals(week1))
								 {
									 chk=2;
								 }
								 else
								 {
									 chk=1;
									 week1=week;
								 }
							     
								 
								 String scode=sublist.getJSONObject(i).getString("sugang_code");
								 String[] codeparts=scode.split("-");
								 if(codeparts.length==6)
								 {	 
									 String subcode=codeparts[3];
								 }
								 // getString throws JSONException for a missing key; the catch
								 // only logs it, so the adapter is not replaced and the list view
								 // keeps showing its previous rows.
								 Feed feed1=new Feed(sublist.getJSONObject(i).getString("sugang_name"),sublist.getJSONObject(i).getString("sugang_starttime"),sublist.getJSONObject(i).getString("sugang_endtime"),sublist.getJSONObject(i).getString("class_room"),sublist.getJSONObject(i).getString("professor_name"),week,Integer.toString(chk));
									m_orders.add(feed1);
							 }
						 }
							  	
						 }
							 	
							// getView inflates timetableitem2 itself, so the sub2item id given
							// here would only be used by ArrayAdapter's own getView.
							m_adapter=new FeedAdapter(getApplicationContext(),R.layout.sub2item,m_orders);
						    mylistview.setDividerHeight(1);
						    mylistview.setAdapter(m_adapter);
						    // The adapter is created here and wraps the m_orders list built above.
						    m_adapter.notifyDataSetChanged();

						}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
				
	   	 }
			 public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error)
			 {
				
				 // Any HTTP failure or timeout shows all_message2 and closes the timetable screen.
				 toastshow(getText(R.string.all_message2).toString());
				 finish();
			 }
		 	
		});

	}
	

	/**
	 * Holds the strings for one row: course name, start and end time as HHmm, room, professor,
	 * weekday label, and a flag that listshowtimetable sets to "1" for the first row of a day and
	 * "2" for the rest.
	 */
	class Feed
	{
		private String tname;
		private String tstime;
		private String tetime;
		private String troom;
		private String tpname;
		private String tweek;
		private String tchk;
		
		public Feed(String tname,String tstime,String tetime,String troom,String tpname,String tweek,String tchk)
		{
			this.tname=tname;
			this.tstime=tstime;
			this.tetime=tetime;
			this.troom=troom;
			this.tpname=tpname;
			this.tweek=tweek;
			this.tchk=tchk;
		}
		public String gettname() {
			return tname;
		}
		public String gettstime() {
			return tstime;
		}
		public String gettetime() {
			return tetime;
		}
		public String gettroom() {
			return troom;
		}
		public String gettpname() {
			return tpname;
		}
		public String getweek() {
			return tweek;
		}
		public String getchk() {
			return tchk;
		}
		
		public void settname(String tname) {
			this.tname = tname;
		}
		public void settstime(String tstime) {
			this.tstime = tstime;
		}
		public void settetime(String tetime) {
			this.tetime = tetime;
		}
		public void settroom(String troom) {
			this.troom = troom;
		}
		public void settpname(String tpname) {
			this.tpname = tpname;;
		}
		public void setweek(String tweek) {
			this.tweek = tweek;
		}
		public void setchk(String tchk) {
			this.tchk =tchk;
		}
	}
	/**
	 * Keeps its own reference to the list given to ArrayAdapter and reads rows from it by
	 * position.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed>{

		private ArrayList<Feed> items;
		  public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
		                 super(context, textViewResourceId, objects);
		                 this.items=objects;
		    }
		  @Override
		   public View getView(int position, View convertView, ViewGroup parent) {
		          // A recycled row is reused as it is; the flag "1" and "2" branches below set the
		          // label, the background and all four texts, overwriting what the row showed
		          // before.
		          View v = convertView;
		          if (v == null) {
		                  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                  v = vi.inflate(R.layout.timetableitem2, null);
		          }
		          final Feed feed = items.get(position);
		          LinearLayout subline =(LinearLayout)v.findViewById(R.id.subline);
		          if (feed != null) {
		                  TextView roomtext2 = (TextView) v.findViewById(R.id.roomtext);
		                  TextView timetext3 = (TextView) v.findViewById(R.id.timetext);
		                  TextView subtext = (TextView) v.findViewById(R.id.subtext);
		                  TextView protext4 = (TextView) v.findViewById(R.id.protext);
		                  TextView wd = (TextView) v.findViewById(R.id.wd);
		                  if(feed.getchk().equals("0"))
		                  {
		                	  if(wd!=null)
		                		  wd.setText(feed.getweek());
		                  }
		                  else
		                  {
		                	  if(wd!=null)
		                      {
		                		 
		                		 // The first row of a day shows the weekday label; days labelled
		                		 // timetable_string1, 3 and 5 get ttb_month_bg1 and the others
		                		 // ttb_month_bg2, so days 1 to 5 alternate.
		                		 if(feed.getchk().equals("1"))
		                		 {
		                		  wd.setText(feed.getweek());
		                		  if(feed.getweek().equals(getText(R.string.timetable_string1).toString()) || feed.getweek().equals(getText(R.string.timetable_string3).toString())
		                				  || feed.getweek().equals(getText(R.string.timetable_string5).toString()))
		                		   subline.setBackgroundResource(R.drawable.ttb_month_bg1);
		                		  else
		                		   subline.setBackgroundResource(R.drawable.ttb_month_bg2);
		                		 }
		                		 else
		                		 {
		                			 // Follow-up rows blank the label and use the _0 variant of
		                			 // the same day's background.
		                			 wd.setText("");
		  		                  if(feed.getweek().equals(getText(R.string.timetable_string1).toString()) || feed.getweek().equals(getText(R.string.timetable_string3).toString())
			                				  || feed.getweek().equals(getText(R.string.timetable_string5).toString()))
		  		                	    subline.setBackgroundResource(R.drawable.ttb_month_bg1_0);
		  		                   else
		  		                	 subline.setBackgroundResource(R.drawable.ttb_month_bg2_0);
		                		 }
		                      }
		                	  if(timetext3!=null)
		                	  {
		                		  // Start and end are formatted separately; for example "0900" and
		                		  // "1030" give "AM 09:00 - AM 10:30".
		                		  timetext3.setText(timechange(feed.gettstime())+" - "+timechange(feed.gettetime()));
		                	  }
		                	  if(roomtext2!=null)
		                	  {
		                		  roomtext2.setText(feed.gettroom());
		                	  }
		                	  if(subtext!=null)
		                	  {
		                		  subtext.setText(feed.gettname());
		                	  }
		                	  if(protext4!=null)
		                	  {
		                		  protext4.setText(feed.gettpname());
		                	  }
		                  }
		       
		                  
		          }
		          return v;
			}
			
	}
	// Converts "HHmm" into a 12-hour "AM/PM HH:mm" string.
	public String timechange(String strtime)
	{
		 // Needs at least four characters, and the first two must be digits: a shorter string
		 // throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
		 // Examples: "0015" gives "AM 00:15", "1230" gives "PM 12:30", "1305" gives "PM 01:05" and
		 // "2215" gives "PM 10:15".
		 String Hour = strtime.substring(0,2);
		String min = strtime.substring(2,4);
		if(Integer.parseInt(Hour)<12)
		 {
		         return "AM "+Hour+":"+min;
		 }
		else if(Integer.parseInt(Hour)==12)
		{
			return "PM 12"+":"+min;
		}
		else
		{
			// After 12 is subtracted, a one-digit hour gets a leading 0 so the hour is two
			// characters, as in the AM case.
			if((Integer.parseInt(Hour)-12)<10)
		          return "PM 0"+Integer.toString(Integer.parseInt(Hour)-12)+":"+min;
			else
				 return "PM "+Integer.toString(Integer.parseInt(Hour)-12)+":"+min;
		}
	}
	 // Returns true (after showing a message) when neither mobile nor wifi is connected.
	 public boolean no_internet()
		{
			try
			{
			ConnectivityManager cmanager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// If the mobile network info or its state is null, only wifi is checked; otherwise a
			// CONNECTED state on either mobile or wifi means online.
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
			// Any exception, including one from a null wifi network info, is reported as
			// connected, so the fetch is attempted anyway.
			return false;
		}

  }
	 /**
	  * Returns false, so the touch is never consumed and passes on to the view's normal handling.
	  */
	 public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
}
