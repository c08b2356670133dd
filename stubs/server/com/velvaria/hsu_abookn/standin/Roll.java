// Stands in for the university's roll-book server (paths /roll/ and /rolltest/): the endpoints that
// the app calls, each computed from the Store, and the writes that change it.
package com.velvaria.hsu_abookn.standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velvaria.hsu_abookn.Kisa_seed_cbc_Util;
import com.velvaria.hsu_abookn.standin.Store.Course;
import com.velvaria.hsu_abookn.standin.Store.Sess;
import com.velvaria.hsu_abookn.standin.Store.User;

final class Roll {
    /** Endpoints that the app also calls with a season_ prefix, for season courses; one store serves both. */
    static final Set<String> SEASON = new HashSet<>(Arrays.asList("reset2", "classtime", "classhk", "sendroolbook",
            "resultrollbook2", "sendmchk4", "sendmchk", "sendmchk2", "sangsechkch", "classhk2", "sangseindi",
            "sangseindi_student", "sangseindi_student2"));
    /** The other endpoints that need a log-in session. */
    static final Set<String> OTHER = new HashSet<>(Arrays.asList("e_c_new/my_attend_kind_all", "classtime2", "timetable",
            "timetable_for_professor", "today_week_attend_detail", "nos/absentstudentcheck", "getresearchresult",
            "setresearchresult", "etc_professor_write_sugang_info", "sangseindi2"));

