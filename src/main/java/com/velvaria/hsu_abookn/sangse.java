/*
 * Shows one class's attendance list, and lets users who are not students change entries or open a
 * per-student detail screen. onResume copies the launching intent's extras into static fields.
 * Students then load their own sessions with listshowindi_stu. Everyone else first calls
 * getclasstime2, which fills the session tables that editchk reads, and then calls the list loader
 * chosen by gubun: week, indi or chkch, each with an optional season_ prefix, or indistu. Each
 * loader posts a JSON body passed through shinc.sencrypt, runs the reply through shinc.sdecrypt,
 * checks xidedu.xmsg for Ok or NoLogin, and rebuilds the Feed list and FeedAdapter. Row taps and
 * status buttons save listpos and open sangsesub with the sibling class ids and time ranges found
 * in roll_book_subject; when that screen closes, onResume reloads the list and scrolls back.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the attendance list. Nearly all of its state is static, so it outlives a single
 * instance and any other instance of this screen shares it. onResume rewrites the intent-derived
 * parts each time the screen comes back. The onTouch implementation returns false, so it never
 * consumes a touch.
 */
public class sangse extends Activity implements  OnTouchListener {

	static Button backbutton;
	static Button homebutton;
	/**
	 * gubun selects which loader fills the list, and getView uses it to pick the row layout and
	 * the buttons. In chkch mode, uid is not a user id but a category code of 0, 1 or 2.
	 * listshowchkch uses that code both for the header text and to filter rows by attend kind.
	 */
	static String gubun,classid,classname,roomno,uid,uname;
	static TextView maintext1,maintext2,maintext3,maintext4;
	
	/**
	 * sclasslist holds the class ids sent to classtime2, and its order fixes the first index of
	 * the session tables below. srno holds the roll numbers that sendmchk posts as drnoList. When
	 * srno has a single entry, sendmchk overwrites that entry with its rno argument.
	 */
	static String[] sclasslist,srno;
	/**
	 * listshowindi sets these from each reply row in turn, so after a load they hold the values of
	 * the last row processed. The memo dialog sends exactly these two values with the memo text.
	 */
	static String suganginfonum="",sugangstudentid="";
	/**
	 * Session tables that getclasstime2 fills, indexed as [position of the class in
	 * sclasslist][sugang_order − 1]. They stay null until the classtime2 reply has been parsed,
	 * and editchk returns 0 while rnolist is null.
	 */
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;
	static LinearLayout memoline;
	static TextView memotext;
	static Button memobutton;
	/**
	 * Every loader rebuilds both of these. itemClickListener reads m_adapter and ignores taps
	 * while it is still null.
	 */
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	/**
	 * onCreateDialog creates this when showDialog asks for DEFAULT_PROGRESS_BAR. The loaders
	 * dismiss it and call removeDialog, so the next showDialog builds a fresh instance.
	 */
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	
	/**
	 * Every request body goes through shinc.sencrypt and every reply through shinc.sdecrypt.
	 * Callers treat an empty string from sdecrypt as a failed request and show all_message1.
	 */
	kisa shinc;
	/**
	 * This screen's single Toast, so quick repeated notices replace each other instead of queueing up.
	 */
	Toast t=null;
	public void toastshow(String notice)
	{
		if(t==null) { t= Toast.makeText(this,notice, Toast.LENGTH_SHORT); }
		else t.setText(notice);
		t.show();
		
	}
	
	/**
	 * listpos keeps the index of the first visible row so that a reload can scroll back with
	 * setSelection. It is saved before sangsesub opens and set back to 0 only in onCreate.
	 */
	static ListView mylistview;
	static int listpos;
	
    /**
     * Binds the static view fields and wires the buttons. No data loads here, because onResume
     * runs next and starts the loading. The memo row starts hidden; getclasstime2 shows it only
     * after a successful indi load by a user who is not a student.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sangse);
       
        backbutton=(Button)findViewById(R.id.backbutton);
        homebutton=(Button)findViewById(R.id.homebutton);
        
        mylistview=(ListView)findViewById(R.id.mlist);
        
        mylistview.setOnItemClickListener(itemClickListener);
        
        maintext1=(TextView)findViewById(R.id.maintext1);
        maintext2=(TextView)findViewById(R.id.maintext2);
        maintext3=(TextView)findViewById(R.id.maintext3);
        maintext4=(TextView)findViewById(R.id.maintext4);
       
        memoline=(LinearLayout)findViewById(R.id.memoline);
        memobutton=(Button)findViewById(R.id.memobutton);
        memotext=(TextView)findViewById(R.id.memotext);
     
        	
        memoline.setVisibility(View.GONE);      
        listpos=0;
        // shinc must exist before the first request is built. The loaders all run from onResume or
        // later callbacks, so they find it set.
        shinc=new kisa();
        backbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        memobutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The editor is prefilled with the memo currently shown. listshowindi sets that
				// text from the last reply row's etc_professor_1 field, with the text null
				// removed.
				AlertDialog.Builder ad = new AlertDialog.Builder(sangse.this);
				
				ad.setTitle("메모");
				ad.setMessage(getText(R.string.chmsg_str2).toString());
				final EditText ed=new EditText(sangse.this);
				
				ed.setText(memotext.getText().toString());
				ad.setView(ed);
				
				ad.setNeutralButton("확인",new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							
							final String memo=ed.getText().toString();
							
							
							String url="";
							
							// The base URL comes from Xidstory_main.MainURL on API level 21 and
							// up; older devices use the rollserverurl string resource instead.
							// Every endpoint in this class is chosen the same way, with only the
							// path suffix changing.
							url=Xidstory_main.MainURL(getApplicationContext(),"")+"etc_professor_write_sugang_info";
							
							
							if(Build.VERSION.SDK_INT<21)
							url=getResources().getString(R.string.rollserverurl)+"etc_professor_write_sugang_info";
						
							RequestParams params = new RequestParams();
							
							
							
							// Both ids go as one-element arrays holding the values listshowindi
							// stored last, so the memo is written for that row's session info
							// number and student id.
							JSONArray rarray=new JSONArray();
							rarray.put(suganginfonum);
							
							JSONArray ridarray=new JSONArray();
							ridarray.put(sugangstudentid);
							

							
							JSONObject jsonvp=new JSONObject();
							
							try {
								jsonvp.put("sugang_info_numList", rarray);
								jsonvp.put("dridList", ridarray);
								try {
									// Only the memo text is URL-encoded as UTF-8 before it goes
									// into the JSON; the ids are sent unchanged. If the encoding
									// throws, dsayu is left out of the body and the request is
									// still sent.
									jsonvp.put("dsayu",URLEncoder.encode(memo, "utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
							String nkey="";
							try {
								// If sencrypt throws, the exception is only printed, nkey keeps
								// its initial value, and the post still goes out with that as the
								// key parameter.
								nkey=shinc.sencrypt(jsonvp.toString());
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							
							params.put("key", nkey);   
							
							Log.e("vp",jsonvp.toString());
							
							
							// Each request builds its own AsyncHttpClient but shares
							// Xidstory_main.myCookieStoremain, so cookies set by earlier requests
							// in the app travel with this one.
							AsyncHttpClient client = new AsyncHttpClient();
			        		
			            	client.setCookieStore(Xidstory_main.myCookieStoremain);
							
			            	// Every request in this class uses the same 60 000 ms timeout. A
			            	// timeout is reported through onFailure.
			            	client.setTimeout(60000);
			            	
							
							client.post(url, params,new AsyncHttpResponseHandler() {
							    @Override
							    public void onSuccess(int statusCode,Header[] headers, byte[] response) {
							    	String result="";
							    	if (response != null) {
										String hexString = null;
										try {
											hexString = new String(response);
											
											result=shinc.sdecrypt(hexString);
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
										}
									}
									
									// An empty result only raises the toast. Parsing still runs on
									// the empty string, throws JSONException, and is logged, so
									// the shown memo stays unchanged.
									if(result.equals(""))	
									{
										toastshow(getText(R.string.all_message1).toString());
							        }
									
									Log.e("re",result);
							        JSONObject nobject;
									try {
										nobject = new JSONObject(result);
										JSONObject json_data =nobject.getJSONObject("xidedu");
							         	String msg=json_data.getString("xmsg").toString();
							         	
							         	// The shown memo is replaced only when the server answers
							         	// with xmsg Ok. Any other answer leaves the old text in
							         	// place and shows no message.
							         	if(msg.toString().equals("Ok"))
							         	{
							         		memotext.setText(memo);
							     			
							         	}
						         	
									} catch (JSONException e) {
										Log.e("shin",e.getMessage());
									}
					        			
							   }

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] errorResponse,
										Throwable error) {
									toastshow(getText(R.string.all_message1).toString());
								}
					          
							});
							
						} 
				}); 
				// The cancel button has no action of its own; the dialog simply closes.
				ad.setNegativeButton("취소",new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					} 
				}); 
				
				ad.show();
				
			}
		});
        
        
        // Toggles the rows between the text and image layouts. The button label always names the
        // mode that a tap would switch to. The choice is stored in xidoption under optname view,
        // updating the row if it exists and inserting one otherwise. The current list is then
        // reloaded, so a new adapter inflates rows in the new layout.
        homebutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Xidstory_main.viewgubun.equals("text"))
				{
				   Xidstory_main.viewgubun="image";
				   homebutton.setText("Text");
				   
				   SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

					// Creating the table first lets the lookup succeed on a first run, before
					// xidoption exists.
					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					
					Cursor results = db.rawQuery("select * from xidoption where optname='view'",null);
					results.moveToFirst();
					
					if(results.getCount()>0)
					{
						db.execSQL("update xidoption set optvalue='image' where optname='view';");
					}
					else
					{
						db.execSQL("insert into xidoption(optname,optvalue) values(\'view\',\'image\');");
					}

					
	 				results.close();
	 				db.close();
				}
				else
				{
					Xidstory_main.viewgubun="text";
					   homebutton.setText("Image");
					   
					   SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

						db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
						
						Cursor results = db.rawQuery("select * from xidoption where optname='view'",null);
						results.moveToFirst();
						
						if(results.getCount()>0)
						{
							db.execSQL("update xidoption set optvalue='text' where optname='view';");
						}
						else
						{
							db.execSQL("insert into xidoption(optname,optvalue) values(\'view\',\'text\');");
						}

						
		 				results.close();
		 				db.close();
		
				}
				
				// Each season_ variant shares the loader of its base mode. For indi, students go
				// to listshowindi_stu. A gubun that matches none of these leaves the list as it is
				// after the preference change.
				if(gubun.equals("week")||gubun.equals("season_week"))
				{
					listshowweek();				
					
				}
				else if(gubun.equals("indi")||gubun.equals("season_indi"))
				{
					
					if(Xidstory_main.studentgubun==1)
			    	{
			    		listshowindi_stu();
			    	}
			    	else
			    	{
			    		listshowindi();
			    	}
					
				}
				else if(gubun.equals("chkch")||gubun.equals("season_chkch"))
				{
					listshowchkch();
				}
				else if(gubun.equals("indistu"))
				{
					listshowindi();
				}
				
				
			}
		});
        // getView reads the static imageLoader only in image mode. Creating it at the end of
        // onCreate still comes before any row is drawn, since rows appear only after a loader
        // reply arrives.
        imageLoader=new ImageLoader(getApplicationContext());
        
    }
   
    /**
     * Inflates R.menu.main, and returning true lets that menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    /**
     * Runs on first show and again on every return from sangsesub. The list is therefore fetched
     * anew each time, and the saved listpos brings back the scroll position.
     */
    @Override
    public void onResume()
    {
 	        super.onResume();
 	      Log.e("여기출발1111",Integer.toString(listpos));
 	        
 	       SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

			// Only the first row of xid_log2 is read, and only its first four columns are copied
			// into Xidstory_main. With no rows, those fields keep their earlier values.
			Cursor results = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
			results.moveToFirst();
			
			if(results.getCount()>0)
			{
				Xidstory_main.xidid=results.getString(0);
				Xidstory_main.xidpass=results.getString(1);
				Xidstory_main.xidname=results.getString(2);
				Xidstory_main.did=results.getString(3);
				
			}
			
 	         results.close();
 	         db.close();
			
 	        
 	        if(Xidstory_main.viewgubun.equals("text"))
     		{
     		   homebutton.setText("Image");
     		}
     		else
     		{
     			homebutton.setText("Text");
     		}
 	       // Students never see the layout toggle. Their rows are forced to text mode by resetting
 	       // viewgubun each time the screen resumes, whatever the stored preference is.
 	       if(Xidstory_main.studentgubun==1)
	    		{
	    		
	    		  homebutton.setVisibility(View.GONE);
	    		  Xidstory_main.viewgubun="text";
	    		}
 	      
 	       // Extras are read again on every resume and overwrite the static fields. With no
 	       // extras, nothing loads and the previous list stays on screen.
 	       Bundle extras = getIntent().getExtras();
        	 
        	if(extras != null)  {
        		gubun = extras.getString("gubun");
        		classid = extras.getString("classid");
        		classname = extras.getString("classname");
        		maintext1.setText(classname);
        		
        		roomno = extras.getString("roomno");
        		uid = extras.getString("uid");
        		uname = extras.getString("uname");
        		
        		 Log.e("gubun",gubun);
        		 
        		 
        		 // srno starts as a single entry holding roomno. sclasslist is first given
        		 // classid, but the next statement replaces it with the sclass array from the
        		 // intent, so that array decides which classes getclasstime2 asks about.
        		 srno=new String[1];
          		sclasslist=new String[1];
        		
          		srno[0]=roomno;
        		sclasslist[0]=classid;
          		
        		sclasslist=extras.getStringArray("sclass");
        		
        	
        		// Students load their sessions directly. Everyone else loads session data first,
        		// and getclasstime2 calls the list loader only after it has filled rnolist, so
        		// editchk has data by the time rows can be tapped.
        		if(Xidstory_main.studentgubun==1)
        		{
        			listshowindi_stu();
        		}
        		else
        		{
        			getclasstime2();
        		}
        		
        	}
		
    }
    
