package com.velvaria.hsu_abookn;

/**
 * One rule of the semester's attendance-edit policy, as sent by the server in the log-in reply
 * ("currentModifyDateDBList"). Xidstory_main.m_edit holds the rules of the current semester;
 * maineditchk picks rules "1", "2" and "3" by current_modify_date_num and compares the dates
 * (yyyyMMdd, or a mode/number for rule "1") to decide whether a session may still be changed.
 */
public class EditRuleClass {
    private final String sugang_semester_num;
    private final String current_modify_date_num;
    /**
     * For rule "1" these two hold a mode or number rather than a yyyyMMdd date.
     */
    private final String modify_start_date;
    private final String modify_end_date;
    private final String modify_sugang_start_date;
    private final String modify_sugang_end_date;

    /**
     * The server's strings are kept exactly as given, with no parsing or null check. A date may be
     * null or not in yyyyMMdd form, and the comparing code has to allow for that.
     */
    public EditRuleClass(String sugang_semester_num, String current_modify_date_num,
                         String modify_start_date, String modify_end_date,
                         String modify_sugang_start_date, String modify_sugang_end_date) {
        this.sugang_semester_num = sugang_semester_num;
        this.current_modify_date_num = current_modify_date_num;
        this.modify_start_date = modify_start_date;
        this.modify_end_date = modify_end_date;
        this.modify_sugang_start_date = modify_sugang_start_date;
        this.modify_sugang_end_date = modify_sugang_end_date;
    }

    public String getcurrent_modify_date_num() {
        return current_modify_date_num;
    }

    public String getmodify_start_date() {
        return modify_start_date;
    }

    public String getmodify_end_date() {
        return modify_end_date;
    }

    public String getmodify_sugang_start_date() {
        return modify_sugang_start_date;
    }

    public String getmodify_sugang_end_date() {
        return modify_sugang_end_date;
    }
}
