// Stands in for the university's servers the app talks to, on one loopback HTTP server
// (127.0.0.1, port 18480 or the system property standin.port):
//   /roll/, /rolltest/  the roll-book server (Roll.java), SEED-CBC encrypted JSON, session cookie RBSESSION;
//   /ps/                the PS (push/SMS notice) server: psuserlist, psresultview;
//   /photo/, /photo2/   the student photo store: one placeholder PNG for every path;
//   /help/, /           the help pages and the homepage: one small HTML page.
// Data: stubs/data/standin.json (or the file named by the system property standin.data).
// Tests use the static API below in the same JVM; `main` runs it on its own.
package com.velvaria.hsu_abookn.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvaria.hsu_abookn.Kisa_seed_cbc_Util;
import com.velvaria.hsu_abookn.standin.Store.Notice;
import com.velvaria.hsu_abookn.standin.Store.Sess;
import com.velvaria.hsu_abookn.standin.Store.User;

public final class StandIn {
    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static Store store;
    private static byte[] photo;
    private static int noticeNo = 1000; // notices added by tests; never reused, even across reset()
    private static final java.util.List<String> calls = new java.util.ArrayList<>(); // API paths asked since reset()

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in servers on http://127.0.0.1:" + port() + "/ (roll/, rolltest/, ps/, photo/, photo2/, help/)");
        Thread.currentThread().join();
    }

    /** Starts the server (once; later calls do nothing). */
    public static void start() {
        synchronized (LOCK) {
            if (server != null) return;
            if (store == null) reset();
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in: cannot listen on 127.0.0.1:" + port(), e);
            }
            server.createContext("/", StandIn::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    public static int port() {
        return Integer.getInteger("standin.port", 18480);
    }

    /** Reloads the data file: every change, log-in session and check-in is gone; dates and times are placed anew from now. */
    public static void reset() {
        synchronized (LOCK) {
            String path = System.getProperty("standin.data", "stubs/data/standin.json");
            try {
                File f = new File(path);
                calls.clear();
                store = new Store(new JSONObject(new String(f.exists() ? Files.readAllBytes(f.toPath()) : resource("standin.json"), StandardCharsets.UTF_8)));
                File p = new File(f.getParentFile(), "photo.png");
                photo = p.exists() ? Files.readAllBytes(p.toPath()) : resource("photo.png");
            } catch (Exception e) {
                throw new IllegalStateException("stand-in: cannot load " + path, e);
            }
        }
    }

    /** The API paths asked since the last reset(), in order. */
    public static java.util.List<String> calls() {
        synchronized (LOCK) {
            return new java.util.ArrayList<>(calls);
        }
    }

    /** A new notice to one user, as the PS server would push it; the app gets it with psuserlist. Returns its number. */
    public static String addNotice(String userId, String writer, String text) {
        synchronized (LOCK) {
            String no = Integer.toString(++noticeNo);
            store.addNotice(no, userId, writer, text);
            return no;
        }
    }

    /** Gives a user a phone that hides its MAC ("iPhone" or "Android"); the roll call knows it by its Bluetooth name. */
    public static void phone(String userId, String kind, String name) {
        synchronized (LOCK) {
            Store.User u = store.user(userId);
            u.mac = kind;
            u.macName = name;
            u.dgubun = kind;
        }
    }

    /** A student's status code (sugang_attend_kind) in one meeting, "NONE" when not checked. */
    public static String status(String rno, String studentId) {
        synchronized (LOCK) {
            return store.st(rno, studentId);
        }
    }

    /** The rno of the course's meeting running now (today, start - 5 min <= now <= end), or null. */
    public static String currentRno(String courseCode) {
        synchronized (LOCK) {
            Sess w = store.todaySession(store.course(courseCode));
            int now = Store.minuteOfDay();
            return w != null && min(w.st) - 5 <= now && now <= min(w.et) ? w.rno : null;
        }
    }

    /**
     * Moves the course's meeting of this week to today, from now+startMinutes to now+endMinutes (a negative value is
     * before now); its time then shows as modified. Returns its rno.
     */
    public static String placeNow(String courseCode, int startMinutes, int endMinutes) {
        synchronized (LOCK) {
            Store.Course c = store.course(courseCode);
            Sess w = store.todaySession(c);
            for (Sess x : c.weeks) // else this week's meeting
                if (w == null && !x.date.isBefore(store.today.with(java.time.DayOfWeek.MONDAY))) w = x;
            int now = Store.minuteOfDay();
            if (!w.mdate.equals(store.today)) { // a meeting moved to now has no record yet
                String rno = w.rno;
                store.status.keySet().removeIf(k -> k.startsWith(rno + "/"));
            }
            w.mdate = store.today;
            w.st = Store.hhmm(now + startMinutes);
            w.et = Store.hhmm(now + endMinutes);
            return w.rno;
        }
    }

    /** The roll call of a meeting: "none", "started" (sendroolbook) or "done" (resultrollbook2). */
    public static String rollCall(String rno) {
        synchronized (LOCK) {
            return store.rollcall.getOrDefault(rno, "none");
        }
    }

    private static int min(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StandIn.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IOException("no " + name);
            return in.readAllBytes();
        }
    }

    private static void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            byte[] body;
            String type = "text/plain; charset=UTF-8";
            if (path.startsWith("/photo/") || path.startsWith("/photo2/")) {
                body = photo;
                type = "image/png";
            } else if (path.startsWith("/help/") || path.equals("/")) { // help pages and the homepage
                body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>도움말</title></head><body><h1>출석부 도움말</h1><p>수업 시간에 교수님이 출석 확인을 시작하면 블루투스를 켜 두세요.</p></body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                Map<String, String> form = form(x);
                JSONObject reply;
                String[] cookie = new String[1];
                synchronized (LOCK) {
                    calls.add(path);
                    if (path.startsWith("/roll/") || path.startsWith("/rolltest/"))
                        reply = Roll.handle(store, path.substring(path.indexOf('/', 1) + 1), form, token(x), cookie);
                    else if (path.startsWith("/ps/"))
                        reply = ps(path.substring(4), form);
                    else
                        reply = null;
                }
                if (reply == null) {
                    x.sendResponseHeaders(404, -1);
                    return;
                }
                if (cookie[0] != null) x.getResponseHeaders().add("Set-Cookie", "RBSESSION=" + cookie[0] + "; Path=/");
                body = Kisa_seed_cbc_Util.getEncryptCipherText(reply.toString()).getBytes(StandardCharsets.US_ASCII);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, body.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    /** The PS server (psuserlist, psresultview): every request carries the user's id and plain password in its encrypted "param". */
    private static JSONObject ps(String name, Map<String, String> form) throws Exception {
        String plain = Kisa_seed_cbc_Util.getOriginalString3(form.get("param"));
        JSONObject q = plain.isEmpty() ? new JSONObject() : new JSONObject(plain).optJSONObject("xidps");
        User u = q == null ? null : store.users.get(q.optString("user_id"));
        String pw = q == null ? "" : q.optString("user_pass");
        if (!name.equals("psuserlist") && !name.equals("psresultview")) return null;
        if (u == null || !u.pw.equals(pw) && !u.pw.equals(Store.urlDecode(pw))) return Roll.o("xidps", Roll.o("status", "401"));
        JSONArray list = new JSONArray();
        String now = Store.now().format(Store.STAMP) + ".0";
        for (Notice n : store.notices) {
            if (name.equals("psuserlist") && n.to.equals(u.id) && n.sentTo.add(q.optString("device_id"))) {
                list.put(Roll.o("nuser_no", n.no, "write_name", n.writer, "write_time", n.time, "notice_contents", n.text));
                if (n.readtime.isEmpty()) n.readtime = now; // fetched by the recipient's phone: shown as read
            } else if (name.equals("psresultview") && n.no.equals(q.optString("notice_num"))) {
                User t = store.user(n.to);
                list.put(Roll.o("noticeuser", new JSONArray().put(Roll.o("notice_list_no", n.no, "nuser_userid", t.id,
                        "nuser_username", t.name, "nuser_readtime", n.readtime, "nuser_state", n.readtime.isEmpty() ? "1" : "읽음",
                        "device_gubun", t.dgubun == null ? "Android" : t.dgubun, "ps_gubun", "PUSH"))));
            }
        }
        JSONObject r = Roll.o("status", "200", "resultList", list);
        if (name.equals("psuserlist")) r.put("resultObject", Roll.o("name", u.name, "sosok_nm", u.dept, "user_gubun", u.role));
        return Roll.o("xidps", r);
    }

    private static String token(HttpExchange x) {
        for (String h : x.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()))
            for (String c : h.split(";"))
                if (c.trim().startsWith("RBSESSION=")) {
                    String t = c.trim().substring(10);
                    if (store.tokens.containsKey(t)) return t; // several RBSESSION cookies may be sent: take a live one
                }
        return null;
    }

    private static Map<String, String> form(HttpExchange x) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        x.getRequestBody().transferTo(b);
        String s = b.toString(StandardCharsets.UTF_8);
        if (x.getRequestURI().getRawQuery() != null) s = x.getRequestURI().getRawQuery() + "&" + s;
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(Store.urlDecode(kv.substring(0, i)), Store.urlDecode(kv.substring(i + 1)));
        }
        return m;
    }
}