    /**
     * Opens sangsesub for a tapped row only when the class has more than one sibling rollbook
     * subject and the viewer is not a student. Otherwise the tap does nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {  
        
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        	FeedAdapter adp = m_adapter;
            if (adp == null)
            	return;
            Feed item = adp.getItem(position);
            
            
        	String[] sclass=null;
        	String[] stime=null;
        	
        	SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

			// Two-step lookup. First the class's sdcode is found. Then every subject with sgubun
			// rollbook and the same sdcode is fetched, ordered by start time. That list includes
			// the class itself when it is a rollbook subject.
			Cursor results5 = db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
			results5.moveToFirst();
			
		
			if(results5.getCount()>0)
			{
				Cursor results6 = db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(results5.getString(0))});
				results6.moveToFirst();
				
				
				
				if(results6.getCount()>0)
	    		  {
	    			  sclass=new String[results6.getCount()];
	    			  stime=new String[results6.getCount()];
	    			  
	    			  for(int i=0;i<results6.getCount();i++)
	    			  {
	    				  sclass[i]=results6.getString(0);
	    				  
	    				  // Start and end columns are HHMM text turned into a range; for example,
	    				  // 0930 and 1045 become 09:30 ~ 10:45. stime[i] lines up with sclass[i]
	    				  // because both come from the same cursor row.
	    				  String sm=results6.getString(1).substring(0, 2)+":"+results6.getString(1).substring(2,4);
	    				  String em=results6.getString(2).substring(0, 2)+":"+results6.getString(2).substring(2,4);
	    				  
	    				  
	    				  stime[i]=sm+" ~ "+em;
	    				  results6.moveToNext();
	    			  }
	    		  }
	    		  results6.close();
	    		  
			}
			results5.close();
			db.close();
		
    	
    	// When there is a single sibling or none, the tap is not answered. The button listeners in
    	// getView run the same lookup but open sangsesub whatever the count.
    	if(sclass!=null&&sclass.length>1&&Xidstory_main.studentgubun!=1)
    	{
    		String editstr="0";
            
            
            // The edit extra is the string 1 or 0, taken from editchk for this row's session
            // number.
            if(editchk(item.gethrno())==1)
            {
            	editstr="1";
            }
           
        	
            // Saved before leaving, so the reload that onResume triggers can scroll back to the
            // same row.
            listpos=mylistview.getFirstVisiblePosition();
        	
        	Log.e("여기출발",Integer.toString(listpos));
            
        	Intent i = new Intent(getApplicationContext(),sangsesub.class);
        	
        	i.putExtra("gubun", gubun);
        	i.putExtra("uid", item.gethid());
			i.putExtra("rno", item.gethrno());
			i.putExtra("classname", classname);
			
			i.putExtra("sclass", sclass);
			i.putExtra("stime", stime);
        	
        	i.putExtra("edit",editstr);
        	  
            startActivity(i);
    	}
                     
        }
    };

    public static ImageLoader imageLoader;

    /**
     * One list row. hname holds display text rather than a bare name: name plus id in parentheses
     * in week and chkch modes, or a session label with its date in the indi modes. hrno is the
     * session number that editchk looks up, and hid is the student id used for the photo URL and
     * the uid extra.
     */
    class Feed{

 		private String hrno;
		private String hid;
		private String hname;
 		
 		private String hstatus;
		private String hsayu;
		private String dept;
		private String grade;

    	/**
    	 * Arguments follow the order of the loaders' select columns: session number, student id,
    	 * display text, status code, memo, department, grade.
    	 */
    	public Feed(String hrno, String hid,String hname,String hstatus,String hsayu,String dept,String grade){

    		this.hrno = hrno;
    		this.hid = hid;
    		this.hname = hname;
 	   		
    		this.hstatus=hstatus;
    		this.hsayu=hsayu;
    		this.dept=dept;
    		this.grade=grade;
 	   		
    	}

  		public String gethrno(){
      		return hrno;
      	}

  		public String gethid(){
      		return hid;
      	}
  		
  		public String gethname(){
      		return hname;
      	}
  		
  		public String gethstatus(){
      		return hstatus;
      	}
  		
  		public String gethsayu(){
      		return hsayu;
      	}
  		
  		public String getdept(){
      		return dept;
      	}
  		
  		public String getgrade(){
      		return grade;
      	}

  		
  		public void sethrno(String new_hrno) {
      		hrno = new_hrno;
      	}

  		
  		public void sethid(String new_hid) {
      		hid = new_hid;
      	}
  		
  		public void sethname(String new_hname) {
      		hname = new_hname;
      	}
  		
  		public void sethstatus(String new_hstatus){
  			hstatus=new_hstatus;
  	   	}
  		
  		public void sethsayu(String new_hsayu){
  			hsayu=new_hsayu;
  	   	}
  		
  		public void setdept(String new_dept){
  			dept=new_dept;
  	   	}
  		
  		public void setgrade(String new_grade){
  			grade=new_grade;
  	   	}

  		
  	}
    
    
    /**
     * Row adapter over m_orders. It picks the row layout from gubun and Xidstory_main.viewgubun
     * only when it inflates a new view, and it wires the status buttons that write a status or
     * open sangsesub.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

    	    /**
    	     * This is the same list instance the loader passed in, so items.get(position) reads
    	     * m_orders directly.
    	     */
    	    private ArrayList<Feed> items;
    	    

    	    public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
    	            super(context, textViewResourceId, items);

