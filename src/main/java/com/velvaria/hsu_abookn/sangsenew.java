/*
 * Shows one course's attendance roll as an expandable list and lets staff change attendance kinds
 * row by row, for a whole group, or for every checked row at once. onResume reads the intent
 * extras and, by gubun, calls one loader (listshowweeknew, listshowindi, listshowindi_stu or
 * listshowchkch). Each loader posts the class codes, stages the reply in a temporary SQLite table,
 * and rebuilds the static lists m_orders (groups, from the first class code) and m_ordersc
 * (children, one block of groups per code). The adapter and every selection step find a child at
 * group + groupCount × child, so both lists and the checkpv/checkchildpv arrays must come from the
 * same load. Request bodies are JSON passed through shinc.sencrypt and posted as the single key
 * parameter; replies go through shinc.sdecrypt and report their status in xidedu.xmsg.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static, so it outlives this instance and is seen by any other instance of
 * the screen. The list fields and the selection arrays are replaced only inside the loaders' "Ok"
 * branches. The class implements OnTouchListener, but onTouch returns false, so touches are never
 * consumed there.
 */
public class sangsenew extends Activity implements OnTouchListener {
    /**
     * Created in onCreate. Every request body goes through its sencrypt and every reply through
     * its sdecrypt, so it must exist before the first request; onResume, which starts the first
     * load, always runs after onCreate.
     */
    kisa shinc;
    /**
     * Chooses the loader and the reload after each edit. The values the code tests are "week",
     * "season_week", "indi", "season_indi", "chkch", "season_chkch" and "indistu". Any value
     * containing "season_" also adds that prefix to the endpoint name of edits and of most loads.
     */
    static String gubun; //week ,chkch ,indi
    static String classid; //강의코드
    static String classname; //강의명
    static Button homebutton; //보기방식(텍스트/이미지) 전환 버튼
    static Button homebutton1; //필터버튼
    static Button backbutton; //뒤로가기
    static TextView maintext1; //제목영역
    static TextView maintext2; //상단정보
    static TextView maintext3;
    static TextView maintext4;
    static TextView inditext; //인디텍스트
    static LinearLayout indiline; //인디라인
    static LinearLayout indiimageline; //인디이미지라인
    static ImageView indiimage; //인디이미지
    static Button statusbtna; //선택항목 일괄 출석(12)
    static Button statusbtnb; //선택항목 일괄 지각(13)
    static Button statusbtnc; //선택항목 일괄 변경(14)
    static Button statusbtnd; //선택항목 일괄 결석(11)
    static CheckBox secheck; //전체선택
    public static ImageLoader imageLoader; //이미지로더
    private static final ImageDownloader imageDownloader = new ImageDownloader();
    static ExpandableListView mylistview; //익스펀터블 리스트뷰
    static String roomno; //방번호
    
    /**
     * In the indi modes this is the student whose record is shown, and it is also used to build
     * that student's photo link. In chkch mode the values "0", "1" and "2" select which kinds
     * listshowchkch keeps. In week mode it is printed in the header before sangse_string1.
     */
    static String uid; //학번 또는 구분값
    static String uname; //사용자 이름
    /**
     * Header text built by the loader. Later refreshes append the attendance totals from suchkstr
     * to it, so the header does not have to be rebuilt from scratch.
     */
    static String defaulttext=""; //디폴트텍스트
    /**
     * First visible list position. It is saved before an edit or bulk action and restored with
     * setSelection after the reload, so the user keeps their place in the list.
     */
    static int listpos=0; //현재 리스트 위치 저장
    /**
     * Stays 0 until a load first builds the selection and expand-state arrays, then becomes 1.
     * onCreate resets it to 0, so a new screen always builds fresh arrays on its first load.
     */
    static int reloadchk=0; //상태 새로고침
    static int chkitem;
    
    /**
     * Filter flags read by listshowweeknew and listshowindi; a row of a kind group is kept only
     * while that group's flag is 1. onCreate resets all four to 1, so a new screen starts
     * unfiltered. The loaders read the flags on every load, so values changed between loads take
     * effect on the next reload.
     */
    static int chchk=1; //출석필터
    static int ghchk=1; //결석필터
    static int ggchk=1; //지각필터
    static int michk=1; //미표시기본필터

    
    /**
     * One flag per group. It is sized anew, all unchecked, on the first load and whenever a load
     * brings other rows (rowschanged).
     */
    static boolean[] checkpv; //전체 그룹용
    static boolean[] checkchildpv; //전체 차일드용
    /** The rows the selection arrays were made for: each child row's week info number and student. */
    static String loadedrows="";
    /**
     * Arrays that come from the intent. sclasslist holds the class codes; index 0 is the code
     * whose rows become the groups. stimelist holds one label per child position, used when a
     * child has no time text of its own.
     */
    static String[] placelist; //강의실 리스트
    static String[] stimelist; //교시별 시간 리스트
    static String[] srno; //강의실 번호
    static String[] sclasslist; //강의코드 리스트
    static LinearLayout allline; //선택수정용 라인
    static TextView sutext; //선택수 텍스트

    //classtime2
    static String[][] rnolist=null;
    /**
     * Filled by getclasstime2: one row per class code and one slot per session, with the slot
     * index equal to sugang_order − 1.
     */
    static String[][] rdatelist=null;
    static String[][] rstimelist=null;
    static String[][] retimelist=null;
    /**
     * Created by onCreateDialog the first time showDialog(DEFAULT_PROGRESS_BAR) runs. The loaders'
     * callbacks dismiss it, and removeDialog makes the next showDialog build a new one.
     */
    ProgressDialog dlgProgress;   // Progress Dialog 선언
    final int DEFAULT_PROGRESS_BAR = 1;
    
    
    static TextView memotext;
    static LinearLayout memoline; //메모 라인
    static Button memobutton;
    /**
     * Used only by listshowweeknew. When it is non-empty, that load scrolls to the first matching
     * group and then clears it, so each search applies to one load only.
     */
    static String searchtext=""; //검색
    
    /**
     * Group rows, and children stored code by code. For example, with 3 students and 2 class
     * codes, m_orders has 3 items and m_ordersc has 6 items: indices 0–2 belong to code 0 and
     * indices 3–5 to code 1. Student 2's row under code 1 is therefore at 2 + 3 × 1 = 5.
     */
    static ArrayList<Feed_Sangse> m_orders; //그룹
    static ArrayList<Feed_Sangse> m_ordersc; //차일드용
    static MyExpandableListAdapter m_adapter_sangse; //어댑터용
    
    static Toast t=null; //토스트용
    /**
     * Target of the memo dialog. listshowindi and listshowindi_stu overwrite these for every
     * session row they read, so after a load they hold the values of the last row processed.
     */
    static String suganginfonum=""; //수강번호
    static String sugangstudentid=""; //학번
    
    /**
     * Per-group expand flag, 1 when the group is open. The listeners installed by setListEvent
     * keep it up to date, and each load re-expands the groups marked 1.
     */
    private int[] groupStatus;
    /**
     * 0 when chk_complete finds roll_book_subject.sedit set to "1" for this class code. While it
     * is 0, the checkboxes stay hidden, and the bulk, select-all and status buttons change
     * nothing.
     */
    int c_complete=1; //수정가능여부(roll_book_subject.sedit)

    //토스트를 재사용해서 출력
    public void toastshow(String getmsg){
        if(t==null){
            t=Toast.makeText(sangsenew.this, getmsg,Toast.LENGTH_SHORT);
        }else{
            t.setText(getmsg);
        }   
        t.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sangsenew);
        
        backbutton=(Button)findViewById(R.id.backbutton);
        homebutton=(Button)findViewById(R.id.homebutton);
        
        mylistview=(ExpandableListView)findViewById(R.id.mlist);
        maintext1=(TextView)findViewById(R.id.maintext1);
        maintext2=(TextView)findViewById(R.id.maintext2);
        maintext3=(TextView)findViewById(R.id.maintext3);
        maintext4=(TextView)findViewById(R.id.maintext4);
        sutext=(TextView)findViewById(R.id.sutext);
        memoline=(LinearLayout)findViewById(R.id.memoline);
        memobutton=(Button)findViewById(R.id.memobutton);
        memotext=(TextView)findViewById(R.id.memotext);
        secheck=(CheckBox)findViewById(R.id.secheck);
        
        statusbtna=(Button)findViewById(R.id.statusbtna);
        statusbtnb=(Button)findViewById(R.id.statusbtnb);
        statusbtnc=(Button)findViewById(R.id.statusbtnc);
        statusbtnd=(Button)findViewById(R.id.statusbtnd);
        allline=(LinearLayout)findViewById(R.id.meditline);
        allline.setVisibility(View.GONE);
        indiline=(LinearLayout)findViewById(R.id.indiline);
        indiline.setVisibility(View.GONE);
        indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
        indiimageline.setVisibility(View.GONE);
        
        inditext=(TextView)findViewById(R.id.inditext);
        indiimage=(ImageView)findViewById(R.id.indiimage);
        homebutton1=(Button)findViewById(R.id.homebutton1);
        
