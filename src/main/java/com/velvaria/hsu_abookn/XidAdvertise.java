package com.velvaria.hsu_abookn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The professor's phone's BLE beacon while a roll call runs (chsang, API 21 and above). It
 * advertises, non-connectable, one service UUID whose service data is the session id
 * (sugang_week_info_num) in the advertisement and the professor's user id in the scan response,
 * both as UTF-8 text (cut to the 27 bytes a legacy packet leaves for them). Every call is
 * null-safe: without an adapter, with Bluetooth off, without LE advertising or without the
 * permission, nothing is advertised and nothing is thrown.
 */
public class XidAdvertise {
    private static final String TAG = "XidAdvertise";
    /** 16-bit service UUID 0xFFF0 (in the Bluetooth base UUID), so each packet carries 2 bytes of UUID only. */
    private static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    /** 31-byte packet minus length, type and 16-bit UUID of the service-data field. */
    private static final int MAX_SERVICE_DATA = 27;

    private BluetoothLeAdvertiser advertiser;
    private AdvertiseCallback callback;

    /** Starts advertising userId and weekId; an advertising started before is stopped first. */
    public void startAdvertise(Context context, String userId, String weekId) {
        // Stopping first means only one advertiser and callback are ever held.
        stopAdvertise();
        try {
            BluetoothAdapter adapter = null;
            if (context != null) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (manager != null) adapter = manager.getAdapter();
            }
            // Falls back to the default adapter when there is no context or no BluetoothManager.
            if (adapter == null) adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) return;
            // Null when the adapter has no LE advertising support.
            BluetoothLeAdvertiser le = adapter.getBluetoothLeAdvertiser();
            if (le == null) return;

            // Non-connectable with timeout 0: the beacon runs until stopAdvertise is called.
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setConnectable(false)
                    .setTimeout(0)
                    .build();
            AdvertiseData data = new AdvertiseData.Builder()
                    .setIncludeDeviceName(false)
                    .setIncludeTxPowerLevel(false)
                    .addServiceData(SERVICE_UUID, bytes(weekId))
                    .build();
            AdvertiseData scanResponse = new AdvertiseData.Builder()
                    .setIncludeDeviceName(false)
                    .setIncludeTxPowerLevel(false)
                    .addServiceData(SERVICE_UUID, bytes(userId))
                    .build();
            AdvertiseCallback cb = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    Log.e(TAG, "advertise start");
                }

                @Override
                public void onStartFailure(int errorCode) {
                    Log.e(TAG, "advertise failed " + errorCode);
                }
            };
            le.startAdvertising(settings, data, scanResponse, cb);
            // Kept once startAdvertising returns without throwing; a later onStartFailure only
            // logs, and stopAdvertise still calls stopAdvertising with them.
            advertiser = le;
            callback = cb;
        } catch (SecurityException e) {
            Log.e(TAG, "no permission to advertise");
        } catch (RuntimeException e) {
            Log.e(TAG, "advertise error " + e);
        }
    }

    /** Stops the advertising started by startAdvertise; does nothing when none runs. */
    public void stopAdvertise() {
        BluetoothLeAdvertiser le = advertiser;
        AdvertiseCallback cb = callback;
        // Cleared before stopping, so a stop that throws still leaves nothing held, and a second
        // call returns at once.
        advertiser = null;
        callback = null;
        if (le == null || cb == null) return;
        try {
            le.stopAdvertising(cb);
        } catch (SecurityException e) {
            Log.e(TAG, "no permission to stop advertising");
        } catch (RuntimeException e) {
            Log.e(TAG, "stop advertise error " + e);
        }
    }

    private static byte[] bytes(String value) {
        // A null value is sent as empty service data.
        byte[] b = (value == null ? "" : value).getBytes(Charset.forName("UTF-8"));
        // Longer values keep their first 27 bytes; e.g. a 30-byte id loses its last 3.
        return b.length > MAX_SERVICE_DATA ? Arrays.copyOf(b, MAX_SERVICE_DATA) : b;
    }
}