    static JSONObject o(Object... kv) {
        try {
            JSONObject j = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
            return j;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject msg(String m) {
        return o("xidedu", o("xmsg", m, "mcount", "0"));
    }

    static JSONObject ok(Object... kv) throws JSONException {
        JSONObject j = o(kv);
        j.put("xidedu", o("xmsg", "Ok"));
        return j;
    }

    /** Reply to one request, or null for a path that is not an endpoint. cookie[0] receives a new session id. */
    static JSONObject handle(Store s, String name, Map<String, String> form, String token, String[] cookie) throws JSONException {
        if (name.startsWith("season_") && SEASON.contains(name.substring(7))) name = name.substring(7);
        String plain = form.containsKey("key") ? Kisa_seed_cbc_Util.getOriginalString3(form.get("key")) : "";
        JSONObject q = plain.isEmpty() ? new JSONObject() : new JSONObject(plain);
        if (name.equals("rb_login.php")) return login(s, q, cookie);
        if (name.equals("serverinputtime"))
            return o("xidedu", o("xmsg", "Ok", "mcount", Store.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))));
        String id = token == null ? null : s.tokens.get(token);
        User u = id == null ? null : s.users.get(id);
        JSONArray a = new JSONArray();
        if (!SEASON.contains(name) && !OTHER.contains(name)) return null;
        if (u == null) return msg("NoLogin");
        switch (name) {
            case "e_c_new/my_attend_kind_all": {
                for (Course c : s.coursesOf(u)) {
                    if (!c.sinum.containsKey(u.id)) continue;
                    JSONObject j = o("sugang_code", c.code);
                    for (Sess w : c.weeks) {
                        j.put("sugang_order_" + w.order, w.interlock.equals("1") ? w.rno : "0");
                        j.put("sugang_order_" + w.order + "_kind", s.st(w.rno, u.id));
                    }
                    a.put(j);
                }
                return ok("rollbook", a);
            }
            case "classtime2": {
                JSONObject m = new JSONObject();
                for (String code : q.optString("dclass").split(",")) {
                    if (code.isEmpty()) continue;
                    JSONArray l = new JSONArray();
                    Course c = s.course(code);
                    if (c != null) for (Sess w : c.weeks) l.put(week(s, w));
                    m.put(code, l);
                }
                return ok("rollbooksang", m);
            }
            case "timetable": case "timetable_for_professor": {
                for (Course c : s.coursesOf(u)) {
                    JSONObject j = o("sugang_code", c.code, "sugang_name", c.name, "professor_id", c.prof,
                            "professor_name", s.user(c.prof).name, "class_room", c.room, "sugang_starttime", c.st,
                            "sugang_endtime", c.et, "sugang_week", Integer.toString(c.weekday),
                            "sugang_string_time", "월화수목금토일".charAt(c.weekday - 1) + " " + c.st.substring(0, 2) + ":"
                                    + c.st.substring(2) + "~" + c.et.substring(0, 2) + ":" + c.et.substring(2));
                    for (Sess w : c.weeks) {
                        String n = "sugang_order_" + w.order;
                        j.put(n, w.rno);
                        j.put(n + "_date", w.date.format(Store.YMD));
                        j.put(n + "_modify_date", w.mdate.equals(w.date) ? "00000000" : w.mdate.format(Store.YMD));
                        j.put(n + "_modify_stime", w.st.equals(c.st) ? "0000" : w.st);
                        j.put(n + "_modify_etime", w.et.equals(c.et) ? "0000" : w.et);
                        j.put(n + "_modify_room", w.room.equals(c.room) ? "null" : w.room);
                    }
                    a.put(j);
                }
                return ok("rollbook", a);
            }
            case "today_week_attend_detail": {
                JSONArray devs = new JSONArray();
                for (Course c : s.coursesOf(u)) {
                    String sinum = c.sinum.get(u.id);
                    Sess w = s.todaySession(c);
                    if (sinum == null || w == null) continue;
                    a.put(o("week_attend_policy", w.policy, "week_attend_detail", s.detail(w), "sugang_date", w.mdate.format(Store.YMD),
                            "sugang_starttime", c.st, "sugang_endtime", c.et,
                            "sugang_modified_starttime", w.st.equals(c.st) ? "0000" : w.st,
                            "sugang_modified_endtime", w.et.equals(c.et) ? "0000" : w.et,
                            "sugang_week_info_num", w.rno, "sugang_order", Integer.toString(w.order), "sugang_code", c.code,
                            "sugang_name", c.name, "professor_id", c.prof, "professor_name", s.user(c.prof).name,
                            "sugang_class", c.cls, "sugang_info_num", sinum,
                            "sugang_modified_class_room", w.room.equals(c.room) ? "null" : w.room));
                    User p = s.user(c.prof);
                    JSONArray dl = new JSONArray();
                    if (p.mac != null) dl.put(o("muser_id", p.id, "device_gubun", p.dgubun, "device_id", p.did, "mac_id", p.mac, "mac_name", p.macName));
                    devs.put(o("sugang_info_num", sinum, "deviceInfoList", dl));
                }
                return ok("rollbook", a, "rollbookuser", devs);
            }
            case "nos/absentstudentcheck":
                return ok("rollbooksang", o("sugang_attend_kind", s.st(q.optString("drno"), who(u, q.optString("duser_id")))));
            case "classtime": {
                Course c = s.course(q.optString("dclass"));
                if (c == null) return msg("NoClass");
                for (Sess w : c.weeks) a.put(week(s, w));
                JSONArray stu = new JSONArray();
                for (String sid : c.sinum.keySet()) stu.put(o("sugang_student_id", sid, "mac_id", Store.deviceKey(s.user(sid))));
                return ok("rollbooksang", o("class_room", c.room, "sugang_starttime", c.st, "sugang_endtime", c.et,
                        "totcount", Integer.toString(c.sinum.size())), "rollbook", a, "rollbookuser", stu);
            }
            case "classhk":
                return ok("rollbookweek", rows(s, u, s.sessions.get(q.optString("drno"))));
            case "classhk2":
                return ok("rollbooksang", rowsByRno(s, u, q.getJSONArray("drnoList")));
            case "sangsechkch":
                if (q.has("drnoList")) return ok("rollbooksang", rowsByRno(s, u, q.getJSONArray("drnoList")));
                return ok("rollbookweek", rows(s, u, s.sessions.get(q.optString("drno"))));
            case "reset2": {
                JSONArray l = q.getJSONArray("drnoList");
                for (int i = 0; i < l.length(); i++) {
                    Sess w = s.sessions.get(l.getString(i));
                    if (!s.canEdit(u, w)) continue;
                    for (String sid : w.c.sinum.keySet()) s.set(w.rno, sid, "0");
                    s.rollcall.remove(w.rno);
                    s.checkins.removeIf(x -> x[0].equals(w.rno));
                }
                return ok();
            }
            case "sendroolbook": {
                Sess w = s.sessions.get(q.optString("drno"));
                if (w == null) return msg("NoClass");
                if (s.canEdit(u, w)) s.rollcall.put(w.rno, "started");
                for (String sid : w.c.sinum.keySet()) {
                    User t = s.user(sid);
                    a.put(o("sugang_student_id", sid, "mac_id", t.mac == null ? "0" : t.mac,
                            "mac_name", t.macName == null ? "0" : URLEncoder.encode(t.macName, StandardCharsets.UTF_8),
                            "device_id", t.did == null ? "" : t.did, "device_gubun", t.dgubun == null ? "" : t.dgubun));
                }
                JSONObject r = o("xidedu", o("xmsg", "Ok", "mcount", Integer.toString(w.c.sinum.size())));
                return r.put("rollbookuser", a);
            }
            case "setresearchresult": { // a student's phone checks itself in to a meeting of its course
                Sess w = s.sessions.get(q.optString("nos_param1"));
                String[] p = q.optString("nos_param2").split("-");
                String[] c = p.length == 3 ? Kisa_seed_cbc_Util.getOriginalString3(p[1]).split("-") : new String[0];
                if (w == null || c.length != 2 || !c[0].equals(u.id) || !w.c.sinum.containsKey(u.id)) return msg("NoClass");
                s.checkins.add(new String[] {w.rno, u.id, c[1]});
                return ok();
            }
            case "getresearchresult":
                for (String[] c : s.checkins)
                    if (c[0].equals(form.get("nos_param1")))
                        a.put(o("nos_param1", c[0], "nos_param2", "1-" + Kisa_seed_cbc_Util.getEncryptCipherText(c[1] + "-" + c[2]) + "-1"));
                return ok("rollbookuser", a);
            case "resultrollbook2": {
                JSONArray l = q.getJSONArray("drnoList");
                for (int i = 0; i < l.length(); i++) {
                    Sess w = s.sessions.get(l.getString(i));
                    if (!s.canEdit(u, w)) continue;
                    apply(s, w, q.optJSONArray("attendList"), "drid", "dstatus");
                    JSONArray ab = q.optJSONArray("absentList"); // not found by the roll call: an unchecked NONE is recorded absent (1)
                    for (int k = 0; ab != null && k < ab.length(); k++) if (ab.getJSONObject(k).optString("dstatus").equals("NONE")) ab.getJSONObject(k).put("dstatus", "1");
                    apply(s, w, ab, "drid", "dstatus");
                    s.rollcall.put(w.rno, "done");
                }
                JSONArray macs = q.optJSONArray("macList");
                for (int i = 0; macs != null && i < macs.length(); i++) {
                    User t = s.users.get(macs.getJSONObject(i).optString("drid"));
                    String mac = macs.getJSONObject(i).optString("mac_id");
                    if (t == null || !Store.isMac(mac)) continue;
                    if (t.mac == null) { t.macName = t.id; t.dgubun = "Android"; t.did = ""; }
                    t.mac = mac.toUpperCase();
                }
                return ok();
            }
            case "sendmchk4": {
                JSONArray l = q.getJSONArray("sendmchk4List");
                for (int i = 0; i < l.length(); i++) {
                    Sess w = s.sessions.get(l.getJSONObject(i).optString("sugang_week_info_num"));
                    if (s.canEdit(u, w)) apply(s, w, l.getJSONObject(i).optJSONArray("attendKindList"), "sugang_student_id", "sugang_attend_kind");
                }
                return ok();
            }
            case "sendmchk": case "sendmchk2": {
                JSONArray l = q.has("drnoList") ? q.getJSONArray("drnoList") : new JSONArray().put(q.optString("drno"));
                for (int i = 0; i < l.length(); i++) {
                    Sess w = s.sessions.get(l.getString(i));
                    if (s.canEdit(u, w) && w.c.sinum.containsKey(q.optString("drid"))) s.set(w.rno, q.optString("drid"), q.optString("dstatus"));
                }
                return ok();
            }
            case "sangseindi": case "sangseindi2": case "sangseindi_student": {
                if (q.has("dridList")) { // shape B: one item per course code, in the order asked
                    JSONArray l = q.getJSONArray("dridList");
                    String sid = who(u, q.optString("duser_id"));
                    for (int i = 0; i < l.length(); i++) {
                        Course c = s.course(l.getString(i));
                        JSONArray logs = new JSONArray();
                        if (c != null && c.sinum.containsKey(sid)) for (Sess w : c.weeks) logs.put(log(s, w, sid));
                        a.put(o("sugang_code", l.getString(i), "sangseIndi2_AttendLogList", logs));
                    }
                    return ok("rollbookweek", a);
                }
                Course c = s.course(q.optString("dclass"));
                String sid = who(u, q.optString("duser_id"));
                if (c == null || !c.sinum.containsKey(sid)) return msg("NoClass");
                if (name.equals("sangseindi_student") && !q.has("duser_id")) { // a student's own, flat
                    JSONObject f = o("sugang_student_id", sid);
                    for (Sess w : c.weeks) {
                        String n = "sugang_order_" + w.order;
                        f.put(n, w.rno).put(n + "_date", w.date.format(Store.MD)).put(n + "_kind", s.st(w.rno, sid)).put(n + "_memo", "");
                    }
                    return ok("rollbooksang", f);
                }
                for (Sess w : c.weeks) a.put(log(s, w, sid)); // shape A
                return ok("rollbookweek", a);
            }
            case "sangseindi_student2": {
                JSONArray l = q.getJSONArray("dridList");
                String sid = who(u, "");
                User t = s.user(sid);
                for (int i = 0; i < l.length(); i++) {
                    Course c = s.course(l.getString(i));
                    JSONObject f;
                    if (c == null || !c.sinum.containsKey(sid)) {
                        f = new JSONObject();
                    } else { // exactly 28 keys besides 8 per meeting: the app counts them
                        f = course(s, c, t);
                        f.put("sugang_year", s.year).put("sugang_semester", s.semester).put("sugang_semester_num", s.semesterNum)
                                .put("sugang_student_id", sid).put("sugang_student_name", t.name).put("sugang_department_name", t.dept)
                                .put("sugang_grade", t.grade).put("etc_info_1", t.etc).put("etc_professor_1", memo(s, c, sid));
                        int[] n = new int[128];
                        for (Sess w : c.weeks) {
                            String k = "sugang_order_" + w.order, code = s.st(w.rno, sid);
                            n[Store.kind(code)]++;
                            f.put(k, w.rno).put(k + "_date", w.date.format(Store.MD))
                                    .put(k + "_modify_date", w.mdate.equals(w.date) ? "00000000" : w.mdate.format(Store.YMD))
                                    .put(k + "_modify_stime", w.st.equals(c.st) && w.et.equals(c.et) ? "0000" : w.st)
                                    .put(k + "_modify_etime", w.st.equals(c.st) && w.et.equals(c.et) ? "0000" : w.et)
                                    .put(k + "_kind", code).put(k + "_memo", "").put(k + "_modify_room", w.room.equals(c.room) ? "null" : w.room);
                        }
                        f.put("sugang_order_count", Integer.toString(c.weeks.size())).put("attend_count", Integer.toString(n['P']))
                                .put("late_count", Integer.toString(n['L'])).put("absent_count", Integer.toString(n['A']))
                                .put("none_count", Integer.toString(n['N']));
                    }
                    a.put(o("sugangStudentLog", f));
                }
                return ok("rollbookuser", a);
            }
            case "etc_professor_write_sugang_info": {
                JSONArray l = q.optJSONArray("sugang_info_numList");
                for (int i = 0; l != null && i < l.length(); i++)
                    for (Course c : s.courses)
                        if (c.sinum.containsValue(l.getString(i)) && (c.prof.equals(u.id) || u.role.equals("직원")))
                            s.memo.put(l.getString(i), Store.clean(Store.urlDecode(q.optString("dsayu"))));
                return ok();
            }
        }
        return null;
    }

