/*
 * Shows the location guide and makes at most one permission request per tap, closing itself once
 * the reply arrives; the grant result is never inspected here, so any later check must read the
 * system's permission state itself.
 */
package com.velvaria.hsu_abookn;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Opened by Xidstory_main.checkPermission while fine location is not granted: says why the
 * Bluetooth roll call needs location, asks for ACCESS_FINE_LOCATION/ACCESS_COARSE_LOCATION and
 * finishes once the user has answered (or closed the guide).
 */
public class PermissionGuide extends Activity {

    /**
     * Request code matched in onRequestPermissionsResult; a reply with any other code leaves the
     * guide open.
     */
    static final int REQUEST_LOCATION = 1;
    Button backbutton, okbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissionguide);

        backbutton = (Button) findViewById(R.id.backbutton);
        okbutton = (Button) findViewById(R.id.okbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        okbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before API 23 location permissions are granted at install time, so there is
                // nothing to ask and the guide simply closes.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes whether the user granted, denied or dismissed the dialog, including an empty
        // grantResults from an interrupted request.
        if (requestCode == REQUEST_LOCATION) {
            finish();
        }
    }
}
