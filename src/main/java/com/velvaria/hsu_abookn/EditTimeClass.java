package com.velvaria.hsu_abookn;

/**
 * One class session (a week of a course) from the server's "classtime2" reply. Xidstory_main
 * keeps them in m_time: maineditchk finds a session by sugang_week_info_num and reads its date,
 * and the current-class panel copies today's sessions of each course into roll_book_subject2.
 * Dates are yyyyMMdd, times HHmm.
 */
public class EditTimeClass {
    private final String sugang_code;
    private final String sugang_week_info_num;
    private final String rdate;
    private final String rstime;
    private final String retime;
    private final String sugang_order;
    private final String week_attend_policy;
    private final String week_attend_detail;
    private final String sedit;

    /**
     * Everything stays text as received. Comparing rdate, rstime or retime as strings only works
     * at fixed width: "0930" sorts before "1400", but "930" would not.
     */
    public EditTimeClass(String sugang_code, String sugang_week_info_num, String rdate, String rstime,
                         String retime, String sugang_order, String week_attend_policy,
                         String week_attend_detail, String sedit) {
        this.sugang_code = sugang_code;
        this.sugang_week_info_num = sugang_week_info_num;
        this.rdate = rdate;
        this.rstime = rstime;
        this.retime = retime;
        this.sugang_order = sugang_order;
        this.week_attend_policy = week_attend_policy;
        this.week_attend_detail = week_attend_detail;
        this.sedit = sedit;
    }

    public String getsugang_code() {
        return sugang_code;
    }

    /**
     * This is the key maineditchk uses to look a session up in m_time.
     */
    public String getsugang_week_info_num() {
        return sugang_week_info_num;
    }

    public String getrdate() {
        return rdate;
    }

    public String getrstime() {
        return rstime;
    }

    public String getretime() {
        return retime;
    }

    public String getsugang_order() {
        return sugang_order;
    }

    public String getweek_attend_detail() {
        return week_attend_detail;
    }
}
