package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements
    SlideMenuInterface.OnSlideMenuItemClickListener,
    View.OnTouchListener, SensorEventListener {
	public static String xidid ="";
    static TextView subtext5;
 
    public static String psokchk ="";
    static Button sub1btn,sub2btn;
    public static  PersistentCookieStore myCookieStoremain;
    kisa shinc;
    public static long logouttime =0;
    public void getchchk(String sno,String psok){
    	// Once psokchk holds "1", no request is sent and the buttons keep whatever state they
    	// already have.
    	if(psokchk.equals("1"))return;
  	 String serverURL =MainURL(this.getApplicationContext(), "")+"nos/absentstudentcheck";
	    	// Below Lollipop, the base URL is taken from the rollserverurl resource instead of
	    	// MainURL; both builds append the same path.
	    	if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
	    		serverURL =getResources().getString(R.string.rollserverurl)+"nos/absentstudentcheck";
	    	}
	    	RequestParams params = new RequestParams();//파라미터 
	    	   JSONObject objData = new JSONObject();
	   		try {
	   	     objData.put("duser_id", xidid);
	   	     objData.put("drno", sno);
	   		} catch (JSONException e1) {
				e1.printStackTrace();
			}
	   		String endata="";
	   		try {
				// If encryption throws, endata stays "" and the request still goes out with an
				// empty key.
				endata =shinc.sencrypt(objData.toString());
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			} 
	   		 params.put("key", endata);
	  		 Log.e("보낸값", objData.toString());
	  		AsyncHttpClient client = new AsyncHttpClient();
	      	client.setCookieStore(myCookieStoremain);
	      	client.setTimeout(25000);
  			
	      	// The callback runs later, after this method has returned; it reads and writes the
	      	// static widgets and logouttime, so those must still be set when the response arrives.
	      	client.post(serverURL, params, new AsyncHttpResponseHandler() {
	     			@Override
	     			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
	     				String msg="";
	     			try {
	    				// A null body leaves msg as "", which reaches the same path as a reply
	    				// that failed to decrypt.
	    				if(responseBody!=null)msg=shinc.sdecrypt(new String(responseBody));
	    			} catch (UnsupportedEncodingException e1) {
	    				e1.printStackTrace();
	    			}
	    			// An empty message shows the toast but does not return; new JSONObject("")
	    			// then throws and only the JSONException is logged.
	    			if(msg.equals(""))   toastshow(getText(R.string.all_message1).toString());
	     			Log.e("받은값", msg);
	     		
	     			JSONObject json2 =null;
		     		try{
					 	json2 = new JSONObject(msg);
						JSONObject infoo = json2.getJSONObject("xidedu");
						String xxmsg= infoo.getString("xmsg");
					if(xxmsg.toString().equals("NoLogin")){
						// prompt for login again at most once every 10 seconds
					long now =	System.currentTimeMillis();
						// logouttime is static, so the 10-second window is shared by every
						// instance of this activity; a burst of NoLogin replies opens the login
						// screen once, not once per request.
						if((now-logouttime)>10000){
							logouttime= now;  
							Intent intent =new Intent(getApplicationContext(),loginActivity.class);
							  intent.putExtra("mode", "prelogin");
							  startActivity(intent);
						}
					}
					// Any reply other than "Ok" stops here, including NoLogin after the login
					// screen has been started, so the widgets keep their previous state.
					if(!xxmsg.toString().equals("Ok")){
			             return;
					}
						infoo = json2.getJSONObject("rollbooksang");
						String classname =infoo.getString("sugang_attend_kind");
						Log.e("조회",classname);
						long now = System.currentTimeMillis(); 
						Date date = new Date(now); 
						// Locale.KOREA with this pattern formats 14:05 as "14시 05분"; the label
						// then reports the time the reply was handled, not the time the request
						// was sent.
						SimpleDateFormat sdfNow = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
						String time = sdfNow.format(date);
						
						subtext5.setText("출석현황은 "+time+" 기준입니다.");
						// NONE leaves sub1btn enabled, but hides it when psok is "1" or "11".
						// Codes 2/12/22, 3/13/23 and 4/14/24 disable and hide it. Codes 0/1/11/21
						// enable and show it. Any other value changes only subtext5 and leaves
						// both buttons as they were.
						if(classname.equals("NONE")){
							sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mainmibtn));
	                        sub1btn.setEnabled(true);
	                        if(psok.equals("1")||psok.equals("11")){
	        				    sub1btn.setVisibility(View.GONE);
	                        }else{
	        				    sub1btn.setVisibility(View.VISIBLE);
	                        }
						}else if(classname.equals("2")||classname.equals("12")||classname.equals("22")){
		            		sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.maincsbtn));
		                       sub1btn.setEnabled(false);
		      			  	   sub1btn.setVisibility(View.GONE);
						}else if(classname.equals("3")||classname.equals("13")||classname.equals("23")){
		            		sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mainggbtn));
		                       sub1btn.setEnabled(false);
		      			  	   sub1btn.setVisibility(View.GONE);
						}else if(classname.equals("4")||classname.equals("14")||classname.equals("24")){
		            		sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mainjtbtn));
		                      sub1btn.setEnabled(false);
		      			  	  sub1btn.setVisibility(View.GONE);
						}else if(classname.equals("0")||classname.equals("1")||classname.equals("11")||classname.equals("21")){
							sub2btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.maingsbtn));
	                        sub1btn.setEnabled(true);
	        			  	sub1btn.setVisibility(View.VISIBLE);
						}
						   
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
					}
	     			}
	     			@Override public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	     			toastshow(getText(R.string.all_message1).toString());
	     			// A failed request closes this activity after showing the same toast used for
	     			// an empty reply.
	     			finish();
	     			}
	     		 
	     		});
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Plain holder for one row of class data; the arrays and the list are stored by reference, so
     * a later change by the caller shows through the getters.
     */
    class STUFeed {
    	 
        private String classid;
        private String classname;
        private String wday;
        private String stime;
        private String sclass;
        private String gubun;
        private String[] classids;
        private int count;
        private String windex;
        private String[] clist;
        private String[] tlist;
        private String policy;
        private String detail;
        private String st;
        private String et;
        private ArrayList<String> rnolist;
 

        /**
         * All sixteen values are stored as given; none is checked or copied.
         */
        public STUFeed(String classid,
                String classname,
                String wday,
                String stime,
                String sclass,
                String gubun,
                String[] classids,
                int count, String windex, String[] clist, String[] tlist,
                String policy,String detail,String st,String et,ArrayList<String> rnolist
                ) {
        	this.classid=classid;
        	this.classname=classname;
        	this.wday=wday;
        	this.stime=stime;
        	this.sclass=sclass;
        	this.gubun=gubun;
        	this.classids=classids;
        	this.count=count;
        	this.windex=windex;
        	this.clist=clist;
        	this.tlist=tlist;
        	this.policy=policy;
        	this.detail=detail;
        	this.st=st;
        	this.et=et;
        	this.rnolist=rnolist;
        }

        public String getclassid() {
            return classid;
        }
        public String getclassname() {
            return classname;
        }
        public String getwday() {
            return wday;
        }
        public String getstime() {
            return stime;
        }
        public String getsclass() {
            return sclass;
        }
        public String getgubun() {
            return gubun;
        }
        public String[] getclassids() {
            return classids;
        }
        public int getcount() {
            return count;
        }
        public String getwindex() {
            return windex;
        }
        public String[] getclist() {
            return clist;
        }
        public String[] gettlist() {
            return tlist;
        }
        public String getpolicy() {
            return policy;
        }
        public String getdetail() {
            return detail;
        }
        public String getst() {
            return st;
        }
        public String getet() {
            return et;
        }
        public ArrayList<String> getrnolist() {
            return rnolist;
        }
        
        public void setclassid(String classid) {
        	this.classid=classid;
        }
        public void setclassname(String classname) {
        	this.classname=classname;
        }
        public void setwday(String wday) {
        	this.wday=wday;
        }
        public void setstime(String stime) {
        	this.stime=stime;
        }
        public void setsclass(String sclass) {
        	this.sclass=sclass;
        }
        public void setgubun(String gubun) {
        	this.gubun=gubun;
        }
        public void setclassids(String[] classids) {
        	this.classids=classids;
        }
        public void setcount(int count) {
        	this.count=count;
        }
        public void setwindex(String windex) {
        	this.windex=windex;
        }
        public void setclist(String[] clist) {
        	this.clist=clist;
        }
        public void settlist(String[] tlist) {
        	this.tlist=tlist;
        }
        public void setpolicy(String policy) {
        	this.policy=policy;
        }
        public void setdetail(String detail) {
        	this.detail=detail;
        }
        public void setst(String st) {
        	this.st=st;
        }
        public void setet(String et) {
        	this.et=et;
        }
        
    }
    

}
