/*
 * Runs on leaving lock mode. It turns mobile data and Wi-Fi back on according to what was saved at
 * lock time, cancels the repeating CheckTopActivityReceiver alarm, waits two seconds, and then
 * calls utils.appExit on the main thread. The constructor reads the preferences once, so changes
 * made after construction are not seen. The static turnMobileConnection is also used by the setup
 * screen to switch data off.
 */
package com.belnetix.LittleHandsLite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StopAlarmAsync extends AsyncTask<Void, Void, Void> {
    Context context;
    /**
     * checkboxDataInt holds the "internetOff" choice; wifiOn and dataOn default to true when the
     * keys are absent.
     */
    boolean fromUpgradePopup, wifiOn, dataOn, checkboxDataInt;
    SharedPreferences prefs;

    public StopAlarmAsync(Context context, boolean fromUpgrade) {
        this.context = context;
        fromUpgradePopup = fromUpgrade;
        prefs = context.getSharedPreferences("LittleHandsPrefs",
                Context.MODE_PRIVATE);
        checkboxDataInt = prefs.getBoolean("internetOff", false);
        wifiOn = prefs.getBoolean("wifiOn", true);
        dataOn = prefs.getBoolean("dataOn", true);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Connectivity is restored only when the internet option was chosen. Data comes back only
        // if it was on at lock time, and a failed reflective call is printed without stopping the
        // Wi-Fi step.
        if (checkboxDataInt) {
            if (dataOn) {
                try {
                    turnMobileConnection(true, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (checkboxDataInt) {
            if (wifiOn) {
                // wifiOn is true here, so this can only switch Wi-Fi on.
                turnWiFi(wifiOn, context);
            }
        }

        Intent intent = new Intent(context.getApplicationContext(), CheckTopActivityReceiver.class);
        // cancel removes only alarms whose PendingIntent matches this one: the same receiver
        // intent and request code 234324243.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                234324243, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Adds some delay before the task finishes
        try {
            // This delay runs on the background thread, before onPostExecute.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("alarmstop", "started");
        return null;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Void s) {

        Log.d("alarmstop", "stoped");
        // Runs on the main thread after doInBackground; fromUpgradePopup is passed through
        // unchanged.
        utils.appExit(context, fromUpgradePopup);
    }

    public static void turnWiFi(boolean on, Context c) {
        WifiManager wifiManager = (WifiManager) c.getApplicationContext().getSystemService(
                c.getApplicationContext().WIFI_SERVICE);
        // Acts only when Wi-Fi is currently off, so a call with on = false never turns enabled
        // Wi-Fi off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(on);
        }
    }

    /**
     * Reaches the private "mService" field of ConnectivityManager and calls its
     * setMobileDataEnabled(boolean) by reflection. Any missing member or access failure is thrown
     * to the caller.
     */
    public static void turnMobileConnection(boolean ON, Context c) throws Exception {
        // CONNECTIVITY_SERVICE
        final ConnectivityManager conman = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // this gets a private field
        final Class conmanClass = Class.forName(conman.getClass().getName());
        final Field iConnectivityManagerField = conmanClass
                .getDeclaredField("mService");
        iConnectivityManagerField.setAccessible(true);
        final Object iConnectivityManager = iConnectivityManagerField
                .get(conman);
        final Class iConnectivityManagerClass = Class
                .forName(iConnectivityManager.getClass().getName());
        final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);
        setMobileDataEnabledMethod.invoke(iConnectivityManager, ON);
    }

}
