// Stands in for the university's attendance database behind the roll-book and PS servers: users,
// courses, their class meetings ("weeks", keyed by a unique rno), enrolments, devices, per-meeting
// attendance records, professor memos, roll-call state and notices. Built from stubs/data/standin.json,
// with every date and time placed relative to the moment it is built (so a course can run "now").
package com.velvaria.hsu_abookn.standin;

import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    static final class User {
        String id, pw, name, role, dept, grade, etc, mac, macName, dgubun, did;
        boolean student() { return !role.equals("교수") && !role.equals("직원"); }
    }

    static final class Course {
        String num, code, name, prof, room, cls, grad, policy, st, et;
        int weekday; // 1 = Monday … 7 = Sunday
        boolean season;
        final Map<String, String> sinum = new LinkedHashMap<>(); // student id -> enrolment number
        final List<Sess> weeks = new ArrayList<>();
    }

    /** One class meeting. date/st/et/room of the course's weekly slot may be moved (mdate, st, et, room). */
    static final class Sess {
        String rno, st, et, room, policy, interlock;
        int order;
        LocalDate date, mdate;
        Course c;
    }

    static final class Notice {
        String no, to, writer, time, text, readtime = "";
        final Set<String> sentTo = new HashSet<>(); // the device_ids it was delivered to: each phone gets it once
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Course> courses = new ArrayList<>();
    final Map<String, Sess> sessions = new LinkedHashMap<>();
    final Map<String, String> status = new HashMap<>();   // rno/studentId -> code (absent = NONE)
    final Map<String, String> memo = new HashMap<>();     // enrolment number -> professor's memo
    final Map<String, String> rollcall = new HashMap<>(); // rno -> started | done
    final Map<String, String> tokens = new HashMap<>();   // RBSESSION cookie -> user id
    final List<Notice> notices = new ArrayList<>();
    final List<String[]> checkins = new ArrayList<>();    // {rno, studentId, yyyyMMddHHmmss}
    final JSONArray editRules = new JSONArray();
    final String year, semester, semesterNum, androidVersion;
    final LocalDate today = now().toLocalDate();
    final int nowMin;

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd"), MD = DateTimeFormatter.ofPattern("MMdd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    Store(JSONObject d) throws JSONException {
        nowMin = minuteOfDay();
        androidVersion = str(d, "android_version");
        JSONObject sem = d.getJSONObject("semester");
        int weeks = sem.getInt("weeks"), todayWeek = sem.getInt("today_week");
        String off = ",";
        for (int i = 0; i < sem.getJSONArray("uninterlocked_weeks").length(); i++) off += sem.getJSONArray("uninterlocked_weeks").getInt(i) + ",";
        LocalDate monday = today.with(DayOfWeek.MONDAY), first = monday.minusWeeks(todayWeek - 1);
        // maindatechk moves January and February 1-25 dates to sugang_year+1: send the academic year.
        boolean early = first.getMonthValue() == 1 || first.getMonthValue() == 2 && first.getDayOfMonth() <= 25;
        year = Integer.toString(first.getYear() - (early ? 1 : 0));
        semester = str(sem, "sugang_semester");
        semesterNum = year + str(sem, "semester_code");
        JSONArray er = sem.getJSONArray("edit_rules");
        for (int i = 0; i < er.length(); i++) {
            JSONObject r = er.getJSONObject(i);
            editRules.put(Roll.o("sugang_semester_num", semesterNum, "current_modify_date_num", str(r, "num"),
                    "modify_start_date", day(str(r, "start")), "modify_end_date", day(str(r, "end")),
                    "modify_sugang_start_date", day(str(r, "sugang_start")), "modify_sugang_end_date", day(str(r, "sugang_end"))));
        }
        JSONArray us = d.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject j = us.getJSONObject(i);
            User u = new User();
            u.id = str(j, "id"); u.pw = str(j, "pw"); u.name = str(j, "name"); u.role = str(j, "role");
            u.dept = str(j, "dept"); u.grade = j.has("grade") ? str(j, "grade") : "null"; u.etc = j.has("etc_info") ? str(j, "etc_info") : "null";
            JSONObject dv = j.optJSONObject("device");
            if (dv != null) { u.mac = str(dv, "mac_id"); u.macName = str(dv, "mac_name"); u.dgubun = str(dv, "device_gubun"); u.did = dv.has("device_id") ? str(dv, "device_id") : ""; }
            users.put(u.id, u);
        }
        JSONArray cs = d.getJSONArray("courses");
        int enrol = 50001;
        for (int i = 0; i < cs.length(); i++) {
            JSONObject j = cs.getJSONObject(i);
            Course c = new Course();
            c.num = Integer.toString(9001 + i); c.code = str(j, "code"); c.name = str(j, "name"); c.prof = str(j, "professor");
            c.room = str(j, "room"); c.cls = str(j, "class"); c.grad = str(j, "graduate_gubun"); c.policy = str(j, "policy");
            c.season = j.optBoolean("season"); c.st = time(str(j, "start")); c.et = time(str(j, "end"));
            String w = str(j, "weekday");
            int dow = today.getDayOfWeek().getValue();
            c.weekday = w.startsWith("today") ? Math.floorMod(dow - 1 + (w.length() > 5 ? Integer.parseInt(w.substring(5).replace("+", "")) : 0), 7) + 1 : Integer.parseInt(w);
            for (int k = 1; k <= j.optInt("weeks", weeks); k++) { // a course may end before the semester does
                Sess s = new Sess();
                s.c = c; s.order = k; s.rno = Integer.toString((i + 1) * 1000 + k);
                s.date = s.mdate = first.plusWeeks(k - 1).plusDays(c.weekday - 1);
                s.st = c.st; s.et = c.et; s.room = c.room; s.policy = c.policy;
                s.interlock = off.contains("," + k + ",") ? "0" : "1";
                c.weeks.add(s);
                sessions.put(s.rno, s);
            }
            JSONObject st = j.getJSONObject("students");
            for (Iterator<String> it = st.keys(); it.hasNext(); ) {
                String sid = it.next();
                c.sinum.put(sid, Integer.toString(enrol++));
                String[] hist = st.getString(sid).trim().split("\\s+");
                for (int k = 0; k < hist.length && k < c.weeks.size(); k++) // week k+1's record, if that meeting is past
                    if (!hist[k].isEmpty() && c.weeks.get(k).date.isBefore(today)) set(c.weeks.get(k).rno, sid, hist[k]);
            }
            courses.add(c);
        }
        JSONArray ns = d.getJSONArray("notices");
        for (int i = 0; i < ns.length(); i++) {
            JSONObject j = ns.getJSONObject(i);
            addNotice(Integer.toString(i + 1), str(j, "to"), str(j, "writer"), str(j, "text"));
        }
    }

    /** The clock the app sees (System.currentTimeMillis, which Robolectric may stand in for), in the default zone. */
    static LocalDateTime now() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(System.currentTimeMillis()), ZoneId.systemDefault());
    }

    static int minuteOfDay() {
        LocalDateTime n = now();
        return n.getHour() * 60 + n.getMinute();
    }

    void addNotice(String no, String to, String writer, String text) {
        Notice n = new Notice();
        n.no = no; n.to = to; n.writer = clean(writer); n.text = clean(text); n.time = now().format(STAMP);
        notices.add(n);
    }

    /** "today", "today-90", "today+30" -> yyyyMMdd; anything else is kept as it is. */
    String day(String v) {
        return v.startsWith("today") ? today.plusDays(v.length() > 5 ? Integer.parseInt(v.substring(5).replace("+", "")) : 0).format(YMD) : v;
    }

    /** "now-30", "now+60" -> HHmm of now plus minutes (kept within the day); "0900" as it is. */
    String time(String v) {
        return v.startsWith("now") ? hhmm(nowMin + (v.length() > 3 ? Integer.parseInt(v.substring(3).replace("+", "")) : 0)) : v;
    }

    static String hhmm(int min) {
        min = Math.max(0, Math.min(24 * 60 - 1, min));
        return String.format("%02d%02d", min / 60, min % 60);
    }

    /** Values end up inside the app's SQL text between quotes: no ' or " may pass. */
    static String clean(String s) {
        return s == null ? "" : s.replace('\'', '`').replace('"', '`');
    }

    static String str(JSONObject j, String k) throws JSONException {
        return clean(j.getString(k));
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    String st(String rno, String sid) {
        String v = status.get(rno + "/" + sid);
        return v == null ? "NONE" : v;
    }

    void set(String rno, String sid, String code) {
        status.put(rno + "/" + sid, clean(code));
    }

    User user(String id) {
        User u = users.get(id);
        if (u != null) return u;
        u = new User(); // an id the data does not know (never sent by the app for real rows)
        u.id = id; u.name = id; u.role = "학생"; u.dept = u.grade = u.etc = "null";
        return u;
    }

    List<Course> coursesOf(User u) {
        List<Course> r = new ArrayList<>();
        for (Course c : courses) if (c.prof.equals(u.id) || c.sinum.containsKey(u.id)) r.add(c);
        return r;
    }

    Course course(String code) {
        for (Course c : courses) if (c.code.equals(code)) return c;
        return null;
    }

    /** The professor of the meeting's course, and staff, may change its records. */
    boolean canEdit(User u, Sess s) {
        return s != null && (u.role.equals("직원") || s.c.prof.equals(u.id));
    }

    static boolean isMac(String m) {
        return m != null && m.matches("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}") && !m.equals("02:00:00:00:00:00");
    }

    /** What the professor's phone matches a student by: the MAC, or the Bluetooth name when the MAC is hidden. */
    static String deviceKey(User u) {
        if (u.mac == null) return "0";
        return isMac(u.mac) ? u.mac : u.macName;
    }

    /** How the app counts a status code (sugang_attend_kind): 'P' present, 'A' absent, 'L' late / left early, 'N' not checked. */
    static char kind(String code) {
        switch (code) {
            case "0": case "1": case "11": case "21": case "91": return 'A';
            case "3": case "13": case "23": case "93": case "4": case "14": case "24": case "94": return 'L';
            case "NONE": return 'N';
            default: return 'P';
        }
    }

    String detail(Sess s) {
        // [5] = 1: students may check in themselves; [11]: the weekday, the app's group key.
        return "0,0,0,0,0,1,0,0,0,0,0," + s.mdate.getDayOfWeek().getValue();
    }

    Sess todaySession(Course c) {
        for (Sess s : c.weeks) if (s.mdate.equals(today)) return s;
        return null;
    }
}