        // For students (studentgubun 1) the filter button is hidden, so the filter flags stay at
        // the 1 set just below.
        if(Xidstory_main.studentgubun==1){ //학생용일때 필터를 지운다
            homebutton1.setVisibility(View.GONE);
        }else{     
            homebutton1.setVisibility(View.VISIBLE);
        }
        chchk=1;
        ggchk=1;
        ghchk=1;
        michk=1;
        homebutton1.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent nintent=new Intent(getApplicationContext(),SangseFilter.class);
                startActivity(nintent);
            }
        });
        
        // Select-all checkbox. Checking it marks every group and child that
        // Xidstory_main.maineditchk reports as editable, and only when c_complete is 1. Unchecking
        // it clears every flag whatever its row. chkbline then shows or hides the bulk-edit bar.
        secheck.setOnClickListener(new OnClickListener() { //전체선택
            
            @Override
            public void onClick(View v) {
                listpos=mylistview.getFirstVisiblePosition();
                
                if(secheck.isChecked()==true){
                    // Stops here when nothing is loaded. It also relies on checkpv and
                    // checkchildpv having the sizes of the current lists, which holds because the
                    // loaders rebuild them whenever the rows change.
                    if(m_ordersc==null||m_orders==null||m_ordersc.size()==0||m_orders.size()==0)return;
                    for(int i=0;i<checkpv.length;i++){
                        if(Xidstory_main.maineditchk(m_orders.get(i).gethrno())==1){
                            if(c_complete==1){
                                checkpv[i]=true;
                            }
                        }
                    }

                    for(int i=0;i<checkchildpv.length;i++){
                        if(Xidstory_main.maineditchk(m_ordersc.get(i).gethrno())==1){
                            if(c_complete==1){
                                checkchildpv[i]=true;
                            }
                        }
                    }           
                    m_adapter_sangse.notifyDataSetChanged();
                    mylistview.setSelection(listpos);
                    chkbline();
                }else{
                    for(int i=0;i<checkpv.length;i++){
                        checkpv[i]=false;
                    }
                    for(int i=0;i<checkchildpv.length;i++){
                        checkchildpv[i]=false;
                    }
                    m_adapter_sangse.notifyDataSetChanged();
                    mylistview.setSelection(listpos);
                    chkbline();
                }
            }
        });
        // Bulk "attend" (kind 12, per the comment above). The handler collects every checked,
        // editable child into one request for sendmchk4 and reloads the list on success. The three
        // buttons below run the same steps and differ only in the kind they send.
        statusbtna.setOnClickListener(new OnClickListener() { //선택항목 일괄 출석(12)
            
            @Override
            public void onClick(View v) {
                JSONArray jmainarray=new JSONArray();
                JSONArray jtempcarray=new JSONArray();
                
                // An empty list would make the division below divide by zero, so the handler
                // returns before that.
                if(m_ordersc==null||m_orders==null||m_ordersc.size()==0||m_orders.size()==0)return;
                // Children per group, which is the number of class codes in week mode. For
                // example, 6 children over 3 groups gives 2.
                int chsrno=m_ordersc.size()/m_orders.size();
                
                String srno="";
                String drid="";
                
                // Walks the children code block by code block, in the order they are stored (index
                // i × groups + ii). Rows with the same sugang_week_info_num therefore come one
                // after another, which the grouping below depends on.
                for(int i=0;i<chsrno;i++){
                    for(int ii=0;ii<m_orders.size();ii++){
                        if(checkchildpv[i*m_orders.size()+ii]==true){
                            Feed_Sangse adapterItem = m_ordersc.get(i*m_orders.size()+ii);
                            // A checked row is sent only if it is still editable.
                            // Xidstory_main.maineditchk must return 1 for its week info number and
                            // c_complete must be 1.
                            if(Xidstory_main.maineditchk(adapterItem.gethrno())==1){
                                if(c_complete==1){
                                    Log.e("rno",adapterItem.gethrno()+":"+adapterItem.gethid());
                                
                                    // Starts a new entry whenever the row's week info number
                                    // differs from the previous kept row's. For example, with
                                    // codes A and B and students s1 and s2 all checked, the result
                                    // is [{A,[s1,s2]},{B,[s1,s2]}].
                                    if(!srno.equals(adapterItem.gethrno())){ //주차정보번호 단위로 묶음
                                        try {
                                            if(jtempcarray.length()>0){
                                                JSONObject jdata=new JSONObject();
                                                jdata.put("sugang_week_info_num", srno);
                                                jdata.put("attendKindList", jtempcarray);
                                                jmainarray.put(jdata);
                                            }
                                            // Starts a fresh student list and clears drid, so the
                                            // same student can be listed again under the next week
                                            // info number.
                                            jtempcarray=new JSONArray();
                                            drid="";
                                        } catch (JSONException e) {
                                        
                                        }
                                        srno=adapterItem.gethrno();
                                    }
                                    // Skips a student who repeats directly after themselves within
                                    // one entry.
                                    if(!drid.equals(adapterItem.gethid())){
                                        try {
                                            JSONObject jdata=new JSONObject();
                                            jdata.put("sugang_student_id",adapterItem.gethid());
                                            jdata.put("sugang_attend_kind",12);
                                            jtempcarray.put(jdata);
                                        } catch (JSONException e) {
                                        
                                        }
                                        drid=adapterItem.gethid();
                                    }
                                }
                            }
                            
                            
                            
                        }   
                    }
                }
                // The last entry is still open when the loops end, so it is flushed here.
                try {
                    if(jtempcarray.length()>0){
                        JSONObject jdata=new JSONObject();
                        jdata.put("sugang_week_info_num", srno);
                        jdata.put("attendKindList", jtempcarray);
                        jmainarray.put(jdata);
                    }
                } catch (JSONException e) {
                
                }
                Log.e("jmainarray", jmainarray.toString());
                
                
                // Nothing checked and editable: the handler shows the all_message12 toast and
                // sends nothing.
                if(jmainarray.length()==0){ //선택한 값이 없는경우
                    toastshow(getText(R.string.all_message12).toString());
                    return;
                }
                
                listpos=mylistview.getFirstVisiblePosition();
                String seasonname="";
                // The season modes post to the "season_"-prefixed endpoint.
                if(gubun.indexOf("season_")!=-1){
                    seasonname="season_";
                }
                // The base URL comes from Xidstory_main.MainURL. Below SDK 21 it comes from the
                // rollserverurl resource instead.
                String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+"sendmchk4";
                if(Build.VERSION.SDK_INT<21){
                    threadurl=getResources().getString(R.string.rollserverurl)+seasonname+"sendmchk4";
                }
                RequestParams params= new RequestParams();
                String key="";
                
            
                // Payload shape:
                // {"sendmchk4List":[{"sugang_week_info_num":…,"attendKindList":[{"sugang_student_id":…,"sugang_attend_kind":12},…]},…]}.
                JSONObject json=new JSONObject();

                try {
                    json.put("sendmchk4List",jmainarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("보내:", json.toString());
                try {
                    key=shinc.sencrypt(json.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("key", key);
                AsyncHttpClient client =new AsyncHttpClient();
                // Shares Xidstory_main's cookie store, so the request carries the login session
                // that the server checks (a failed check comes back as "NoLogin").
                client.setCookieStore(Xidstory_main.myCookieStoremain);
                client.setTimeout(60000);    
                // The progress dialog shown here is not dismissed in this handler's "Ok" branch.
                // The reload started there dismisses it in its own callbacks.
                showDialog(DEFAULT_PROGRESS_BAR);
                 client.post(threadurl, params,new AsyncHttpResponseHandler(){
                      // A network or HTTP failure shows a toast and closes the screen.
                      public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                          toastshow(getText(R.string.all_message1).toString());
                          finish();
                      }
                      
                      public void onSuccess(int statusCode,Header[] header,byte[] response){
                            String hmienc="";
                            if(response!=null){
                                try {
                                    hmienc=shinc.sdecrypt(new String(response));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            // An empty decrypted reply shows a toast. Parsing it below then throws
                            // a JSONException, which the catch only logs.
                            if(hmienc.equals("")){
                                toastshow(getText(R.string.all_message1).toString());
                            }
                            Log.e("받은값",hmienc);
                            try{
                                JSONObject jobj = new JSONObject(hmienc);
                                JSONObject jresult = jobj.getJSONObject("xidedu");
                                String msg=jresult.getString("xmsg");
                                // "NoLogin" shows its toast at most once every 10,000 ms, using
                                // the timestamp shared in Xidstory_main.logouttime. Because
                                // "NoLogin" is not "Ok", it also reaches the else branch below,
                                // whose toast replaces this one.
                                if(msg.toString().equals("NoLogin")){
                                    if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                                        Xidstory_main.logouttime=System.currentTimeMillis();
                                        toastshow(getText(R.string.all_message4).toString());
                                    }
                                }

                                // On "Ok" the list is reloaded in its current mode and the
                                // sub1/sub2/sub3 editchk statics are set to 1. In chkch mode all
                                // checks are also cleared here, while in the other modes the
                                // reload decides whether the checks survive (rowschanged).
                                if(msg.toString().equals("Ok")){
                                    if(gubun.equals("week")||gubun.equals("season_week")){
                                        listshowweeknew();
                                        sub2.editchk=1;
                                    }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                                        if(Xidstory_main.studentgubun==1){
                                            listshowindi_stu();
                                        }else{
                                            listshowindi();
                                            sub3.editchk=1;
                                        }
                                    }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                                        listshowchkch();
                                        sub1.editchk=1;
                                        for(int i=0;i<checkpv.length;i++){
                                            checkpv[i]=false;
                                        }
                                        for(int i=0;i<checkchildpv.length;i++){
                                            checkchildpv[i]=false;
                                        }
                                        m_adapter_sangse.notifyDataSetChanged();
                                    }else if(gubun.equals("indistu")){
                                        listshowindi();
                                    }
                                    sub1.editchk=1;
                                }else{
                                    if (dlgProgress != null && dlgProgress.isShowing())
                                    {
                                        dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                                        removeDialog(DEFAULT_PROGRESS_BAR);
                                    }
                                    toastshow(getText(R.string.all_message1).toString());
                                }
                            }catch(JSONException e){
                                Log.e("shin",e.getMessage());
                            }
                            
            }    
        });
                
            }
        });
        // Bulk "late" (kind 13): the same grouping, payload and reply handling as the bulk attend
        // button above.
        statusbtnb.setOnClickListener(new OnClickListener() { //선택항목 일괄 지각(13)
            
            @Override
            public void onClick(View v) {
                JSONArray jmainarray=new JSONArray();
                JSONArray jtempcarray=new JSONArray();
                if(m_ordersc==null||m_orders==null||m_ordersc.size()==0||m_orders.size()==0)return;
                int chsrno=m_ordersc.size()/m_orders.size();
                String srno="";
                String drid="";
                for(int i=0;i<chsrno;i++){
                    for(int ii=0;ii<m_orders.size();ii++){
                        if(checkchildpv[i*m_orders.size()+ii]==true){
                            Feed_Sangse adapterItem = m_ordersc.get(i*m_orders.size()+ii);
                            if(Xidstory_main.maineditchk(adapterItem.gethrno())==1){
                                if(c_complete==1){
                                    Log.e("rno",adapterItem.gethrno()+":"+adapterItem.gethid());
                                    if(!srno.equals(adapterItem.gethrno())){ //주차정보번호 단위로 묶음
                                        try {
                                            if(jtempcarray.length()>0){
                                                JSONObject jdata=new JSONObject();
                                                jdata.put("sugang_week_info_num", srno);
                                                jdata.put("attendKindList", jtempcarray);
                                                jmainarray.put(jdata);
                                            }
                                            jtempcarray=new JSONArray();
                                            drid="";
                                        } catch (JSONException e) {
                                        
                                        }
                                        srno=adapterItem.gethrno();
                                    }
                                    if(!drid.equals(adapterItem.gethid())){
                                        try {
                                            JSONObject jdata=new JSONObject();
                                            jdata.put("sugang_student_id",adapterItem.gethid());
                                            jdata.put("sugang_attend_kind",13);
                                            jtempcarray.put(jdata);
                                        } catch (JSONException e) {
                                        
                                        }
                                        drid=adapterItem.gethid();
                                    }
                                }
                            }
                            
                            
                            
                        }   
                    }
                }
                try {
                    if(jtempcarray.length()>0){
                        JSONObject jdata=new JSONObject();
                        jdata.put("sugang_week_info_num", srno);
                        jdata.put("attendKindList", jtempcarray);
                        jmainarray.put(jdata);
                    }
                } catch (JSONException e) {
                
                }
                Log.e("jmainarray", jmainarray.toString());
                
                
                if(jmainarray.length()==0){ //선택한 값이 없는경우
                    toastshow(getText(R.string.all_message12).toString());
                    return;
                }
                
                listpos=mylistview.getFirstVisiblePosition();
                String seasonname="";
                if(gubun.indexOf("season_")!=-1){
                    seasonname="season_";
                }
                String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+"sendmchk4";
                if(Build.VERSION.SDK_INT<21){
                    threadurl=getResources().getString(R.string.rollserverurl)+seasonname+"sendmchk4";
                }
                RequestParams params= new RequestParams();
                String key="";

                

                JSONObject json=new JSONObject();

                try {
                    json.put("sendmchk4List",jmainarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("보내:", json.toString());
                
                try {
                    key=shinc.sencrypt(json.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("key", key);
                AsyncHttpClient client =new AsyncHttpClient();
                client.setCookieStore(Xidstory_main.myCookieStoremain);
                client.setTimeout(60000);
                showDialog(DEFAULT_PROGRESS_BAR);

                 client.post(threadurl, params,new AsyncHttpResponseHandler(){
                      public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                          toastshow(getText(R.string.all_message1).toString());
                          finish();
                      }
                      
                      public void onSuccess(int statusCode,Header[] header,byte[] response){
                            String hmienc="";
                            if(response!=null){
                                try {
                                    hmienc=shinc.sdecrypt(new String(response));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(hmienc.equals("")){
                                toastshow(getText(R.string.all_message1).toString());
                            }
                            Log.e("받은값",hmienc);
                            try{
                                JSONObject jobj = new JSONObject(hmienc);
                                JSONObject jresult = jobj.getJSONObject("xidedu");
                                String msg=jresult.getString("xmsg");
                                if(msg.toString().equals("NoLogin")){
                                    if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                                        Xidstory_main.logouttime=System.currentTimeMillis();
                                        toastshow(getText(R.string.all_message4).toString());
                                    }
                                }

                                if(msg.toString().equals("Ok")){
                                    if(gubun.equals("week")||gubun.equals("season_week")){
                                        listshowweeknew();
                                        sub2.editchk=1;
                                    }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                                        if(Xidstory_main.studentgubun==1){
                                            listshowindi_stu();
                                        }else{
                                            listshowindi();
                                            sub3.editchk=1;
                                        }
                                    }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                                        listshowchkch();
                                        sub1.editchk=1;
                                        for(int i=0;i<checkpv.length;i++){
                                            checkpv[i]=false;
                                        }
                                        for(int i=0;i<checkchildpv.length;i++){
                                            checkchildpv[i]=false;
                                        }
                                        m_adapter_sangse.notifyDataSetChanged();
                                    }else if(gubun.equals("indistu")){
                                        listshowindi();
                                    }
                                    sub1.editchk=1;
                                }else{
                                    if (dlgProgress != null && dlgProgress.isShowing())
                                    {
                                        dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                                        removeDialog(DEFAULT_PROGRESS_BAR);
                                    }
                                    toastshow(getText(R.string.all_message1).toString());
                                }
                            }catch(JSONException e){
                                Log.e("shin",e.getMessage());
                            }
                            
            }    
        });
            }
        });
        // Bulk "change" (kind 14): the same flow as the bulk attend button, sending kind 14 for
        // each checked, editable child.
        statusbtnc.setOnClickListener(new OnClickListener() { //선택항목 일괄 변경(14)
            
            @Override
            public void onClick(View v) {
                JSONArray jmainarray=new JSONArray();
                JSONArray jtempcarray=new JSONArray();
                if(m_ordersc==null||m_orders==null||m_ordersc.size()==0||m_orders.size()==0)return;
                int chsrno=m_ordersc.size()/m_orders.size();
                String srno="";
                String drid="";
                for(int i=0;i<chsrno;i++){
                    for(int ii=0;ii<m_orders.size();ii++){
                        if(checkchildpv[i*m_orders.size()+ii]==true){
                            Feed_Sangse adapterItem = m_ordersc.get(i*m_orders.size()+ii);
                            if(Xidstory_main.maineditchk(adapterItem.gethrno())==1){
                                if(c_complete==1){
                                    Log.e("rno",adapterItem.gethrno()+":"+adapterItem.gethid());
                                    if(!srno.equals(adapterItem.gethrno())){ //주차정보번호 단위로 묶음
                                        try {
                                            if(jtempcarray.length()>0){
                                                JSONObject jdata=new JSONObject();
                                                jdata.put("sugang_week_info_num", srno);
                                                jdata.put("attendKindList", jtempcarray);
                                                jmainarray.put(jdata);
                                            }
                                            jtempcarray=new JSONArray();
                                            drid="";
                                        } catch (JSONException e) {
                                        
                                        }
                                        srno=adapterItem.gethrno();
                                    }
                                    if(!drid.equals(adapterItem.gethid())){
                                        try {
                                            JSONObject jdata=new JSONObject();
                                            jdata.put("sugang_student_id",adapterItem.gethid());
                                            jdata.put("sugang_attend_kind",14);
                                            jtempcarray.put(jdata);
                                        } catch (JSONException e) {
                                        
                                        }
                                        drid=adapterItem.gethid();
                                    }
                                }
                            }
                            

                            
                        }   
                    }
                }
                try {
                    if(jtempcarray.length()>0){
                        JSONObject jdata=new JSONObject();
                        jdata.put("sugang_week_info_num", srno);
                        jdata.put("attendKindList", jtempcarray);
                        jmainarray.put(jdata);
                    }
                } catch (JSONException e) {
                
                }
                Log.e("jmainarray", jmainarray.toString());
                
                
                if(jmainarray.length()==0){ //선택한 값이 없는경우
                    toastshow(getText(R.string.all_message12).toString());
                    return;
                }
                
                listpos=mylistview.getFirstVisiblePosition();
                String seasonname="";
                if(gubun.indexOf("season_")!=-1){
                    seasonname="season_";
                }
                String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+"sendmchk4";
                if(Build.VERSION.SDK_INT<21){
                    threadurl=getResources().getString(R.string.rollserverurl)+seasonname+"sendmchk4";
                }
                RequestParams params= new RequestParams();
                String key="";
                

                JSONObject json=new JSONObject();

                try {
                    json.put("sendmchk4List",jmainarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("보내:", json.toString());
                
                try {
                    key=shinc.sencrypt(json.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("key", key);
                AsyncHttpClient client =new AsyncHttpClient();
                client.setCookieStore(Xidstory_main.myCookieStoremain);
                client.setTimeout(60000);
                showDialog(DEFAULT_PROGRESS_BAR);
                 client.post(threadurl, params,new AsyncHttpResponseHandler(){
                      public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                          toastshow(getText(R.string.all_message1).toString());
                          finish();
                      }
                      
                      public void onSuccess(int statusCode,Header[] header,byte[] response){
                            String hmienc="";
                            if(response!=null){
                                try {
                                    hmienc=shinc.sdecrypt(new String(response));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(hmienc.equals("")){
                                toastshow(getText(R.string.all_message1).toString());
                            }
                            Log.e("받은값",hmienc);
                            try{
                                JSONObject jobj = new JSONObject(hmienc);
                                JSONObject jresult = jobj.getJSONObject("xidedu");
                                String msg=jresult.getString("xmsg");
                                if(msg.toString().equals("NoLogin")){
                                    if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                                        Xidstory_main.logouttime=System.currentTimeMillis();
                                        toastshow(getText(R.string.all_message4).toString());
                                    }
                                }

                                if(msg.toString().equals("Ok")){
                                    if(gubun.equals("week")||gubun.equals("season_week")){
                                        listshowweeknew();
                                        sub2.editchk=1;
                                    }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                                        if(Xidstory_main.studentgubun==1){
                                            listshowindi_stu();
                                        }else{
                                            listshowindi();
                                            sub3.editchk=1;
                                        }
                                    }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                                        listshowchkch();
                                        sub1.editchk=1;
                                        for(int i=0;i<checkpv.length;i++){
                                            checkpv[i]=false;
                                        }
                                        for(int i=0;i<checkchildpv.length;i++){
                                            checkchildpv[i]=false;
                                        }
                                        m_adapter_sangse.notifyDataSetChanged();
                                    }else if(gubun.equals("indistu")){
                                        listshowindi();
                                    }
                                    sub1.editchk=1;
                                }else{
                                    if (dlgProgress != null && dlgProgress.isShowing())
                                    {
                                        dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                                        removeDialog(DEFAULT_PROGRESS_BAR);
                                    }
                                    toastshow(getText(R.string.all_message1).toString());
                                }
                            }catch(JSONException e){
                                Log.e("shin",e.getMessage());
                            }
                            
            }    
        });
            }
        });
        // Bulk "absent" (kind 11): the same flow as the bulk attend button, sending kind 11.
        statusbtnd.setOnClickListener(new OnClickListener() { //선택항목 일괄 결석(11)
            
            @Override
            public void onClick(View v) {
                JSONArray jmainarray=new JSONArray();
                JSONArray jtempcarray=new JSONArray();
                if(m_ordersc==null||m_orders==null||m_ordersc.size()==0||m_orders.size()==0)return;
                int chsrno=m_ordersc.size()/m_orders.size();
                String srno="";
                String drid="";
                for(int i=0;i<chsrno;i++){
                    for(int ii=0;ii<m_orders.size();ii++){
                        if(checkchildpv[i*m_orders.size()+ii]==true){
                            Feed_Sangse adapterItem = m_ordersc.get(i*m_orders.size()+ii);
                            if(Xidstory_main.maineditchk(adapterItem.gethrno())==1){
                                if(c_complete==1){
                                    Log.e("rno",adapterItem.gethrno()+":"+adapterItem.gethid());
                                    if(!srno.equals(adapterItem.gethrno())){ //주차정보번호 단위로 묶음
                                        try {
                                            if(jtempcarray.length()>0){
                                                JSONObject jdata=new JSONObject();
                                                jdata.put("sugang_week_info_num", srno);
                                                jdata.put("attendKindList", jtempcarray);
                                                jmainarray.put(jdata);
                                            }
                                            jtempcarray=new JSONArray();
                                            drid="";
                                        } catch (JSONException e) {
                                        
                                        }
                                        srno=adapterItem.gethrno();
                                    }
                                    if(!drid.equals(adapterItem.gethid())){
                                        try {
                                            JSONObject jdata=new JSONObject();
                                            jdata.put("sugang_student_id",adapterItem.gethid());
                                            jdata.put("sugang_attend_kind",11);
                                            jtempcarray.put(jdata);
                                        } catch (JSONException e) {
                                        
                                        }
                                        drid=adapterItem.gethid();
                                    }
                                }
                            }

                            
                        }   
                    }
                }
                try {
                    if(jtempcarray.length()>0){
                        JSONObject jdata=new JSONObject();
                        jdata.put("sugang_week_info_num", srno);
                        jdata.put("attendKindList", jtempcarray);
                        jmainarray.put(jdata);
                    }
                } catch (JSONException e) {
                
                }
                Log.e("jmainarray", jmainarray.toString());
                
                
                if(jmainarray.length()==0){ //선택한 값이 없는경우
                    toastshow(getText(R.string.all_message12).toString());
                    return;
                }
                
                listpos=mylistview.getFirstVisiblePosition();
                String seasonname="";
                if(gubun.indexOf("season_")!=-1){
                    seasonname="season_";
                }
                String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+"sendmchk4";
                if(Build.VERSION.SDK_INT<21){
                    threadurl=getResources().getString(R.string.rollserverurl)+seasonname+"sendmchk4";
                }
                RequestParams params= new RequestParams();
                String key="";
 
                
                JSONObject json=new JSONObject();

                try {
                    json.put("sendmchk4List",jmainarray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("보내:", json.toString());
                try {
                    key=shinc.sencrypt(json.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("key", key);
                AsyncHttpClient client =new AsyncHttpClient();
                client.setCookieStore(Xidstory_main.myCookieStoremain);
                client.setTimeout(60000);
                showDialog(DEFAULT_PROGRESS_BAR);
                 client.post(threadurl, params,new AsyncHttpResponseHandler(){
                      public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                          toastshow(getText(R.string.all_message1).toString());
                          finish();
                      }
                      
                      public void onSuccess(int statusCode,Header[] header,byte[] response){
                            String hmienc="";
                            if(response!=null){
                                try {
                                    hmienc=shinc.sdecrypt(new String(response));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(hmienc.equals("")){
                                toastshow(getText(R.string.all_message1).toString());
                            }
                            Log.e("받은값",hmienc);
                            try{
                                JSONObject jobj = new JSONObject(hmienc);
                                JSONObject jresult = jobj.getJSONObject("xidedu");
                                String msg=jresult.getString("xmsg");
                                if(msg.toString().equals("NoLogin")){
                                    if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                                        Xidstory_main.logouttime=System.currentTimeMillis();
                                        toastshow(getText(R.string.all_message4).toString());
                                    }
                                }

                                if(msg.toString().equals("Ok")){
                                    if(gubun.equals("week")||gubun.equals("season_week")){
                                        listshowweeknew();
                                        sub2.editchk=1;
                                    }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                                        if(Xidstory_main.studentgubun==1){
                                            listshowindi_stu();
                                        }else{
                                            listshowindi();
                                            sub3.editchk=1;
                                        }
                                    }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                                        listshowchkch();
                                        sub1.editchk=1;
                                        for(int i=0;i<checkpv.length;i++){
                                            checkpv[i]=false;
                                        }
                                        for(int i=0;i<checkchildpv.length;i++){
                                            checkchildpv[i]=false;
                                        }
                                        m_adapter_sangse.notifyDataSetChanged();
                                    }else if(gubun.equals("indistu")){
                                        listshowindi();
                                    }
                                    sub1.editchk=1;
                                }else{
                                    if (dlgProgress != null && dlgProgress.isShowing())
                                    {
                                        dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                                        removeDialog(DEFAULT_PROGRESS_BAR);
                                    }
                                    toastshow(getText(R.string.all_message1).toString());
                                }
                            }catch(JSONException e){
                                Log.e("shin",e.getMessage());
                            }
                            
            }    
        });
            }
        });

        // Tapping a group whose inline editor is open (editchk "1") closes the editor and returns
        // true, which consumes the tap so the group does not collapse. Otherwise it returns false
        // and the list toggles the group as usual.
        mylistview.setOnGroupClickListener(new OnGroupClickListener(){

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                Log.e("groupclick","click");
                final Feed_Sangse adapterItem = m_orders.get(groupPosition);
                if(adapterItem.geteditchk().equals("1")){
                    adapterItem.seteditchk("0");
                    m_adapter_sangse.notifyDataSetChanged();
                    return true;
                }else{
                    return false;
                }
                
            }
            
        });
        // Same rule for children, with the child found at group + groupCount × child in m_ordersc.
        mylistview.setOnChildClickListener(new OnChildClickListener(){

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                Log.e("childclick","click");
                final Feed_Sangse adapterItem = m_ordersc.get(groupPosition+m_orders.size()*childPosition);
                if(adapterItem.geteditchk().equals("1")){
                    adapterItem.seteditchk("0");
                    Log.e("childclick","click");
                    m_adapter_sangse.notifyDataSetChanged();
                    return true;
                }else{
                    return false;
                }
                
            }
            
        });
        
        memoline.setVisibility(View.GONE);
        listpos=0;
        reloadchk=0;
        // Created after the listeners are attached. None of them can run before onCreate returns,
        // and onResume's first load comes later, so shinc is always set before use.
        shinc=new kisa();
        backbutton.setOnClickListener(new OnClickListener(){ //백버튼눌렀을때
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Memo dialog, prefilled with the current memo. On confirm it posts the memo for the
        // single pair suganginfonum/sugangstudentid to etc_professor_write_sugang_info. The
        // visible memo changes only after an "Ok" reply.
        memobutton.setOnClickListener(new OnClickListener(){ //메모버튼
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder dlg=new AlertDialog.Builder(sangsenew.this);
                dlg.setTitle("메모");
                dlg.setMessage(getText(R.string.chmsg_str2).toString());
                 final EditText input = new EditText(sangsenew.this);
                 input.setText(memotext.getText().toString());
                 dlg.setView(input);
                 dlg.setNeutralButton("확인", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                         // Captured as a final local, so the reply handler sets the memo text that
                         // was actually sent.
                         final String memo=input.getText().toString();
                         String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+"etc_professor_write_sugang_info";
                            if(Build.VERSION.SDK_INT<21){
                                threadurl=getResources().getString(R.string.rollserverurl)+"etc_professor_write_sugang_info";
                            }
                            RequestParams params= new RequestParams();
                            String key="";
                            
                            
                            // Payload: sugang_info_numList and dridList each hold one entry, and
                            // dsayu carries the memo URL-encoded as UTF-8 before encryption.
                            JSONArray clarray=new JSONArray();
                            clarray.put(suganginfonum);
                            JSONArray sdridlist=new JSONArray();
                            sdridlist.put(sugangstudentid);
                            
                            JSONObject json=new JSONObject();

                            try {
                                json.put("sugang_info_numList",clarray);
                                json.put("dridList",sdridlist);
                                try {
                                    json.put("dsayu",URLEncoder.encode(memo,"utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                key=shinc.sencrypt(json.toString());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            params.put("key", key);
                            Log.e("vp",json.toString());
                            AsyncHttpClient client =new AsyncHttpClient();
                            client.setCookieStore(Xidstory_main.myCookieStoremain);
                            client.setTimeout(60000);
                                // No progress dialog is shown for this request, and a failure here
                                // leaves the screen open, unlike the edit requests.
                                client.post(threadurl, params,new AsyncHttpResponseHandler(){
                                
                                public void onSuccess(int statusCode,Header[] header,byte[] response){
                                    String hmienc="";
                                    if(response!=null){
                                        try {
                                            hmienc=shinc.sdecrypt(new String(response));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if(hmienc.equals("")){
                                        toastshow(getText(R.string.all_message1).toString());
                                    }
                                    Log.e("re",hmienc);
                                    try{
                                            
                                        JSONObject jobj = new JSONObject(hmienc);
                                        JSONObject jresult = jobj.getJSONObject("xidedu");
                                        String msg=jresult.getString("xmsg");
                                        if(msg.toString().equals("Ok")){
                                            memotext.setText(memo);
                                            
                                        }
                                        }catch(JSONException e){
                                            Log.e("shin",e.getMessage());
                                        }
                                    }
                                
                                public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                                    toastshow(getText(R.string.all_message1).toString());
                                }
                                });
                      }
                  });

                  dlg.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                         
                      }
                  }).show();
                
            }
        });

        // Switches between text and photo layouts. The choice is saved in the xid_menu database
        // and in Xidstory_main.viewgubun, and then the list is redrawn for the current mode.
        homebutton.setOnClickListener(new OnClickListener(){ //보기방식(텍스트/이미지) 전환

            @Override
            public void onClick(View v) {

                if(Xidstory_main.viewgubun.equals("text")){
                    Xidstory_main.viewgubun="image";
                    homebutton.setText("Text");
                    // The xidoption table is created if missing. The row with optname 'view' is
                    // updated when it exists and inserted otherwise, so the table keeps at most
                    // one such row from this code.
                    SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor cursor=db.rawQuery("select * from xidoption where optname='view'", null);
                    cursor.moveToFirst();
                    if(cursor.getCount()>0){
                        db.execSQL("update xidoption set optvalue='"+"image"+"' where optname='"+"view"+"';");
                    }else{
                        db.execSQL("insert into xidoption(optname,optvalue) values('"+"view"+"','"+"image"+"');");
                    }
                    cursor.close();
                    db.close(); 
                }else{
                    Xidstory_main.viewgubun="text";
                    homebutton.setText("Image");
                    SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
                    db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                    Cursor cursor=db.rawQuery("select * from xidoption where optname='view'", null);
                    cursor.moveToFirst();
                    if(cursor.getCount()>0){
                        db.execSQL("update xidoption set optvalue='"+"text"+"' where optname='"+"view"+"';");
                    }else{
                        db.execSQL("insert into xidoption(optname,optvalue) values('"+"view"+"','"+"text"+"');");
                    }
                    cursor.close();
                    db.close(); 
                }
                // The list modes reload so that getGroupView inflates rows for the new layout. The
                // indi mode only shows or hides the student's photo and does not reload.
                if(gubun.equals("week")||gubun.equals("season_week")){
                    listshowweeknew();
                }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                    if(Xidstory_main.viewgubun.equals("image")){ 
                        indiimageline.setVisibility(View.VISIBLE);
                        indiimage.setVisibility(View.VISIBLE);
                        try{
                            String totallink=getResources().getString(R.string.imageurl)+uid;
                            // Photo link: an 8-character id becomes imageurl2 + id + ".jpg". Any
                            // other id becomes imageurl + its first four characters + "/" + id +
                            // ".jpg"; for example, "ABCD123456" becomes "ABCD/ABCD123456.jpg". An
                            // id shorter than four characters throws, and the empty catch leaves
                            // the photo unset.
                            if(uid.length()==8){
                                totallink=getResources().getString(R.string.imageurl2)+uid+".jpg";
                            }else{
                                totallink=getResources().getString(R.string.imageurl)+uid.substring(0,4)+"/"+uid+".jpg";
                            }
                            
                            Picasso.with(sangsenew.this).load(totallink).into(indiimage);
                        }catch(Exception e){
                            
                        }
                    }else{
                        indiimage.setVisibility(View.GONE);
                        indiimageline.setVisibility(View.GONE);
                    }
                }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                    listshowchkch();
                }else if(gubun.equals("indistu")){
                    listshowindi();
                }
            }
        });

        imageLoader=new ImageLoader(getApplicationContext());
        
    }
    
    
    /**
     * Two menu items: id 1 collapses every group and id 2 expands every group. The expand
     * listeners record either change in groupStatus.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0,1,0,"접어서보기");
        menu.add(0,2,0,"펼쳐서보기");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1: //접어서 보기
            for(int i=0;i<m_orders.size();i++){
                mylistview.collapseGroup(i);
            }
            return true;
        case 2: //펼쳐서보기
            for(int i=0;i<m_orders.size();i++){
                mylistview.expandGroup(i);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Runs on every return to the screen. It refreshes the login fields in Xidstory_main from
     * xid_log2, applies the text/photo mode, and reloads the list from the intent extras.
     */
    @Override
    public void onResume() {
    
        super.onResume();
        // Copies only the first row of xid_log2 into Xidstory_main's login fields; with no row
        // they keep their values.
        SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
        Cursor cursor=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
        cursor.moveToFirst();     
        if(cursor.getCount()>0){
            Xidstory_main.xidid=cursor.getString(0);
            Xidstory_main.xidpass=cursor.getString(1);
            Xidstory_main.xidname=cursor.getString(2);
            Xidstory_main.did=cursor.getString(3);
        }
        cursor.close();
        db.close();
        
        if(Xidstory_main.viewgubun.equals("text")){
            homebutton.setText("Image");
            indiimageline.setVisibility(View.GONE);
        }else{
            homebutton.setText("Text");
            indiimageline.setVisibility(View.VISIBLE);
        }
        // Students always get the text layout, and the layout toggle is hidden from them.
        if(Xidstory_main.studentgubun==1){
            homebutton.setVisibility(View.GONE);
            Xidstory_main.viewgubun="text";
        }
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // A new adapter and a full reload on every resume. The selection arrays are kept
            // unless the reload brings other rows (rowschanged).
            m_adapter_sangse=new MyExpandableListAdapter(this);
            gubun=extras.getString("gubun"); //week,chkch,indi
            classid=extras.getString("classid"); //강의코드
            // c_complete is read here before any load, so the edit rules apply to the rows as they
            // are drawn.
            c_complete=chk_complete(classid);
            classname=extras.getString("classname"); //강의명
            maintext1.setText(classname);
            
            roomno=extras.getString("roomno");
            uid=extras.getString("uid"); //사용자 아이디
            uname=extras.getString("uname"); //사용자 이름
            
            Log.e("gubun",gubun);

            // srno gets the room number and sclasslist briefly gets classid. The "sclass" extra
            // then replaces sclasslist, so the class codes, and the first code that defines the
            // groups, come only from that array.
            srno=new String[1];
            sclasslist=new String[1];
            stimelist=new String[1];
            srno[0]=roomno;
            sclasslist[0]=classid;

            sclasslist=extras.getStringArray("sclass");
            stimelist=extras.getStringArray("stime");
        
        
            // Chooses the loader by gubun. For staff in the indi modes the memo line is also
            // shown.
            if(gubun.equals("week")||gubun.equals("season_week")){
                listshowweeknew();
            }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                if(Xidstory_main.studentgubun==1){
                    listshowindi_stu();
                }else{
                    listshowindi();
                    memoline.setVisibility(View.VISIBLE);
                }
            }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                listshowchkch();
            }else if(gubun.equals("indistu")){
                listshowindi();
            }
        }
    }
    
    /**
     * Week view: each group is a student and each child is that student's row under one class
     * code. The endpoint is season_sangsechkch in season_week and classhk2 otherwise.
     */
    public void listshowweeknew(){
        // Offline: the no_internet toast is shown and the current list stays unchanged.
        if(no_internet())return;
        defaulttext="> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString();
        maintext2.setText("> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString());
        String threadname="";
        if(gubun.equals("season_week")){
            threadname="season_";
            threadname+="sangsechkch";
        }else{
            threadname="classhk2";
        }
        // Every class code goes into drnoList, the first one first.
        JSONArray drnoList=new JSONArray();
        drnoList.put(sclasslist[0]);
        for(int i=1;i<sclasslist.length;i++){
            drnoList.put(sclasslist[i]);
        }
        JSONObject json=new JSONObject();
        try {
            json.put("drnoList",drnoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+threadname;
        if(Build.VERSION.SDK_INT<21){
            threadurl=getResources().getString(R.string.rollserverurl)+threadname;
        }
        RequestParams params= new RequestParams();
        String key="";
        try {
            key=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        
        Log.e("보낸값:",json.toString());
        AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(60000);
         client.post(threadurl, params,new AsyncHttpResponseHandler(){
              // A failure closes the dialog any edit left open, shows a toast and closes the
              // screen.
              public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                  if (dlgProgress != null && dlgProgress.isShowing())
                  {
                      dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                      removeDialog(DEFAULT_PROGRESS_BAR);
                  }
                  toastshow(getText(R.string.all_message1).toString());
                  finish();
              }
              public void onSuccess(int statusCode,Header[] header,byte[] response){
                  if (dlgProgress != null && dlgProgress.isShowing())
                  {
                      dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                      removeDialog(DEFAULT_PROGRESS_BAR);
                  }
                String hmienc="";
                if(response!=null){
                    try {
                        hmienc=shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(hmienc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re1",hmienc);
                try{
                    JSONObject jobj = new JSONObject(hmienc);
                    JSONObject jresult = jobj.getJSONObject("xidedu");
                    String msg=jresult.getString("xmsg");
                    // A "NoLogin" reply opens loginActivity in "prelogin" mode, at most once every
                    // 10,000 ms (Xidstory_main.logouttime).
                    if(msg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                            Xidstory_main.logouttime=System.currentTimeMillis();

                            Intent intent = new Intent(getApplicationContext(),  loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    if(msg.toString().equals("Ok")){
                            // Fresh lists are built on every "Ok" reply. The adapter reads the
                            // statics directly, so it sees them right away.
                            m_orders = new ArrayList<Feed_Sangse>(1);
                            if(m_orders != null){
                                m_orders.clear();
                            }
                            m_ordersc = new ArrayList<Feed_Sangse>(1);
                            if(m_ordersc != null){
                                m_ordersc.clear();
                            }

                            // The staging table is dropped and created again, so rows from an
                            // earlier load never leak into this one. Everything from here to the
                            // commit runs in one transaction.
                            SQLiteDatabase db_write=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
                            db_write.execSQL("drop table if exists imsi_user");
                            db_write.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");
                            db_write.beginTransaction();
                            JSONObject jresult2 = jobj.getJSONObject("rollbooksang");

                            
                            JSONArray jResultarray;
                            // Each class code has its own array under rollbooksang, keyed by the
                            // code. A missing key throws a JSONException, and the whole load ends
                            // in the catch below.
                            for(int j=0;j<sclasslist.length;j++){
                                jResultarray = jresult2.getJSONArray(sclasslist[j]);
                                    int cnt=jResultarray.length();
                                    
                                    for(int i = 0; i<cnt; i++) {
                                        String checkmiinsert=jResultarray.getJSONObject(i).getString("sugang_attend_kind");
                                        // Filter rule: kinds 2/12/22/92 need chchk, 0/1/11/21/91
                                        // need ghchk, 3/13/23/93 and 4/14/24/94 need ggchk, and
                                        // "NONE" needs michk. A row is kept when its flag is 1.
                                        // The rule is read on the first class code, the group's
                                        // own row; the other codes keep the rows of the students
                                        // kept there (the select below).
                                        if(j>0||(checkmiinsert.equals("2")||checkmiinsert.equals("12")||checkmiinsert.equals("22")||checkmiinsert.equals("92"))&&chchk==1||(checkmiinsert.equals("1")||checkmiinsert.equals("11")||checkmiinsert.equals("21")||checkmiinsert.equals("91")||checkmiinsert.equals("0"))&&ghchk==1||(checkmiinsert.equals("3")||checkmiinsert.equals("13")||checkmiinsert.equals("23")||checkmiinsert.equals("93")||checkmiinsert.equals("4")||checkmiinsert.equals("14")||checkmiinsert.equals("24")||checkmiinsert.equals("94"))&&ggchk==1||checkmiinsert.equals("NONE")&&michk==1){ 
                                             // Single quotes in the memo become backquotes, and
                                             // the text "null" is removed from department, grade
                                             // and etc_info_1, so blank fields show as empty.
                                             db_write.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values(?,?,?,?,?,?,?,?);",new Object[]{jResultarray.getJSONObject(i).getString("sugang_week_info_num"),jResultarray.getJSONObject(i).getString("sugang_student_id"),jResultarray.getJSONObject(i).getString("sugang_student_name"),jResultarray.getJSONObject(i).getString("sugang_attend_kind"),jResultarray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'","`"),jResultarray.getJSONObject(i).getString("sugang_department_name").replaceAll("null",""),jResultarray.getJSONObject(i).getString("sugang_grade").replaceAll("null",""),jResultarray.getJSONObject(i).getString("etc_info_1").replaceAll("null","")});
                                        }
                                    }
                                // Sorts by student id when Xidstory_main.sortkey is "1" and by
                                // name otherwise. Every code uses the same key, so students line
                                // up across the code blocks.
                                int sortkey=1;
                                if(!Xidstory_main.sortkey.equals("1")){
                                    sortkey=2;
                                }
                                String sortstr="sugang_student_id";
                                if(sortkey==2){
                                    sortstr="sugang_student_name";
                                }
                                // Picks code j's rows whose student also has a kept code-0 row,
                                // matching sugang_week_info_num to the code. A row is found only
                                // if its sugang_week_info_num equals the code it was listed under
                                // in rollbooksang.
                                Cursor c_lod=db_write.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user where sugang_week_info_num=? and sugang_student_id in (select sugang_student_id from imsi_user where sugang_week_info_num=?) order by "+sortstr,new String[]{sclasslist[j],sclasslist[0]});
                                c_lod.moveToFirst();
                                if(c_lod.getCount()>0){
                                    for(int i = 0; i<c_lod.getCount(); i++) {
                                        // The group and child names read "name (id)". The search
                                        // below relies on this.
                                        Feed_Sangse adapterItem = new Feed_Sangse(c_lod.getString(0),c_lod.getString(1),c_lod.getString(2)+" ("+c_lod.getString(1)+")",c_lod.getString(3),c_lod.getString(4),c_lod.getString(5),c_lod.getString(6),c_lod.getString(7),"0","");
                                        Feed_Sangse adapterItemc = new Feed_Sangse(c_lod.getString(0),c_lod.getString(1),c_lod.getString(2)+" ("+c_lod.getString(1)+")",c_lod.getString(3),c_lod.getString(4),c_lod.getString(5),c_lod.getString(6),c_lod.getString(7),"0","");
                                        // Groups come only from the first class code. Children
                                        // come from every code, so the codes need the same
                                        // students in the same order for the index layout to line
                                        // up; the filter keeps the same students in every code.
                                        if(j==0){
                                            m_orders.add(adapterItem);
                                        }
                                        if(sclasslist.length>0){
                                            m_ordersc.add(adapterItemc);
                                        }
                                        c_lod.moveToNext();
                                    }
                                }
                                c_lod.close();
                            }
                            // The staging table is dropped inside the transaction before the
                            // commit, so it does not remain after the load.
                            db_write.execSQL("drop table if exists imsi_user");
                            db_write.setTransactionSuccessful();
                            db_write.endTransaction();
                            db_write.close();
                            // The header is the fixed text plus the totals that suchkstr counts
                            // over every child.
                            maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
                            // The expand/collapse listeners are installed before the groups are
                            // expanded. The expandGroup calls below therefore write 1 into the new
                            // groupStatus.
                            setListEvent();
                            mylistview.setDividerHeight(1);
                            mylistview.setAdapter(m_adapter_sangse);
                            m_adapter_sangse.notifyDataSetChanged();
                            // Selection and expand-state arrays start anew on the first load and
                            // on a load that brings other rows; otherwise the checks and the
                            // groups' expand state stay as recorded.
                            if(rowschanged()||reloadchk==0){
                                // The arrays are sized to this load: groupStatus and checkpv to
                                // the groups, checkchildpv to every child. The bulk, select-all
                                // and adapter code index them by these sizes.
                                groupStatus = new int[m_orders.size()];
                                checkpv=new boolean[m_orders.size()];
                                checkchildpv=new boolean[m_ordersc.size()];
                                reloadchk=1;
                                chkbline();
                                for(int i=0;i<m_orders.size();i++){
                                    mylistview.expandGroup(i);
                                }
                            }
                            // Opens again the groups recorded as open, so a reload that keeps the
                            // same rows also keeps the groups the user had open or closed.
                            for(int i=0;i<m_orders.size();i++){
                                if(groupStatus != null && groupStatus.length > i && groupStatus[i] == 1){
                                    mylistview.expandGroup(i);
                                }
                            }
                            // No search: return to the saved position.
                            if(searchtext.equals("")){
                                mylistview.setSelection(listpos);
                            }else{
                                // The flat position of group i is i plus the children of all
                                // earlier groups. For example, with 2 children per group, a match
                                // at group 3 lands at 3 + 3 × 2 = 9. This assumes the earlier
                                // groups are expanded.
                                int scpostion=-1;
                                int scpostionsum=0;
                                for(int i=0;i<m_orders.size();i++){
                                    final Feed_Sangse adapterItem = m_orders.get(i);
                                    String adhid=adapterItem.gethid();
                                    String adhname=adapterItem.gethname();
                                    if(searchtext.equals(adhid)||searchtext.equals(adhname)){
                                        if(scpostion==-1){
                                            scpostion=i+scpostionsum;
                                        }
                                    }
                                    scpostionsum+=m_ordersc.size()/m_orders.size();
                                }
                                // Exact match first, then substring. Names are stored as "name
                                // (id)", so a bare name is found only by this second,
                                // contains-based pass.
                                if(scpostion==-1){
                                    scpostionsum=0;
                                    for(int i=0;i<m_orders.size();i++){
                                        final Feed_Sangse adapterItem = m_orders.get(i);
                                        String adhid=adapterItem.gethid();
                                        String adhname=adapterItem.gethname();
                                        if(adhid.contains(searchtext)||adhname.contains(searchtext)){
                                            if(scpostion==-1){
                                                scpostion=i+scpostionsum;
                                            }
                                        }
                                        scpostionsum+=m_ordersc.size()/m_orders.size();
                                    }
                                }

                                if(scpostion!=-1){
                                    mylistview.setSelection(scpostion);
                                }else{
                                    toastshow("검색결과가 없습니다.");
                                }
                                searchtext="";
                            }

                    }
                }catch(JSONException e){
                    Log.e("shin",e.getMessage());
                }
            }

         });
    }
    /**
     * Indi view for staff: each group is one session of the student uid, taken from the first
     * class code, and each child is that session under one class code. The header, photo and memo
     * line are set before the network check, so they update even when offline.
     */
    public void listshowindi(){
        indiline.setVisibility(View.VISIBLE);
        if(Xidstory_main.viewgubun.equals("image")){ 
            indiimage.setVisibility(View.VISIBLE);
            try{
                String totallink=getResources().getString(R.string.imageurl)+uid;
                if(uid.length()==8){
                    totallink=getResources().getString(R.string.imageurl2)+uid+".jpg";
                }else{
                    totallink=getResources().getString(R.string.imageurl)+uid.substring(0,4)+"/"+uid+".jpg";
                }
                
                Picasso.with(sangsenew.this).load(totallink).into(indiimage);
            }catch(Exception e){
                
            }
        }else{
            indiimage.setVisibility(View.GONE);
        }
        defaulttext=uname;
        inditext.setText(defaulttext);
        maintext2.setText("");
        if(no_internet())return;
        String threadname="";
        String seasonname="";
        // Endpoint: indistu uses season_sangseindi_student, season_indi uses season_sangseindi,
        // and every other value uses sangseindi2.
        if(gubun.equals("indistu")){
            seasonname="season_";
            threadname="sangseindi_student";
        }else{
            if(gubun.equals("season_indi")){ 
                seasonname="season_";
                threadname="sangseindi";
            }else{
                threadname="sangseindi2";
            }
        }
        String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+threadname;
        if(Build.VERSION.SDK_INT<21){
            threadurl=getResources().getString(R.string.rollserverurl)+seasonname+threadname;
        }
        Log.e("url",threadurl);
        JSONArray drnos=new JSONArray();
        drnos.put(sclasslist[0]);
        for(int i=1;i<sclasslist.length;i++){
            drnos.put(sclasslist[i]);
        }
        
        RequestParams params= new RequestParams();
        String key="";
        
        JSONObject json=new JSONObject();

        try {
            json.put("dridList",drnos);
            // Students send only the class codes. Staff also send duser_id, which names the
            // student to look up.
            if(Xidstory_main.studentgubun!=1){
                json.put("duser_id",uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        Log.e("parm",json.toString());
        try {
            key=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        
        AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(60000);
        client.post(threadurl, params,new AsyncHttpResponseHandler(){
             public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                  if (dlgProgress != null && dlgProgress.isShowing())
                  {
                      dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                      removeDialog(DEFAULT_PROGRESS_BAR);
                  }
                  toastshow(getText(R.string.all_message1).toString());
                  finish();
              }
              
              
            public void onSuccess(int statusCode,Header[] header,byte[] response){
                if (dlgProgress != null && dlgProgress.isShowing())
                {
                    dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }
            String hmienc="";
            if(response!=null){
                try {
                    hmienc=shinc.sdecrypt(new String(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(hmienc.equals("")){
                toastshow(getText(R.string.all_message1).toString());
            }
            Log.e("re3",hmienc);
            try{
                JSONObject jobj = new JSONObject(hmienc);
                JSONObject jresult = jobj.getJSONObject("xidedu");
                String msg=jresult.getString("xmsg");
                
                
                if(msg.toString().equals("NoLogin")){
                    if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                        Xidstory_main.logouttime=System.currentTimeMillis();

                        Intent intent = new Intent(getApplicationContext(),  loginActivity.class);
                        intent.putExtra("mode", "prelogin");
                        startActivity(intent);
                    }
                }
                
         
                
                if(msg.toString().equals("Ok")){
                    m_orders = new ArrayList<Feed_Sangse>(1);
                    if(m_orders != null){
                        m_orders.clear();
                    }
                    m_ordersc = new ArrayList<Feed_Sangse>(1);
                    if(m_ordersc != null){
                        m_ordersc.clear();
                    }
                    
                    // rollbookweek holds one entry per class code, each carrying sugang_code and
                    // sangseIndi2_AttendLogList.
                    JSONArray jResultarray = jobj.getJSONArray("rollbookweek");
                    int cnt=jResultarray.length();
                    
                    SQLiteDatabase db_write=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

                    db_write.beginTransaction();
                    // The sessions (sugang_order) the filter keeps for the first class code.
                    ArrayList<String> keptorders=new ArrayList<String>();
                    
                    for(int j=0;j<cnt;j++){
                        // The staging table is rebuilt for each code, so each cursor below holds
                        // one code's sessions. The rows of earlier codes are already copied into
                        // the lists.
                        db_write.execSQL("drop table if exists imsi_user1");
                        db_write.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,etcinfo TEXT);");
                        // Looks for the entry whose sugang_code equals sclasslist[j], scanning as
                        // many entries as there are codes. If several match, the last match wins;
                        // if none matches, entry j is used.
                        int chosj=j;
                        for(int hj=0;hj<sclasslist.length;hj++){
                            if(sclasslist[j].equals(jResultarray.getJSONObject(hj).getString("sugang_code"))){
                                chosj=hj;
                            }
                        }
                        
                        JSONArray jiResultarray = jResultarray.getJSONObject(chosj).getJSONArray("sangseIndi2_AttendLogList");
                        int ijcnt=jiResultarray.length();
                        Log.e("all", Integer.toString(ijcnt));
                        int iistart=0;
                        int iiend=ijcnt;
                        // gethonamdchk limits the range: 1 keeps entries 0–7 and 2 starts at entry
                        // 8. With 1, the list must hold at least 8 entries, because getJSONObject
                        // past the end throws.
                        if(gethonamdchk(classid)==1){ //앞 8개 회차만
                            iistart=0;
                            iiend=8;
                        }else if(gethonamdchk(classid)==2){ //8번째 회차부터
                            iistart=8;
                        
                        }
                        for(int i = iistart; i<iiend; i++) {
                            String mdate=jiResultarray.getJSONObject(i).getString("sugang_date");
                            String mmdate="";
                            // A missing sugang_modified_date counts as "0000". Any other value of
                            // 4 or more characters replaces the displayed date.
                            if(jiResultarray.getJSONObject(i).has("sugang_modified_date")){
                                mmdate=jiResultarray.getJSONObject(i).getString("sugang_modified_date");
                            }else{
                                mmdate="0000";
                            }
                            // The first two characters go before 월 and the next two before 일.
                            if(mdate!=null&&mdate.length()>3){
                                mdate=mdate.substring(0,2)+"월 "+mdate.substring(2,4)+"일";
                            }
                            if(!mmdate.equals("0000")&&mmdate.length()>3){
                                mdate=mmdate.substring(0,2)+"월 "+mmdate.substring(2,4)+"일";
                            }
                            // Title: sugang_order + sangse_string1 + " ( date )". It is stored in
                            // the name column, so groups and children show it as their name.
                            mdate=jiResultarray.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+mdate+" )";
                            suganginfonum=jiResultarray.getJSONObject(i).getString("sugang_info_num");
                            sugangstudentid=uid;
                            // The memo view gets each row's etc_professor_1 with "null" removed,
                            // so the value from the last processed row remains.
                            memotext.setText(jiResultarray.getJSONObject(i).getString("etc_professor_1").replaceAll("null",""));
                            Log.e("suganginfonum",suganginfonum);
                            String morder=jiResultarray.getJSONObject(i).getString("sugang_order");
                            // Zero-padding makes the text sort by sugang_order follow session
                            // order: "2" becomes "02" and sorts before "10", while unpadded "10"
                            // would sort first.
                            if(morder!=null&&morder.length()==1){
                                morder="0"+morder;
                            }
                            String checkmiinsert=jiResultarray.getJSONObject(i).getString("sugang_attend_kind");
                            // The filter is read on the first class code, the group's own row; the
                            // other codes keep the same sessions, one child per code in each group.
                            if(j>0?keptorders.contains(morder):(checkmiinsert.equals("2")||checkmiinsert.equals("12")||checkmiinsert.equals("22")||checkmiinsert.equals("92"))&&chchk==1||(checkmiinsert.equals("1")||checkmiinsert.equals("11")||checkmiinsert.equals("21")||checkmiinsert.equals("91")||checkmiinsert.equals("0"))&&ghchk==1||(checkmiinsert.equals("3")||checkmiinsert.equals("13")||checkmiinsert.equals("23")||checkmiinsert.equals("93")||checkmiinsert.equals("4")||checkmiinsert.equals("14")||checkmiinsert.equals("24")||checkmiinsert.equals("94"))&&ggchk==1||checkmiinsert.equals("NONE")&&michk==1){ 
                                if(j==0){
                                    keptorders.add(morder);
                                }
                                // The student id column gets uid and the department and grade
                                // columns get " ". getGroupView skips dept/grade text equal to "
                                // ", so no second line is added in this mode.
                                db_write.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,etcinfo) values(?,?,?,?,?,?,?,?,?);",new Object[]{jiResultarray.getJSONObject(i).getString("sugang_week_info_num"),String.valueOf(uid),mdate,jiResultarray.getJSONObject(i).getString("sugang_attend_kind"),jiResultarray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'","`")," "," ",morder,""});
                            }
                        }
                        
                        Cursor c_lod=db_write.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo from imsi_user1 order by sugang_order",null);
                        c_lod.moveToFirst();
                        if(c_lod.getCount()>0){
                            for(int i = 0; i<c_lod.getCount(); i++) {
                                // Looks up the session's start and end times in the local
                                // classtime2 table. Each is read as HHMM and shown as "HH:MM ~
                                // HH:MM"; when no row exists the time text stays empty.
                                Cursor c_lod_t=db_write.rawQuery("select rstime,retime from classtime2 where sugang_week_info_num=?",new String[]{String.valueOf(c_lod.getString(0))});
                                c_lod_t.moveToFirst();
                                String timetext="";
                                if(c_lod_t.getCount()>0){
                                    timetext=c_lod_t.getString(0).substring(0,2)+":"+c_lod_t.getString(0).substring(2,4)+" ~ "+c_lod_t.getString(1).substring(0,2)+":"+c_lod_t.getString(1).substring(2,4);
                                }
                                c_lod_t.close();
                                Feed_Sangse adapterItem = new Feed_Sangse(c_lod.getString(0),c_lod.getString(1),c_lod.getString(2),c_lod.getString(3),c_lod.getString(4),c_lod.getString(5),c_lod.getString(6),c_lod.getString(7),"0",timetext);
                                Feed_Sangse adapterItemc = new Feed_Sangse(c_lod.getString(0),c_lod.getString(1),c_lod.getString(2),c_lod.getString(3),c_lod.getString(4),c_lod.getString(5),c_lod.getString(6),c_lod.getString(7),"0",timetext);
                                if(j==0){
                                    m_orders.add(adapterItem);
                                }
                                m_ordersc.add(adapterItemc);
                                c_lod.moveToNext();
                            }
                        }
                        c_lod.close();
                    }
                
                    // One transaction covers all codes, and it is committed only after every
                    // code's rows are in the lists.
                    db_write.setTransactionSuccessful();
                    db_write.endTransaction();
                    db_write.close();
                    setListEvent();
                    Log.e("group", Integer.toString(m_orders.size()));
                    Log.e("child", Integer.toString(m_ordersc.size()));
                    mylistview.setDividerHeight(1);
                    mylistview.setAdapter(m_adapter_sangse);
                    m_adapter_sangse.notifyDataSetChanged();
                    if(rowschanged()||reloadchk==0){
                        groupStatus = new int[m_orders.size()];
                        checkpv=new boolean[m_orders.size()];
                        checkchildpv=new boolean[m_ordersc.size()];
                        reloadchk=1;
                        chkbline();
                        for(int i=0;i<m_orders.size();i++){
                            mylistview.expandGroup(i);
                        }
                    }
                    // In this mode the totals go to inditext, below the student's name, rather
                    // than to maintext2.
                    inditext.setText(defaulttext+"\n"+suchkstr());
                    for(int i=0;i<m_orders.size();i++){
                        if(groupStatus != null && groupStatus.length > i && groupStatus[i] == 1){
                            mylistview.expandGroup(i);
                        }
                    }
                    mylistview.setSelection(listpos);
                }
            }catch(JSONException e){
                Log.e("shinindi",e.getMessage());
            }
        }
     });
    }
    /**
     * Indi view for a student looking at their own record. It posts only the class codes to
     * sangseindi_student2, with the season prefix when gubun has one, and reads one
     * sugangStudentLog object per class code from rollbookuser.
     */
    public void listshowindi_stu(){
        if(no_internet())return;
        defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();
        maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
        String seasonname="";
        if(gubun.indexOf("season_")!=-1){
            seasonname="season_";
        }
        // Students get no select-all checkbox.
        secheck.setVisibility(View.GONE);
        String  threadname="sangseindi_student2";
        
        String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+threadname;
        if(Build.VERSION.SDK_INT<21){
            threadurl=getResources().getString(R.string.rollserverurl)+seasonname+threadname;
        }

        RequestParams params= new RequestParams();

        JSONArray drnos=new JSONArray();
        drnos.put(sclasslist[0]);
        for(int i=1;i<sclasslist.length;i++){
            drnos.put(sclasslist[i]);
        }
        
        JSONObject json=new JSONObject();
        String key="";
        try {
            json.put("dridList",drnos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("보낸값",json.toString());
        try {
            key=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("key", key);
        
        AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(60000);
        client.post(threadurl, params,new AsyncHttpResponseHandler(){
            public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                if (dlgProgress != null && dlgProgress.isShowing())
                {
                    dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
            public void onSuccess(int statusCode,Header[] header,byte[] response){
                if (dlgProgress != null && dlgProgress.isShowing())
                {
                    dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                    removeDialog(DEFAULT_PROGRESS_BAR);
                }
                String hmienc="";
                if(response!=null){
                    try {
                        hmienc=shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(hmienc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re3",hmienc);
                try{
                    JSONObject jobj = new JSONObject(hmienc);
                    JSONObject jresult = jobj.getJSONObject("xidedu");
                    String msg=jresult.getString("xmsg");
                    if(msg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                            Xidstory_main.logouttime=System.currentTimeMillis();

                            Intent intent = new Intent(getApplicationContext(),  loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if(msg.toString().equals("Ok")){
                        m_orders = new ArrayList<Feed_Sangse>(1);
                        if(m_orders != null){
                            m_orders.clear();
                        }
                        m_ordersc = new ArrayList<Feed_Sangse>(1);
                        if(m_ordersc != null){
                            m_ordersc.clear();
                        }
                        
                        JSONArray jResultarray = jobj.getJSONArray("rollbookuser");
                        int cnt=jResultarray.length();
                        
                        for(int j=0;j<cnt;j++){
                            // Each code gets its own database handle, staging table and
                            // transaction, all opened and closed inside the loop.
                            SQLiteDatabase db_write=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
                            db_write.execSQL("drop table if exists imsi_user1");
                            db_write.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,timetext TEXT);");
                            db_write.beginTransaction();
                            
                            // Sessions are numbered from 1 here. A gethonamdchk result of 2 starts
                            // at session 8; anything else starts at 1.
                            int iistart=1;
                            if(gethonamdchk(classid)==1){ //1회차부터
                                iistart=1;
                            }else if(gethonamdchk(classid)==2){ //8회차부터
                                iistart=8;
                            
                            }
                            JSONObject studentlog = jResultarray.getJSONObject(j).getJSONObject("sugangStudentLog");
                            // The last session number is computed from the object's key count as
                            // (keys − 28) / 8 in integer division; for example, 92 keys give 8 and
                            // 95 keys also give 8.
                            int ijcnt=(studentlog.length()-28)/8;
                            
                            for(int i = iistart; i<=ijcnt; i++) {
                                String mdate=studentlog.getString("sugang_order_"+Integer.toString(i)+"_date");
                                String mmdate=studentlog.getString("sugang_order_"+Integer.toString(i)+"_modify_date");
                                String mstime=studentlog.getString("sugang_order_"+Integer.toString(i)+"_modify_stime");
                                String metime=studentlog.getString("sugang_order_"+Integer.toString(i)+"_modify_etime");
                                String mtitle="";
                                
                                
                                
                                // A modify date of "00000000" keeps the original date as MMDD.
                                // Otherwise an 8-character modify date shows characters 4–6 as the
                                // month and 6–8 as the day, and a 4-character one shows characters
                                // 0–2 and 2–4.
                                if(mmdate.equals("00000000")){
                                    if(mdate!=null&&mdate.length()>3){
                                        mdate=mdate.substring(0,2)+"월 "+mdate.substring(2,4)+"일";
                                    }
                                    mtitle=Integer.toString(i)+getText(R.string.sangse_string1).toString()+" ( "+mdate+" )";
                                }else{
                                    
                                    if(mmdate!=null&&mmdate.length()==8){
                                        mmdate=mmdate.substring(4,6)+"월 "+mmdate.substring(6,8)+"일";
                                    }
                                    if(mmdate!=null&&mmdate.length()==4){
                                        mmdate=mmdate.substring(0,2)+"월 "+mmdate.substring(2,4)+"일";
                                    }
                                    mdate=mmdate;
                                    mtitle=Integer.toString(i)+getText(R.string.sangse_string1).toString()+" ( "+mdate+" )";
                                }
                                
                                String timetext="";
                                // The time is shown only when both the start and end modify times
                                // are at least 4 characters long and neither is "0000".
                                if(!mstime.equals("0000")&&!metime.equals("0000")&&mstime.length()>3&&metime.length()>3){
                                    timetext=mstime.substring(0,2)+":"+mstime.substring(2,4)+" ~ "+metime.substring(0,2)+":"+metime.substring(2,4);
                                }
                                suganginfonum=studentlog.getString("sugang_order_"+Integer.toString(i));
                                sugangstudentid=uid;
                                String morder=Integer.toString(i); //1,2,3,4,...
                                
                                if(morder!=null&&morder.length()==1){
                                    morder="0"+morder;
                                }
                                // A session whose date is "0000" gets no row.
                                if(!studentlog.getString("sugang_order_"+Integer.toString(i)+"_date").equals("0000")){
                                    // The columns are reused here: the student id column carries
                                    // the formatted date and the name column the title. In this
                                    // mode gethid therefore returns the date text, and hrno holds
                                    // the sugang_order_i value.
                                    db_write.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,timetext) values(?,?,?,?,?,?,?,?,?);",new Object[]{studentlog.getString("sugang_order_"+Integer.toString(i)),mdate,mtitle,studentlog.getString("sugang_order_"+Integer.toString(i)+"_kind"),studentlog.getString("sugang_order_"+Integer.toString(i)+"_memo").replaceAll("'","`"),"","",morder,timetext});
                                }
                            }
                            
                            // Ordered by the padded session number, so groups and children follow
                            // session order.
                            Cursor c_lod=db_write.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,timetext from imsi_user1 order by sugang_order,sugang_student_id",null);
                            c_lod.moveToFirst();
                            Log.e("c_lod.getCount()", Integer.toString(c_lod.getCount()));
                            if(c_lod.getCount()>0){
                                for(int i = 0; i<c_lod.getCount(); i++) {
                                    // The etcinfo field is "" and the time text comes from the
                                    // staging row, so getChildView can show it instead of
                                    // stimelist.
                                    Feed_Sangse adapterItem = new Feed_Sangse(c_lod.getString(0),c_lod.getString(1),c_lod.getString(2),c_lod.getString(3),c_lod.getString(4),c_lod.getString(5),c_lod.getString(6),"","0",c_lod.getString(7));
                                    Feed_Sangse adapterItemc = new Feed_Sangse(c_lod.getString(0),c_lod.getString(1),c_lod.getString(2),c_lod.getString(3),c_lod.getString(4),c_lod.getString(5),c_lod.getString(6),"","0",c_lod.getString(7));
                                    if(j==0){
                                        m_orders.add(adapterItem);
                                    }
                                    m_ordersc.add(adapterItemc);
                                    c_lod.moveToNext();
                                }
                            }
                            c_lod.close();
                            db_write.setTransactionSuccessful();
                            db_write.endTransaction();
                            db_write.close();
                        }
                        
                        setListEvent();
                        Log.e("group", Integer.toString(m_orders.size()));
                        Log.e("child", Integer.toString(m_ordersc.size()));
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();
                        if(rowschanged()||reloadchk==0){
                            groupStatus = new int[m_orders.size()];
                            checkpv=new boolean[m_orders.size()];
                            checkchildpv=new boolean[m_ordersc.size()];
                            reloadchk=1;
                            chkbline();
                            for(int i=0;i<m_orders.size();i++){
                                mylistview.expandGroup(i);
                            }
                        }
                    maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
                    for(int i=0;i<m_orders.size();i++){
                        if(groupStatus != null && groupStatus.length > i && groupStatus[i] == 1){
                            mylistview.expandGroup(i);
                        }
                    }
                    mylistview.setSelection(listpos);
                    }
                }catch(JSONException e){
                    Log.e("shin",e.getMessage());
                }
            }
         });
    }
    /**
     * Counts children only, across every code, by kind. Kinds 0/1/11/21 count as absent (결석),
     * 3/13/23/4/14/24 as late (지각) and 2/12/22/92 as present (출석). Any other kind, such as NONE,
     * 91, 93 or 94, is not counted.
     */
    public String suchkstr(){ //출석 지각 결석 판정
        int chknum=0;
        int ghknum=0;
        int ggknum=0;
        for(int i=0;i<m_ordersc.size();i++){
            final Feed_Sangse adapterItem = m_ordersc.get(i);
            String ahstatus=adapterItem.gethstatus();
            if(ahstatus.equals("0")||ahstatus.equals("1")||ahstatus.equals("11")||ahstatus.equals("21")){
                ghknum+=1;
            }
            if(ahstatus.equals("3")||ahstatus.equals("13")||ahstatus.equals("23")||ahstatus.equals("4")||ahstatus.equals("14")||ahstatus.equals("24")){
                ggknum+=1;
            }
            if(ahstatus.equals("2")||ahstatus.equals("12")||ahstatus.equals("22")||ahstatus.equals("92")){
                chknum+=1;
            }
        }
        return "출석: "+Integer.toString(chknum)+"  지각: "+Integer.toString(ggknum)+"  결석: "+Integer.toString(ghknum);
    }
    /**
     * Per-status view: only students whose first-code row has the kind chosen by uid are shown.
     * "0" keeps absent kinds, "1" present kinds and "2" late kinds. It always posts to classhk2,
     * with the season prefix when needed.
     */
    public void listshowchkch(){ //출석부 교과목별
        if(no_internet())return;
        // Any uid other than "0", "1" or "2" leaves the header and defaulttext as they were and,
        // by the test below, keeps no rows.
        if(uid.equals("0")){
            maintext2.setText("> "+getText(R.string.sangse_string3).toString());
            defaulttext="> "+getText(R.string.sangse_string3).toString();
        }else if(uid.equals("1")){
            maintext2.setText("> "+getText(R.string.sangse_string4).toString());
            defaulttext="> "+getText(R.string.sangse_string4).toString();
        }else if(uid.equals("2")){
            maintext2.setText("> "+getText(R.string.sangse_string5).toString());
            defaulttext="> "+getText(R.string.sangse_string5).toString();
        }
        String seasonname="";
        if(gubun.indexOf("season_")!=-1){
            seasonname="season_";
        }
        String threadname="classhk2";
        String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+threadname;
        if(Build.VERSION.SDK_INT<21){
            threadurl=getResources().getString(R.string.rollserverurl)+seasonname+threadname;
        }
        
        JSONArray drnos=new JSONArray();
        drnos.put(sclasslist[0]);
        for(int i=1;i<sclasslist.length;i++){
            drnos.put(sclasslist[i]);
        }
        
        JSONObject json=new JSONObject();
        try {
            json.put("drnoList",drnos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값1:",json.toString());
        RequestParams params= new RequestParams();
        
        String key="";
        try {
            key=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        
        AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(60000);
        client.post(threadurl, params,new AsyncHttpResponseHandler(){
              public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                  if (dlgProgress != null && dlgProgress.isShowing())
                  {
                      dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                      removeDialog(DEFAULT_PROGRESS_BAR);
                  }
                  toastshow(getText(R.string.all_message1).toString());
                  finish();
              }
              public void onSuccess(int statusCode,Header[] header,byte[] response){
                  if (dlgProgress != null && dlgProgress.isShowing())
                  {
                      dlgProgress.dismiss(); // 프로그레스바를 종료하는 코드
                      removeDialog(DEFAULT_PROGRESS_BAR);
                  }
                String hmienc="";
                if(response!=null){
                    try {
                        hmienc=shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(hmienc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re4",hmienc);
                try{
                    JSONObject jobj = new JSONObject(hmienc);
                    JSONObject jresult = jobj.getJSONObject("xidedu");
                    String msg=jresult.getString("xmsg");
                    
                    if(msg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                            Xidstory_main.logouttime=System.currentTimeMillis();

                            Intent intent = new Intent(getApplicationContext(),  loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
            
                
                    if(msg.toString().equals("Ok")){
                        m_orders = new ArrayList<Feed_Sangse>(1);
                        if(m_orders != null){
                            m_orders.clear();
                        }
                        m_ordersc = new ArrayList<Feed_Sangse>(1);
                        if(m_ordersc != null){
                            m_ordersc.clear();
                        }
                        
                        SQLiteDatabase db_write=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
                        db_write.execSQL("drop table if exists imsi_user");
                        db_write.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");
                        db_write.beginTransaction();
                        JSONObject jresult2 = jobj.getJSONObject("rollbooksang");
                        
                        for(int j=0;j<sclasslist.length;j++){
                        
                            JSONArray jResultarray = jresult2.getJSONArray(sclasslist[j]);
                            int cnt=jResultarray.length();
                            for(int i = 0; i<cnt; i++) {
                                // Every row is staged. The kind filter is applied when the cursors
                                // are read, not when rows are inserted.
                                db_write.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values(?,?,?,?,?,?,?,?);",new Object[]{jResultarray.getJSONObject(i).getString("sugang_week_info_num"),jResultarray.getJSONObject(i).getString("sugang_student_id"),jResultarray.getJSONObject(i).getString("sugang_student_name"),jResultarray.getJSONObject(i).getString("sugang_attend_kind"),jResultarray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'","`"),jResultarray.getJSONObject(i).getString("sugang_department_name").replaceAll("null",""),jResultarray.getJSONObject(i).getString("sugang_grade").replaceAll("null",""),jResultarray.getJSONObject(i).getString("etc_info_1").replaceAll("null","")});
                                
                            }
                        
                            int sortkey=1;
                            if(!Xidstory_main.sortkey.equals("1")){
                                sortkey=2;
                            }
                            String sortstr="sugang_student_id";
                            if(sortkey==2){
                                sortstr="sugang_student_name";
                            }
                            
                            // Two cursors over the same sort key: c_lod walks the first code and
                            // c_lod2 walks code j. They are paired by position, so every code
                            // needs the same students in the same order and at least as many rows
                            // as the first code.
                            Cursor c_lod=db_write.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user where sugang_week_info_num=? order by "+sortstr,new String[]{sclasslist[0]});
                            c_lod.moveToFirst();
                            Cursor c_lod2=db_write.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user where sugang_week_info_num=? order by "+sortstr,new String[]{sclasslist[j]});
                            c_lod2.moveToFirst();
                            if(c_lod.getCount()>0&&c_lod2.getCount()>0){
                                for(int i = 0; i<c_lod.getCount(); i++) {
                                    Feed_Sangse adapterItem = new Feed_Sangse(c_lod2.getString(0),c_lod2.getString(1),c_lod2.getString(2)+" ("+c_lod2.getString(1)+")",c_lod2.getString(3),c_lod2.getString(4),c_lod2.getString(5),c_lod2.getString(6),c_lod2.getString(7),"0","");
                                    Feed_Sangse adapterItemc = new Feed_Sangse(c_lod2.getString(0),c_lod2.getString(1),c_lod2.getString(2)+" ("+c_lod2.getString(1)+")",c_lod2.getString(3),c_lod2.getString(4),c_lod2.getString(5),c_lod2.getString(6),c_lod2.getString(7),"0","");
                                    // The decision reads the first code's row (c_lod), so the same
                                    // students are kept in every code block. The items are built
                                    // from code j's row (c_lod2), so each child shows its own
                                    // kind.
                                    if(uid.equals("0")&&(c_lod.getString(3).equals("0")||c_lod.getString(3).equals("1")||c_lod.getString(3).equals("11")||c_lod.getString(3).equals("21"))||uid.equals("1")&&(c_lod.getString(3).equals("2")||c_lod.getString(3).equals("12")||c_lod.getString(3).equals("22")||c_lod.getString(3).equals("92"))||uid.equals("2")&&(c_lod.getString(3).equals("3")||c_lod.getString(3).equals("13")||c_lod.getString(3).equals("23")||c_lod.getString(3).equals("4")||c_lod.getString(3).equals("14")||c_lod.getString(3).equals("24"))){
                                        if(j==0){
                                            m_orders.add(adapterItem);
                                        }
                                        if(sclasslist.length>0){
                                            m_ordersc.add(adapterItemc);
                                        }
                                    }
                                    // Both cursors move in step whether or not the row was kept,
                                    // so the pairing stays aligned.
                                    c_lod.moveToNext();
                                    c_lod2.moveToNext();
                                }
                            }
                            c_lod2.close();
                            c_lod.close();
                        }
                        db_write.execSQL("drop table if exists imsi_user");
                        db_write.setTransactionSuccessful();
                        db_write.endTransaction();
                        db_write.close();
                        
                        setListEvent();
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();
                        if(rowschanged()||reloadchk==0){
                            groupStatus = new int[m_orders.size()];
                            checkpv=new boolean[m_orders.size()];
                            checkchildpv=new boolean[m_ordersc.size()];
                            reloadchk=1;
                            chkbline();
                            for(int i=0;i<m_orders.size();i++){
                                mylistview.expandGroup(i);
                            }
                        }
                        
                        for(int i=0;i<m_orders.size();i++){
                            if(groupStatus != null && groupStatus.length > i && groupStatus[i] == 1){
                                mylistview.expandGroup(i);
                            }
                        }
                        mylistview.setSelection(listpos); 

                    }
                }catch(JSONException e){
                    Log.e("shin",e.getMessage());
                }
                
            }
         });
    }
    /**
     * Changes one child. It posts drno/drid/dstatus to sendmchk (dsayu is always "0") and, on
     * "Ok", updates that child in m_ordersc in place without reloading.
     */
    public void sendmchkold(final int childid,final String drno,final String drid,final String chk){
        if(no_internet())return;
        String seasonname="";
        if(gubun.indexOf("season_")!=-1){
            seasonname="season_";
        }
        String threadname="sendmchk";
        String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+threadname;
        if(Build.VERSION.SDK_INT<21){
            threadurl=getResources().getString(R.string.rollserverurl)+seasonname+threadname;
        }
        
        RequestParams params= new RequestParams();
        
        String key="";
        
        JSONObject json=new JSONObject();

        try {
            // drno is the child's week info number and drid its student id, both passed from
            // getChildView.
            json.put("drno", drno);
            json.put("drid", drid);
            json.put("dstatus", chk);
            json.put("dsayu", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            key=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        Log.e("봬낸값",json.toString());
        AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(60000);    
         client.post(threadurl, params,new AsyncHttpResponseHandler(){
              public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                  toastshow(getText(R.string.all_message1).toString());
                  finish();
              }
              public void onSuccess(int statusCode,Header[] header,byte[] response){
            String hmienc="";
            if(response!=null){
                try {
                    hmienc=shinc.sdecrypt(new String(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(hmienc.equals("")){
                toastshow(getText(R.string.all_message1).toString());
            }
            try{
                JSONObject jobj = new JSONObject(hmienc);
                JSONObject jresult = jobj.getJSONObject("xidedu");
                String msg=jresult.getString("xmsg");
                if(msg.toString().equals("NoLogin")){
                    if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                        Xidstory_main.logouttime=System.currentTimeMillis();
                        toastshow(getText(R.string.all_message4).toString());

                    }
                }
                if(msg.toString().equals("Ok")){
                    // childid is the flat index group + groupCount × child. It is still valid
                    // because no reload has replaced m_ordersc since the tap.
                    final Feed_Sangse adapterItem = m_ordersc.get(childid);
                    adapterItem.sethstatus(chk);
                    adapterItem.seteditchk("0");
                    m_adapter_sangse.notifyDataSetChanged(); 
                    // Only the text of the totals is refreshed; in chkch mode it is not refreshed
                    // at all. In a filtered list the changed row stays until the next reload, even
                    // if its new kind is filtered out.
                    if(gubun.equals("week")||gubun.equals("season_week")){
                        maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
                        sub2.editchk=1;
                    }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                        if(Xidstory_main.studentgubun==1){
                            maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
                        }else{
                            sub3.editchk=1;
                            inditext.setText(defaulttext+"\n"+suchkstr());
                        }
                    }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                        sub1.editchk=1;
                    }
                    
                    
                }
                }catch(JSONException e){
                    Log.e("shin",e.getMessage());
                }
            }    
        });
    }
    /**
     * Changes a whole group: one request to sendmchk2 carrying every class code, one student and
     * one kind. On "Ok" it reloads the list, which dismisses the progress dialog opened here.
     */
    public void sendmchk(final String[] chkclass,final String drid,final String dstatus){
        if(no_internet())return;
        showDialog(DEFAULT_PROGRESS_BAR);
        
        // chkclass is sclasslist at every call site shown, so the student's row under every code
        // is changed.
        JSONArray jdrnoarray=new JSONArray();
        jdrnoarray.put(chkclass[0]);
        for(int i=1;i<chkclass.length;i++){
            jdrnoarray.put(chkclass[i]);
        }

        String seasonname="";
        if(gubun.indexOf("season_")!=-1){
            seasonname="season_";
        }
        String threadname="sendmchk2";
        
        String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+seasonname+threadname;
        if(Build.VERSION.SDK_INT<21){
            threadurl=getResources().getString(R.string.rollserverurl)+seasonname+threadname;
        }
        
        RequestParams params= new RequestParams();
        
        String key="";
        
        JSONObject json=new JSONObject();

        try {
            json.put("drnoList", jdrnoarray);
            json.put("drid", drid);
            json.put("dstatus", dstatus);
            json.put("dsayu", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            key=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(60000);
         client.post(threadurl, params,new AsyncHttpResponseHandler(){
              public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                  toastshow(getText(R.string.all_message1).toString());
                  finish();
              }
              public void onSuccess(int statusCode,Header[] header,byte[] response){
            String hmienc="";
            if(response!=null){
                try {
                    hmienc=shinc.sdecrypt(new String(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(hmienc.equals("")){
                toastshow(getText(R.string.all_message1).toString());
            }
            try{
                JSONObject jobj = new JSONObject(hmienc);
                JSONObject jresult = jobj.getJSONObject("xidedu");
                String msg=jresult.getString("xmsg");
                    if(msg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                            Xidstory_main.logouttime=System.currentTimeMillis();
                            toastshow(getText(R.string.all_message4).toString());

                        }
                    }
                if(msg.toString().equals("Ok")){
                    Log.e("갯수확인:", "갯수");
                    if(gubun.equals("week")||gubun.equals("season_week")){
                        listshowweeknew();
                    }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                        if(Xidstory_main.studentgubun==1){
                            listshowindi_stu();
                        }else{
                            listshowindi();
                        }
                    }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                        listshowchkch();
                    }else if(gubun.equals("indistu")){
                        listshowindi();
                    }
                }
                }catch(JSONException e){
                    Log.e("shin",e.getMessage());
                }
            }    
        });
    }
    /**
     * Fetches each class code's session table into rnolist, rdatelist, rstimelist and retimelist.
     * On "Ok" it then starts the loader for the current mode; chkch mode first reads srno from the
     * extras.
     */
    public void getclasstime2(){
        if(no_internet())return;
        String threadurl=Xidstory_main.MainURL(getApplicationContext(),"")+"classtime2";
        if(Build.VERSION.SDK_INT<21){
            threadurl=getResources().getString(R.string.rollserverurl)+"classtime2";
        }
        RequestParams params= new RequestParams();
        String key="";
        

        JSONObject json=new JSONObject();
        // The codes are sent as one comma-separated string, for example "A,B".
        String tempdr=null;
        try {
            tempdr=sclasslist[0];
            for(int i=1;i<sclasslist.length;i++){
                tempdr+=","+sclasslist[i];
            }
            Log.e("clastime2",tempdr);
            json.put("dclass",tempdr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            key=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        
        AsyncHttpClient client =new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(60000);
        client.post(threadurl, params,new AsyncHttpResponseHandler(){
              public void onFailure(int statusCode,Header[] header,byte[] response,Throwable e){
                  toastshow(getText(R.string.all_message1).toString());
                  finish();
              }
              public void onSuccess(int statusCode,Header[] header,byte[] response){
            String hmienc="";
            if(response!=null){
                try {
                    hmienc=shinc.sdecrypt(new String(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if(hmienc.equals("")){
                toastshow(getText(R.string.all_message1).toString());
            }
            try{
                JSONObject jobj = new JSONObject(hmienc);
                JSONObject jresult = jobj.getJSONObject("xidedu");
                String msg=jresult.getString("xmsg");
                    if(msg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                            Xidstory_main.logouttime=System.currentTimeMillis();

                            Intent intent = new Intent(getApplicationContext(),  loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                if(msg.toString().equals("Ok")){
                    
                    
                    JSONObject jresult2 = jobj.getJSONObject("rollbooksang");
                    
                    
                    // Each row is created with 20 slots and then replaced by an array sized to
                    // that code's entry count.
                    rnolist=new String[sclasslist.length][20]; //srno
                    rdatelist=new String[sclasslist.length][20]; //rdate
                    rstimelist=new String[sclasslist.length][20]; //rstime
                    retimelist=new String[sclasslist.length][20]; //retime
                    
                    
                    for(int j=0;j<sclasslist.length;j++){
                        JSONArray jResultarray = jresult2.getJSONArray(sclasslist[j]);
                        String[] tempret=new String[jResultarray.length()];
                        String[] tempretdate=new String[jResultarray.length()];
                        String[] tempretstime=new String[jResultarray.length()];
                        String[] tempretetime=new String[jResultarray.length()];
                        
                        for(int i = 0; i<jResultarray.length(); i++) {
                            Log.e("sugang_week_info_num",jResultarray.getJSONObject(i).getString("sugang_week_info_num"));

                            Log.e("sugang_week_info_num",jResultarray.getJSONObject(i).getString("sugang_order"));
                            
                            // sugang_order is 1-based and fills slot order − 1. For n entries the
                            // orders must run 1 to n; a larger order throws an index error that
                            // the JSONException catch does not handle.
                            tempret[Integer.parseInt(jResultarray.getJSONObject(i).getString("sugang_order"))-1]=jResultarray.getJSONObject(i).getString("sugang_week_info_num");
                            tempretdate[Integer.parseInt(jResultarray.getJSONObject(i).getString("sugang_order"))-1]=Xidstory_main.maindatechk(jResultarray.getJSONObject(i).getString("rdate"));
                            tempretstime[Integer.parseInt(jResultarray.getJSONObject(i).getString("sugang_order"))-1]=jResultarray.getJSONObject(i).getString("rstime");
                            tempretetime[Integer.parseInt(jResultarray.getJSONObject(i).getString("sugang_order"))-1]=jResultarray.getJSONObject(i).getString("retime");
                        }
                        rnolist[j]=tempret;
                        rdatelist[j]=tempretdate;
                        rstimelist[j]=tempretstime;
                        retimelist[j]=tempretetime;
                        
                    }

                    final Bundle extras = getIntent().getExtras();
                    

                    if(gubun.equals("week")||gubun.equals("season_week")){
                        listshowweeknew();
                    }else if(gubun.equals("indi")||gubun.equals("season_indi")){
                        if(Xidstory_main.studentgubun==1){
                            listshowindi_stu();
                        }else{
                            listshowindi();
                            memoline.setVisibility(View.VISIBLE);
                        }
                    }else if(gubun.equals("chkch")||gubun.equals("season_chkch")){
                        srno=extras.getStringArray("srno");
                        listshowchkch();
                    }else if(gubun.equals("indistu")){
                        listshowindi();
                    }
                }
                }catch(JSONException e){
                    Log.e("shin",e.getMessage());
                }
            }    
        });
    }
    /**
     * The single managed dialog: an indeterminate spinner the user can cancel. Cancelling it does
     * not stop the request.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
      switch(id) {
      case DEFAULT_PROGRESS_BAR:
          dlgProgress = new ProgressDialog(this); //원형
          dlgProgress.setMessage("잠시만 기다려 주세요...");
          dlgProgress.setIndeterminate(true);
          dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); //원형
          dlgProgress.setCancelable(true);
          return dlgProgress;
      }
      return super.onCreateDialog(id);
    }
    
    /**
     * Returns true and shows the chmsg_str4 toast only when neither network is connected. When the
     * device reports no mobile network, only Wi-Fi is checked. Any exception while asking counts
     * as connected (false), so the request is still tried.
     */
    public boolean no_internet(){ //인터넷 연결이 없으면 안내하고 true 반환
        try{
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null){
                if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED||manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                    return false;
                }else{
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }else{
                if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                    return false;
                }else{
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        }catch(Exception e){
            return false;                    
        }
    }

    /**
     * Returns 0 for most codes. It returns 1 or 2 when the code contains one of the listed
     * substrings, found with indexOf, and a later match overrides an earlier one. The loaders use
     * it to choose the session range.
     */
    public int gethonamdchk(String getcode){ //특정 강의코드의 조회 구간 구분 (0:전체, 1:앞부분, 2:8번째부터)
        int chkcd=0;
        if(getcode.indexOf("2015-1-R80-3-01-140794")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-02-140794")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-01-140785")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-02-140785")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-01-140784")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-02-140784")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-01-140820")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-02-140820")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-01-140790")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-3-02-140790")!=-1){
            chkcd=1;
        }
        if(getcode.indexOf("2015-1-R80-4-01-140919")!=-1){
            chkcd=2;
        }
        if(getcode.indexOf("2015-1-R80-4-02-140919")!=-1){
            chkcd=2;
        }
        if(getcode.indexOf("2015-1-R80-4-01-141066")!=-1){
            chkcd=2;
        }
        if(getcode.indexOf("2015-1-R80-4-02-141066")!=-1){
            chkcd=2;
        }
        if(getcode.indexOf("2015-1-R80-4-01-140826")!=-1){
            chkcd=2;
        }
        if(getcode.indexOf("2015-1-R80-4-02-140826")!=-1){
            chkcd=2;
        }
        if(getcode.indexOf("2015-1-R80-4-01-141069")!=-1){
            chkcd=2;
        }
        if(getcode.indexOf("2015-1-R80-4-02-141069")!=-1){
            chkcd=2;
        }
        return chkcd;
    }
    
    
    /**
     * True when the rows just loaded differ from those the selection was made on (a filter, or a
     * status change that took a row out of a filtered list); they become the rows of record.
     */
    boolean rowschanged(){
        // Builds "hrno/hid," for every child in stored order, compares it with the previous load
        // and stores it. For example, "A/s1,A/s2," changed to "A/s1," reports true. The loaders
        // call it before testing reloadchk, so it runs on every load and the first load also
        // records its rows.
        StringBuilder rows=new StringBuilder();
        for(Feed_Sangse f:m_ordersc){
            rows.append(f.gethrno()).append('/').append(f.gethid()).append(',');
        }
        boolean changed=!rows.toString().equals(loadedrows);
        loadedrows=rows.toString();
        return changed;
    }

    /**
     * Shows the bulk-edit bar while at least one child is checked, with the count in sutext, for
     * example "3건 ". Group flags are not counted.
     */
    void chkbline(){
        int chkcount=0;
        
        for(int i=0;i<checkchildpv.length;i++){
            if(checkchildpv[i]==true){
                chkcount+=1;
            }
        }
        Log.e("shin", Integer.toString(chkcount));

        if(chkcount>0){
            allline.setVisibility(View.VISIBLE);
        }else{
            allline.setVisibility(View.GONE);
        }
        sutext.setText(Integer.toString(chkcount)+"건 ");
    }
    
    /**
     * Reads m_orders and m_ordersc directly instead of holding its own copies, so a loader's new
     * lists show after notifyDataSetChanged or setAdapter.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter{
        Context ctx;
        public MyExpandableListAdapter(Context ctx) {
            super();
            this.ctx=ctx;
        }

        /**
         * Child c of group g sits at g + groupCount × c. With 3 groups, child 1 of group 2 is
         * index 5.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return m_ordersc.get(groupPosition+m_orders.size()*childPosition);
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has the same number of children, taken from the list sizes. For example,
            // 6 children over 3 groups gives 2 per group.
            return m_ordersc.size()/m_orders.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return m_orders.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return m_orders.size();
        }

        /**
         * Inflates the given layout only when there is no view to reuse; otherwise it returns the
         * given view unchanged.
         */
        public View getConvertView(View v,int rid){
            if(v==null){
                v=((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(rid, null);
            }
            return v;
        }
        /**
         * Ids are positions, which hasStableIds reports as stable.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Draws a group row: number, name and per-group totals, the group checkbox, the inline
         * four-kind editor and the status button. The edits it triggers go through sendmchk for
         * every class code.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            View v = convertView;
            // The layout is chosen only when a new view is inflated. Text mode and both indi modes
            // use sangseitem; the photo mode of the other views uses sangseitemimage.
            if(v==null){
                LayoutInflater vi =   (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(Xidstory_main.viewgubun.equals("text")||gubun.equals("indi")||gubun.equals("indistu")){
                    v = vi.inflate(R.layout.sangseitem, null);
                }else{
                    v = vi.inflate(R.layout.sangseitemimage, null);
                }
            }
            
            final Feed_Sangse p = m_orders.get(groupPosition); //그룹의 포지션
            
            if (p != null) {
                TextView sunt = (TextView) v.findViewById(R.id.suntext);
                TextView nt = (TextView) v.findViewById(R.id.nametext);
                TextView st = (TextView) v.findViewById(R.id.statetext);
                final Button statusbtn=(Button)v.findViewById(R.id.statusbtn);
                final LinearLayout editline=(LinearLayout)v.findViewById(R.id.editline);
                final Button statusbtna=(Button)v.findViewById(R.id.statusbtna);
                final Button statusbtnb=(Button)v.findViewById(R.id.statusbtnb);
                final Button statusbtnc=(Button)v.findViewById(R.id.statusbtnc);
                final Button statusbtnd=(Button)v.findViewById(R.id.statusbtnd);
                final CheckBox secheck1=(CheckBox)v.findViewById(R.id.secheck1);
                final String hhrno=p.gethrno();
                final String hhid=p.gethid();

                secheck1.setFocusable(false);
                if (secheck1 != null) {
                    // Students, rows Xidstory_main.maineditchk reports as locked, and subjects
                    // with c_complete 0 never see the group checkbox.
                    if(Xidstory_main.studentgubun==1||Xidstory_main.maineditchk(hhrno)==0||c_complete==0){
                        secheck1.setVisibility(View.GONE);
                    }
                    secheck1.setChecked(checkpv[groupPosition]);
                    // Checking a group sets its own flag and every one of its children in every
                    // code block (group + groupCount × i). Unchecking clears them all. Nothing
                    // changes unless the row is editable.
                    secheck1.setOnClickListener(new OnClickListener(){ //전체선택자체가 클릭된거
                        @Override
                        public void onClick(View v) {
                            if(Xidstory_main.maineditchk(hhrno)==1){
                                if(c_complete==1){
                                    int chsrno=m_ordersc.size()/m_orders.size();
                                    if(secheck1.isChecked()){
                                        checkpv[groupPosition]=true;
                                        for(int i=0;i<chsrno;i++){
                                            checkchildpv[groupPosition+m_orders.size()*i]=true;
                                        }
                                        m_adapter_sangse.notifyDataSetChanged();
                                    }else{
                                        checkpv[groupPosition]=false;
                                        for(int i=0;i<chsrno;i++){
                                            checkchildpv[groupPosition+m_orders.size()*i]=false;
                                        }
                                        m_adapter_sangse.notifyDataSetChanged(); 
                                    }
                                    chkbline();
                                }
                            }
                        }
                    });
                }
                // Each editor button sends its kind (12, 13, 14 or 11) for this student under
                // every class code, then closes the editor. The reload that follows redraws the
                // row.
                statusbtna.setOnClickListener(new OnClickListener() { //그룹별수정
                    @Override
                    public void onClick(View v) {
                        sendmchk(sclasslist, p.gethid(), "12");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                        secheck1.setVisibility(View.VISIBLE);
                    }
                });
                statusbtnb.setOnClickListener(new OnClickListener() { //그룹별수정
                    @Override
                    public void onClick(View v) {
                        sendmchk(sclasslist, p.gethid(), "13");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                        secheck1.setVisibility(View.VISIBLE);
                    }
                });
                statusbtnc.setOnClickListener(new OnClickListener() { //그룹별수정
                    @Override
                    public void onClick(View v) {
                        sendmchk(sclasslist, p.gethid(), "14");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                        secheck1.setVisibility(View.VISIBLE);
                    }
                });
                statusbtnd.setOnClickListener(new OnClickListener() { //그룹별수정
                    @Override
                    public void onClick(View v) {
                        sendmchk(sclasslist, p.gethid(), "11");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                        secheck1.setVisibility(View.VISIBLE);
                        
                    }
                });
                
                

                final LinearLayout sayuline=(LinearLayout)v.findViewById(R.id.sayuline);
                final ImageView asimage=(ImageView)v.findViewById(R.id.asimage);
                try{
                    // In photo mode only the week and chkch views load a photo into the row, using
                    // the same link rule as the header photo. Any error is swallowed and leaves
                    // the image unchanged.
                    if(Xidstory_main.viewgubun.equals("image")&&!gubun.equals("indi")&&!gubun.equals("indistu")){
                        final ImageView profileimage=(ImageView)v.findViewById(R.id.profileimage);
                        final String totallink=getResources().getString(R.string.imageurl)+p.gethid();
                        String totallink2;
                        if(p.gethid().length()==8){
                            totallink2=getResources().getString(R.string.imageurl2)+p.gethid()+".jpg";
                        }else{
                            totallink2=getResources().getString(R.string.imageurl)+p.gethid().substring(0,4)+"/"+p.gethid()+".jpg";
                        }


                        
                        if(profileimage!=null){
                            Picasso.with(sangsenew.this).load(totallink2).into(profileimage);
                        }
                    }
                }catch(Exception e){
                    
                }
                
                
                // An open editor ("1") replaces the checkbox and the status button. Otherwise the
                // checkbox returns only for editable rows.
                if(p.geteditchk().equals("1")){
                    statusbtn.setVisibility(View.GONE);
                    secheck1.setVisibility(View.GONE);
                    editline.setVisibility(View.VISIBLE);
                }else{
                    statusbtn.setVisibility(View.VISIBLE);
                    if(Xidstory_main.studentgubun!=1&&Xidstory_main.maineditchk(hhrno)!=0&&c_complete!=0){
                        secheck1.setVisibility(View.VISIBLE);
                    }
                    editline.setVisibility(View.GONE);
                }
                
                statusbtna.setFocusable(false);
                statusbtnb.setFocusable(false);
                statusbtnc.setFocusable(false);
                statusbtnd.setFocusable(false);
                statusbtn.setFocusable(false);

                
                if (sunt != null) {
                    sunt.setText(Integer.toString(groupPosition+1));
                }
                if (nt != null) {
                    nt.setText(p.gethname());
                    // etcinfo is appended in red after a space. Indi rows skip it, because their
                    // etcinfo column holds no student data.
                    if(p.getetcinfo()!=null&&p.getetcinfo()!=""&&!p.getetcinfo().equals("null")&&!gubun.equals("indi")&&!gubun.equals("indistu")){
                        String tx=" "+p.getetcinfo();
                        SpannableStringBuilder spnamede=new SpannableStringBuilder(tx);
                        spnamede.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),1, tx.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nt.append(spnamede);
                    }
                    // Department and grade go on a second grey line, unless either is blank (" ")
                    // or the department is empty.
                    if(!p.getdept().equals("")&&!p.getdept().equals(" ")&&!p.getgrade().equals(" ")){
                        String tx="\n"+p.getdept()+"  "+p.getgrade();
                        SpannableStringBuilder spnamede=new SpannableStringBuilder(tx);
                        spnamede.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),1, tx.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nt.append(spnamede);
                    }
                    // These locals shadow the static filter flags of the same names and only count
                    // this group's children. The statics are not read or changed here.
                    int chchk=0;
                    int ghchk=0;
                    int ggchk=0;
                    for(int i=0;i<m_ordersc.size()/m_orders.size();i++){
                        final Feed_Sangse adapterItem = m_ordersc.get(groupPosition+m_orders.size()*i);
                        if(adapterItem.gethstatus().equals("0")||adapterItem.gethstatus().equals("1")||adapterItem.gethstatus().equals("11")||adapterItem.gethstatus().equals("21")){
                            ghchk+=1;
                        }else if(adapterItem.gethstatus().equals("3")||adapterItem.gethstatus().equals("13")||adapterItem.gethstatus().equals("23")||adapterItem.gethstatus().equals("4")||adapterItem.gethstatus().equals("14")||adapterItem.gethstatus().equals("24")){
                            ggchk+=1;
                        }else if(adapterItem.gethstatus().equals("2")||adapterItem.gethstatus().equals("12")||adapterItem.gethstatus().equals("22")||adapterItem.gethstatus().equals("92")){
                            chchk+=1;
                        }
                    }
                    String txchk="\n출석:"+Integer.toString(chchk);
                    String txggk="  지각:"+Integer.toString(ggchk);
                    String txghk="  결석:"+Integer.toString(ghchk);
                    
                    // Each span starts at index 1, so the leading newline or spaces stay
                    // uncoloured. Present is green, late black and absent orange.
                    SpannableStringBuilder spchk=new SpannableStringBuilder(txchk);
                    spchk.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")),1, txchk.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder spggk=new SpannableStringBuilder(txggk);
                    spggk.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),1, txggk.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder spghk=new SpannableStringBuilder(txghk);
                    spghk.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")),1, txghk.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    nt.append(spchk);
                    nt.append(spggk);
                    nt.append(spghk);
                }
                if (st != null) {
                    if(!p.gethsayu().equals("0") && !p.gethsayu().equals("1") && !p.gethsayu().equals("null") && !p.gethsayu().equals("")){
                        sayuline.setVisibility(View.VISIBLE);
                    }else{
                        sayuline.setVisibility(View.GONE);
                    }
                    sayuline.setVisibility(View.GONE);
                    st.setText(getText(R.string.sangse_string6).toString()+" : "+p.gethsayu());
                }
                String hstatus = p.gethstatus();

                // Both icons are decoded from resources on every call, once for each row drawn.
                Bitmap autosavebmap=BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
                Bitmap passivesavebmap=BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
                
                if(p.gethstatus().equals("2")){
                    asimage.setVisibility(View.VISIBLE);
                    asimage.setImageBitmap(autosavebmap);
                }else if(p.gethstatus().equals("12")){
                    asimage.setVisibility(View.VISIBLE);
                    asimage.setImageBitmap(passivesavebmap);
                }else{
                    asimage.setVisibility(View.GONE);
                }

                // This block runs after the visibility set above, so in group rows the status
                // button and save icon end up hidden. The button is still labelled and given its
                // listener.
                if(statusbtn!=null){
                    asimage.setVisibility(View.GONE);
                    statusbtn.setVisibility(View.GONE);
                    if(Xidstory_main.studentgubun==1){
                        statusbtn.setEnabled(false);
                    }else{
                        statusbtn.setEnabled(true);
                    }
                    // Only studentgubun 0 or 2 get the tap handler, which opens the inline editor
                    // when the row's week info number and the subject allow edits.
                    if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2){
                        statusbtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(Xidstory_main.maineditchk(hhrno)!=0&&c_complete!=0){
                                    listpos=mylistview.getFirstVisiblePosition();
                                    editline.setVisibility(View.VISIBLE);
                                    p.seteditchk("1");
                                    secheck1.setVisibility(View.GONE);
                                    statusbtn.setVisibility(View.GONE);
                                }else{
                                    toastshow("출결정보를 변경할수 있는 시간이 아닙니다."); 
                                }
                            }
                        });
                    }
                    // Label and style by kind: NONE and 0/1/11/21 use the white-on-imagebtn15
                    // style; 3/13/23 and 4/14/24 each have their own label; 92 shows "출석(공결)"; any
                    // other kind gets sub3_string17.
                    if(hstatus.equals("NONE")||hstatus.equals("0")||hstatus.equals("1")||hstatus.equals("11")||hstatus.equals("21")){
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        statusbtn.setTextColor(Color.parseColor("#ffffff"));
                        statusbtn.setEnabled(true);
                        if(hstatus.equals("NONE")){
                            statusbtn.setText(getText(R.string.sub3_string21).toString());
                        }else{
                            statusbtn.setText(getText(R.string.sub3_string19).toString());
                        }
                    }else if(hstatus.equals("3")||hstatus.equals("13")||hstatus.equals("23")){
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#33a2c5"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        statusbtn.setText(getText(R.string.sub3_string18).toString());
                    }else if(hstatus.equals("4")||hstatus.equals("14")||hstatus.equals("24")){
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#33a2c5"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        statusbtn.setText(getText(R.string.sub3_string22).toString());
                    }else if(hstatus.equals("92")){
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#ffffff"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
                        statusbtn.setText("출석(공결)");
                    }else{
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#33a2c5"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        statusbtn.setText(getText(R.string.sub3_string17).toString());
                    }
                }
            
            }
            return v;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        /**
         * Draws a child row: its time, checkbox, status button and inline editor. Edits go through
         * sendmchkold for this one row.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            if(v==null){
                LayoutInflater vi =   (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.sangseitemc, null);
            }
            
            final Feed_Sangse adapterItem = m_ordersc.get(groupPosition+m_orders.size()*childPosition); //차일드의 포지션
            
            if (adapterItem != null) {
                TextView sunt = (TextView) v.findViewById(R.id.suntext);
                TextView nt = (TextView) v.findViewById(R.id.nametext);
                TextView st = (TextView) v.findViewById(R.id.statetext);
                final Button statusbtn=(Button)v.findViewById(R.id.statusbtn);
                final LinearLayout editline=(LinearLayout)v.findViewById(R.id.editline);
                final Button statusbtna=(Button)v.findViewById(R.id.statusbtna);
                final Button statusbtnb=(Button)v.findViewById(R.id.statusbtnb);
                final Button statusbtnc=(Button)v.findViewById(R.id.statusbtnc);
                final Button statusbtnd=(Button)v.findViewById(R.id.statusbtnd);
                final LinearLayout sayuline=(LinearLayout)v.findViewById(R.id.sayuline);
                final ImageView asimage=(ImageView)v.findViewById(R.id.asimage);
                final CheckBox secheck1=(CheckBox)v.findViewById(R.id.secheck1);
                statusbtn.setFocusable(false);
                secheck1.setFocusable(false);
                statusbtna.setFocusable(false);
                statusbtnb.setFocusable(false);
                statusbtnc.setFocusable(false);
                statusbtnd.setFocusable(false);
                final String hhrno=adapterItem.gethrno();
                final String hhid=adapterItem.gethid();
                if (secheck1 != null) {
                    // Checkbox state comes from the flat index, so it must match the array that
                    // the last load sized.
                    secheck1.setChecked(checkchildpv[groupPosition+m_orders.size()*childPosition]);
                    secheck1.setOnClickListener(new OnClickListener(){ 
                        @Override
                        public void onClick(View v) {
                            
                            if(secheck1.isChecked()){
                                checkchildpv[groupPosition+m_orders.size()*childPosition]=true;
                            }else{
                                checkchildpv[groupPosition+m_orders.size()*childPosition]=false;
                            }
                            int chkcount=0;
                            for(int i=0;i<m_ordersc.size()/m_orders.size();i++){
                                if(checkchildpv[groupPosition+m_orders.size()*i]==true){
                                    chkcount+=1;
                                }
                            }
                            // After a child changes, the group flag is set only if all its
                            // children are checked. For example, 2 of 2 checked sets it and 1 of 2
                            // clears it.
                            if(chkcount==m_ordersc.size()/m_orders.size()){
                                checkpv[groupPosition]=true;
                            }else{
                                checkpv[groupPosition]=false;
                            }
                            m_adapter_sangse.notifyDataSetChanged(); 
                            chkbline();
                        }
                    });
                }
                // Child edits update one row in place through sendmchkold, which receives the
                // row's flat index, week info number and student id.
                statusbtna.setOnClickListener(new OnClickListener() { //차일드별수정
                    @Override
                    public void onClick(View v) {
                        sendmchkold(groupPosition+m_orders.size()*childPosition,adapterItem.gethrno(),adapterItem.gethid(),"12");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                    }
                });
                statusbtnb.setOnClickListener(new OnClickListener() { //차일드별수정
                    @Override
                    public void onClick(View v) {
                        sendmchkold(groupPosition+m_orders.size()*childPosition,adapterItem.gethrno(),adapterItem.gethid(),"13");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                    }
                });
                statusbtnc.setOnClickListener(new OnClickListener() { //차일드별수정
                    @Override
                    public void onClick(View v) {
                        sendmchkold(groupPosition+m_orders.size()*childPosition,adapterItem.gethrno(),adapterItem.gethid(),"14");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                    }
                });
                statusbtnd.setOnClickListener(new OnClickListener() { //차일드별수정
                    @Override
                    public void onClick(View v) {
                        sendmchkold(groupPosition+m_orders.size()*childPosition,adapterItem.gethrno(),adapterItem.gethid(),"11");
                        editline.setVisibility(View.GONE);
                        statusbtn.setVisibility(View.VISIBLE);
                    }
                });
                Bitmap autosavebmap=BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
                Bitmap passivesavebmap=BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
                
                if(adapterItem.gethstatus().equals("2")){
                    asimage.setVisibility(View.VISIBLE);
                    asimage.setImageBitmap(autosavebmap);
                }else if(adapterItem.gethstatus().equals("12")){
                    asimage.setVisibility(View.VISIBLE);
                    asimage.setImageBitmap(passivesavebmap);
                }else{
                    asimage.setVisibility(View.GONE);
                }


                if (sunt != null) {
                    sunt.setText("");
                }
                if (nt != null) {
                    // The row's own time text wins when it is longer than 4 characters. Otherwise
                    // the intent's stimelist label for this child position is used, if one exists.
                    if(adapterItem.gettimetext()!=null &&adapterItem.gettimetext().length()>4){
                        nt.setText(adapterItem.gettimetext());
                    }else if(stimelist!=null&&stimelist.length>childPosition){
                        nt.setText(stimelist[childPosition]);
                    }
                
                
                }
                if (st != null) {
                    if(!adapterItem.gethsayu().equals("0") && !adapterItem.gethsayu().equals("1") && !adapterItem.gethsayu().equals("null") && !adapterItem.gethsayu().equals("")){
                        sayuline.setVisibility(View.VISIBLE);
                    }else{
                        sayuline.setVisibility(View.GONE);
                    }
                    st.setText(getText(R.string.sangse_string6).toString()+" : "+adapterItem.gethsayu());
                }
                
                if(adapterItem.geteditchk().equals("1")){
                    statusbtn.setVisibility(View.GONE);
                    secheck1.setVisibility(View.GONE);
                    editline.setVisibility(View.VISIBLE);
                }else{
                    statusbtn.setVisibility(View.VISIBLE);
                    // The checkbox is shown only when the row is editable and the subject is open
                    // (c_complete 1), and below it is hidden for students in every case.
                    if(Xidstory_main.maineditchk(hhrno)==1){
                        if(c_complete==1){
                            secheck1.setVisibility(View.VISIBLE);
                        }else{
                            secheck1.setVisibility(View.GONE);
                        }
                    }else{
                        secheck1.setVisibility(View.GONE);
                    }
                    editline.setVisibility(View.GONE);
                }
                if(Xidstory_main.studentgubun==1){
                    secheck1.setVisibility(View.GONE);
                }
                if(statusbtn!=null){
                    if(Xidstory_main.studentgubun==1){
                        statusbtn.setEnabled(false);
                    }else{
                        statusbtn.setEnabled(true);
                    }
                    if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2){
                        statusbtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(Xidstory_main.maineditchk(hhrno)!=0&&c_complete!=0){
                                    listpos=mylistview.getFirstVisiblePosition();
                                    editline.setVisibility(View.VISIBLE);
                                    adapterItem.seteditchk("1");
                                    statusbtn.setVisibility(View.GONE);
                                    secheck1.setVisibility(View.GONE);
                                }else{
                                    toastshow("출결정보를 변경할수 있는 시간이 아닙니다."); 
                                }
                            }
                        });
                    }
                    String hstatus=adapterItem.gethstatus();
                    if(hstatus.equals("NONE")||hstatus.equals("0")||hstatus.equals("1")||hstatus.equals("11")||hstatus.equals("21")){
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        statusbtn.setTextColor(Color.parseColor("#ffffff"));
                        statusbtn.setEnabled(true);
                        if(hstatus.equals("NONE")){
                            statusbtn.setText(getText(R.string.sub3_string21).toString());
                        }else{
                            statusbtn.setText(getText(R.string.sub3_string19).toString());
                        }
                    }else if(hstatus.equals("3")||hstatus.equals("13")||hstatus.equals("23")){
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#33a2c5"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        statusbtn.setText(getText(R.string.sub3_string18).toString());
                    }else if(hstatus.equals("4")||hstatus.equals("14")||hstatus.equals("24")){
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#33a2c5"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        statusbtn.setText(getText(R.string.sub3_string22).toString());
                    }else if(hstatus.equals("92")){
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#ffffff"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
                        statusbtn.setText("출석(공결)");
                    }else{
                        statusbtn.setEnabled(true);
                        statusbtn.setTextColor(Color.parseColor("#33a2c5"));
                        statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        statusbtn.setText(getText(R.string.sub3_string17).toString());
                    }
                }
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
    }
    /**
     * One list row, used for both groups and children. Each load builds a separate instance for
     * each list, so editing a child's fields never changes its group's fields. The editchk field
     * is "1" while the row's inline editor is open.
     */
    class Feed_Sangse {
        private String hrno;
        private String hid;
        private String hname;
        private String hstatus;
        private String hsayu;
        private String dept;
        private String grade;
        private String etcinfo;
        private String editchkc;
        private String timetext;
        

        /**
         * Argument order: week info number, student id, display name, attendance kind, memo,
         * department, grade, etcinfo, editor flag and time text. The loaders reuse some slots
         * differently per mode (see listshowindi_stu).
         */
        public Feed_Sangse(String rno,String id,String name,String status,String sayu,String deptc,String gradec,String etcinfoc,String editchkcc,String timetextc) {
            hrno = rno;
            hid = id;
            hname=name;
            hstatus=status;
            hsayu=sayu;
            dept=deptc;
            grade=gradec;
            etcinfo=etcinfoc;
            editchkc=editchkcc;
            timetext=timetextc;
        }
       
        public String gethrno() {
            return hrno;
        }

        public String gethid() {
            return hid;
        }

        public String gethname() {
            return hname;
        }

        public String gethstatus() {
            return hstatus;
        }

        public String gethsayu() {
            return hsayu;
        }
        public String getdept() {
            return dept;
        }
        public String getgrade() {
            return grade;
        }
        public String getetcinfo() {
            return etcinfo;
        }
        public String geteditchk() {
            return editchkc;
        }
        public String gettimetext() {
            return timetext;
        }

        /*설정자*/
        public void sethrno(String data) {
            hrno = data;
        }

        public void sethid(String data) {
            hid = data;
        }

        public void sethname(String data) {
            hname = data;
        }

        public void sethstatus(String data) {
            hstatus = data;
        }

        public void sethsayu(String data) {
            hsayu = data;
        }
        public void setdept(String data) {
            dept = data;
        }
        public void setgrade(String data) {
            grade = data;
        }
        public void setetcinfo(String data) {
            etcinfo = data;
        }
        /**
         * Set to "1" by the status button and back to "0" by a group or child click or a
         * successful sendmchkold, which decides whether the editor is drawn.
         */
        public void seteditchk(String data) {
            editchkc = data;
        }
        public void settimetext(String data) {
            timetext = data;
        }
        
    }

    public int editchk(String rrno){
    return 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    
    /**
     * Records each group's open or closed state in groupStatus. The handler looks up the field on
     * every call, so it writes to whichever array the latest load created.
     */
    private void setListEvent() {
        mylistview.setOnGroupExpandListener(new OnGroupExpandListener()
         {  
          @Override  
          public void onGroupExpand(int groupPosition)  
          {  
           if(groupStatus != null)  
           {  
            groupStatus[groupPosition] = 1;  
           }  
          }  
         });  
         
         mylistview.setOnGroupCollapseListener(new OnGroupCollapseListener()
         {  
          @Override  
          public void onGroupCollapse(int groupPosition)  
          {  
           if(groupStatus != null)  
           {  
            groupStatus[groupPosition] = 0;  
           }  
          }  
         });  
    }
    /**
     * Returns 0 only when roll_book_subject has a row for the code whose sedit is "1". With no
     * row, or any other value, it returns 1, which leaves edits allowed.
     */
    public int chk_complete(String tcode){
        int tcomplete=1;
        SQLiteDatabase db_write=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
        Cursor cmd=db_write.rawQuery("select sedit from roll_book_subject where scode=?",new String[]{String.valueOf(tcode)});
        cmd.moveToFirst();
        if(cmd.getCount()>0){
            if(cmd.getString(0).equals("1")){
                tcomplete=0;
            }
        }
        cmd.close();
        db_write.close();
        return tcomplete;
    }

    
}
