package com.velvaria.hsu_abookn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The log-in data kept in SharedPreferences ("xidpreference") after a successful log-in:
 * the session cookies of the roll-book server and the user's main values.
 */
public class XidPreference {
    private static final String PREF_NAME = "xidpreference";
    private final SharedPreferences pref;

    public XidPreference(Context context) {
        // MODE_PRIVATE: the file is readable by this app only.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Stores one cookie under "cookie_<name>_value", "_domain" and "_path". */
    public void put_cookie(String name, String value, String domain, String path) {
        // A null name stores nothing; a null value, domain or path removes that key instead, since
        // putString with null acts as remove.
        if (name == null) return;
        // apply() writes in the background; the call does not wait for the disk.
        pref.edit()
                .putString("cookie_" + name + "_value", value)
                .putString("cookie_" + name + "_domain", domain)
                .putString("cookie_" + name + "_path", path)
                .apply();
    }

    /**
     * Stores the logged-in user: id, password (URL-encoded by the caller), name, push token,
     * role ("0" staff, "1" student, "2" professor), department, and the phone's Bluetooth
     * address and name.
     */
    public void put_main_value(String id, String pass, String name, String did, String gubun,
                               String dept, String macId, String macName) {
        // All eight values go in one edit and overwrite the previous user's values.
        pref.edit()
                .putString("xid_id", id)
                .putString("xid_pass", pass)
                .putString("xid_name", name)
                .putString("xid_did", did)
                .putString("xid_gubun", gubun)
                .putString("xid_dept", dept)
                .putString("mac_id", macId)
                .putString("mac_name", macName)
                .apply();
    }
}
