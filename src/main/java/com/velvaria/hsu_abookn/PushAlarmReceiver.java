package com.velvaria.hsu_abookn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The professor's reminder before a class session ends. Xidstory_main.getclasstime2 schedules it
 * (request codes 230001 and up, no extras) "autotime" minutes before the end (retime) of the
 * session's chktime row. When it fires, every chktime session of today that is running now
 * (rstime &lt;= now &lt;= retime, HHmm) and whose roll call is not done (chchk is not '1'; chsang
 * sets '1' when it sends a roll-call result) gets a notification that opens Xidstory_main. The
 * notification has sound when the moptions option "pushsound" is "1" (default "0": silent).
 */
public class PushAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "PushAlarmReceiver";
    private static final String CHANNEL_SOUND = "xid_class_alarm";
    private static final String CHANNEL_SILENT = "xid_class_alarm_silent";
    /**
     * The notification id is 240000 plus the chktime sun, e.g. sun 7 gives 240007. Each session
     * keeps its own notification, and a later alarm replaces it rather than adding another.
     */
    private static final int NOTIFY_BASE = 240000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Date now = new Date(System.currentTimeMillis());
        // today and nowTime come from the same instant and the device's time zone, so the date and
        // the time always agree.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(now);
        // HHmm becomes a number, e.g. 09:05 gives 905, so it compares numerically with the hhmm
        // values.
        int nowTime = Integer.parseInt(new SimpleDateFormat("HHmm", Locale.KOREA).format(now));

        boolean sound = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            sound = "1".equals(readPushSound(db));
            cursor = db.rawQuery("select sun,sugang_name,rstime,retime from chktime "
                    + "where rdate=? and ifnull(chchk,'0')<>?", new String[]{today, "1"});
            while (cursor.moveToNext()) {
                int start = hhmm(cursor.getString(2));
                int end = hhmm(cursor.getString(3));
                // A session whose times do not parse never gets a notification.
                if (start < 0 || end < 0) continue;
                // Both ends are inclusive. The alarm fires before retime, e.g. autotime 10 with
                // retime 1050 fires at 1040, which falls inside.
                if (start <= nowTime && nowTime <= end) {
                    notifySession(context, NOTIFY_BASE + cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), sound);
                }
            }
        } catch (SQLiteException e) {
            // No chktime table yet: nothing was scheduled from it.
            Log.e(TAG, "chktime: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
    }

    /** The stored "pushsound" option; Xidstory_main's value when the option row is missing. */
    private static String readPushSound(SQLiteDatabase db) {
        String value = Xidstory_main.pushsound;
        Cursor c = null;
        try {
            c = db.rawQuery("select ovalue from moptions where okey=?", new String[]{"pushsound"});
            if (c.moveToFirst() && c.getString(0) != null) value = c.getString(0);
        } catch (SQLiteException e) {
            // no moptions table: keep the default
        } finally {
            if (c != null) c.close();
        }
        return value;
    }

    /** "0930" to 930; -1 when the text is not a time. */
    private static int hhmm(String time) {
        if (time == null) return -1;
        // Accepts "09:30" or "0930". "930" gives -1 for being too short, and anything after four
        // digits is ignored, so "093000" gives 930.
        String t = time.replace(":", "").trim();
        if (t.length() < 4) return -1;
        try {
            return Integer.parseInt(t.substring(0, 4));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Called only with times that hhmm accepted, so at least four characters remain: "0930" gives
     * "09:30".
     */
    private static String clock(String time) {
        String t = time.replace(":", "").trim();
        return t.substring(0, 2) + ":" + t.substring(2, 4);
    }

    private static void notifySession(Context context, int notifyId, String name, String rstime,
                                      String retime, boolean sound) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;

        String channelId = sound ? CHANNEL_SOUND : CHANNEL_SILENT;
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel's sound and importance cannot be changed once it is created. That is why
            // the sound and silent settings use two channel ids and never share one.
            if (nm.getNotificationChannel(channelId) == null) {
                NotificationChannel channel;
                if (sound) {
                    channel = new NotificationChannel(channelId, "출석체크 알림", NotificationManager.IMPORTANCE_DEFAULT);
                } else {
                    channel = new NotificationChannel(channelId, "출석체크 알림 (무음)", NotificationManager.IMPORTANCE_LOW);
                    // The silent channel turns off sound and vibration explicitly rather than
                    // taking the defaults.
                    channel.setSound(null, null);
                    channel.enableVibration(false);
                }
                nm.createNotificationChannel(channel);
            }
        }

        Intent open = new Intent(context, Xidstory_main.class);
        // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP with
        // SINGLE_TOP reuses a running Xidstory_main instead of stacking a new one.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and later reject a PendingIntent that has no mutability flag.
        if (Build.VERSION.SDK_INT >= 23) piFlags |= PendingIntent.FLAG_IMMUTABLE;
        // Using notifyId as the request code gives each session its own PendingIntent, rather than
        // one that FLAG_UPDATE_CURRENT would overwrite.
        PendingIntent content = PendingIntent.getActivity(context, notifyId, open, piFlags);

        // A session without a name falls back to the app's title.
        String title = (name == null || name.length() == 0) ? "전자출결" : name;
        String text = "출석체크가 아직 완료되지 않았습니다. (" + clock(rstime) + " ~ " + clock(retime) + ")";

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            // Before API 26 the sound is set on each notification. From 26 it comes from the
            // channel chosen above.
            if (sound) builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(content);
        nm.notify(notifyId, builder.build());
    }
}
