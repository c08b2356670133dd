/*
 * Shows, for one notice, each recipient's delivery or read status in a list. On every resume it
 * loads the saved login from the local xid_log2 table into Xidstory_main's static fields, fills
 * the header views from the launching intent's extras, and posts an encrypted request for that
 * notice number. A successful reply is decrypted, its recipient rows are written into a freshly
 * recreated local noticeuser table, and recvnoticex reads the rows for that notice back into
 * m_orders for the list. FeedAdapter picks an icon, background and text for each row from its
 * delivery type and result. The static fields are shared by every instance of the activity.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hNoticeViewsang extends Activity{
	Button backbutton;
	Button okbutton;
	/**
	 * Set from the intent extras in onResume, then used again when the reply arrives to read the
	 * stored rows back.
	 */
	static String notice_numz;
	TextView smstext;
	TextView pushtext;
	TextView nocontent;
	TextView contenttime;
	TextView nowritetime;
	TextView notitle;
	ListView mylistview;
	/**
	 * Backing list for FeedAdapter; the response handler and recvnoticex clear it and recvnoticex
	 * refills it in place.
	 */
	static ArrayList<Feed> m_orders;
	static ArrayList<Feed> m_ordersno;
	static String notice_content;
	static String wtime;
	static String subject;
	Toast t;
	static String gl_name;
	FeedAdapter m_adapter;
	NoFeedAdapter m_adapterno;
	kisa shinc;
	/**
	 * Reuses one Toast so a new message replaces the one on screen instead of queueing behind it.
	 */
	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticeviewsang);

		backbutton = (Button)findViewById(R.id.backbutton);

		smstext = (TextView)findViewById(R.id.smstext);
		pushtext = (TextView)findViewById(R.id.pushtext);
		nocontent = (TextView)findViewById(R.id.contenttext);
		contenttime = (TextView)findViewById(R.id.contenttime);

		mylistview = (ListView)findViewById(R.id.mlist);

		mylistview.setOnItemClickListener(itemClickListener);

		// Created here, before any request is sent, because recvnoticex adds to this list without
		// checking it for null.
		m_orders = new ArrayList<Feed>(1);

		// Encrypts the request payload and decrypts the reply in recvnoticez.
		shinc = new kisa();

		backbutton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				finish();
			}});

	}
	/**
	 * Runs on every return to the foreground, so the login is reread and the status request is
	 * sent again each time.
	 */
	public void onResume(){
		SQLiteDatabase sd = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE , null);
		Cursor c=sd.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
		// Only the first row is read; when the table is empty, Xidstory_main's fields keep
		// whatever values they already had.
		c.moveToFirst();
		if(c.getCount() > 0){
			Xidstory_main.xidid =c.getString(0);
			// The password is stored URL-encoded and decoded here before it goes into the request.
			Xidstory_main.xidpass =URLDecoder.decode(c.getString(1));
			Xidstory_main.xidname =c.getString(2);
			Xidstory_main.did=c.getString(3);
		}
		c.close();
		sd.close();

		// Without extras nothing is shown and no request is made.
		Bundle bd=getIntent().getExtras();
		if(bd != null){
			notice_numz =bd.getString("notice_num");
			wtime =bd.getString("wtime");
			notice_content = bd.getString("notice_content");

			contenttime.setText(wtime);
			smstext.setText(bd.getString("sms"));
			pushtext.setText(bd.getString("push"));
			nocontent.setText(notice_content);

			recvnoticez(notice_numz);

		}
		super.onResume();
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			 if(m_adapter == null){

             }
		}
	};
	
	/**
	 * Builds the payload {"xidps":{"notice_num","user_id","user_pass"}}, encrypts its JSON text
	 * into the single form field "param", and posts it asynchronously; the reply is handled in the
	 * callbacks below.
	 */
	public void recvnoticez(String notice_num){
	       String atxt = "psresultview";
	       String urlz=getResources().getString(R.string.psurl)+atxt;
	       // Devices below API 21 use the base URL from the psurl2 resource instead of psurl.
	       if(Build.VERSION.SDK_INT < 21){
	           urlz = getResources().getString(R.string.psurl2)+atxt;
	       }
	       Log.e("url",urlz);
	       JSONObject user_info = new JSONObject();
	       JSONObject jsonParam = new JSONObject();
	       final RequestParams params=new RequestParams();

	       try {
	       	user_info.put("notice_num",notice_num);
	           user_info.put("user_id",Xidstory_main.xidid);
	           user_info.put("user_pass" ,Xidstory_main.xidpass);
	           jsonParam.put("xidps",user_info);
	       }catch(JSONException jsonException){
	           jsonException.printStackTrace();
	       }

	       String adata="";
	       try {

	            adata=shinc.sencrypt(jsonParam.toString());
	        } catch (Exception e) {
	            e.printStackTrace();

	        }

	       AsyncHttpClient client =new AsyncHttpClient();
	       params.put("param", adata);
	       // 60000 ms gives a 60-second timeout.
	       client.setTimeout(60000);
	       Log.e("url",urlz);
	       try {
	           // A PersistentCookieStore keeps cookies in shared preferences, so cookies saved by
	           // earlier requests are sent with this one and new ones are kept.
	           Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
	           client.setCookieStore(Xidstory_main.myCookieStoremain);
	       } catch (Exception ex) {
	           Log.e("shin",ex.getMessage());
	       }
	       // AsyncHttpClient calls these handlers on the thread that created them, the main thread
	       // here, which lets them touch views directly.
	       client.post(urlz,params, new AsyncHttpResponseHandler() {
	               @Override
	               public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
	            	   
	            	   String data="";
	            	   // A null body leaves data empty, which shows the generic message below and
	            	   // then fails JSON parsing into the catch.
	            	   if(binaryData != null){
	            		   try {
	     	                    data=shinc.sdecryptutf(new String(binaryData));
	     	                } catch (UnsupportedEncodingException e) {
	     	                    e.printStackTrace();
	     	                }
	                   }
	            	   // Parsing still runs after this message, and an empty string ends in the
	            	   // JSONException handler.
	            	   if(data.equals("")){
	            		   toastshow(getText(R.string.all_message1).toString());
	            	   }
	            	   
	                   Log.e("result",data);

	                   try{
	                       JSONObject jObject = new JSONObject(data);
	                       JSONObject line_list=jObject.getJSONObject("xidps");

	                       // Only status "200" inside the xidps object goes on; any other status
	                       // leaves the list as it was.
	                       if(line_list.getString("status").equals("200")){
	                           JSONArray resultlist = line_list.getJSONArray("resultList");
	                         
	                           	// Clearing and notifying first empties the visible list before the
	                           	// new rows are loaded.
	                           	if(m_orders != null){
	                           		m_orders.clear();
	                           		if(m_adapter != null) m_adapter.notifyDataSetChanged();
	                           }	
	                          

	                           	// An empty resultList leaves the list empty and the local table
	                           	// untouched.
	                           	if(resultlist.length() != 0){
	                           		SQLiteDatabase sd = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE , null);
	                        		// Dropping and recreating the table means it holds only this
	                        		// reply's rows; rows saved for other notices are discarded.
	                        		sd.execSQL("drop table if exists noticeuser");
	                        		sd.execSQL("create table if not exists noticeuser(sun INTEGER PRIMARY KEY AUTOINCREMENT,NOTICE_NUM TEXT,NOTICE_ID TEXT,NOTICE_NM TEXT,NOTICE_DATE TEXT,NOTICE_NET TEXT,NOTICE_RTIME TEXT,NOTICE_RESULT TEXT,NOTICE_GUBUN TEXT,NOTICE_PSGUBUN TEXT);");
	                    
	                           		// Result entries are walked from last to first while each
	                           		// entry's users keep their order, so entries A (a1) and B (b1,
	                           		// b2) are inserted as b1, b2, a1, and the sun key records that
	                           		// order.
	                           		for(int j=resultlist.length()-1;j >= 0;j--){
	                           			JSONArray noticeuser = resultlist.getJSONObject(j).getJSONArray("noticeuser");
	                           			for(int i=0;i < noticeuser.length();i++){
	                           				// Values are bound through placeholders rather than
	                           				// spliced into the SQL text.
	                           				String sql = "insert into noticeuser(NOTICE_NUM,NOTICE_ID,NOTICE_NM,NOTICE_DATE,NOTICE_NET,NOTICE_RTIME,NOTICE_RESULT,NOTICE_GUBUN,NOTICE_PSGUBUN) values(?,?,?,?,?,?,?,?,?);";
	                       	    				sd.execSQL(sql, new Object[]{
	                           					noticeuser.getJSONObject(i).getString("notice_list_no"),
	                           					noticeuser.getJSONObject(i).getString("nuser_userid"),
	                           					noticeuser.getJSONObject(i).getString("nuser_username"),
	                           					noticeuser.getJSONObject(i).getString("nuser_username"),
	                           					noticeuser.getJSONObject(i).getString("nuser_username"),
	                           					noticeuser.getJSONObject(i).getString("nuser_readtime"),
	                           					noticeuser.getJSONObject(i).getString("nuser_state"),
	                           					noticeuser.getJSONObject(i).getString("device_gubun"),
	                           					noticeuser.getJSONObject(i).getString("ps_gubun")});
	                           					Log.e("sql",sql);
	                           			}	    				
	                           		}
	                           		sd.close();
	                           		// Reads back only the rows whose NOTICE_NUM equals the notice
	                           		// number taken from the intent.
	                           		recvnoticex(notice_numz);
	                           	}
	                          

	           	    		
	                       }

	                   }catch (JSONException e) {
	                	   // A missing key or unparsable text ends processing here; the error is
	                	   // only logged.
	                	   Log.e("shin",e.getMessage());
	                   }
	               }

	               @Override
	               public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
	                   // A failed request shows the same generic message as an empty reply.
	                   toastshow(getText(R.string.all_message1).toString());
	               }
	           }
	       );

	    }
	
	
	 /**
	  * Rebuilds m_orders from the noticeuser rows for one notice and binds a new FeedAdapter to
	  * the list; it must run on the main thread because it touches the ListView.
	  */
	 public void recvnoticex(String notice_num) {

	       SQLiteDatabase sd = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE , null);
	       // With select *, the column indexes are 0 sun, 1 NOTICE_NUM, 2 NOTICE_ID, 3 NOTICE_NM,
	       // 6 NOTICE_RTIME, 7 NOTICE_RESULT, 8 NOTICE_GUBUN, 9 NOTICE_PSGUBUN.
	       Cursor c4=sd.rawQuery("select * from noticeuser where  NOTICE_NUM=?",new String[]{notice_num});
	      


	       c4.moveToFirst();

	       if(m_orders != null){
				m_orders.clear();
		   }
	       int i;
	       // getCount bounds the loop, so the cursor is never moved past its last row before
	       // getString is called.
	       for(i=0;i < c4.getCount();i++){
	    	   // Maps userid to NOTICE_ID, usernm to NOTICE_NM, rdate to NOTICE_RTIME, rresult to
	    	   // NOTICE_RESULT, rgubun to NOTICE_GUBUN and psgubun to NOTICE_PSGUBUN; sdate and
	    	   // rnet are filled with "0".
	    	   Feed o = new Feed(
	    			   c4.getString(2),
	    			   c4.getString(3),
	    			   "0",
	    			   c4.getString(6).replaceAll("[.]0",""),
	    			   "0",
	    			   c4.getString(7),
	    			   c4.getString(8),
	    			   c4.getString(9));
	    	   // The regex removes every ".0" in the read time, so "12:30:45.0" becomes
	    	   // "12:30:45".
	    	   m_orders.add(o);
	    	   c4.moveToNext();
	       }
	       c4.close();
	       sd.close();

	    	   // Each call makes a new adapter around the same m_orders list, so later clears of
	    	   // that list show up in this adapter.
	    	   m_adapter= new FeedAdapter(getApplicationContext(), R.layout.hnoticeitem, m_orders);
	           mylistview.setDividerHeight(0);
	    	   mylistview.setAdapter(m_adapter);
		       m_adapter.notifyDataSetChanged();

	    }
	
	/**
	 * Returns true, after showing a message, when neither mobile nor Wi-Fi is connected; when no
	 * mobile network info exists only Wi-Fi is checked, and any exception counts as connected.
	 */
	public boolean no_internet(){
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null) {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}else{
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * One recipient's row as built by recvnoticex and shown by FeedAdapter.
	 */
	class Feed {
		private String userid;
		private String usernm;
		private String sdate;
		private String rdate;
		private String rnet;
		private String rresult;
		private String rgubun;
		private String psgubun;
		public Feed(String userid,String usernm,String sdate,String rdate,String rnet,String rresult,String rgubun,String psgubun ){
			this.userid = userid;
			this.usernm = usernm;
			this.sdate = sdate;
			this.rdate = rdate;
			this.rnet = rnet;
			this.rresult = rresult;
			this.rgubun = rgubun;
			this.psgubun = psgubun;
		}
		public String getuserid() {
             return userid;
        }
		public String getusernm() {
            return usernm;
       }
		public String getsdate() {
            return sdate;
       }
		public String getrdate() {
             return rdate;
        }
		public String getrnet() {
            return rnet;
       }
		public String getrresult() {
            return rresult;
       }
		public String getrgubun() {
            return rgubun;
       }public String getpsgubun() {
            return psgubun;
       }
		
        
        public void setuserid(String userid) {
             this.userid = userid;
        }
        public void setusernm(String usernm) {
                 this.usernm = usernm;
        }
        public void setsdate(String sdate) {
                 this.sdate = sdate;
        }
        public void setrdate(String rdate) {
                 this.rdate = rdate;
        }
        public void setrnet(String rnet) {
                 this.rnet = rnet;
        }
        public void setrresult(String rresult) {
                 this.rresult = rresult;
        }
        public void setrgubun(String rgubun) {
                 this.rgubun = rgubun;
        }
        public void setpsgubun(String psgubun) {
                 this.psgubun = psgubun;
        }
   }

   /**
    * Binds each Feed to an hnoticeitem row, reusing convertView when the list supplies one.
    */
   private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
             super(context, textViewResourceId, items);
             this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
             View v = convertView;
             if (v == null) {
                  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  v = vi.inflate(R.layout.hnoticeitem, null);
             }
             // items is the same list passed to the constructor, m_orders in recvnoticex.
             Feed p = items.get(position);
             if (p != null) {
                  TextView idtext = (TextView)v.findViewById(R.id.idtext);
                  TextView contentmtext = (TextView)v.findViewById(R.id.contentmtext);
                  TextView date1 = (TextView)v.findViewById(R.id.date1);
                  
                  ImageView imageView1 = (ImageView)v.findViewById(R.id.bookimage);
                 
                  LinearLayout line = (LinearLayout)v.findViewById(R.id.cyline1);

                  if (idtext != null) {
                	  idtext.setText(p.getusernm());
                  }

                  Bitmap pushicon_bit = BitmapFactory.decodeResource(getResources(), R.drawable.push_icon);
     	          Bitmap smsicon_bit = BitmapFactory.decodeResource(getResources(), R.drawable.sms_icon);
      	          Bitmap push_complet_bit = BitmapFactory.decodeResource(getResources(), R.drawable.push_complet_bg);
  	              Bitmap sendunder_bit = BitmapFactory.decodeResource(getResources(), R.drawable.send_under_bg);
  	            
  	              // psgubun "SMS" selects the SMS icon and texts; any other value is treated as a
  	              // push row.
  	              if(p.getpsgubun().equals("SMS")){
        	    		  imageView1.setImageBitmap(smsicon_bit);
        	    		  // Success is a match with this result literal or "2"; success rows get
        	    		  // the push_complet_bg background and other rows get send_under_bg.
        	    		  if(p.getrresult().equals("전송성공") || p.getrresult().equals("2")){
            	    		  line.setBackgroundResource(R.drawable.push_complet_bg);
            	    		  date1.setText(getText(R.string.nsang_string4).toString());
            	    		  date1.setTextColor(Color.WHITE);
            	    		  // For SMS rows this shows rnet and sdate, which recvnoticex fills
            	    		  // with "0".
            	    		  contentmtext.setText(getText(R.string.nsang_string2).toString()+":"+p.getrnet()+"    "+getText(R.string.nsang_string1).toString()
            	    				  +": "+getText(R.string.nsang_string3).toString()+"\n"+getText(R.string.nsang_string5).toString()+":"+p.getsdate());
            	    		  
            	    	  }else{
            	    		  line.setBackgroundResource(R.drawable.send_under_bg);
            	    		  date1.setText(getText(R.string.nsang_string7).toString());
            	    		  date1.setTextColor(Color.WHITE);
            	    		  contentmtext.setText(getText(R.string.nsang_string2).toString()+":"+p.getrnet()+"    "+getText(R.string.nsang_string1).toString()
            	    				  +": "+getText(R.string.nsang_string6).toString()+"\n"+getText(R.string.nsang_string5).toString()+": "+getText(R.string.nsang_string6).toString());
            	    	  }
                      }else{
        	    		  imageView1.setImageBitmap(pushicon_bit);
        	    		  // A push row counts as read when the result equals this literal or "2",
        	    		  // and then shows rgubun and the trimmed read time.
        	    		  if(p.getrresult().equals("읽음") || p.getrresult().equals("2")){
            	    		  line.setBackgroundResource(R.drawable.push_complet_bg);
            	    		  date1.setText(getText(R.string.nsang_string10).toString());
            	    		  date1.setTextColor(Color.WHITE);
            	    		  date1.setTextColor(Color.WHITE);
            	    		  contentmtext.setText(getText(R.string.nsang_string8).toString()+":"+p.getrgubun()+"    "+getText(R.string.nsang_string9).toString()
            	    				  +": "+getText(R.string.nsang_string10).toString()+"\n"+getText(R.string.nsang_string11).toString()+":"+p.getrdate());
            	    	  }else{
            	    		  // Unread push rows show fixed resource texts in place of a read
            	    		  // time.
            	    		  line.setBackgroundResource(R.drawable.send_under_bg);
            	    		  date1.setTextColor(Color.WHITE);
            	    		  contentmtext.setText(getText(R.string.nsang_string8).toString()+":"+p.getrgubun()+"    "+getText(R.string.nsang_string9).toString()
            	    				  +": "+getText(R.string.nsang_string3).toString()+"\n"+getText(R.string.nsang_string11).toString()+": "+getText(R.string.nsang_string12).toString());
            	    		  date1.setText(getText(R.string.nsang_string13).toString());
            	    		  date1.setTextColor(Color.WHITE);
            	    	  }
                      }
                  
                 
             }
             return v;
        }
   }
   /**
    * Inflates nofeeditem for every row and binds no data, so each row looks the same.
    */
   private class NoFeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
             super(context, textViewResourceId, items);
             this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
             View v = convertView;
             if (v == null) {
                  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  v = vi.inflate(R.layout.nofeeditem, null);
             }
             return v;
        }
   }

}
