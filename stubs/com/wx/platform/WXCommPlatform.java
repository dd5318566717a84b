// Stand-in for the publisher SDK's platform (sign-in, billing, ads and anti-addiction are not
// rebuilt). Init always succeeds and reads the policy links from the manifest's meta-data. Login
// signs in a guest whose uid comes from the device's ANDROID_ID, with a new session id each time;
// with no ANDROID_ID it fails. Pay answers unpaid unless a test calls setPaid(true). Binding needs
// a signed-in guest. Exit always succeeds. Everything else is logged.
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXPolicyData;
import com.wx.platform.model.WXUser;
import com.wx.sdk.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WXCommPlatform {
    private static final WXCommPlatform INSTANCE = new WXCommPlatform();

    private final List<WXAccountListener> accountListeners = new ArrayList<>();
    private WXPolicyData policyData;
    private WXUser user;
    private boolean bound;
    private boolean paid;

    public static WXCommPlatform getInstance() {
        return INSTANCE;
    }

    private void log(String message) {
        Log.d("WXCommPlatform", message);
    }

    public void onCreate(Activity activity, WXInitListener listener) {
        log("onCreate");
        Bundle metaData;
        try {
            metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInitFailure(e.toString());
            return;
        }
        policyData = new WXPolicyData(metaData.getString("wx_user_url"), metaData.getString("wx_privacy_url"));
        listener.onInitSuccess();
    }

    public void addAccountListener(WXAccountListener listener) {
        accountListeners.add(listener);
    }

    public void login(Activity activity, WXLoginListener listener) {
        String androidId = DeviceHelper.getAnId(activity);
        if (androidId == null || androidId.isEmpty()) {
            listener.onLoginFailure("no device id");
            return;
        }
        user = new WXUser("guest_" + androidId, UUID.randomUUID().toString());
        bound = false;
        log("login " + user.getUid());
        listener.onLoginSuccess(user);
    }

    public void logout(Activity activity, Object extra) {
        log("logout");
        user = null;
        for (WXAccountListener listener : new ArrayList<>(accountListeners)) {
            listener.onAccountLogout();
        }
    }

    /**
     * Anti-addiction: the signed-in player's play time is used up.
     */
    public void timeOver() {
        for (WXAccountListener listener : new ArrayList<>(accountListeners)) {
            listener.onTimeOver();
        }
    }

    /**
     * Only a test calls this: no billing is rebuilt, so orders stay unpaid otherwise.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, WXPayInfo payInfo, WXPayListener listener) {
        log("pay " + payInfo);
        if (paid) {
            listener.onPaySuccess(payInfo.getOrderId());
        } else {
            listener.onPayFailure("unpaid", payInfo.getExtraInfo());
        }
    }

    public void submitRoleData(Activity activity, SubmitData submitData) {
        log("submitRoleData " + submitData);
    }

    public void queryBindingStatus(WXQueryBindingStatusListener listener) {
        if (user == null) {
            listener.onFailure("not signed in");
        } else {
            listener.onSucceed(bound);
        }
    }

    public void bind(Activity activity, WXBindCallListener listener) {
        if (user == null) {
            listener.onBindFailure("not signed in");
            return;
        }
        bound = true;
        listener.onBindSucceed(user.getUid());
    }

    public WXPolicyData getPolicyData() {
        return policyData;
    }

    public void exit(Activity activity, boolean showDialog, WXExitListener listener) {
        log("exit");
        listener.onExitSuccess();
    }

    public void onResume(Activity activity) { log("onResume"); }
    public void onPause(Activity activity) { log("onPause"); }
    public void onDestroy(Activity activity) { log("onDestroy"); }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { log("onActivityResult"); }
    public void onNewIntent(Activity activity, Intent intent) { log("onNewIntent"); }
    public void onRestart(Activity activity) { log("onRestart"); }
    public void onStop(Activity activity) { log("onStop"); }
    public void onConfigurationChanged(Activity activity, Configuration newConfig) { log("onConfigurationChanged"); }
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) { log("onRestoreInstanceState"); }
    public void onSaveInstanceState(Activity activity, Bundle outState) { log("onSaveInstanceState"); }
    public void onStart(Activity activity) { log("onStart"); }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { log("onRequestPermissionsResult"); }
}