    static JSONObject login(Store s, JSONObject q, String[] cookie) throws JSONException {
        User u = s.users.get(q.optString("duser_id"));
        if (u == null) return msg("NoUser");
        if (!u.pw.equals(Store.urlDecode(q.optString("duser_pw")))) return msg("NoIdPass");
        if (u.mac == null && !q.optString("mac_id").isEmpty()) { // a phone seen for the first time is registered
            String mac = q.optString("mac_id"), name = Store.clean(Store.urlDecode(q.optString("mac_name")));
            if (Store.isMac(mac) || !name.isEmpty() && !name.equals("0")) {
                u.mac = Store.isMac(mac) ? mac.toUpperCase() : "Android";
                u.macName = name.isEmpty() ? u.id : name;
                u.dgubun = Store.clean(q.optString("device_gubun", "Android"));
                u.did = Store.clean(q.optString("device_id"));
            }
        }
        cookie[0] = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(cookie[0], u.id);
        JSONArray mine = new JSONArray(), season = new JSONArray();
        for (Course c : s.coursesOf(u)) (c.season ? season : mine).put(course(s, c, u));
        return ok("xuser", o("USER_NM", u.name, "CLSF1_NM", u.role, "DEPT_NM", u.dept, "android_version", s.androidVersion,
                        "device_Info", o("mac_id", u.mac == null ? "Android" : u.mac)),
                "rollbooksang", o("sugang_year", s.year, "sugang_semester", s.semester, "sugang_semester_num", s.semesterNum,
                        "currentModifyDateDBList", s.editRules),
                "rollbook", mine, "seasonSugangInfoList", season, "seasonSugangInfoListForProAndStu", new JSONArray());
    }