    	            this.items = items;
    		
    	    }
    	    
    	    @Override
    	        public View getView(int position, View convertView, ViewGroup parent) {
    	            View v = convertView;
     	            
    	            // Only the exact gubun chkch uses the sangseitem2 layouts; season_chkch and
    	            // every other mode use the sangseitem layouts. A recycled convertView keeps
    	            // whatever layout it was inflated with.
    	            if (v == null) {
    	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	                
    	                if(gubun.equals("chkch"))
    	                {
    	                	if(Xidstory_main.viewgubun.equals("text"))
    	                	{
    	                		v = vi.inflate(R.layout.sangseitem2, null);	
    	                	}
    	                	else
    	                	{
    	                		v = vi.inflate(R.layout.sangseitem2image, null);	
    	                	}
    	                }
    	                else
    	                {
    	                	if(Xidstory_main.viewgubun.equals("text"))
    	                	{
    	                		v = vi.inflate(R.layout.sangseitem, null);	
    	                	}
    	                	else
    	                	{
    	                		v = vi.inflate(R.layout.sangseitemimage, null);	
    	                	}
    	                }
               	    }
  	
    	            // A null entry skips all binding, and the view is returned as it was inflated
    	            // or recycled.
    	            final Feed p = items.get(position);
    	            
    	            
    	            if (p != null) {

    	    	            TextView p_id = (TextView) v.findViewById(R.id.suntext);
    	    	            TextView p_name = (TextView) v.findViewById(R.id.nametext);
    	    	            
    	    	            TextView p_status = (TextView) v.findViewById(R.id.statetext);
    	    	            
    	    	            // findViewById returns null for ids the inflated layout lacks. That is
    	    	            // why each button is null-checked before it is styled or wired.
    	    	            final Button pbutton1=(Button)v.findViewById(R.id.statusbtn1);
    	    	            Button pbutton2=(Button)v.findViewById(R.id.statusbtn2);
    	    	            
    	    	            LinearLayout psayuline=(LinearLayout)v.findViewById(R.id.sayuline);
    	    	            
    	    	            ImageView asimg=(ImageView)v.findViewById(R.id.asimage);
    	    	            
    	    	            String hrno=p.gethrno();
    	    	            final String rid=p.gethid();
    	    	            
    	    	            // In image mode the photo URL depends on the id's length. An
    	    	            // 8-character id gives imageurl2 + id + .jpg. Any other id gives
    	    	            // imageurl + its first four characters + / + id + .jpg; for example,
    	    	            // 1234567890 becomes imageurl + 1234/1234567890.jpg. Any exception,
    	    	            // such as an id shorter than four characters, is swallowed and the
    	    	            // photo is skipped.
    	    	            if(Xidstory_main.viewgubun.equals("image"))
    	        	        {
    	    	    		try
    	    	    		{
    	    	            ImageView profileimg=(ImageView)v.findViewById(R.id.profileimage);
    	    	    		   
    	    	    		String imageurl=getResources().getString(R.string.imageurl)+p.gethid();
    	    	    			
    	    	    			if(p.gethid().length()==8)
    	    	    			{
    	    	    				imageurl=getResources().getString(R.string.imageurl2)+p.gethid()+".jpg";
    	    	    			}
    	    	    			else
    	    	    			{
    	    	    				
    	    	    				imageurl=getResources().getString(R.string.imageurl)+p.gethid().substring(0, 4)+"/"+p.gethid()+".jpg";
    	    	    				
    	    	    			}
    	    	    			
     	    	     	  			imageLoader.DisplayImage(imageurl, profileimg);						     	    					
    	    	    			
    	    	    		}catch(Exception e)
    	    	    		{
    	    	    		}
     			     	  	
    	        	        }
    	            
    	            Button pbutton;
    	            
    	            // chkch rows hide the first button and label the second from the status code.
    	            // NONE, 0, 1, 11 and 21 share sub3_string19, except that NONE gets
    	            // sub3_string21. 3, 13 and 23 get sub3_string18; 4, 14 and 24 get
    	            // sub3_string22; any other code gets sub3_string17. pbutton stays null, so the
    	            // single-button block further down is skipped.
    	            if(gubun.equals("chkch"))
    	            {
    	            	pbutton1.setFocusable(false);
    	            	pbutton2.setFocusable(false);
    	            	pbutton1.setVisibility(View.GONE);
    	            	
    	            	if(p.gethstatus().equals("NONE")||p.gethstatus().equals("0")||p.gethstatus().equals("1")||p.gethstatus().equals("11")||p.gethstatus().equals("21"))
  	                {
    	            		pbutton2.setText(getText(R.string.sub3_string19).toString());
    	            		if(p.gethstatus().equals("NONE"))
    	            		pbutton2.setText(getText(R.string.sub3_string21).toString());
   	                }
    	            	else if(p.gethstatus().equals("3")||p.gethstatus().equals("13")||p.gethstatus().equals("23"))
  	                {
    	            		pbutton2.setText(getText(R.string.sub3_string18).toString());
   	                }
    	            	else if(p.gethstatus().equals("4")||p.gethstatus().equals("14")||p.gethstatus().equals("24"))
  	                {
    	            		pbutton2.setText(getText(R.string.sub3_string22).toString());
   	                } 
    	            	else
	                {
    	            		pbutton2.setText(getText(R.string.sub3_string17).toString());
   	                }            	
    	            	
    	            	pbutton=null;
    	            	
    	            }
    	            else
    	            {
    	            	// All other modes use the single statusbtn, which is styled and wired by
    	            	// status further down.
    	            	pbutton=(Button)v.findViewById(R.id.statusbtn);
    	            	pbutton.setFocusable(false);
    	            }
    	            
    	            if (p_id != null) {
    	            	// Row numbers are 1-based positions in the current list, not stored
    	            	// values.
    	            	p_id.setText(Integer.toString(position+1));
    	            }

    	            if (p_name != null) {
    	            	p_name.setText(p.gethname());
    	            	
    	            	// Department and grade go on a second line in grey. The span starts at
    	            	// index 1 so the leading newline is not coloured. An empty dept hides the
    	            	// whole line even when grade has a value.
    	            	if(!p.getdept().equals(""))
    	            	{
    	            		 SpannableStringBuilder ssb = new SpannableStringBuilder("\n"+p.getdept()+"  "+p.getgrade()); 
    	            		 ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	            		 p_name.append(ssb);
    	 	            }
   	            	
    	            }
    	            
    	            if(p_status!=null)
    	            {
    	            	// The memo line hides for 0, 1 and the literal text null, which is what
    	            	// getString returns for a JSON null. The status text is set either way,
    	            	// with the memo appended after sangse_string6.
    	            	if(p.gethsayu().equals("0")||(p.gethsayu().equals("1"))||(p.gethsayu().equals("null")))
	            		{ 
    	            		psayuline.setVisibility(View.GONE);
    	            	}
    	            	else
    	            	{
    	            		psayuline.setVisibility(View.VISIBLE);
    	            	}
    	            	p_status.setText(getText(R.string.sangse_string6).toString()+" : "+p.gethsayu());
    	            }
    	            
    	            
    	            
    	            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);   //이미지로 만들려고 하는 비트맵 아이디 
		    		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);   //이미지로 만들려고 하는 비트맵 아이디 
		    		
		    		// Status 2 shows the auto_save_icon bitmap and 12 the passive_save_icon
		    		// bitmap. Any other status hides the image view, so a recycled row does not
		    		// keep an earlier icon.
		    		if(p.gethstatus().equals("2"))
		    		{
		    			asimg.setVisibility(View.VISIBLE);
		    			asimg.setImageBitmap(bitmap);
		    		}
		    		else if(p.gethstatus().equals("12"))
		    		{
		    			asimg.setVisibility(View.VISIBLE);
		    			asimg.setImageBitmap(bitmap2);
		    		}
		    		else
		    		{
		    			asimg.setVisibility(View.GONE);
		    		}

		    		
    	            // pbutton1's label is not set anywhere in this method, so the style and write
    	            // choices below compare against the text the layout gives it. Students get a
    	            // disabled button, which does not fire its click listener.
    	            if(pbutton1!=null)	   	            
    	            {
    	            	if(Xidstory_main.studentgubun==1)
	    	            {
    	            		pbutton1.setEnabled(false);
	    	            }
	    	            else
	    	            {
	    	            	pbutton1.setEnabled(true);
	    	            }
    	            	     	            	
    	            	// Labels sub3_string17 and sub3_string18 get blue text on imagebtn115; any
    	            	// other label gets white text on imagebtn15. pbutton2 uses the same pair
    	            	// of styles.
    	            	if(pbutton1.getText().equals(getText(R.string.sub3_string17).toString())||pbutton1.getText().equals(getText(R.string.sub3_string18).toString()))
		            	{
    	            		pbutton1.setTextColor(Color.parseColor("#33a2c5"));
	    	            	pbutton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	    	            	
		            	}
    	            	else
    	            	{
    	            		pbutton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
		            		pbutton1.setTextColor(Color.parseColor("#ffffff"));
    	            	}	            	
    	            	
    	            	  final String rnoname=hrno;
    	    	            
    	    	            // Writes the new status to roll_book_user2 before opening sangsesub.
    	    	            // The label sub3_string17 stores rstatus 12 with sangse_string7 as
    	    	            // msg, sub3_string18 stores 13, and anything else stores 11. Each
    	    	            // write matches rno and rid and records the current date and time as
    	    	            // Korean-formatted text.
    	    	            OnClickListener mClickListener = new OnClickListener() {
    	    				    public void onClick(View v) {
    	    				    	
    	    				    	// editchk must return 1, meaning today falls inside the
    	    				    	// session's edit window. Otherwise the toast is shown and
    	    				    	// nothing is written or opened.
    	    				    	if(editchk(rnoname)==0)
    	        	            	{
    	        	            		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
    	        	            		return;
    	        	            	}
    	    				    	
    	    				    	SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
    	    						
    	    						String msg="";
    	    						
    	    						// These patterns produce text with Korean unit words, which is
    	    						// stored in rdate and rtime as is rather than as a sortable
    	    						// number.
    	    						SimpleDateFormat sd = new SimpleDateFormat("yyyy년 MM월 dd일", java.util.Locale.KOREA);
    	    				        SimpleDateFormat st = new SimpleDateFormat("HH시 mm분", java.util.Locale.KOREA);
    	    				        long now = System.currentTimeMillis();
    	    				        Date date = new Date(now);
    	    				        String getDate = sd.format(date);
    	    				        String getTime = st.format(date);
    	    				        
    	    				    	if(pbutton1.getText().equals(getText(R.string.sub3_string17).toString()))
    								{
        								msg=getText(R.string.sangse_string7).toString();   
        								db.execSQL("update roll_book_user2 set rstatus=\"12\",rdate=?,rtime=? where rno=? and rid=?",new Object[]{getDate,getTime,rnoname,rid});
    								}
        							else if(pbutton1.getText().equals(getText(R.string.sub3_string18).toString()))
        							{
        								msg=getText(R.string.sub3_string18).toString();
        								db.execSQL("update roll_book_user2 set rstatus=\"13\",rdate=?,rtime=? where rno=? and rid=?",new Object[]{getDate,getTime,rnoname,rid});
    								}else
        							{
        								msg=getText(R.string.sub3_string19).toString();   
        								db.execSQL("update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?",new Object[]{getDate,getTime,rnoname,rid});
    								}
    	    							
     	    				        db.close();
     	    						
    	    				    	 // After the write, the sibling lookup repeats the one in
    	    				    	 // itemClickListener. Here, though, sangsesub opens even when
    	    				    	 // sclass and stime stay null because no subject matched.
    	    				    	 listpos=mylistview.getFirstVisiblePosition();
    	    				    	 
    	    				    	 SQLiteDatabase db2 = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
    	    				    	 
    	    				    	 String[] sclass=null;
    	    				    	 String[] stime=null;
    	    				    	 
    	    				    	 
    	    				    	 // The first cursor must stay open until the second query has
    	    				    	 // read its sdcode, so it is closed only after the inner
    	    				    	 // cursor.
    	    				    	 Cursor results54 = db2.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
     	    		    			results54.moveToFirst();
     	    		    			
     	    		    		
     	    		    			if(results54.getCount()>0)
     	    		    			{
     	    		    				Cursor results61 = db2.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(results54.getString(0))});
     	    		    				results61.moveToFirst();
     	    		    				
     	    		    				
     	    		    				
     	    		    				if(results61.getCount()>0)
     	    		    	    		  {
     	    		    	    			  sclass=new String[results61.getCount()];
     	    		    	    			  stime=new String[results61.getCount()];
     	    		    	    			  
     	    		    	    			  for(int i=0;i<results61.getCount();i++)
     	    		    	    			  {
     	    		    	    				  sclass[i]=results61.getString(0);
     	    		    	    				  
     	    		    	    				  String sm=results61.getString(1).substring(0, 2)+":"+results61.getString(1).substring(2,4);
     	    		    	    				  String em=results61.getString(2).substring(0, 2)+":"+results61.getString(2).substring(2,4);
     	    		    	    				  
     	    		    	    				  
     	    		    	    				  stime[i]=sm+" ~ "+em;
     	    		    	    				  results61.moveToNext();
     	    		    	    			  }
     	    		    	    		}
     	    		    	    		results61.close();
     	    		    	    		  
     	    		    			}         	    				    		    	    		
     	    		    			results54.close();
    	    				    	
    	    				    	String editstr="0";
     	    				       
     	    				        if(editchk(p.gethrno())==1)
     	    				        {
     	    				        	editstr="1";
     	    				        }
     	    				        
     								listpos=mylistview.getFirstVisiblePosition();
     								Log.e("여기출발",Integer.toString(listpos));
     				               
     	    				        
     	    				        Intent intent = new Intent(getApplicationContext(),sangsesub.class);
     	    			            
     	    				        intent.putExtra("gubun", gubun);
     	    				        intent.putExtra("classname", classname);
     	    				        
     	    				        intent.putExtra("sclass", sclass);
     	    				        intent.putExtra("stime", stime);
     	    				       
     	    				        intent.putExtra("uid", p.gethid());
     	    				        intent.putExtra("rno", p.gethrno());
     	    				        intent.putExtra("edit",editstr);
     	    				        startActivity(intent);
     	    				        
     	    				        // db2 is closed only after startActivity; both cursors were
     	    				        // already closed above.
     	    				        db2.close();
    	    				    	
    	    				    }
    	    				};

    	    				pbutton1.setOnClickListener(mClickListener);
    	            }
    	            
    	            if(pbutton2!=null)	   	            
    	            {
    	            	if(Xidstory_main.studentgubun==1)
	    	            {
    	            		pbutton2.setEnabled(false);
	    	            }
	    	            else
	    	            {
	    	            	pbutton2.setEnabled(true);
	    	            }
    	            	
    	            	if(pbutton2.getText().equals(getText(R.string.sub3_string17).toString())||pbutton2.getText().equals(getText(R.string.sub3_string18).toString()))
		            	{
    	            		pbutton2.setTextColor(Color.parseColor("#33a2c5"));
	    	            	pbutton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	    	            	
		            	}
    	            	else
    	            	{
    	            		pbutton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
		            		pbutton2.setTextColor(Color.parseColor("#ffffff"));
    	            	}	            	
    	            	
    	            	  final String rnoname=hrno;
    	    	            
    	    				 // pbutton2 writes nothing locally. It only checks editchk and opens
    	    				 // sangsesub with the same extras as pbutton1, including the sibling
    	    				 // lookup.
    	    				 pbutton2.setOnClickListener(new OnClickListener() {
    	    					    public void onClick(View v) {
    	            	        	 
    	            	        	 if(editchk(rnoname)==0)
    	            	            	{
    	            	            		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
    	            	            		return;
    	            	            	}
    	            	        	 
    	            	        	 listpos=mylistview.getFirstVisiblePosition();
    	            	        	 
    	            				        
    	            				        SQLiteDatabase db4 = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
    	    	    					
    	    	    			        	 String[] sclass=null;
    	    	    			        	 String[] stime=null;
    	    	    			        	 
    	    	    			        	 
    	    	    			        	 Cursor results54 = db4.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
    	    	    	    			results54.moveToFirst();
    	    	    	    			
    	    	    	    		
    	    	    	    			if(results54.getCount()>0)
    	    	    	    			{
    	    	    	    				Cursor results61 = db4.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(results54.getString(0))});
    	    	    	    				results61.moveToFirst();
    	    	    	    				
    	    	    	    				
    	    	    	    				
    	    	    	    				if(results61.getCount()>0)
    	    	    	    	    		  {
    	    	    	    	    			  sclass=new String[results61.getCount()];
    	    	    	    	    			  stime=new String[results61.getCount()];
    	    	    	    	    			  
    	    	    	    	    			  for(int i=0;i<results61.getCount();i++)
    	    	    	    	    			  {
    	    	    	    	    				  sclass[i]=results61.getString(0);
    	    	    	    	    				  
    	    	    	    	    				  String sm=results61.getString(1).substring(0, 2)+":"+results61.getString(1).substring(2,4);
    	    	    	    	    				  String em=results61.getString(2).substring(0, 2)+":"+results61.getString(2).substring(2,4);
    	    	    	    	    				  
    	    	    	    	    				  
    	    	    	    	    				  stime[i]=sm+" ~ "+em;
    	    	    	    	    				  results61.moveToNext();
    	    	    	    	    			  }
    	    	    	    	    		}
    	    	    	    	    		results61.close();
    	    	    	    	    		  
    	    	    	    			}         	    
    	    	    	    			results54.close();
    	            				        
    	            				        String editstr="0";
    	            				      
    	            				        if(editchk(p.gethrno())==1)
    	            				        {
    	            				        	editstr="1";
    	            				        }
    	            				        
    	            				        listpos=mylistview.getFirstVisiblePosition();
    	            				        Log.e("여기출발",Integer.toString(listpos));
    	            				        
    	            				        
    	            				        Intent intent = new Intent(getApplicationContext(),sangsesub.class);

    	            				        intent.putExtra("gubun", gubun);
    	            				        intent.putExtra("uid", p.gethid());
    	            						intent.putExtra("rno", p.gethrno());
    	            						intent.putExtra("classname", classname);
    	            				        
    	            				        intent.putExtra("sclass", sclass);
    	            				        intent.putExtra("stime", stime);
    	            				        
    	            				        intent.putExtra("edit",editstr);
    	            				        startActivity(intent);
    	            				        
    	            				        db4.close();
    	    	            	  }
    	    	    				});
    	            	
    	            }  	            	    	            	    	            
    	            
    	            
    	            // The enabled state set here is overridden by setEnabled(true) in every status
    	            // branch below. For students, the difference is that no click listener is
    	            // attached, because each setOnClickListener call is guarded by studentgubun 0
    	            // or 2. Any other studentgubun value gets no listener either.
    	            if(pbutton!=null)	   	            
    	            {
    	            	if(Xidstory_main.studentgubun==1)
	    	            {
    	            		pbutton.setEnabled(false);
	    	            }
	    	            else
	    	            {
	    	            	pbutton.setEnabled(true);
	    	            }
    	            	
    	            	// The status groups match the chkch labels. NONE, 0, 1, 11 and 21 get
    	            	// white text on imagebtn15, with sub3_string21 for NONE and sub3_string19
    	            	// otherwise. The other groups get blue text on imagebtn115 with their own
    	            	// labels.
    	            	if(p.gethstatus().equals("NONE")||p.gethstatus().equals("0")||p.gethstatus().equals("1")||p.gethstatus().equals("11")||p.gethstatus().equals("21"))
		            	{
		            		pbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
		            		pbutton.setTextColor(Color.parseColor("#ffffff"));
		            		pbutton.setEnabled(true);
		            		if(p.gethstatus().equals("NONE"))
		    	            {pbutton.setText(getText(R.string.sub3_string21).toString());}
		            		else
		            		pbutton.setText(getText(R.string.sub3_string19).toString());
		            		
		            		// Each branch captures hrno as rnoname for the editchk gate. The four
		            		// listener bodies differ only in the name of their database variable;
		            		// each repeats the sibling lookup and opens sangsesub.
		            		final String rnoname=hrno;
		            		
		            		// With no braces, only the setOnClickListener call depends on this
		            		// condition; the styling above applies to every user.
		            		if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2)
		            		pbutton.setOnClickListener(new OnClickListener() {
		    				    public void onClick(View v) {
		    				    	
		    				    	if(editchk(rnoname)==0)
		        	            	{
		        	            		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
		        	            		return;
		        	            	}
		    				    	
		    				    	SQLiteDatabase db6 = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		    				    	
		    				    	String[] sclass=null;
		    				    	String[] stime=null;
		    				    	
		    				    	Cursor results54 = db6.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
		    				    	results54.moveToFirst();
		    				    	
		    				    	if(results54.getCount()>0)
		    				    	{
		    				    		Cursor results61 = db6.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(results54.getString(0))});
		    				    		results61.moveToFirst();
		    				    		
		    				    		if(results61.getCount()>0)
		    				    		{
		    				    			sclass=new String[results61.getCount()];
		    				    			stime=new String[results61.getCount()];
		    				    			
		    				    			for(int i=0;i<results61.getCount();i++)
		    				    			{
		    				    				sclass[i]=results61.getString(0);
		    				    				
		    				    				String sm=results61.getString(1).substring(0, 2)+":"+results61.getString(1).substring(2,4);
		    				    				String em=results61.getString(2).substring(0, 2)+":"+results61.getString(2).substring(2,4);
		    				    				
		    				    				stime[i]=sm+" ~ "+em;
		    				    				results61.moveToNext();
		    				    			}
		    				    		}
		    				    		results61.close();
		    				    	}
		    				    	results54.close();
		    				    	
		    				    	String editstr="0";
		    				    	
		    				    	if(editchk(p.gethrno())==1)
		    				    	{
		    				    		editstr="1";
		    				    	}
		    				    	
		    				    	listpos=mylistview.getFirstVisiblePosition();
		    				    	Log.e("여기출발",Integer.toString(listpos));
		    				    	
		    				    	Intent intent = new Intent(getApplicationContext(),sangsesub.class);
		    				    	
		    				    	intent.putExtra("gubun", gubun);
		    				    	intent.putExtra("uid", p.gethid());
		    				    	intent.putExtra("rno", p.gethrno());
		    				    	intent.putExtra("classname", classname);
		    				    	
		    				    	intent.putExtra("sclass", sclass);
		    				    	intent.putExtra("stime", stime);
		    				    	
		    				    	intent.putExtra("edit",editstr);
		    				    	startActivity(intent);
		    				    	
		    				    	db6.close();
		    				    }
		    				});
		            	}
		            	else if(p.gethstatus().equals("3")||p.gethstatus().equals("13")||p.gethstatus().equals("23"))
		            	{
		            		pbutton.setEnabled(true);
		            		pbutton.setTextColor(Color.parseColor("#33a2c5"));
		            		pbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
		            		pbutton.setText(getText(R.string.sub3_string18).toString());
		            		
		            		 final String rnoname=hrno;
		    	            
		    	            
		            		 if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2)
 	        	    	            
		            		 pbutton.setOnClickListener(new OnClickListener() {
		    				    public void onClick(View v) {
		    				    	
		    				    	if(editchk(rnoname)==0)
		        	            	{
		        	            		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
		        	            		return;
		        	            	}
		    				    	
		    				    	 SQLiteDatabase db3 = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		    						
		    						 
		    						 String[] sclass=null;
		    			        	 String[] stime=null;
		    			        	 
		    			        	 
		    			        	 Cursor results54 = db3.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
		    			        	 results54.moveToFirst();
		    			        	 
		    			        	 if(results54.getCount()>0)
		    			        	 	{
		    	    	    				Cursor results61 = db3.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(results54.getString(0))});
		    	    	    				results61.moveToFirst();
		    	    	    				
		    	    	    				
		    	    	    				
		    	    	    				if(results61.getCount()>0)
		    	    	    	    		  {
		    	    	    	    			  sclass=new String[results61.getCount()];
		    	    	    	    			  stime=new String[results61.getCount()];
		    	    	    	    			  
		    	    	    	    			  for(int i=0;i<results61.getCount();i++)
		    	    	    	    			  {
		    	    	    	    				  sclass[i]=results61.getString(0);
		    	    	    	    				  
		    	    	    	    				  String sm=results61.getString(1).substring(0, 2)+":"+results61.getString(1).substring(2,4);
		    	    	    	    				  String em=results61.getString(2).substring(0, 2)+":"+results61.getString(2).substring(2,4);
		    	    	    	    				  
		    	    	    	    				  
		    	    	    	    				  stime[i]=sm+" ~ "+em;
		    	    	    	    				  results61.moveToNext();
		    	    	    	    			  }
		    	    	    	    		}
		    	    	    	    		results61.close();
		    	    	    	    		  
		    	    	    			}  
		    	    	    			results54.close();
		    	    				    	
		    	    				        String editstr="0";
		    	    				       
		    	    				        if(editchk(p.gethrno())==1)
		    	    				        {
		    	    				        	editstr="1";
		    	    				        }
		    	    				        
		    	    				        listpos=mylistview.getFirstVisiblePosition();
		    	    				        Log.e("여기출발",Integer.toString(listpos));
		    	    				        
		    	    				        Intent intent = new Intent(getApplicationContext(),sangsesub.class);
		    	    				        
		    	    				        intent.putExtra("gubun", gubun);
		    	    				     
		    	    				        intent.putExtra("uid", p.gethid());
		    	    							intent.putExtra("rno", p.gethrno());
		    	    							intent.putExtra("classname", classname);
		    	    					        
		    	    					        intent.putExtra("sclass", sclass);
		    	    					        intent.putExtra("stime", stime);
		    	    					        
		    	    							intent.putExtra("edit",editstr);
		    	    							
		    	    				        startActivity(intent);
		    	    				        
		    	    				        db3.close();
		    	    				    	
		    	    				    }
		    	    				});
		            	}
		            	else if(p.gethstatus().equals("4")||p.gethstatus().equals("14")||p.gethstatus().equals("24"))
		            	{
		            		pbutton.setEnabled(true);
		            		pbutton.setTextColor(Color.parseColor("#33a2c5"));
		            		pbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
		            		pbutton.setText(getText(R.string.sub3_string22).toString());
		            		
		            		 final String rnoname=hrno;
		    	            
		    	            
		            		 if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2)
		    	            
		            			 pbutton.setOnClickListener(new OnClickListener() {
			    				    public void onClick(View v) {
			    				    	
			    				    	if(editchk(rnoname)==0)
	    		        	            	{
	    		        	            		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
	    		        	            		return;
	    		        	            	}
			    				    	
			    				    	SQLiteDatabase db3 = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
			    						
			    						
			    						String[] sclass=null;
			    			        	 String[] stime=null;
			    			        	 
			    			        	 
			    			        	 Cursor results54 = db3.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
			    			        	 results54.moveToFirst();
			    			        	 
			    			        	 if(results54.getCount()>0)
			    			        	 	{
			    	    	    				Cursor results61 = db3.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(results54.getString(0))});
			    	    	    				results61.moveToFirst();
			    	    	    				
			    	    	    				
			    	    	    				
			    	    	    				if(results61.getCount()>0)
			    	    	    	    		  {
			    	    	    	    			  sclass=new String[results61.getCount()];
			    	    	    	    			  stime=new String[results61.getCount()];
			    	    	    	    			  
			    	    	    	    			  for(int i=0;i<results61.getCount();i++)
			    	    	    	    			  {
			    	    	    	    				  sclass[i]=results61.getString(0);
			    	    	    	    				  
			    	    	    	    				  String sm=results61.getString(1).substring(0, 2)+":"+results61.getString(1).substring(2,4);
			    	    	    	    				  String em=results61.getString(2).substring(0, 2)+":"+results61.getString(2).substring(2,4);
			    	    	    	    				  
			    	    	    	    				  
			    	    	    	    				  stime[i]=sm+" ~ "+em;
			    	    	    	    				  results61.moveToNext();
			    	    	    	    			  }
			    	    	    	    		}
			    	    	    	    		results61.close();
			    	    	    	    		  
			    	    	    			}  
			    	    	    			results54.close();
			    	    				    	
			    	    				        String editstr="0";
			    	    				       
			    	    				        if(editchk(p.gethrno())==1)
			    	    				        {
			    	    				        	editstr="1";
			    	    				        }
			    	    				        
			    	    				        listpos=mylistview.getFirstVisiblePosition();
			    	    				        Log.e("여기출발",Integer.toString(listpos));
			    	    				        
			    	    				       
			    	    				        Intent intent = new Intent(getApplicationContext(),sangsesub.class);
			    	    				        
			    	    				        intent.putExtra("gubun", gubun);
			    	    				        
			    	    				        intent.putExtra("uid", p.gethid());
			    	    							intent.putExtra("rno", p.gethrno());
			    	    							
			    	    							intent.putExtra("classname", classname);
			    	    					        
			    	    					        intent.putExtra("sclass", sclass);
			    	    					        intent.putExtra("stime", stime);
			    	    							
			    	    							intent.putExtra("edit",editstr);
			    	    				        startActivity(intent);
			    	    				        
			    	    				        db3.close();
			    	    				    	
			    	    				    }
			    	    				});
		            	}
		            	else
		            	{
		            		pbutton.setEnabled(true);
		            		pbutton.setTextColor(Color.parseColor("#33a2c5"));
		            		pbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
		            		pbutton.setText(getText(R.string.sub3_string17).toString());
		            		
		            		final String rnoname=hrno;
 		    	            
 		    	            
		            		 if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2)
		            		 pbutton.setOnClickListener(new OnClickListener() {
		    				    public void onClick(View v) {

		    				    	if(editchk(rnoname)==0)
	    		        	            	{
	    		        	            		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
	    		        	            		return;
	    		        	            	}
		    				    	
		    				    	  listpos=mylistview.getFirstVisiblePosition();
			    				       
 	    				    	 SQLiteDatabase db5 = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
 	    				    	 
 	    				    	 String[] sclass=null;
     			    	         String[] stime=null;
 			    				 
 			    				 
 			    				 Cursor results54 = db5.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
 			    	    			results54.moveToFirst();
 			    	    			
 			    	    		
 			    	    			if(results54.getCount()>0)
 			    	    			{
 			    	    				Cursor results61 = db5.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(results54.getString(0))});
 			    	    				results61.moveToFirst();
 			    	    				
 			    	    				
 			    	    				
 			    	    				if(results61.getCount()>0)
 			    	    	    		  {
 			    	    	    			  sclass=new String[results61.getCount()];
 			    	    	    			  stime=new String[results61.getCount()];
 			    	    	    			  
 			    	    	    			  for(int i=0;i<results61.getCount();i++)
 			    	    	    			  {
 			    	    	    				  sclass[i]=results61.getString(0);
 			    	    	    				  
 			    	    	    				  String sm=results61.getString(1).substring(0, 2)+":"+results61.getString(1).substring(2,4);
 			    	    	    				  String em=results61.getString(2).substring(0, 2)+":"+results61.getString(2).substring(2,4);
 			    	    	    				  
 			    	    	    				  
 			    	    	    				  stime[i]=sm+" ~ "+em;
 			    	    	    				  results61.moveToNext();
 			    	    	    			  }
 			    	    	    		}
 			    	    	    		results61.close();
 			    	    	    		  
 			    	    			}           
 			    	    			results54.close();
			    				        
			    				        String editstr="0";
			    				      
			    				        if(editchk(p.gethrno())==1)
			    				        {
			    				        	editstr="1";
			    				        }
			    				        
			    				        listpos=mylistview.getFirstVisiblePosition();
			    				        Log.e("여기출발",Integer.toString(listpos));
			    				        
			    				        
			    				        Intent intent = new Intent(getApplicationContext(),sangsesub.class);
			    				        
			    				        intent.putExtra("gubun", gubun);
			    				       
			    				        intent.putExtra("uid", p.gethid());
			    							intent.putExtra("rno", p.gethrno());
			    							
			    							intent.putExtra("classname", classname);
			    					        
			    					        intent.putExtra("sclass", sclass);
			    					        intent.putExtra("stime", stime);
			    					        
			    							intent.putExtra("edit",editstr);
			    				        startActivity(intent);
			    				        
			    				        db5.close();

		    				    }
		    				});
		            	}
		            }
    	            
        	}

    	    	            return v;
    	        }

    	}
    
    
    /**
     * Sends one status change for a student. It does nothing when no_internet reports no
     * connection.
     */
    public void sendmchk(String rno,String drid,String status)
	{
		
    	if(no_internet()){ return;}
		
		// The list loaders dismiss this dialog when their own reply arrives. If the answer is not
		// Ok, no loader runs and the dialog stays until the user cancels it.
		showDialog(DEFAULT_PROGRESS_BAR);
		
		// With a single roll number, the rno argument replaces it. With several, all srno entries
		// are sent in order and rno is not used.
		if(srno.length==1)
		srno[0]=rno;
		
		JSONArray rarray=new JSONArray();
		rarray.put(srno[0]);
		
		for(int i=1;i<srno.length;i++)
			rarray.put(srno[i]);
		
		String url="";
		
		String pre="";
		
		// Any gubun containing season_ posts to the season_ form of the endpoint; for example,
		// season_week posts to season_sendmchk2.
		int i = gubun.indexOf("season_");				
		if(i!=-1) pre="season_";
		
		
		url=Xidstory_main.MainURL(getApplicationContext(),"")+pre+"sendmchk2";
		
		if(Build.VERSION.SDK_INT<21)
		url=getResources().getString(R.string.rollserverurl)+pre+"sendmchk2";
		
		
		RequestParams params = new RequestParams();
		
		JSONObject jsonvp=new JSONObject();
		
		try {
			jsonvp.put("drnoList", rarray);
			jsonvp.put("drid", drid);
			jsonvp.put("dstatus", status);
			// dsayu is always the text 0 here, so a status change sent this way carries no memo.
			jsonvp.put("dsayu", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		String nkey="";
		try {
			nkey=shinc.sencrypt(jsonvp.toString());
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		params.put("key", nkey);           
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
    	
    	client.setTimeout(60000);
    	
		client.post(url, params,new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode,Header[] headers, byte[] response) {
		        
		    	String result="";
		    	
		    	if (response != null) {
					String hexString = null;
					try {
						hexString = new String(response);
						
						result=shinc.sdecrypt(hexString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				if(result.equals(""))	
				{
					toastshow(getText(R.string.all_message1).toString());
		        }
				
				try {
		         JSONObject nobject = new JSONObject(result);
		         JSONObject json_data =nobject.getJSONObject("xidedu");
		         	String msg=json_data.getString("xmsg").toString();
		         	
		         	
		         	// Unlike the loaders, a NoLogin reply here only shows all_message4. It does so
		         	// at most once per 10 000 ms, timed by the shared Xidstory_main.logouttime.
		         	if(msg.toString().equals("NoLogin"))
		             {
		             	if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
		         		{
		         			Xidstory_main.logouttime=System.currentTimeMillis();
		         			toastshow(getText(R.string.all_message4).toString());
		         		}
		             }
		         	
		         	// On Ok, the list is reloaded with the same gubun dispatch as the layout
		         	// toggle, so the changed status shows up.
		         	if(msg.toString().equals("Ok"))
		         	{
		         		
		         		Log.e("갯수확인:","갯수");
		         		
		         		if(gubun.equals("week")||gubun.equals("season_week"))
						{
							listshowweek();				
							
						}
						else if(gubun.equals("indi")||gubun.equals("season_indi"))
						{
							
							if(Xidstory_main.studentgubun==1)
					    	{
					    		listshowindi_stu();
					    	}
					    	else
					    	{
					    		listshowindi();
					    	}
							
						}
						else if(gubun.equals("chkch")||gubun.equals("season_chkch"))
						{
							listshowchkch();
						}
						else if(gubun.equals("indistu"))
						{
							listshowindi();
						}
			            
		         	}
		         	
		     } catch (JSONException e) {
		    	 Log.e("shin",e.getMessage());
		    	 
		   		}
		   }

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				
				toastshow(getText(R.string.all_message1).toString());
	        	 
				// A failed request closes the screen after the toast, as the loaders' failure
				// handlers also do.
				finish();
				
			}
          
		});
		
		
	}
    
    /**
     * Loads every student for one session, identified by classid plus roomno, from sangsechkch and
     * lists them sorted by name with the id in parentheses. Only the exact gubun season_week takes
     * the season_ prefix.
     */
    public void listshowweek()
    {
    	if(no_internet()){ return;}
    	// In week mode the header joins uid with two string resources.
    	maintext2.setText("> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString());
    	
		String url="";
		String pre="";
		
		// Equality rather than indexOf decides the prefix here, so week alone posts to plain
		// sangsechkch.
		if(gubun.equals("season_week")) pre="season_";
				
		url=Xidstory_main.MainURL(getApplicationContext(),"")+pre+"sangsechkch";
		
		if(Build.VERSION.SDK_INT<21)
		url=getResources().getString(R.string.rollserverurl)+pre+"sangsechkch";
		
		RequestParams params = new RequestParams();
		
		JSONObject jsonvp=new JSONObject();
		
		try {
			// This body is the same dclass and drno pair that listshowchkch sends; the two modes
			// differ only in how they filter the reply.
			jsonvp.put("dclass", classid);
			jsonvp.put("drno",roomno);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		String nkey="";
		try {
			nkey=shinc.sencrypt(jsonvp.toString());
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		params.put("key", nkey);           
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		
		client.setTimeout(60000);
		
		client.post(url, params,new AsyncHttpResponseHandler() {
		    @Override
		    
		    public void onFailure(int statusCode,Header[] headers, byte[] errorResponse,Throwable error) {
		       // The null check covers the case where showDialog never ran for this screen, since
		       // only sendmchk shows the dialog.
		       if (dlgProgress != null &&dlgProgress.isShowing()) {
   		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
   		    }
		       toastshow(getText(R.string.all_message1).toString());
	        	 
		        finish();
			}
		
		
		    @Override
		    public void onSuccess(int statusCode,Header[] headers, byte[] response) {
		        
		    	if (dlgProgress != null &&dlgProgress.isShowing()) {
    		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
    		    }
		    	
		    	String result="";
		    	
		    	if (response != null) {
					String hexString = null;
					try {
						hexString = new String(response);
						
						result=shinc.sdecrypt(hexString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				if(result.equals(""))	
					{
						toastshow(getText(R.string.all_message1).toString());
			        	 
		        	}
				
				Log.e("re1",result);
				SQLiteDatabase db=null;
				try {
					JSONObject nobject = new JSONObject(result);
		         JSONObject json_data =nobject.getJSONObject("xidedu");
		         	String msg=json_data.getString("xmsg").toString();
		         	
		         	
		         	// A NoLogin reply opens loginActivity in prelogin mode, at most once per 10
		         	// 000 ms across screens via Xidstory_main.logouttime. The list is left
		         	// untouched because xmsg is not Ok.
		         	if(msg.toString().equals("NoLogin"))
		             {
		             	if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
		         		{
		         			Xidstory_main.logouttime=System.currentTimeMillis();
		         			
		         			Intent intent = new Intent(getApplicationContext(),loginActivity.class);
						
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						
		         		}
		             }
		         	
		         	if(msg.toString().equals("Ok"))
		         	{
		         		
		         		db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
	    				
	                	// Dropping first clears rows left in imsi_user by an earlier load that
	                	// stopped before its final drop. The table exists only to sort the reply
	                	// and is dropped again after it has been read.
	                	db.execSQL("drop table if exists imsi_user");
	                	db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT);");
	                	// The transaction starts after the table is created, so on a parse error
	                	// only the inserts are rolled back and the empty table remains until the
	                	// next load drops it.
	                	db.beginTransaction();
	                	
	                	// A missing "rollbookweek" array throws JSONException, and the catch
	                	// below ends the transaction and closes the database.
	                	JSONArray jArray = nobject.getJSONArray("rollbookweek"); 
					         
	                	int size=jArray.length();
	                	
	                	for(int i=0;i<size;i++){
	    					
	                    	// Single quotes in memos become backticks. replaceAll on dept and
	                    	// grade removes every occurrence of the text null, so a JSON null
	                    	// shows as empty.
	                    	db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade) values(?,?,?,?,?,?,?);",
	                    			new Object[]{jArray.getJSONObject(i).getString("sugang_week_info_num"),jArray.getJSONObject(i).getString("sugang_student_id"),jArray.getJSONObject(i).getString("sugang_student_name"),jArray.getJSONObject(i).getString("sugang_attend_kind"),
	                        		jArray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("\'","`"),jArray.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""),jArray.getJSONObject(i).getString("sugang_grade").replaceAll("null", "")});
	                    
	                    }
	                	
	                	
	                	// A new list object is assigned, so the adapter built below never shares
	                	// rows with the previous one; the clear then runs on the new, empty list.
	                	m_orders = new ArrayList<Feed>(1);
						 
	    					if (m_orders != null) {
	    						m_orders.clear();
	    					}
	    					
	    					
	    					// Reading back through order by sugang_student_name is what sorts the
	    					// list. The display text becomes the name followed by the id in
	    					// parentheses.
	    					Cursor results = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade from imsi_user order by sugang_student_name",null);
	    					results.moveToFirst();
	    					
	    					if(results.getCount()>0)
	    					{
	    						
	    						for(int i=0;i<results.getCount();i++)
	        					{
	        						
	        						Feed order = new Feed(results.getString(0),results.getString(1),results.getString(2)+" ("+results.getString(1)+")", results.getString(3),results.getString(4),results.getString(5),results.getString(6));
	        						m_orders.add(order);
	        						results.moveToNext();
	        					}
	    					}
	    					
	    					results.close();
	    		 			
	    		 			db.execSQL("drop table if exists imsi_user");
	    					
	    					// Marking the transaction successful before ending it commits the
	    					// inserts and the final drop together.
	    					db.setTransactionSuccessful();
           		    	   db.endTransaction();
           		    	  db.close();
	    					
	    					m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
	    					
	    					mylistview.setDividerHeight(1);
	    					mylistview.setAdapter(m_adapter);

	    					m_adapter.notifyDataSetChanged();

	    					// Scrolls to the index saved before sangsesub opened, or to the top
	    					// after onCreate.
	    					mylistview.setSelection(listpos);
	                	
	         	}
		         	
		     }
				catch (JSONException e) {
			    	 Log.e("shin",e.getMessage());
			    	 // When parsing fails partway, the transaction ends without being marked
			    	 // successful, so the staged inserts roll back and the old list stays on
			    	 // screen.
			    	 if(db!=null&&db.isOpen()) { db.endTransaction(); db.close(); }
			    	 
			   		}
			   }

		          
		});
		
    	
    }
    
    /**
     * Loads one student's sessions, identified by classid plus uid, and lists them by session
     * order. indistu posts to season_sangseindi_student, season_indi to season_sangseindi, and
     * anything else to sangseindi.
     */
    public void listshowindi()
    {
    	if(no_internet()){ return;}
    	maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
    	
		String url="";
		
    	// Unlike the other loaders, the season choice here is by exact gubun; a plain indi and an
    	// unknown gubun both go to sangseindi.
    	if(gubun.equals("indistu"))
    	{
    		url=Xidstory_main.MainURL(getApplicationContext(),"")+"season_sangseindi_student";
    		
    		if(Build.VERSION.SDK_INT<21)
    		url=getResources().getString(R.string.rollserverurl)+"season_sangseindi_student";
    		
    	}
    	else if(gubun.equals("season_indi"))
    	{
    		url=Xidstory_main.MainURL(getApplicationContext(),"")+"season_sangseindi";
    		
    		if(Build.VERSION.SDK_INT<21)
    		url=getResources().getString(R.string.rollserverurl)+"season_sangseindi";
    	}
    	else
    	{
    		url=Xidstory_main.MainURL(getApplicationContext(),"")+"sangseindi";
    		
    		if(Build.VERSION.SDK_INT<21)
    		url=getResources().getString(R.string.rollserverurl)+"sangseindi";
    	}
		
		RequestParams params = new RequestParams();
		
		JSONObject jsonvp=new JSONObject();
		
		try {
			jsonvp.put("dclass", classid);
			// Students send only dclass; other users add duser_id with uid so the server returns
			// that student's rows.
			if(Xidstory_main.studentgubun!=1)
				jsonvp.put("duser_id",uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		String nkey="";
		try {
			nkey=shinc.sencrypt(jsonvp.toString());
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		params.put("key", nkey);           
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		
		client.setTimeout(60000);
		
		client.post(url, params,new AsyncHttpResponseHandler() {
		    @Override
		    
		    public void onFailure(int statusCode,Header[] headers, byte[] errorResponse,Throwable error) {
		       if (dlgProgress != null &&dlgProgress.isShowing()) {
   		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
   		    }
		       toastshow(getText(R.string.all_message1).toString());
	        	 
		        finish();
			}
		
		
		    @Override
		    public void onSuccess(int statusCode,Header[] headers, byte[] response) {
		        
		    	if (dlgProgress != null &&dlgProgress.isShowing()) {
    		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
    		    }
		    	
		    	String result="";
		    	
		    	if (response != null) {
					String hexString = null;
					try {
						hexString = new String(response);
						
						result=shinc.sdecrypt(hexString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				if(result.equals(""))	
					{
						toastshow(getText(R.string.all_message1).toString());
			        	 
		        	}
				
				
				Log.e("re2",result);
		         
				SQLiteDatabase db=null;
				try {
					JSONObject nobject = new JSONObject(result);
		         JSONObject json_data =nobject.getJSONObject("xidedu");
		         	String msg=json_data.getString("xmsg").toString();
		         	
		         	
		         	if(msg.toString().equals("NoLogin"))
		             {
		             	if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
		         		{
		         			Xidstory_main.logouttime=System.currentTimeMillis();
		         			
		         			Intent intent = new Intent(getApplicationContext(),loginActivity.class);
						
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
		         		}
		             }
		         	
		         	if(msg.toString().equals("Ok"))
		         	{
		         		
	                	// This first list is replaced again after staging, so only the second
	                	// assignment reaches the adapter.
	                	m_orders = new ArrayList<Feed>(1);
	                	
	                	if (m_orders != null) {
	                		m_orders.clear();
	                	}
	                	
	                	JSONArray jArray = nobject.getJSONArray("rollbookweek");
					         
	                	int size=jArray.length();
	                	
	                	db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
	                	
	                	db.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT);");
	                	db.beginTransaction();
	                	
	                	// Which part of the list to show depends on gethonamdchk. 1 → indexes 0 to
	                	// 7 only (sessions 1 to 8). 2 → from index 8 to the end. 0 → everything.
	                	// With case 1, a reply shorter than 8 rows is shown whole.
	                	int first=8;
	                	
	                	if(gethonamdchk(classid)==1) { size=Math.min(size,8);first=0; }
						else if(gethonamdchk(classid)!=2) first=0;
	                	
	                	for(int i=first;i<size;i++){
	                		
	                		// When sugang_date is longer than three characters, it is shortened to
	                		// a month and day label: the first two characters plus 월, then the
	                		// next two plus 일. Shorter values are shown as they are.
	                		String rdate=jArray.getJSONObject(i).getString("sugang_date");
	                		
	                		if(rdate!=null&&rdate.length()>3)
								rdate=rdate.substring(0, 2)+"월 "+rdate.substring(2,4)+"일";
	                		
	                		// The display text is sugang_order followed by sangse_string1 and the
	                		// date in parentheses. Feed stores it in its name slot.
	                		String indi=jArray.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+rdate+" )";
	                		
	                		// memotext, suganginfonum and sugangstudentid are overwritten for each
	                		// row, so after the loop they hold the values of the last row within
	                		// the chosen range.
	                		suganginfonum=jArray.getJSONObject(i).getString("sugang_info_num");
	                		sugangstudentid=jArray.getJSONObject(i).getString("sugang_student_id");
	                		memotext.setText(jArray.getJSONObject(i).getString("etc_professor_1").replaceAll("null", ""));
	                		
	                		Log.e("suganginfonum",suganginfonum);
	                		
	                		String ordstr=jArray.getJSONObject(i).getString("sugang_order");
	                		
	                		// zero-pad so the text column sorts like a number
	                		if(ordstr!=null&&ordstr.length()==1)
	                			ordstr="0"+ordstr;
	                		
	                		db.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order) values(?,?,?,?,?,?,?,?);",
	                				new Object[]{jArray.getJSONObject(i).getString("sugang_week_info_num"),jArray.getJSONObject(i).getString("sugang_student_id"),indi,jArray.getJSONObject(i).getString("sugang_attend_kind"),
	                				jArray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("\'","`"),jArray.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""),jArray.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),ordstr});
	                	}
	                	
	                	m_orders = new ArrayList<Feed>(1);
	                	
	                	if (m_orders != null) {
	                		m_orders.clear();
	                	}
	                	
	                	// Read-back sorts on sugang_order as text. The zero padding keeps orders
	                	// up to 99 in numeric order, so 02 comes before 10.
	                	Cursor results = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade from imsi_user1 order by sugang_order",null);
	                	results.moveToFirst();
	                	
	                	if(results.getCount()>0)
	                	{
	                		for(int i=0;i<results.getCount();i++)
	                		{
	                			Feed order = new Feed(results.getString(0),results.getString(1),results.getString(2),results.getString(3),results.getString(4),results.getString(5),results.getString(6));
	                			m_orders.add(order);
	                			results.moveToNext();
	                		}
	                	}
	                	
	                	results.close();
	                	
	                	db.execSQL("drop table if exists imsi_user1");
	                	
	                	// The commit covers the inserts and the drop; an exception before this
	                	// point leaves them to the rollback in the catch.
	                	db.setTransactionSuccessful();
	                	db.endTransaction();
	                	db.close();
	                	
	                	m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);

    					mylistview.setDividerHeight(1);
    					mylistview.setAdapter(m_adapter);

    					m_adapter.notifyDataSetChanged();

    					mylistview.setSelection(listpos);
	                	
	         	}
		         	
		     }
		     catch (JSONException e) {
		    	 Log.e("shin",e.getMessage());
		    	 // endTransaction without a successful mark rolls back the inserts. The database
		    	 // closes so the next load can open it again.
		    	 if(db!=null&&db.isOpen()) { db.endTransaction(); db.close(); }
		    	 
		   		}
		   }

		          
		});
		
    	
    }
    
    /**
     * Student view of one's own sessions. It posts only classid to sangseindi_student, season_
     * prefixed when gubun contains season_. The reply is a single object, rollbooksang, with
     * numbered keys instead of an array, so rows are built directly without staging them in a
     * table.
     */
    public void listshowindi_stu()
    {
    	if(no_internet()){ return;}
    	maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
    	
		String url="",pre="";
		
		// Any gubun containing season_ takes the prefix, which includes season_indi as well as
		// season_week and season_chkch.
		int i = gubun.indexOf("season_");				
		if(i!=-1) pre="season_";
		
		url=Xidstory_main.MainURL(getApplicationContext(),"")+pre+"sangseindi_student";
		
		if(Build.VERSION.SDK_INT<21)
		url=getResources().getString(R.string.rollserverurl)+pre+"sangseindi_student";
		
		RequestParams params = new RequestParams();
		
		JSONObject jsonvp=new JSONObject();
		
		try {
			jsonvp.put("dclass", classid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String nkey="";
		try {
			nkey=shinc.sencrypt(jsonvp.toString());
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		params.put("key", nkey);           
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		
		client.setTimeout(60000);
		
		client.post(url, params,new AsyncHttpResponseHandler() {
		    @Override
		    
		    public void onFailure(int statusCode,Header[] headers, byte[] errorResponse,Throwable error) {
		       if (dlgProgress != null &&dlgProgress.isShowing()) {
   		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
   		    }
		       toastshow(getText(R.string.all_message1).toString());
	        	 
		        finish();
			}
		
		
		    @Override
		    public void onSuccess(int statusCode,Header[] headers, byte[] response) {
		        
		    	if (dlgProgress != null &&dlgProgress.isShowing()) {
    		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
    		    }
		    	
		    	String result="";
		    	
		    	if (response != null) {
					String hexString = null;
					try {
						hexString = new String(response);
						
						result=shinc.sdecrypt(hexString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				if(result.equals(""))	
					{
						toastshow(getText(R.string.all_message1).toString());
			        	 
		        	}
				
				Log.e("re3",result);
		        
				try {
					JSONObject nobject = new JSONObject(result);
		         JSONObject json_data =nobject.getJSONObject("xidedu");
		         	String msg=json_data.getString("xmsg").toString();
		         	
		         	
		         	if(msg.toString().equals("NoLogin"))
		             {
		             	if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
		         		{
		         			Xidstory_main.logouttime=System.currentTimeMillis();
		         			
		         			Intent intent = new Intent(getApplicationContext(),loginActivity.class);
							
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
		         		}
		             }
		         	
		         	if(msg.toString().equals("Ok"))
		         	{
		         		
	                	m_orders = new ArrayList<Feed>(1);
	                	
	                	if (m_orders != null) {
	                		m_orders.clear();
	                	}
	                
	                	
	                	JSONObject jObject = nobject.getJSONObject("rollbooksang");
					         
	                	// Session numbers run from 1 to 15 by default. gethonamdchk 1 narrows them
	                	// to 1–8 and 2 to 9–15. Each i reads the keys sugang_order_i with _date,
	                	// _kind and _memo, and a missing key throws, which aborts the whole list.
	                	int size=15;
	                	
	                	int first=1;
	                	
	                	
	                	if(gethonamdchk(classid)==1) { size=8;first=1; }
						else if(gethonamdchk(classid)==2) first=9;
	                	
	                	for(int i=first;i<=size;i++){
	                		
	                		String rdate=jObject.getString("sugang_order_"+Integer.toString(i)+"_date");
	    					
	                		// Sessions whose date equals the fixed four-character constant get no
	                		// row. List positions, and so the numbers getView shows, can then
	                		// differ from session numbers.
	                		if(rdate!=null&&!rdate.equals(""+'\u0030'+'\u0030'+'\u0030'+'\u0030'))
	                		{
	                			if(rdate!=null&&rdate.length()>3)
									rdate=rdate.substring(0, 2)+"월 "+rdate.substring(2,4)+"일";
                    		
	                			String indi=Integer.toString(i)+getText(R.string.sangse_string1).toString()+" ( "+rdate+" )";
		    					
	                			// hrno becomes the sugang_order_i value, and dept and grade stay
	                			// empty, which hides the grey second line in getView.
	                			Feed order = new Feed(jObject.getString("sugang_order_"+Integer.toString(i)),
	                					jObject.getString("sugang_student_id"),
	                					indi,
	                					jObject.getString("sugang_order_"+Integer.toString(i)+"_kind"),
	                					jObject.getString("sugang_order_"+Integer.toString(i)+"_memo").replaceAll("\'","`"),
	                					"","");
        						m_orders.add(order);
	                		}
	
	                	}
	
	                	
	                	// No database is opened in this loader, so the catch below only logs.
	                	m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);

    					mylistview.setDividerHeight(1);
    					mylistview.setAdapter(m_adapter);

    					m_adapter.notifyDataSetChanged();

    					mylistview.setSelection(listpos);
	                	
	         	}
		         	
		     }
		     catch (JSONException e) {
		    	 Log.e("shin",e.getMessage());
		    	 
		   		}
		   }


		});
		
    	
    }
    
    
    /**
     * Sends the same request as listshowweek to sangsechkch. It keeps only rows whose attend kind
     * belongs to the category in uid and labels the header with that category.
     */
    public void listshowchkch()
    {
    	
    	if(no_internet()){ return;}
    	
        
    	// A uid other than 0, 1 or 2 leaves the header unchanged and, in the filter below, matches
    	// no rows, which gives an empty list.
    	if(uid.equals("0"))
    	{maintext2.setText("> "+getText(R.string.sangse_string3).toString());}
    	else if(uid.equals("1"))
    	{maintext2.setText("> "+getText(R.string.sangse_string4).toString());}
    	else if(uid.equals("2"))
    	{maintext2.setText("> "+getText(R.string.sangse_string5).toString());}
    	
    	
    	String url="",pre="";
		
		int i = gubun.indexOf("season_");				
		if(i!=-1) pre="season_";
    	
		url=Xidstory_main.MainURL(getApplicationContext(),"")+pre+"sangsechkch";
		
		if(Build.VERSION.SDK_INT<21)
		url=getResources().getString(R.string.rollserverurl)+pre+"sangsechkch";
		
		RequestParams params = new RequestParams();
		
		JSONObject jsonvp=new JSONObject();
		
		try {
			jsonvp.put("dclass", classid);
			jsonvp.put("drno", roomno);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		String nkey="";
		try {
			nkey=shinc.sencrypt(jsonvp.toString());
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		params.put("key", nkey);           
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		
		client.setTimeout(60000);
		
		client.post(url, params,new AsyncHttpResponseHandler() {
		    @Override
		    
		    public void onFailure(int statusCode,Header[] headers, byte[] errorResponse,Throwable error) {
		       if (dlgProgress != null &&dlgProgress.isShowing()) {
   		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
   		    }
		       toastshow(getText(R.string.all_message1).toString());
	        	 
		        finish();
			}
		
		
		    @Override
		    public void onSuccess(int statusCode,Header[] headers, byte[] response) {
		        
		    	if (dlgProgress != null &&dlgProgress.isShowing()) {
    		    	dlgProgress.dismiss(); removeDialog(DEFAULT_PROGRESS_BAR);
    		    }
		    	
		    	String result="";
		    	
		    	if (response != null) {
					String hexString = null;
					try {
						hexString = new String(response);
						
						result=shinc.sdecrypt(hexString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				if(result.equals(""))	
					{
						toastshow(getText(R.string.all_message1).toString());
			        	 
		        	}
				
				Log.e("re4",result);
		        
				SQLiteDatabase db=null;
				try {
					JSONObject nobject = new JSONObject(result);
		         JSONObject json_data =nobject.getJSONObject("xidedu");
		         	String msg=json_data.getString("xmsg").toString();
		         	
		         	
		         	if(msg.toString().equals("NoLogin"))
		             {
		             	if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
		         		{
		         			Xidstory_main.logouttime=System.currentTimeMillis();
		         			
		         			Intent intent = new Intent(getApplicationContext(),loginActivity.class);
							
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
		         		}
		             }
		         	
		         	if(msg.toString().equals("Ok"))
		         	{
		         		
		         		// This list is replaced again after staging; only the later one reaches
		         		// the adapter.
		         		m_orders = new ArrayList<Feed>(1);
						 
						if (m_orders != null) {
							m_orders.clear();
						}
		         		
		         		db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
	    				
	                	// The drop clears stale rows from a load that did not finish. Week mode
	                	// uses the same temporary table, so the two modes must not stage rows at
	                	// the same time.
	                	db.execSQL("drop table if exists imsi_user");
	                	db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT);");
	                	db.beginTransaction();
	                	
	                	JSONArray jArray = nobject.getJSONArray("rollbookweek"); 
					         
	                	int size=jArray.length();
	                	
	                	for(int i=0;i<size;i++){
	                		
	                		// Category filter: uid 0 keeps kinds 0, 1, 11 and 21; uid 1 keeps 2,
	                		// 12 and 22; uid 2 keeps 3, 13, 23, 4, 14 and 24. Kinds outside these
	                		// sets are dropped in every category.
	                		if((uid.equals("0")&&(jArray.getJSONObject(i).getString("sugang_attend_kind").equals("0")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("1")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("11")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("21")))
	                				||(uid.equals("1")&&(jArray.getJSONObject(i).getString("sugang_attend_kind").equals("2")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("12")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("22")))
	                				||(uid.equals("2")&&(jArray.getJSONObject(i).getString("sugang_attend_kind").equals("3")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("13")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("23")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("4")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("14")||jArray.getJSONObject(i).getString("sugang_attend_kind").equals("24"))))
	                		{
				                    	db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade) values(?,?,?,?,?,?,?);",
				                    			new Object[]{jArray.getJSONObject(i).getString("sugang_week_info_num"),jArray.getJSONObject(i).getString("sugang_student_id"),jArray.getJSONObject(i).getString("sugang_student_name"),jArray.getJSONObject(i).getString("sugang_attend_kind"),
				                        		jArray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("\'","`"),jArray.getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""),jArray.getJSONObject(i).getString("sugang_grade").replaceAll("null", "")});
	                		}

	                    }
	                	
	                	m_orders = new ArrayList<Feed>(1);
						 
	    					if (m_orders != null) {
	    						m_orders.clear();
	    					}

	    					
	    					Cursor results = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade from imsi_user order by sugang_student_name",null);
	    					results.moveToFirst();
	    					
	    					if(results.getCount()>0)
	    					{
	    						
	    						for(int i=0;i<results.getCount();i++)
	        					{
	        						
	        						Feed order = new Feed(results.getString(0),results.getString(1),results.getString(2)+" ("+results.getString(1)+")", results.getString(3),results.getString(4),results.getString(5),results.getString(6));
	        						m_orders.add(order);
	        						results.moveToNext();
	        					}
	    					}
	    					
	    					results.close();
	    		 			
	    		 			db.execSQL("drop table if exists imsi_user");
	    					
	    					db.setTransactionSuccessful();
           		    	   db.endTransaction();
           		    	  db.close();
	    					
	    					m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
	    					
	    					mylistview.setDividerHeight(1);
	    					mylistview.setAdapter(m_adapter);
	    					
	    					m_adapter.notifyDataSetChanged();

	    					mylistview.setSelection(listpos);
	                	
	         	}
		         	
		     }
		     catch (JSONException e) {
		    	 // A parse error rolls back the filtered inserts and keeps the previous list.
		    	 Log.e("shin",e.getMessage());
		    	 if(db!=null&&db.isOpen()) { db.endTransaction(); db.close(); }
		    	 
		   		}
		   }

		          
		});
		
    }
    
 /**
  * Returns 1 when the session numbered drno may be edited today, otherwise 0. It searches only row
  * 0 of rnolist, so only sessions of the first class in sclasslist can match. If drno appears in
  * more than one slot, the last match is used.
  */
 public int editchk(String drno)
 {
	 
	 // rnolist is null until getclasstime2 has parsed its reply, and students never call that
	 // method, so every edit check fails for them.
	 if(rnolist==null) { Log.e("error","1");return 0;}
	 
	 int index=-1;
	 
	 for(int i=0;i<rnolist[0].length;i++)
	 {
		 // Slots for orders that never arrived in the reply stay null and match nothing.
		 if(rnolist[0][i]!=null&&rnolist[0][i].equals(drno))
		 {
			 index=i;
		 }
	 }
	 
	 if(index==-1){Log.e("error","2"); return 0;}
	 else
	 {
		 
		    long now = System.currentTimeMillis(); //long 타입 변수
	        
	        Date date = new Date(now);
	        
	        
	        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
	        
	        String time = sdfNow.format(date);
	        
	        // Dates compare as yyyyMMdd integers, which order the same way as the calendar dates
	        // they encode. A session dated on or before the fixed cutoff is editable only while
	        // today is also on or before it.
	        if(Integer.parseInt(rdatelist[0][index])<=20150617)
	        {
	        	if(Integer.parseInt(time)<=20150617)
	        		return 1;
	        	else
	        		return 0;
	        }
	        
	        String start=rdatelist[0][index];
	       
	        SimpleDateFormat curDateFormat = new SimpleDateFormat("yyyyMMdd");
    	    
	        // The edit window runs from the session date through the following Sunday.
	        // Calendar.DAY_OF_WEEK counts 1 for Sunday through 7 for Saturday, and addday is 8
	        // minus that value. For example, a Wednesday (4) adds 4 days; a Sunday (1) matches no
	        // case and adds 0, so its window is that day alone.
	        int addday=0;   
			// Calendar.getInstance keeps the current time of day, but only the formatted yyyyMMdd
			// value of the shifted date is used.
			Calendar CurDate = Calendar.getInstance();
            int CurDateDayOfWeek; 
            
			CurDate.set(Calendar.YEAR, Integer.parseInt(start.substring(0,4)));
            CurDate.set(Calendar.MONTH, Integer.parseInt(start.substring(4,6))-1);
		    CurDate.set(Calendar.DATE, Integer.parseInt(start.substring(6,8)));
		    
		    
		    CurDateDayOfWeek   = CurDate.get(Calendar.DAY_OF_WEEK); 
            
            
            switch(CurDateDayOfWeek) { 
		    
		    case 2: 
		    	addday=6;
		    break; 
		    
		    case 3: 
		    	addday=5;
		    	break; 
		    
		    case 4: 
		    	addday=4;
		    	break; 
		    
		    case 5: 
		    	addday=3;
		    	break; 
		    
		    case 6: 
		    	addday=2;
		    	break; 
		    
		    case 7: 
		    	addday=1;
		    	break;
		   }
            
            
			CurDate.add(Calendar.DATE,addday);
            
            
            String end=curDateFormat.format(CurDate.getTime());
	       
	        Log.e("1",time);
	        Log.e("2",start);
	        
	        // Both ends of the window are inclusive, so the session date and the Sunday it ends on
	        // both return 1.
	        if(Integer.parseInt(start)<=Integer.parseInt(time)&&Integer.parseInt(end)>=Integer.parseInt(time))
	        {
	        	return 1;
	        }
	        
	        return 0;
	 }
	 
	 
 }
 
 /**
  * Fetches session numbers, dates and times for every class in sclasslist, fills the four static
  * tables, and then starts the list load for gubun. It must finish before editchk can return 1.
  */
 public void getclasstime2()
 {
 
	 if(no_internet()){ return;}
		
		String url="";
		
		url=Xidstory_main.MainURL(getApplicationContext(),"")+"classtime2";
		
		if(Build.VERSION.SDK_INT<21)
		url=getResources().getString(R.string.rollserverurl)+"classtime2";
		
		
		RequestParams params = new RequestParams();
		
		JSONObject jsonvp=new JSONObject();
		
		try {
			// Class ids are joined with commas, so two ids id1 and id2 are sent as id1,id2. The
			// server answer is keyed by each id separately.
			String strtemp="";
			
			strtemp=sclasslist[0];
			
			for(int i=1;i<sclasslist.length;i++)
			{
				strtemp+=","+sclasslist[i];
			}
			
			Log.e("clastime2",strtemp);
			
			jsonvp.put("dclass",strtemp);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		String nkey="";
		try {
			nkey=shinc.sencrypt(jsonvp.toString());
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		params.put("key", nkey);           
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		
		client.setTimeout(60000);
		
		client.post(url, params,new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode,Header[] headers, byte[] response) {
		        
		    	String result="";
		    	
		    	if (response != null) {
					String hexString = null;
					try {
						hexString = new String(response);
						
						result=shinc.sdecrypt(hexString);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				if(result.equals(""))	
				{
					toastshow(getText(R.string.all_message1).toString());
		        }
				
				
				try {
		         JSONObject nobject = new JSONObject(result);
		         JSONObject json_data =nobject.getJSONObject("xidedu");
		         	String msg=json_data.getString("xmsg").toString();
		         	
		         	
		         	if(msg.toString().equals("NoLogin"))
		             {
		             	if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
		         		{
		         			Xidstory_main.logouttime=System.currentTimeMillis();
		         			
		         			Intent intent = new Intent(getApplicationContext(),loginActivity.class);
							
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
		         			
		         		}
		             }
		         	
		         	if(msg.toString().equals("Ok"))
		         	{
		         		// rollbooksang maps each class id to an array of that class's sessions.
		         		// The tables are rebuilt from scratch on every successful reply.
		         		JSONObject json5=nobject.getJSONObject("rollbooksang");
		         		
		         		  
		         		  // These arrays first get 20 slots per class, but each row is then
		         		  // replaced by an array sized to the highest session order in that class's reply.
		         		  rnolist=new String[sclasslist.length][20];
		         		  rdatelist=new String[sclasslist.length][20];
		         		  rstimelist=new String[sclasslist.length][20];
		         		  retimelist=new String[sclasslist.length][20];
		         		  
		         		  for(int j=0;j<sclasslist.length;j++)
		         		  {
		         			 
		         		   // A class id that is missing from rollbooksang throws JSONException,
		         		   // which stops the loop. The list loader below is then never called, and
		         		   // no list appears.
		         		   JSONArray jArray = json5.getJSONArray(sclasslist[j]); 
		         		   
		         		   // rsize is the largest sugang_order in the class's reply. For example,
		         		   // orders 1, 2 and 4 give arrays of length 4, and order 4 goes to index
		         		   // 3.
		         		   int rsize=0;
		         		   for(int i=0;i<jArray.length();i++)
		         		   	rsize=Math.max(rsize,jArray.getJSONObject(i).optInt("sugang_order"));
		         		   
		         		   String[] rnostr=new String[rsize];
		         		   String[] rdatestr=new String[rsize];
		         		   String[] rstimestr=new String[rsize];
		         		   String[] retimestr=new String[rsize];
		         		   
		         		   for(int i=0;i<jArray.length();i++)
		         		   {
		         			    Log.e("sugang_week_info_num", jArray.getJSONObject(i).getString("sugang_week_info_num"));
		         			    Log.e("sugang_week_info_num", jArray.getJSONObject(i).getString("sugang_order"));
		         			    // Each entry is stored at sugang_order − 1. An order that is not a
		         			    // number of at least 1 is skipped. Gaps in the orders leave null slots.
		         			    int ord=jArray.getJSONObject(i).optInt("sugang_order");
		         			    if(ord<1) continue;
		         			    rnostr[ord-1]=jArray.getJSONObject(i).getString("sugang_week_info_num");
		         			   
		         			    // rdate passes through Xidstory_main.maindatechk before it is
		         			    // stored. editchk later parses the stored value as yyyyMMdd digits
		         			    // and cuts it into year, month and day.
		         			    rdatestr[ord-1]=Xidstory_main.maindatechk(jArray.getJSONObject(i).getString("rdate"));
		         			    rstimestr[ord-1]=jArray.getJSONObject(i).getString("rstime");
		         			    retimestr[ord-1]=jArray.getJSONObject(i).getString("retime");
		         			    
		         		   }
		         		   
		         		   rnolist[j]=rnostr;
		         		   rdatelist[j]=rdatestr;
		         		   rstimelist[j]=rstimestr;
		         		   retimelist[j]=retimestr;
		                  
		         		  }
		         		  
		         		Bundle extras = getIntent().getExtras();	 
		         		
		               	    // The list loads only at this point. For indi users who are not
		               	    // students, the memo row is shown. For chkch, srno is replaced by the
		               	    // srno array from the intent, and sendmchk posts that array in full.
		               	    if(gubun.equals("week")||gubun.equals("season_week"))
		               	    {
		               	    	listshowweek();
		               	    }
		               	    else if(gubun.equals("indi")||gubun.equals("season_indi"))
		           	    	{
		           	    		if(Xidstory_main.studentgubun==1)
		           		    	{
		           		    		listshowindi_stu();
		           		    	}
		           		    	else
		           		    	{
		           		    		listshowindi();
		           		    		memoline.setVisibility(View.VISIBLE);
		           		    	}
		           	    		
		           	    	}
		               	    else if(gubun.equals("chkch")||gubun.equals("season_chkch"))
		               	    {
		               	    	srno = extras.getStringArray("srno");
		           		   		listshowchkch();
		               	    }
		               	    else if(gubun.equals("indistu"))
		           	    	{
		           	    		listshowindi();
		           	    	}
		         	
		         	}
		         	
		     } catch (JSONException e) {
		    	 Log.e("shin",e.getMessage());
		    	 
		   		}
		   }

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				
				toastshow(getText(R.string.all_message1).toString());
				
				// On failure the screen closes after the toast, because the session tables never
				// got filled.
				finish();
				
			}

		});
		
 	
 }
 
 /**
  * Builds the cancelable spinner for DEFAULT_PROGRESS_BAR and keeps it in dlgProgress so the
  * loaders can dismiss it. Any other id goes to the default handling.
  */
 @Override  
 protected Dialog onCreateDialog(int id) {  
  
  switch (id) {  
     case DEFAULT_PROGRESS_BAR:  
           dlgProgress = new ProgressDialog(sangse.this);  
           dlgProgress.setMessage("잠시만 기다려 주세요...");  
           dlgProgress.setIndeterminate(true);  
           dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
           dlgProgress.setCancelable(true);  
           return dlgProgress;  
     default:  
           return super.onCreateDialog(id);  
   }  
 }
 
 
 /**
  * Returning false lets every touch continue to normal handling.
  */
 @Override
	public boolean onTouch(View v, MotionEvent event) {
	return false;
 }
 
 /**
  * Returns true, after a toast, only when neither mobile nor Wi-Fi reports CONNECTED; every loader
  * then stops before building a request. Any exception, such as a null Wi-Fi entry, returns false,
  * so the request is attempted.
  */
 public boolean no_internet()
 {
 	
 	try{
 		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  	
 	
 		// When the mobile entry or its state is null, only Wi-Fi is checked, in the else branch.
 		if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null) && (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) ) 
     	{
     		
     		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {
     			return false;
     		} else {
     			toastshow(getText(R.string.chmsg_str4).toString());
     			return true;
     		
     		}
     	} else {
     		if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
         		return false;
         	} else {
         		
         			toastshow(getText(R.string.chmsg_str4).toString());
         			return true;
         		
         	}
     	}
 	
     } catch(Exception e)
     {
        // Errors count as online, so the caller goes ahead with its request.
        return false;		
     }
 }
 
 // 1: only sessions 1-8 are listed, 2: sessions from 9 on, 0: all sessions
 public int gethonamdchk(String classidstr)
   { 
   	
   		// Matching is by substring, so classidstr may contain other text around a listed code. The
   		// checks run in order and each match overwrites the result, so a string that matches both
   		// groups gives 2.
   		int honamd=0;
   		
   		if(classidstr.indexOf("2015-1-R80-3-01-140794") !=  -1) { honamd=1; }
   		if(classidstr.indexOf("2015-1-R80-3-02-140794") !=  -1) { honamd=1; }
   		
   		if(classidstr.indexOf("2015-1-R80-3-01-140785") !=  -1) { honamd=1; }
   		if(classidstr.indexOf("2015-1-R80-3-02-140785") !=  -1) { honamd=1; }
   		
   		if(classidstr.indexOf("2015-1-R80-3-01-140784") !=  -1) { honamd=1; }
   		if(classidstr.indexOf("2015-1-R80-3-02-140784") !=  -1) { honamd=1; }
   		
   		if(classidstr.indexOf("2015-1-R80-3-01-140820") !=  -1) { honamd=1; }
   		if(classidstr.indexOf("2015-1-R80-3-02-140820") !=  -1) { honamd=1; }
   		
   		if(classidstr.indexOf("2015-1-R80-3-01-140790") !=  -1) { honamd=1; }
   		if(classidstr.indexOf("2015-1-R80-3-02-140790") !=  -1) { honamd=1; }
   		
   		
   		if(classidstr.indexOf("2015-1-R80-4-01-140919") !=  -1) { honamd=2; }
   		if(classidstr.indexOf("2015-1-R80-4-02-140919") !=  -1) { honamd=2; }
   		
   		if(classidstr.indexOf("2015-1-R80-4-01-141066") !=  -1) { honamd=2; }
   		if(classidstr.indexOf("2015-1-R80-4-02-141066") !=  -1) { honamd=2; }
   		
   		if(classidstr.indexOf("2015-1-R80-4-01-140826") !=  -1) { honamd=2; }
   		if(classidstr.indexOf("2015-1-R80-4-02-140826") !=  -1) { honamd=2; }
   		
   		if(classidstr.indexOf("2015-1-R80-4-01-141069") !=  -1) { honamd=2; }
   		if(classidstr.indexOf("2015-1-R80-4-02-141069") !=  -1) { honamd=2; }
   		
   	
   	return honamd;
   	
   }


}
