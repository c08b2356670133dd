/*
 * Shows the current user's notices from the local SQLite table hnoticedbs1, and lets the user open
 * a notice or delete it. onResume loads the saved login from xid_log2 into Xidstory_main's static
 * fields, then calls listshow. listshow filters rows by Xidstory_main.xidid, rebuilds m_orders and
 * installs either FeedAdapter or, when no rows exist, NoFeedAdapter with one placeholder. A
 * "refresh" broadcast runs getpsdata, which posts encrypted credentials to the server, inserts any
 * notice whose notice_num is not stored yet, and then calls listshow again. Most state sits in
 * static fields, so it outlives any single instance of the activity.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hgrouptab2  extends Activity implements View.OnTouchListener{
    String Lurl="list";
    /**
     * Null whenever the list shows the empty placeholder; both click listeners test it so that
     * taps on the placeholder row do nothing.
     */
    static FeedAdapter	m_adapter;
    static NoFeedAdapter m_adapterno;
    static ListView mylistview;
    static TextView mtext;
    static ArrayList<Feed> m_orders;
    static ArrayList<Feed> m_ordersno;
    /**
     * Set by listshow to the raw, still URL-encoded subject column of the last row it read.
     */
    static String lastpos;
    static String hpos;
    static String dpos;
    /**
     * One shared Toast, so a new message replaces the text of the one showing instead of queuing
     * behind it.
     */
    static Toast t;
    /**
     * First visible list position, saved before a notice is opened; listshow scrolls back to it so
     * the user keeps their place after returning.
     */
    static int gpos;
    static int spos;
    static Button backbutton;
    kisa shinc;
    static String gubun="";
    static LinearLayout titlebar;
    String glnum;
    /**
     * Creates the Toast on first use and afterwards only swaps its text, so rapid calls show the
     * latest message rather than a backlog.
     */
    public void toastshow(String msg){
        if(t==null){
            t=Toast.makeText(hgrouptab2.this, msg, Toast.LENGTH_SHORT);
        }else{
            t.setText(msg);
        }
        t.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouptab1);
        // The position markers are static and would otherwise carry values over from an earlier
        // instance of the screen.
        lastpos="0";
        hpos="0";
        dpos="0";
        mtext=(TextView)findViewById(R.id.maintext);
        mylistview=(ListView)findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        mylistview.setOnItemLongClickListener(LitemClickListener);
        m_orders=new ArrayList<Feed>(1);
        titlebar=(LinearLayout)findViewById(R.id.titlebar);
        backbutton=(Button)findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // Used by getpsdata to encrypt the request payload and decrypt the server's reply.
        shinc=new kisa();
        // Other components of the app reach this screen by broadcasting this action with a "gubun"
        // extra; only senders holding the app's signature permission get through. The receiver is
        // unregistered in onDestroy.
        IntentFilter filters1=new IntentFilter("com.velvaria.hsu_abookn.hgrouptab2");
        registerReceiver(XidCallReceiver,filters1,"com.velvaria.hsu_abookn.permission.APP_BROADCAST",null);
        gpos=0;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // destroyed activity.
        unregisterReceiver(XidCallReceiver);
    }
    @Override
    public void onResume() {

        // The login has to be loaded before listshow runs, because listshow filters rows by xidid.
        // Only the first row of xid_log2 is read, and an empty table leaves the previous values in
        // place.
        SQLiteDatabase db2=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor cur=db2.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        cur.moveToFirst();
        if(cur.getCount()>0){
            Xidstory_main.xidid=cur.getString(0);
            // The password is stored URL-encoded and is decoded here, so getpsdata sends the plain
            // form.
            Xidstory_main.xidpass=URLDecoder.decode(cur.getString(1));
            Xidstory_main.xidname=cur.getString(2);
            // The xid_reid column becomes Xidstory_main.did, which getpsdata sends as device_id.
            Xidstory_main.did=cur.getString(3);

        }
        cur.close();
        db2.close();
        Bundle bundle=getIntent().getExtras();


        if(bundle!=null){
            gubun=bundle.getString("gubun");
            // When launched with gubun "1", the title bar holding the back button is shown;
            // otherwise its visibility stays as the layout defines it.
            if(gubun.equals("1")){
                titlebar.setVisibility(View.VISIBLE);
            }
            listshow(glnum);

        }else{
            listshow(glnum);

        }
        super.onResume();
    }
    /**
     * Rebuilds the list from scratch on every call, creating a fresh adapter instead of updating
     * the old one.
     */
    public void listshow(String gl){

        SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        String query="";


        if(m_orders!=null){
            // m_orders is the list that FeedAdapter wraps, so clearing it empties the current
            // adapter's data as well.
            m_orders.clear();
        }


        // Sorts by the autoincrement sun column, so a row inserted later appears above an earlier
        // one; for example, sun 12 is listed before sun 11.
        query="select * from hnoticedbs1 where userid=? order by sun desc";
        // String.valueOf turns a null xidid into the text "null", so the query matches no rows
        // instead of failing.
        Cursor cur=db.rawQuery(query, new String[]{String.valueOf(Xidstory_main.xidid)});
        cur.moveToFirst();
        Feed ff;

        for(int i=0;i<cur.getCount();i++){
            ff=null;
            try {
                String wutel="";
                String wuid="";
                String glname="";
                // Column indices follow the CREATE TABLE order in getpsdata: 1 subject, 2 g_num, 3
                // gl_num, 4 gl_name, 5 deadline, 6 notice_num, 7 notice_contents, 8 read_state, 10
                // wuid, 11 wutel. Null values for wutel, gl_name and wuid become "".
                if(cur.getString(11)==null){
                    wutel="";
                }else{
                    wutel=cur.getString(11);
                }
                if(cur.getString(4)==null){
                    glname="";
                }else{
                    glname=cur.getString(4);
                }
                if(cur.getString(10)!=null){
                    wuid=cur.getString(10);
                }
                // subject and notice_contents were URL-encoded on insert and are decoded back
                // here. If decoding throws, ff stays null and a null entry is added, which
                // FeedAdapter's getView skips.
                ff = new Feed(URLDecoder.decode(cur.getString(1), "UTF-8"),cur.getString(2),cur.getString(3),cur.getString(4),cur.getString(5),cur.getString(6),URLDecoder.decode(cur.getString(7), "UTF-8"),cur.getString(8),wutel,wuid,glname);
                Log.e("gcm2", wutel);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            lastpos=cur.getString(1);

            m_orders.add(ff);
            cur.moveToNext();
        }
        // With no rows, a single placeholder Feed drives NoFeedAdapter so the list shows the empty
        // layout.
        if(cur.getCount()==0){
            // Nulling m_adapter is what tells the click listeners that the list holds only the
            // placeholder.
            m_adapter=null;
            m_ordersno=new ArrayList<Feed>(1);
            if(m_ordersno!=null){
                m_ordersno.clear();
            }
            // These values are never displayed, because NoFeedAdapter only inflates nofeeditem.
            ff = new Feed("1","1","1","1","1","1","1","1","1","1","1");
            m_ordersno.add(ff);
            m_adapterno=new NoFeedAdapter(getApplicationContext(),R.layout.nofeeditem,m_ordersno);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapterno);
            m_adapterno.notifyDataSetChanged();
        }else{

            // The adapter wraps m_orders directly, so the rows built above are exactly what it
            // shows.
            m_adapter=new FeedAdapter(getApplicationContext(),R.layout.researchitem,m_orders);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
        }

        cur.close();
        db.close();
        // Restores the scroll position saved in the item click listener, or the top after
        // onCreate.
        mylistview.setSelection(gpos);
    }
    /**
     * Registered in onCreate with a permission, and runs on the main thread, so it can call
     * listshow and touch views directly.
     */
    private BroadcastReceiver XidCallReceiver=new BroadcastReceiver(){
        public void onReceive(Context arg0, Intent arg1) {
            // "getpush" only redraws from the local table, while "refresh" fetches from the server
            // first. An intent without the extra does nothing.
            String gubun1=arg1.getStringExtra("gubun");
            if("getpush".equals(gubun1)){
                listshow("0");
            }else if("refresh".equals(gubun1)){
                getpsdata();
            }
        }
    };
    /**
     * Refreshes the notice table from the server. The request is asynchronous, so the list is
     * redrawn only from the success callback, not when this method returns.
     */
    public void getpsdata(){

        RequestParams params=null;
        String url=getResources().getString(R.string.psurl)+"psuserlist";
        // Devices below API 21 use the psurl2 base address instead of psurl.
        if(Build.VERSION.SDK_INT<21){
            url=getResources().getString(R.string.psurl2)+"psuserlist";
        }
        String userid=Xidstory_main.xidid;
        String userpass=Xidstory_main.xidpass;
        // Builds the payload
        // {"xidps":{"user_id","user_pass","device_id","device_gubun":"Android"}}. The whole JSON
        // text is encrypted and sent as the single form field "param".
        JSONObject param = new JSONObject();
        JSONObject param0 = new JSONObject();

        try {
            param.put("user_id", userid);
            param.put("user_pass",userpass);
            param.put("device_id", Xidstory_main.did);
            param.put("device_gubun", "Android");
            param0.put("xidps",param);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String jsenc="";
        try {
            jsenc=shinc.sencrypt(param0.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params = new RequestParams();
        params.put("param", jsenc);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // The persistent cookie store keeps server cookies across app runs and is shared
            // through the static Xidstory_main.myCookieStoremain.
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.myCookieStoremain);
        } catch (Exception e) {
            Log.e("shin", e.getMessage());
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // On a network or HTTP failure the user sees a toast and this screen closes.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String responseString ="";
                if (responseBody != null) {
                    try {
                        // The reply body is ciphertext. If decryption throws, responseString stays
                        // "", and JSON parsing below ends in the catch.
                        responseString =shinc.sdecryptutf(new String(responseBody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if(responseString.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps", responseString);
                try {
                    // Expects {"xidps":{"status":"200","resultList":[...]}}. Any other status
                    // leaves both the table and the list unchanged.
                    JSONObject jsonObject=new JSONObject(responseString).getJSONObject("xidps");
                    String status=jsonObject.getString("status");
                    Log.e("status", status);
                    if(status.equals("200")){
                        SQLiteDatabase db2 =openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        // Makes sure the table exists before it is queried. This column order
                        // fixes the cursor indices that listshow reads.
                        db2.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                        JSONArray inputs=jsonObject.getJSONArray("resultList");
                        Object[] ss=null;
                        int startnum=0;
                        int endnum=inputs.length();
                        int nr=0;
                        for(int i=startnum;i<endnum;i++){
                            // Only notices whose nuser_no is not already stored are inserted,
                            // which keeps local read_state values. The check covers every user's
                            // rows, not only this user's. For example, if 3 notices come back and
                            // 1 is stored, nr ends at 2.
                            Cursor cur=db2.rawQuery("select * from hnoticedbs1 where notice_num=?", new String[]{inputs.getJSONObject(i).getString("nuser_no")});
                            cur.moveToFirst();
                            if(cur.getCount()==0){
                                ss=null;
                                try {
                                    // Maps nuser_no to notice_num, write_name to subject
                                    // (URL-encoded), write_time to deadline, and notice_contents
                                    // (URL-encoded). read_state is fixed to "0", which marks the
                                    // notice unread.
                                    ss=new Object[]{inputs.getJSONObject(i).getString("nuser_no"),URLEncoder.encode(inputs.getJSONObject(i).getString("write_name"), "UTF-8"),inputs.getJSONObject(i).getString("write_time"),URLEncoder.encode(inputs.getJSONObject(i).getString("notice_contents"), "UTF-8"),String.valueOf(Xidstory_main.xidid)};
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                db2.execSQL("insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(?,?,?,?,\"0\",?);", ss);
                                nr++;
                            }
                            cur.close();
                        }
                        db2.close();
                        // nr decides between the no-news toast and the toast giving the count of
                        // new notices.
                        if(nr==0){
                            toastshow("새로운 소식이 없습니다.");
                        }else{
                            toastshow(Integer.toString(nr)+"건의 새로운 소식이 있습니다.");
                        }
                        // Runs after db2 is closed, so listshow reopens the database and shows the
                        // new rows.
                        listshow("0");
                    }
                } catch (JSONException e1) {
                    Log.e("shin", e1.getMessage());
                }
            }
        });
    }
    /**
     * Binds each notice to researchitem: the subject behind a label, the contents, and a
     * background on cyline1 that marks the notice unread or read.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row view is reused, and a new one is inflated only when none is offered.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.researchitem, null);
            }
            Feed o = items.get(position);
            if (o != null) {
                TextView tt = (TextView) v.findViewById(R.id.date1);
                TextView bt = (TextView) v.findViewById(R.id.idtext);
                TextView contentmtext=(TextView)v.findViewById(R.id.contentmtext);
                LinearLayout cline=(LinearLayout)v.findViewById(R.id.cyline1);
                if (bt != null) {
                    bt.setText(getText(R.string.news_string4).toString()+": "+o.getxsubject());
                }

                if (contentmtext != null) {
                    contentmtext.setText(o.getnotice_contents());
                }

                if(tt != null){
                    // Only read_state "0" counts as unread; any other value gets the read icon.
                    // The date text is cleared in both cases.
                    if(o.getread_state().equals("0")){
                        tt.setText("");
                        cline.setBackgroundResource(R.drawable.noread_icon);
                    }else{
                        tt.setText("");
                        cline.setBackgroundResource(R.drawable.readok_icon);
                    }

                }
            }
            return v;
        }
    }
    /**
     * Ignores item data and always shows nofeeditem, so the single placeholder Feed produces one
     * empty-state row.
     */
    private class NoFeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nofeeditem, null);
            }
            return v;
        }
    }
    /**
     * Holds one notice row in memory for the adapters and the click handlers.
     */
    class Feed {

        private String subject;
        private String gl_num;
        private String gl_name;
        private String g_num;
        private String deadline;
        private String notice_num;
        private String notice_contents;
        private String read_state;
        private String wtime;
        private String wphone;
        private String writeid;
        private String server;
        public String getxsubject() {
            return subject;
        }


        public String getgl_num() {
            return gl_num;
        }


        public String getgl_name() {
            return gl_name;
        }


        public String getg_num() {
            return g_num;
        }


        public String getdeadline() {
            return deadline;
        }


        public String getnotice_num() {
            return notice_num;
        }


        public String getnotice_contents() {
            return notice_contents;
        }


        public String getread_state() {
            return read_state;
        }
        public String getwphone() {
            return wphone;
        }
        public String getwriteid() {
            return writeid;
        }
        public String getserver() {
            return server;
        }



        /**
         * The parameter order (subject, g_num, gl_num, gl_name, deadline, notice_num,
         * notice_contents, read_state, wphone, writeid, server) differs from the field order.
         * listshow passes table columns 1 to 8, then wutel, wuid and gl_name.
         */
        public Feed(String subject,String g_num,String gl_num, String gl_name, String deadline,	String notice_num, String notice_contents, String read_state, String wphone,String writeid,String server) {
            this.subject = subject;
            this.gl_num = gl_num;
            this.gl_name = gl_name;
            this.g_num = g_num;
            this.deadline = deadline;
            this.notice_num = notice_num;
            this.notice_contents = notice_contents;
            this.read_state = read_state;
            this.wphone= wphone;
            this.writeid= writeid;
            this.server=server;

        }
        public void setsubject(String subject) {
            this.subject = subject;
        }


        public void setgl_num(String gl_num) {
            this.gl_num = gl_num;
        }


        public void setgl_name(String gl_name) {
            this.gl_name = gl_name;
        }


        public void setg_num(String g_num) {
            this.g_num = g_num;
        }


        public void setdeadline(String deadline) {
            this.deadline = deadline;
        }


        public void setnotice_num(String notice_num) {
            this.notice_num = notice_num;
        }


        public void setnotice_contents(String notice_contents) {
            this.notice_contents = notice_contents;
        }


        public void setread_state(String read_state) {
            this.read_state = read_state;
        }
        public void setwphone(String wphone) {
            this.wphone= wphone;
        }
        public void setwriteid(String writeid) {
            this.writeid= writeid;
        }
        public void setserver(String server) {
            this.server= server;
        }
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {  //항목 클릭시 동작할 이벤트 핸들러 정의
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // m_adapter is null while the list shows the empty placeholder.
            if(m_adapter==null){
                return;
            }
            // Saved so that listshow, run again from onResume after hNoticeView closes, scrolls
            // back to the same spot.
            gpos=mylistview.getFirstVisiblePosition();
            Feed xo=m_adapter.getItem(position);
            Intent nv = new Intent(hgrouptab2.this.getApplicationContext(), hNoticeView.class);
            nv.putExtra("notice_num", xo.getnotice_num());
            // A null subject is sent as the administrator label, and a null gl_name is sent as "".
            if(xo.getxsubject()==null){
                nv.putExtra("subject","관리자");
            }else{
                nv.putExtra("subject", xo.getxsubject());
            }

            nv.putExtra("notice_content", xo.getnotice_contents());
            if(xo.getgl_name()==null){
                nv.putExtra("gl_name","");
            }else{
                nv.putExtra("gl_name", xo.getgl_name());
            }

            // deadline is passed as "wtime", because getpsdata stores the server's write_time in
            // the deadline column.
            nv.putExtra("wtime", xo.getdeadline());
            nv.putExtra("wphone", xo.getwphone());
            nv.putExtra("wid", xo.getwriteid());
            nv.putExtra("server", xo.getserver());

            Log.e("gcm3", xo.getwphone());
            startActivity(nv);
        }
    };
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {  //항목 클릭시 동작할 이벤트 핸들러 정의
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if(m_adapter==null){
                // Returning true consumes the long press even on the placeholder, so no normal
                // click follows it.
                return true;
            }
            Feed xo=m_adapter.getItem(position);
            // Copied to a final local so that the dialog's button callback can use it after this
            // method returns.
            final String rno=xo.getnotice_num();
            new AlertDialog.Builder(hgrouptab2.this)
                    .setTitle(getText(R.string.news_string1).toString())
                    .setMessage(getText(R.string.all_message28).toString())
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){
                            SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            // Deletes only this user's row with that notice_num. A later refresh
                            // re-inserts the row if the server still returns it.
                            db.execSQL("delete from hnoticedbs1 where notice_num=? and userid=?;", new Object[]{String.valueOf(rno), String.valueOf(Xidstory_main.xidid)});
                            db.close();
                            // Redraws the list; deleting the last row switches the list to the
                            // empty placeholder.
                            listshow("0");
                        }
                    })
                    .setNegativeButton(getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){}
                    })
                    .show();
            return true;
        }
    };
    /**
     * Returns true and shows a toast when neither mobile nor Wi-Fi reports CONNECTED. Where no
     * mobile network info exists, only Wi-Fi is checked. Any exception, such as missing Wi-Fi
     * info, returns false, which means connected.
     */
    public boolean no_internet(){
        try {
            if(((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null || ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null){

                if(((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
                    return false;
                }else{
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            } else{
                if(((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
                    return false;
                }else{
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        }catch(Exception e) {
            return false;
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch event unconsumed, so normal view handling goes on.
        return false;
    }
}
