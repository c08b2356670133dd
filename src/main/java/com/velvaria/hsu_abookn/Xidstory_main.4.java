package com.velvaria.hsu_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,View.OnTouchListener,SensorEventListener {
	
	public static int studentgubun;
	public static int totclass;


	public static String hyear = "";
	/**
	 * Shifts a date taken from a January or February 1-25 entry into the year after hyear, so
	 * dates in those months sort after the rest of the same school year. Accepts "yyyyMMdd" (8
	 * chars) or "yyyy-MM-dd" style (10 chars); any other length, or an empty or null hyear,
	 * returns the input unchanged. Example with hyear "2023": "20240115" becomes "20240115" built
	 * as "2024"+"0115", and "20230220" becomes "20240220".
	 */
	public static String maindatechk(String dateString){
		String returndate = dateString;
		if(hyear!=null&&hyear.equals("")==false) {
			
			int nyear = 0;
			if(dateString.length()==8) {
				 
				 if(	dateString.substring(4,6).equals("01")){
					 nyear = Integer.parseInt(hyear);
					 returndate = Integer.toString(nyear+1)+dateString.substring(4,8);					 
				 }else{					
					 if(dateString.substring(4,6).equals("02")){
						 // Only February 1 through 25 are moved; February 26 and later keep their
						 // own year.
						 if(Integer.parseInt(dateString.substring(6,8))<=25) {
							 nyear = Integer.parseInt(hyear);
							 returndate = Integer.toString(nyear+1)+dateString.substring(4,8);	
						 }						 
					 }					 
				 }
				 
			}else if (dateString.length()==10) {
				
				if(dateString.substring(5,7).equals("01")){
					nyear = Integer.parseInt(hyear);
					// For the 10-char form the tail from index 4 keeps the separator, so
					// "2023-01-05" with hyear "2023" gives "2024-01-05".
					returndate = Integer.toString(nyear+1)+dateString.substring(4,10);					 
				}else{					
					if(dateString.substring(5,7).equals("02")){
						 if(Integer.parseInt(dateString.substring(8,10))<=25) {
							 nyear = Integer.parseInt(hyear);
							 returndate = Integer.toString(nyear+1)+dateString.substring(4,10);	
						 }						 
					 }	
				}
			}

		}
			
			return returndate;
			
	}
	
	static ArrayList<EditRuleClass> m_edit;
	static ArrayList<EditTimeClass> m_time;
	
	/**
	 * Returns 1 when the session whose sugang_week_info_num matches may be edited now, otherwise
	 * 0. Rules come from m_edit, which must hold entries numbered "1", "2" and "3"; if any is
	 * absent, or m_time/m_edit is null or short, the result is 0. All dates are compared as
	 * yyyyMMdd integers, so the ordering matches calendar ordering.
	 */
	public static int maineditchk(String week_info_num){
		int returnchk = 0;
		// 1. m_time에서 sugang_week_info_num이 week_info_num과 같은 항목을 찾음
		// 2. m_edit의 정책에 따라 체크
		
		if(m_time==null)return 0;
		
		EditTimeClass astJson = null;
		// No break: when several entries match, the last one wins.
		for(int i = 0 ; i < m_time.size();i++){
			EditTimeClass subject = m_time.get(i);
			if(subject.getsugang_week_info_num().equals(week_info_num))	{
				astJson = subject;
			}
		}
		
		if(astJson!=null) {
			
			if(m_edit!=null&&m_edit.size()>=3) {
				
				EditRuleClass m_edit1 = null;
				EditRuleClass m_edit2 = null;
				EditRuleClass m_edit3 = null;
				// A later rule with the same number replaces an earlier one.
				for(int i = 0 ; i < m_edit.size();i++){
					EditRuleClass subject = m_edit.get(i);
					if(subject.getcurrent_modify_date_num().equals("1")){
						m_edit1 = subject;
					}
					if(subject.getcurrent_modify_date_num().equals("2")){
						m_edit2 = subject;
					}
					if(subject.getcurrent_modify_date_num().equals("3")){
						m_edit3 = subject;
					}					
				}
				
				if(m_edit1!=null&&m_edit2!=null&&m_edit3!=null) {
					long m_time1 = System.currentTimeMillis(); 
					Date rdate1 = new Date(m_time1); 	
					SimpleDateFormat curYearFormat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
					String cur_date_string  = curYearFormat.format(rdate1);
					
					// Calendar set to the session date from getrdate(), which must be yyyyMMdd; a
					// shorter or non-numeric value throws.
					Calendar c1 = Calendar.getInstance(); 
					c1.set(Calendar.YEAR, Integer.parseInt(astJson.getrdate().substring(0,4))); 
					c1.set(Calendar.MONTH, Integer.parseInt(astJson.getrdate().substring(4,6))-1); 
					c1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(astJson.getrdate().substring(6,8))); 		

					// Rule 3 gives the overall window in which editing is allowed at all.
					if(Integer.parseInt(cur_date_string)>=Integer.parseInt(m_edit3.getmodify_start_date())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit3.getmodify_end_date())){
						
						//현재시간이 edit설정 기간 안에 있고 대상 수강일이 수강 범위 안에 있음
						if(Integer.parseInt(cur_date_string)>=Integer.parseInt(m_edit2.getmodify_start_date())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit2.getmodify_end_date())
								&&Integer.parseInt(astJson.getrdate())>=Integer.parseInt(m_edit2.getmodify_sugang_start_date())&&Integer.parseInt(astJson.getrdate())<=Integer.parseInt(m_edit2.getmodify_sugang_end_date())){
							Log.e("chk", "4");
							returnchk = 1;		
						}else{
							// Otherwise rule 1's modify_start_date selects a mode: "1" always
							// allows, "2" allows N days after the session, "3" allows up to a
							// weekday N weeks on, "4" allows until a fixed end date.
							if(m_edit1.getmodify_start_date().equals("1")){
								returnchk = 1;
							}else if(m_edit1.getmodify_start_date().equals("2")){
								// Mode 2: the deadline is session date plus modify_end_date days,
								// e.g. 20240304 plus 3 gives 20240307, and today must fall between
								// the session date and that deadline inclusive.
								c1.add(Calendar.DATE, Integer.parseInt(m_edit1.getmodify_end_date()));
								String m_date_string2  = new SimpleDateFormat("yyyyMMdd").format(c1.getTime());

								if(Integer.parseInt(cur_date_string)>=Integer.parseInt(astJson.getrdate())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_date_string2)) {
									Log.e("chk", "6");
									returnchk = 1;																			
								}else{
									Log.e("chk", "7");
									returnchk = 0;
								}
								

							}else if(m_edit1.getmodify_start_date().equals("3")){
								
								// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so
								// modify_sugang_start_date is taken on the same scale.
								int nowweekstart = c1.get(Calendar.DAY_OF_WEEK); 
								
								// Days forward to the next target weekday; a negative gap wraps by
								// adding 7. Session on Thursday (5) with target Monday (2): -3
								// becomes 4.
								int m_sumgab  = Integer.parseInt(m_edit1.getmodify_sugang_start_date()) - nowweekstart;
								
								if(m_sumgab<0){
									m_sumgab = (m_sumgab+7);
								}				
								
								// Then add whole weeks: modify_end_date 1 adds 7, so the example
								// deadline is 11 days after the session.
								int m_sumgab2  = Integer.parseInt(m_edit1.getmodify_end_date()) * 7;
								
								c1.add(Calendar.DATE, m_sumgab+m_sumgab2);
								String m_date_string2  = new SimpleDateFormat("yyyyMMdd").format(c1.getTime());								
								
								if(Integer.parseInt(cur_date_string)>=Integer.parseInt(astJson.getrdate())&&Integer.parseInt(m_date_string2)>=Integer.parseInt(cur_date_string)) {
									Log.e("chk", "8");
									returnchk = 1;																			
								}else{ 
									Log.e("chk", "9");
									returnchk = 0;
								}


							}else if(m_edit1.getmodify_start_date().equals("4")){
								
								// Mode 4 uses modify_sugang_end_date of rule 1 as a fixed last
								// day.
								if(Integer.parseInt(cur_date_string)>=Integer.parseInt(astJson.getrdate())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit1.getmodify_sugang_end_date())){
									Log.e("chk", "10");
									returnchk = 1;	
									
								}else{
									Log.e("chk", "11");
									returnchk = 0;	
								}								
								
							}else{
								Log.e("chk", "12");
								returnchk = 0;	
							}
						}
				
						
							
					}else{
						
						//  수강정정 기간이 아닌 경우 
						
						if(Integer.parseInt(cur_date_string)>=Integer.parseInt(m_edit2.getmodify_start_date())&&Integer.parseInt(cur_date_string)<=Integer.parseInt(m_edit2.getmodify_end_date())){
							
							if(Integer.parseInt(astJson.getrdate())>=Integer.parseInt(m_edit2.getmodify_sugang_start_date())&&Integer.parseInt(astJson.getrdate())<=Integer.parseInt(m_edit2.getmodify_sugang_end_date())){
								Log.e("chk", "13");
								returnchk = 1;															
							}

						}else{												//현재시간과 edit설정 시간이 일치하지 않음
														
							Log.e("chk", "15");
							returnchk = 0;	
						}
							
					}

				}else{
					Log.e("chk", "3");
					returnchk = 0;
				}

			}else{
				Log.e("chk", "2");
				returnchk = 0;
			}
			
			
	
		}else{
			Log.e("chk", "1");
			returnchk = 0;
		}

		return returnchk;
	}
	
		
	static String[] sclasslist;
	
	static TextView maintext2;
	static TextView maintext3;
	static TextView maintext4;
	static TextView maintext5;

	
	/**
	 * Rebuilds the menu database from scratch: xid_menu is dropped and recreated each time so rows
	 * never duplicate, while roll_book_subject is only created if absent so its data survives. All
	 * work runs in one transaction, committed at the end; an exception before
	 * setTransactionSuccessful leaves the changes rolled back.
	 */
	public void menureload(){
		
		// Stored in the db field and closed at the end, so the field is unusable after this method
		// returns.
		db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE,null);		//-- 메뉴 DB  --
		db.beginTransaction();
		db.execSQL("drop table if exists xid_menu");
		db.execSQL("CREATE TABLE if not exists xid_menu" +     
				" (sun INTEGER PRIMARY KEY AUTOINCREMENT," +        
				"sun_num TEXT,g_num TEXT,g_name TEXT,bgl_num TEXT,gl_name TEXT,pushlist TEXT,admin_id TEXT,admin_name TEXT,gl_num TEXT" +     
				");");		
		
		db.execSQL("create table if not exists roll_book_subject(" + 
				   " sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				   " sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT" + 
				   ");");   
		
		//-- 메인 데이터 설정 --          

		Cursor sunglist = db.rawQuery("select scode,sname,sstarttime,sendtime,sclass " +
				"from roll_book_subject " +          
				"where sgubun='rollbook' " +
				"order by sweek,sstarttime", null);       

		//---- 2번버튼 상단판 -----
		maintext2.setText("");
		// Clears the header labels first so stale names do not remain when fewer than four
		// subjects exist.
		maintext3.setText("");
		maintext4.setText("");
		maintext5.setText("");
		
		// Menu rows depend on studentgubun: values other than 0 and 2 get one layout, 2 gets the
		// three-group layout, and 0 gets only the shared rows added later.
		if(studentgubun!=0&&studentgubun!=2){				//-- studentgubun이 0, 2가 아닌 경우 --
			
			// Menu labels are spliced into SQL inside double quotes, so a label containing a
			// double quote would break the statement.
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");");   
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"2\",\"2\",\""+getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");"); 
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");");   	
			
			sunglist.moveToFirst();	
			
			for(int k = 0; k < sunglist.getCount();k++){

				// sstarttime and sendtime must be at least four characters such as "0930", giving
				// "09:30"; shorter values throw.
				String timestart = (((sunglist.getString(2)).substring(0,2))+":"+((sunglist.getString(2)).substring(2,4)));
				String timeend = (((sunglist.getString(3)).substring(0,2))+":"+((sunglist.getString(3)).substring(2,4)));					
				String[] ssub = (sunglist.getString(0)).split("-");
				String tigergubun = "";
				if(ssub.length==6){
					tigergubun = ssub[3];
				}					
					
				// Only the first four subjects appear in the header labels; the rest are skipped.
				if(k==0)maintext2.setText((sunglist.getString(1)));
				if(k==1)maintext3.setText((sunglist.getString(1)));
				if(k==2)maintext4.setText((sunglist.getString(1)));
				if(k==3)maintext5.setText((sunglist.getString(1)));
				
				sunglist.moveToNext();
				
			}
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"3\",\""+getText(R.string.main_menu7)+"\",\"0\",\"\");");   
			
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
					"values(\"3\",\"1\",\""+getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");");   	
		}else if(studentgubun==2){
			
			for(int i = 0 ; i < 3 ; i++){
				if(i==0){
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");");   
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"2\");");   
				}						
				if(i==1){
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"2\",\"0\",\""+getText(R.string.main_menu2)+"\",\"-3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"-3\");");   
					
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"2\",\"0\",\""+getText(R.string.main_menu2)+"\",\"3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"3\");");   
				}
				if(i==2){
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");");   
					
					db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
							"values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"4\");");
				}
				
				// With a single class, subjects are grouped by sdcode; otherwise rows are walked
				// in schedule order and distinct names fill the header.
				if(totclass==1&&i==0){							//-- 강의가 하나인 경우 하위메뉴 1개로 --

					
					Cursor grouplist = db.rawQuery("select sdcode,count(*) " +
							"from roll_book_subject " +          
							"where sgubun='rollbook' " +
							"group by sdcode " + 		//-- group by에 의해서 grouplist의 0번 컬럼이 sdcode 임.
							"order by sweek,sstarttime", null);       
					grouplist.moveToFirst();
					
					for(int k = 0; k < grouplist.getCount();k++){
						
						// One query per sdcode group; a group with one row and a group with
						// several rows both set sclasslist, and the last group processed leaves
						// its codes there.
						Cursor singlelist = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' and sdcode=? order by sweek,sstarttime", new String[]{grouplist.getString(0)});

						singlelist.moveToFirst();
						
						if(singlelist.getCount()==1){
							
							String m_sweek = singlelist.getString(2);

								
								String timestart = (((singlelist.getString(3)).substring(0,2))+":"+((singlelist.getString(3)).substring(2,4)));
								String timeend = (((singlelist.getString(4)).substring(0,2))+":"+((singlelist.getString(4)).substring(2,4)));
								
								if(m_sweek.equals("1"))m_sweek = getText(R.string.sub3_string1).toString();
								if(m_sweek.equals("2"))m_sweek = getText(R.string.sub3_string2).toString();
								if(m_sweek.equals("3"))m_sweek = getText(R.string.sub3_string3).toString();
								if(m_sweek.equals("4"))m_sweek = getText(R.string.sub3_string4).toString();
								if(m_sweek.equals("5"))m_sweek = getText(R.string.sub3_string5).toString();
								if(m_sweek.equals("6"))m_sweek = getText(R.string.sub3_string6).toString();
								if(m_sweek.equals("7"))m_sweek = getText(R.string.sub3_string7).toString();	
								
							sclasslist = new String[1];
								
							sclasslist[0] = singlelist.getString(0);
								
							String[] ssub = (singlelist.getString(0)).split("-");
							String tigergubun = "";
							if(ssub.length==6){
								tigergubun = ssub[3];
							}							
							
							//-- 하위메뉴 쿼리는 만들기만 하고 실행하지 않음 --
							String submenuSql = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
									"values(\""+Integer.toString(i+1)+"\",\"n\",\""+(singlelist.getString(1))+"\",\""+Integer.toString(i+1)+"\",\""+(singlelist.getString(1))+"\n("+timestart+" ~ "+timeend+")\",\"0\",\""+(singlelist.getString(0))+"\");"; 
									
						}else{
							
							String scode = singlelist.getString(0);
							String sname = singlelist.getString(1);
							String weekstr = singlelist.getString(2);
							String starttm = (((singlelist.getString(3)).substring(0,2))+":"+((singlelist.getString(3)).substring(2,4)));
							String endtm = (((singlelist.getString(4)).substring(0,2))+":"+((singlelist.getString(4)).substring(2,4)));
							String sclass = singlelist.getString(5);
							
							if(weekstr.equals("1"))weekstr = getText(R.string.sub3_string1).toString();
							if(weekstr.equals("2"))weekstr = getText(R.string.sub3_string2).toString();
							if(weekstr.equals("3"))weekstr = getText(R.string.sub3_string3).toString();
							if(weekstr.equals("4"))weekstr = getText(R.string.sub3_string4).toString();
							if(weekstr.equals("5"))weekstr = getText(R.string.sub3_string5).toString();
							if(weekstr.equals("6"))weekstr = getText(R.string.sub3_string6).toString();
							if(weekstr.equals("7"))weekstr = getText(R.string.sub3_string7).toString();	
							
							// sclasslist receives every scode in the group, in weekday then
							// start-time order.
							sclasslist = new String[singlelist.getCount()];
							
							for(int g = 0 ; g< singlelist.getCount();g++){
								// endtm is reassigned each pass but only rows exist here, so only
								// the value from the last row is kept.
								endtm = (((singlelist.getString(4)).substring(0,2))+":"+((singlelist.getString(4)).substring(2,4)));
								sclasslist[g] = singlelist.getString(0);
								singlelist.moveToNext();
							}
							
							String[] ssub = (scode).split("-");
							String tigergubun = "";
							if(ssub.length==6){
								tigergubun = ssub[3];
							}							
							
							//-- 하위메뉴 쿼리는 만들기만 하고 실행하지 않음 --
							String submenuSql = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
									"values(\""+Integer.toString(i+1)+"\",\"n\",\""+sname+"\",\""+Integer.toString(i+1)+"\",\""+sname+"\n("+starttm+" ~ "+endtm+")\",\"0\",\""+scode+"\");";   
								
						}					
						singlelist.close();
						grouplist.moveToNext();							
					}
					grouplist.close();
					
				}else{										//-- 강의가 2개 이상인 경우 --
				
					// Rewinds the shared cursor, which the earlier header loop may already have
					// advanced.
					sunglist.moveToFirst();	
					String temp_sum = "";
					int colnum = 0;
					for(int g = 0 ; g< sunglist.getCount();g++){
						
						String[] ssub = (sunglist.getString(0)).split("-");
						String tigergubun = "";
						if(ssub.length==6){
							tigergubun = ssub[3];
						}
														
						
						String timestart = (((sunglist.getString(2)).substring(0,2))+":"+((sunglist.getString(2)).substring(2,4)));
						String timeend = (((sunglist.getString(3)).substring(0,2))+":"+((sunglist.getString(3)).substring(2,4)));
						
						
						//-- 하위메뉴 쿼리는 만들기만 하고 실행하지 않음 --
						String submenuSql = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
								"values(\""+Integer.toString(i+1)+"\",\"n\",\""+(sunglist.getString(1))+"\",\""+Integer.toString(i+1)+"\",\""+(sunglist.getString(1))+"\n("+timestart+" ~ "+timeend+")\",\"0\",\""+(sunglist.getString(0))+"\");";
						
						// Header labels advance only on a change of subject name, so consecutive
						// rows of the same subject take one slot; non-adjacent repeats take
						// another.
						if(temp_sum.equals((sunglist.getString(1)))==false){
							colnum++;
							temp_sum = (sunglist.getString(1));
						}	
						
						if(colnum==1){maintext2.setText(temp_sum);}
						if(colnum==2){maintext3.setText(temp_sum);}	
						if(colnum==3){maintext4.setText(temp_sum);}
						if(colnum==4){maintext5.setText(temp_sum);}	
						
						sunglist.moveToNext();
					}
						
				}
			}
		
		}
		//--------- 3번버튼 버튼판 ----------
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"1\",\"0\",\""+getText(R.string.main_menu4)+"\",\"-5\",\""+getText(R.string.main_menu4)+"\",\"0\",\"-5\");");      
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"4\",\"0\",\""+getText(R.string.main_menu4)+"\",\"112\",\""+getText(R.string.main_menu4)+"\",\"0\",\"112\");");  
		
		//--- 앱 버전 가져오기 ---
		String version = null;
        // If the package lookup fails, version stays null and the app version row shows "null".
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}		
        
        db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
		"values(\"1\",\"0\",\""+getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");");  

		//-- 알림보관함 --
		if(studentgubun==1){
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
			"values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");"); 				
		}
		
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"5\",\"0\",\""+getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");");          
	
		//--- 앱 버전 ---
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"7\",\"0\",\""+getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+version+"\",\"0\",\"202\");");   

		//--- 개인정보 취급방침 
		db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) " +      
				"values(\"77\",\"0\",\""+"개인정보 취급방침"+"\",\"112\",\""+"개인정보 취급방침"+"\",\"0\",\"222\");"); 
		
		// Closed only after the last use, since the cursor is reused across both branches.
		sunglist.close();     
		db.setTransactionSuccessful();     
		db.endTransaction();     
		db.close();  		
	}
	
	SQLiteDatabase db;
	
	 @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	 
	 public static void writeLog(String data) {

			String fileName = "smartcheck_log.txt";
			
			String sd_main_path = Environment.getExternalStorageDirectory().getAbsolutePath();

			String fullPath = sd_main_path+"/download"+"/"+fileName;

			File file = new File(fullPath);

			if(file.exists()==false){
				try {
					file.createNewFile();
				}catch (IOException e) {}
			}else{
				try {

					SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd" , Locale.KOREA );
					SimpleDateFormat SDF2 = new SimpleDateFormat("HH:mm:ss" , Locale.KOREA );

					 long mNow = System.currentTimeMillis(); 
					 Date mReDate = new Date(mNow); 
					 
					 String tdate = SDF.format(mReDate);
					 String ttime = SDF2.format(mReDate);

					// Opened in append mode so earlier entries are kept.
					BufferedWriter bfw = new BufferedWriter(new FileWriter(fullPath, true));
					bfw.write(tdate+" "+ttime+":"+data);
					bfw.write("\n");
					bfw.flush();
					bfw.close();
					
					Log.e("file",fullPath);
					
				}
				catch (FileNotFoundException e) {
					Log.e("error", e.getMessage());
				} catch (IOException e) {
					Log.e("error2", e.getMessage());
				}
			}		 
	 }
}