    /** The login's course row (14 keys); sugang_info_num is the student's enrolment, or the course's own number. */
    static JSONObject course(Store s, Course c, User u) {
        String sinum = c.sinum.get(u.id);
        return o("sugang_info_num", sinum == null ? c.num : sinum, "sugang_code", c.code, "sugang_name", c.name,
                "professor_id", c.prof, "professor_name", s.user(c.prof).name, "class_room", c.room,
                "sugang_week", Integer.toString(c.weekday), "sugang_starttime", c.st, "sugang_endtime", c.et,
                "sugang_startdate", c.weeks.get(0).date.format(Store.YMD),
                "sugang_enddate", c.weeks.get(c.weeks.size() - 1).date.format(Store.YMD),
                "sugang_class", c.cls, "graduate_gubun", c.grad, "is_complete", "0");
    }

    /** One meeting as classtime and classtime2 list it. */
    static JSONObject week(Store s, Sess w) {
        int[] n = new int[128];
        for (String sid : w.c.sinum.keySet()) n[Store.kind(s.st(w.rno, sid))]++;
        return o("sugang_week_info_num", w.rno, "sugang_order", Integer.toString(w.order), "rdate", w.mdate.format(Store.YMD),
                "rstime", w.st, "retime", w.et, "week_attend_policy", w.policy, "week_attend_detail", s.detail(w),
                "is_interlock", w.interlock, "sugang_modified_class_room", w.room.equals(w.c.room) ? "null" : w.room,
                "professor_id", w.c.prof, "professor_name", s.user(w.c.prof).name, "sugang_code", w.c.code,
                "sugang_name", w.c.name, "sugang_week_total_number", Integer.toString(w.c.sinum.size()),
                "sugang_week_attend_number", Integer.toString(n['P']), "sugang_week_absent_number", Integer.toString(n['A']),
                "sugang_year", s.year, "sugang_date", w.mdate.format(Store.MD));
    }

