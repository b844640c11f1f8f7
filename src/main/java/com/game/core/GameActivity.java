/*
 * Hosts the Cocos2d-x game and keeps the latest battery level and signal strength in static
 * fields, which static getters return without needing an activity instance. onCreate registers a
 * battery broadcast receiver and a phone-state listener whose callbacks overwrite those fields.
 * onDestroy removes both, so readings stop updating once the activity is gone. The activity also
 * exposes the manifest meta-data, the app label and the Wi-Fi manager.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
    /**
     * Static so the static getters can return them; both stay 0 until the first battery broadcast
     * or signal callback, and keep their last value after onDestroy.
     */
    private static int m_battery_level = 0;
    private static int m_signal_strength = 0;
    private MyPhoneStateListener m_myListener;
    private BatteryBroadcastReceiver m_batteryReceiver;
    private TelephonyManager m_tel_mgr;
    private WifiManager m_wifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"===================onCreate()=======start====");

        // Called before super.onCreate, so GameHelper receives the activity before the Cocos2d-x
        // base setup runs.
        GameHelper.init(this);
        super.onCreate(savedInstanceState);
        AudioRecorder.getInstance().setCurrentActivity(this);
        m_batteryReceiver = new BatteryBroadcastReceiver();
        // Battery-changed is a sticky broadcast, so onReceive runs soon after registration with
        // the current level rather than waiting for the next change.
        registerReceiver(m_batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The listener is registered for signal strength changes until onDestroy, so
        // onSignalStrengthsChanged keeps the signal value current.
        m_myListener = new MyPhoneStateListener();
        m_tel_mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Taken from the application context rather than the activity; getWifiManager returns this
        // same instance.
        m_wifiManager  = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Log.d(TAG,"===================onCreate()=======end====");
    }

    @Override
    protected void onDestroy() {
        // Both registrations from onCreate are removed before super.onDestroy, so callbacks no
        // longer write the static fields once the activity is torn down.
        unregisterReceiver(m_batteryReceiver);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }



    @Override
    protected void onLoadNativeLibraries() {
        super.onLoadNativeLibraries();
    }


    /**
     * On every update, stores the raw value from getGsmSignalStrength into the shared static field
     * that getSignalStrength reads.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        private MyPhoneStateListener(){}

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            m_signal_strength = signalStrength.getGsmSignalStrength();
        }
    }

    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only battery-changed intents update the level; the "level" extra is stored without
            // scaling by the "scale" extra and becomes 0 if absent.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                m_battery_level = intent.getIntExtra("level", 0);
            }
        }
    }

    public Bundle getBundle(){
        try {
            // GET_META_DATA is needed for metaData to be filled; the result is null both when the
            // lookup throws and when the manifest declares no meta-data.
            ApplicationInfo info = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e){
            return null;
        }
    }

    public static int getSignalStrength() {
        return m_signal_strength;
    }

    public WifiManager getWifiManager(){
        return m_wifiManager;
    }

    public static int getBatteryLevel() {
        return m_battery_level;
    }

    public int getGame_pkg(){
        return 0;
    }

    public String getApplicationName() {
        String ret = "";
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),0);

            // The label is a CharSequence; if it is not a String the cast throws and the catch
            // returns an empty string, as it does when the package lookup fails.
            ret = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public void sdkInit(){
        System.out.println("TEST  sdkInit");
    }

    public void login(){
        System.out.println("TEST  login");
    }

    public void showAccountCenter(){

    }

    public void switchAccount(){
        System.out.println("TEST  switchAccount");
    }

    public void pay(String productId){
        System.out.println("TEST  pay:"+productId);
    }
    public void submitExtraData(String data){

    }
    public boolean isShowAccountCenter(){
        return false;
    }
    public boolean isSwitchAccount(){
        return false;
    }
    public void exit(){

    }
    public void sdkexit(){

    }
    public String getBindPhone(){
        return "";
    }
    public void bindPhone(String productId,String callbackstr){}
    public String  getChannel(){return "";}
    public void trackingIOEvent(String IOEventName,String IOEventValue){}
    public boolean checkConfig(String key){return false;}
    public String checkConfigStr(String key){return "";}
    public String callFunc(String key,String jarClass,int handlerIndex,float propertySize,String strings) {
        return "";
    }


}