    /** The students of one meeting (classhk, sangsechkch, classhk2); a student sees only their own row. */
    static JSONArray rows(Store s, User u, Sess w) {
        JSONArray a = new JSONArray();
        if (w == null) return a;
        for (String sid : w.c.sinum.keySet()) {
            if (u.student() && !sid.equals(u.id)) continue;
            User t = s.user(sid);
            a.put(o("sugang_week_info_num", w.rno, "sugang_student_id", sid, "sugang_student_name", t.name, "etc_info_1", t.etc,
                    "sugang_department_name", t.dept, "sugang_grade", t.grade, "sugang_attend_kind", s.st(w.rno, sid),
                    "sugang_attend_memo", ""));
        }
        return a;
    }

    static JSONObject rowsByRno(Store s, User u, JSONArray rnos) throws JSONException {
        JSONObject m = new JSONObject();
        for (int i = 0; i < rnos.length(); i++) m.put(rnos.getString(i), rows(s, u, s.sessions.get(rnos.getString(i))));
        return m;
    }

    /** One student's record of one meeting (sangseindi shapes A and B). */
    static JSONObject log(Store s, Sess w, String sid) {
        User t = s.user(sid);
        return o("sugang_date", w.date.format(Store.MD), "sugang_modified_date", w.mdate.equals(w.date) ? "0000" : w.mdate.format(Store.MD),
                "sugang_order", Integer.toString(w.order), "sugang_info_num", w.c.sinum.get(sid), "sugang_student_id", sid,
                "etc_professor_1", memo(s, w.c, sid), "sugang_week_info_num", w.rno, "sugang_attend_kind", s.st(w.rno, sid),
                "sugang_attend_memo", "", "sugang_department_name", t.dept, "sugang_grade", t.grade);
    }

    static String memo(Store s, Course c, String sid) {
        String m = s.memo.get(c.sinum.get(sid));
        return m == null ? "" : m;
    }

    /** Students see their own records only; others name the student they ask about. */
    static String who(User u, String asked) {
        return u.student() || asked.isEmpty() ? u.id : asked;
    }

    static void apply(Store s, Sess w, JSONArray l, String idKey, String codeKey) throws JSONException {
        for (int i = 0; l != null && i < l.length(); i++) {
            String sid = l.getJSONObject(i).optString(idKey), code = l.getJSONObject(i).optString(codeKey);
            if (w.c.sinum.containsKey(sid) && !code.isEmpty()) s.set(w.rno, sid, code);
        }
    }
}
