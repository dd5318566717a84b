/*
 * Connects a Cocos game's script layer to the WXCommPlatform SDK and SDKWrapper, and runs
 * version-based cache cleanup at startup. The activity passes each lifecycle callback to both
 * SDKs. Script calls the public static methods, which switch to the UI thread through
 * GlobalObject.getActivity(), call the SDK, and reply by filling a caller-supplied script template
 * with String.format and evaluating it on the game thread. Static fields hold state shared across
 * these paths: hasInitSuccess gates login and the policy URLs, logoutCallStr links login to the
 * account-logout listener, and sharedMsg collects deep-link and clipboard text for
 * getLaunchOptions.
 */
package com.cocos.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.GlobalObject;
import com.cocos.service.SDKWrapper;
import com.wx.ad.core.WXRewardVideoAd;
import com.wx.ad.core.callback.WXRewardVideoCallback;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;
import com.wx.sdk.utils.DeviceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class AppActivity extends CocosActivity {
    /**
     * Set to true only in the SDK's onInitSuccess callback and never set back to false. Because it
     * is static, it outlives a single activity instance within the process; login, checkInit,
     * getUserUrl and getPrivacyUrl read it.
     */
    static private boolean hasInitSuccess = false;

    /**
     * Script template with one %s placeholder, run when the SDK reports an account logout. login
     * sets it only after initialization has succeeded; while it is empty, a logout event evaluates
     * nothing.
     */
    public static String logoutCallStr = "";

    /**
     * Written by a share deep link's shareQuery parameter and by clipboard text on every resume,
     * so the last writer wins. Uri.getQueryParameter returns null when the parameter is absent, so
     * this can become null as well as empty.
     */
    public static String sharedMsg = "";

    /**
     * Holds the "code" query parameter of a gifts deep link; it becomes null when that parameter
     * is missing.
     */
    public static String giftMsg = "";

    /**
     * Built in onCreate from the application context; downloadApk does nothing while this is null.
     */
    public DownloadAndInstallApk downloadAndInstallApk = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so any stale remote cache is deleted before the base activity
        // starts. Example: saved code 8 and installed code 9 clears the cache and stores 9; saved
        // 9 and installed 9 does nothing.
        try {
            // A fresh install has identical first-install and last-update times, so there is no
            // old cache to clear and only the version is recorded.
            if (!checkNewInstall()){
                boolean versionUp = checkSaveVersion();
                if (versionUp) {
                    clearCacheDir();
                    saveVersion();
                }
            } else {
                saveVersion();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);

        //init sdks
        SDKWrapper.shared().init(this);

        // The account listener is registered only inside the success callback, so logout and
        // time-over events are not handled when initialization fails.
        WXCommPlatform.getInstance().onCreate(this, new WXInitListener() {
            @Override
            public void onInitSuccess() {
                Toast.makeText(AppActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();

                hasInitSuccess = true;

                WXCommPlatform.getInstance().addAccountListener(new WXAccountListener() {
                    @Override
                    public void onAccountLogout() {
                        // Script evaluation is posted to the game thread here, as in every SDK
                        // callback in this class, because the SDK calls back on its own thread.
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!logoutCallStr.isEmpty()) {
                                    // Formats the template with one empty string. A template with
                                    // no placeholder runs unchanged, because String.format ignores
                                    // extra arguments.
                                    CocosJavascriptJavaBridge.evalString(String.format(logoutCallStr,""));
                                }
                            }
                        });
                    }

                    @Override
                    public void onTimeOver() {
                        // Finishes whichever activity GlobalObject currently holds, not
                        // necessarily this instance.
                        GlobalObject.getActivity().finish();
                    }
                });
            }

            @Override
            public void onInitFailure(String message) {

            }
        });
        downloadAndInstallApk = new DownloadAndInstallApk(getApplicationContext());

        // Captures a deep link used to cold-start the app; onNewIntent handles links that arrive
        // while the app is running.
        Intent intent = getIntent();
        if (intent != null) {
            saveQuery(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.shared().onResume();
        WXCommPlatform.getInstance().onResume(this);

        // Text copied before the game came to the foreground becomes the share value.
        try {
            // An exception from reading the clipboard is caught here, so resuming the game never
            // fails because of clipboard content.
            checkClipboard();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKWrapper.shared().onPause();
        WXCommPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the root activity of the task shuts the SDKs down. Destroying a non-root instance
        // leaves them running for the root.
        if (!isTaskRoot()) {
            return;
        }

        SDKWrapper.shared().onDestroy();
        WXCommPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SDKWrapper.shared().onNewIntent(intent);
        WXCommPlatform.getInstance().onNewIntent(this, intent);

        if (intent != null) {
            saveQuery(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SDKWrapper.shared().onRestart();
        WXCommPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        SDKWrapper.shared().onStop();
        WXCommPlatform.getInstance().onStop(this);
    }

    @Override
    public void onBackPressed() {
        // The wrapper runs first, then the default back handling, and then exit() asks the
        // platform SDK to run its exit flow.
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();

        exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In this method and the three below, the SDKs receive the event before the base activity
        // does; the other lifecycle methods call super first.
        WXCommPlatform.getInstance().onConfigurationChanged(this, newConfig);
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        WXCommPlatform.getInstance().onRestoreInstanceState(this, savedInstanceState);
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        WXCommPlatform.getInstance().onSaveInstanceState(this, outState);
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        WXCommPlatform.getInstance().onStart(this);
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only links whose host is "share" or "gifts" are read. Other hosts, a null host, or an intent
     * without data change nothing. Example: a link with host share and query shareQuery=abc sets
     * sharedMsg to "abc".
     */
    private void saveQuery(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
                switch (host) {
                    case "share":
                        sharedMsg = uri.getQueryParameter("shareQuery");
                        break;
                    case "gifts":
                        giftMsg = uri.getQueryParameter("code");
                        break;
                }
            }
        }
    }

    /**
     * The two timestamps are equal only until an update has been installed over the first install.
     */
    private boolean checkNewInstall() throws Exception{
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);

        Log.d("AppActivity","firstInstall:" + packageInfo.firstInstallTime + " lastUpdate:" + packageInfo.lastUpdateTime);

        return packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
    }

    private boolean checkSaveVersion() throws Exception{
        // A missing key reads as 0, so the first run after this check was added counts any
        // positive version code as an upgrade.
        long savedVersion = getSharedPreferences("VERSION",MODE_PRIVATE).getLong("CODE",0);

        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        long curVersion ;
        // On API 28 and above the long version code is used; older releases only expose the int
        // versionCode field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            curVersion = packageInfo.getLongVersionCode();
        } else {
            curVersion = packageInfo.versionCode;
        }

        Log.d("AppActivity","curVersion:" + curVersion + " savedVersion:" + savedVersion);

        return curVersion > savedVersion;
    }

    private void saveVersion() throws Exception {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        long curVersion ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            curVersion = packageInfo.getLongVersionCode();
        } else {
            curVersion = packageInfo.versionCode;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = getSharedPreferences("VERSION", MODE_PRIVATE).edit();
        editor.putLong("CODE",curVersion);
        editor.apply();

        Log.d("AppActivity","save Version:" + curVersion);
    }

    /**
     * Reads only the first item of the primary clip and overwrites sharedMsg with it. If that item
     * has no text, toString throws; onResume catches the exception and sharedMsg keeps its
     * previous value.
     */
    private void checkClipboard() throws Exception {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            if (!clipboardManager.hasPrimaryClip()) {
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            CharSequence text = clipData.getItemAt(0).getText();
            sharedMsg = text.toString();
        }
    }

    private void clearCacheDir() {
        // Resolves to the oops_framework_remote folder under the app's internal files directory,
        // with a trailing separator.
        String cacheDir = getFilesDir().getAbsolutePath() + File.separator + "oops_framework_remote" + File.separator;
        boolean isExist = new File(cacheDir).exists();
        Log.d("AppActivity","delete cache dir:" + cacheDir + " exist:" + isExist);
        if (isExist) {
            boolean flag = delDir(cacheDir);
            Log.d("AppActivity","delete cache dir:" + cacheDir + " success:" + flag);
        }
    }

    /**
     * Returns false for a missing path or a directory. Otherwise it returns whether File.delete
     * succeeded.
     */
    private boolean delFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Deletes depth first: files are removed directly, subdirectories recursively, and the
     * directory itself is removed last. The first failed child stops the loop and makes the whole
     * call return false, which can leave the tree partly deleted.
     */
    private boolean delDir(String dirPath) {
        // Adds a trailing separator so the path is the same whether or not the caller ends it with
        // one.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed. requireNonNull then throws,
        // and onCreate's catch handles the exception.
        for (File file : Objects.requireNonNull(files)) {
            if (file.isFile()) {
                flag = delFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = delDir(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        return dirFile.delete();
    }

    /**
     * Before initialization finishes, this only shows a wait toast and returns without calling
     * back, so the script gets no result. After that, the logout template is stored before login
     * starts, so a logout event is handled as soon as a session exists.
     */
    public static void login(final String loginCallbackStr,final String logoutCallStr) {
        if (!hasInitSuccess) {
            GlobalObject.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GlobalObject.getActivity(), "请等待初始化完成", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }

        AppActivity.logoutCallStr = logoutCallStr;
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXCommPlatform.getInstance().login(GlobalObject.getActivity(), new WXLoginListener() {
                    @Override
                    public void onLoginSuccess(WXUser wxUser) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                // Fills the template's two %s placeholders with the user id and
                                // session id, in that order.
                                CocosJavascriptJavaBridge.evalString(String.format(loginCallbackStr,wxUser.getUid(),wxUser.getSessionId()));
                            }
                        });
                    }

                    @Override
                    public void onLoginFailure(String message) {
                        Toast.makeText(GlobalObject.getActivity(), "登录失败: " + message, Toast.LENGTH_SHORT).show();
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed login uses the same template with two empty strings, so
                                // the script can tell failure apart by the empty uid.
                                CocosJavascriptJavaBridge.evalString(String.format(loginCallbackStr,"",""));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Passes no listener. The script hears about the logout only if the SDK fires the account
     * listener's onAccountLogout, which evaluates logoutCallStr.
     */
    public static void logout() {
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXCommPlatform.getInstance().logout(GlobalObject.getActivity(), null);
            }
        });
    }

    /**
     * All values arrive from script as strings. Only price is converted, and the
     * single-placeholder callback receives "1" on success and "0" on failure.
     */
    public static void pay(final String callbackStr,final String productId,final String productName,final String productDesc,final String orderId,
                           final String roleId, final String roleName, final String serverId,final String serverName, final String level, final String price,final String extra
    ) {
        Log.d("AppActivity","productId:" + productId);
        Log.d("AppActivity","productName:" + productName);
        Log.d("AppActivity","productDesc:" + productDesc);
        Log.d("AppActivity","orderId:" + orderId);
        Log.d("AppActivity","price:" + price);
        Log.d("AppActivity","extra:" + extra);
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXPayInfo payInfo = new WXPayInfo();
                payInfo.setProductId(productId);
                payInfo.setProductName(productName);
                payInfo.setProductDesc(productDesc);
                payInfo.setRatio(100);
                payInfo.setOrderId(orderId);
                payInfo.setRoleId(roleId);
                payInfo.setRoleName(roleName);
                payInfo.setRoleLevel(level);
                payInfo.setServerId(serverId);
                payInfo.setServerName(serverName);
                payInfo.setGoodsCount(1);
                payInfo.setExtraInfo(extra);
                // price must be a decimal integer string such as "600". A value such as "6.00"
                // throws NumberFormatException inside this runnable before pay is called, so no
                // callback is sent.
                payInfo.setPrice(Integer.parseInt(price));

                WXCommPlatform.getInstance().pay(GlobalObject.getActivity(), payInfo, new WXPayListener() {
                    @Override
                    public void onPaySuccess(String s) {
                        Toast.makeText(GlobalObject.getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(callbackStr,"1"));
                            }
                        });
                    }

                    @Override
                    public void onPayFailure(String message, String extra) {
                        Toast.makeText(GlobalObject.getActivity(), "支付失败: " + message, Toast.LENGTH_SHORT).show();
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(callbackStr,"0"));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A new ad object is created for each call. Only reward, playback error and load failure are
     * overridden here: a reward sends "1" and either error sends "0", while any other ad event
     * sends nothing.
     */
    public static void openRewardAd(final String callbackStr) {
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXRewardVideoAd rewardVideoAd = new WXRewardVideoAd(GlobalObject.getActivity());
                rewardVideoAd.loadAndShow("激励视频", new WXRewardVideoCallback() {
                    @Override
                    public void onRewarded() {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(callbackStr,"1"));
                            }
                        });
                    }

                    @Override
                    public void onVideoError(String error) {
                        // Calls the base handler first so its default behavior still runs before
                        // the script is notified.
                        super.onVideoError(error);
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(callbackStr,"0"));
                            }
                        });
                    }

                    @Override
                    public void onVideoLoadFailed(String error) {
                        super.onVideoLoadFailed(error);
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(callbackStr,"0"));
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Reports role data with type id 0. createRole and updateRole build the same SubmitData and
     * differ only in type id 1 and 2. All three report online time as "0".
     */
    public static void enterServer(final String serverId, final String serverName, final String roleId,final String roleName, final String level, final String vip, final String guildName, final String createTime) {
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubmitData submitData = new SubmitData();
                submitData.setTypeId(0);
                submitData.setRoleId(roleId);
                submitData.setRoleName(roleName);
                submitData.setRoleLevel(level);
                submitData.setZoneId(serverId);
                submitData.setZoneName(serverName);
                submitData.setVip(vip);
                submitData.setPartyName(guildName);
                submitData.setCreateRoleTime(createTime);
                submitData.setOnLineTime("0");

                WXCommPlatform.getInstance().submitRoleData(GlobalObject.getActivity(), submitData);
            }
        });
    }

    public static void createRole(final String serverId, final String serverName, final String roleId,final String roleName, final String level, final String vip, final String guildName, final String createTime) {
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubmitData submitData = new SubmitData();
                submitData.setTypeId(1);
                submitData.setRoleId(roleId);
                submitData.setRoleName(roleName);
                submitData.setRoleLevel(level);
                submitData.setZoneId(serverId);
                submitData.setZoneName(serverName);
                submitData.setVip(vip);
                submitData.setPartyName(guildName);
                submitData.setCreateRoleTime(createTime);
                submitData.setOnLineTime("0");

                WXCommPlatform.getInstance().submitRoleData(GlobalObject.getActivity(), submitData);
            }
        });
    }

    public static void updateRole(final String serverId, final String serverName, final String roleId,final String roleName, final String level, final String vip, final String guildName, final String createTime) {
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubmitData submitData = new SubmitData();
                submitData.setTypeId(2);
                submitData.setRoleId(roleId);
                submitData.setRoleName(roleName);
                submitData.setRoleLevel(level);
                submitData.setZoneId(serverId);
                submitData.setZoneName(serverName);
                submitData.setVip(vip);
                submitData.setPartyName(guildName);
                submitData.setCreateRoleTime(createTime);
                submitData.setOnLineTime("0");

                WXCommPlatform.getInstance().submitRoleData(GlobalObject.getActivity(), submitData);
            }
        });
    }

    public static void fetchUserInfo(final String callbackStr) {

    }

    public static void shareTencent(final String imagePath,final String url){

        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    public static void share(final String title,final String content,final String url, final String imagePath) {


    }

    /**
     * Lets script poll for SDK readiness before calling login, which otherwise only shows a toast.
     */
    public static boolean checkInit() {
        return hasInitSuccess;
    }

    /**
     * Returns the latest share value from a deep link or the clipboard; this can be "", null, or
     * any copied text.
     */
    public static String getLaunchOptions() {
        return sharedMsg;
    }

    /**
     * Returns "1.0.0" when the package lookup throws.
     */
    public static String getVersionName() {
        ApplicationInfo applicationInfo = GlobalObject.getActivity()
                .getApplicationInfo();
        String versionName="1.0.0";

        try {
            versionName = GlobalObject.getActivity().getPackageManager()
                    .getPackageInfo(applicationInfo.packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static void downloadApk(final String url) {
        // Assumes the current GlobalObject activity is this class. The download runs on a new
        // thread so it does not block the UI thread.
        final AppActivity act = (AppActivity) GlobalObject.getActivity();

        if (act.downloadAndInstallApk != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    act.downloadAndInstallApk.downloadAndInstallApk(url);
                }
            }).start();
        }
    }

    /**
     * Returns null only for a null file. A missing file is just logged and still converted to a
     * URI.
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (file == null){
            Log.d("AppActivity","file is null");
            return null;
        }
        if (!file.exists()){
            Log.d("AppActivity","file non-existent");
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0以上需要通过FileProvider获取Uri
            uri = FileProvider.getUriForFile(context, "com.dorrelia.csf.muzi.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static Uri getUriFromBitmap(Context context, Bitmap textShot) {
        FileOutputStream fos = null;
        // Files go into a share folder under the external cache directory, named by the current
        // time in milliseconds.
        String fileFolder = context.getExternalCacheDir().getAbsolutePath() + "/share";
        try {
            File folderFile = new File(fileFolder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            String filePath = fileFolder + "/" + System.currentTimeMillis() + ".png";
            File file = new File(filePath);
            file.createNewFile();
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 20 has no effect on the output.
            textShot.compress(Bitmap.CompressFormat.PNG, 20, fos);
            fos.flush();

            return getUriFromFile(context, file);

        } catch (Exception e) {
            // Any failure while creating, writing or converting the file returns null after the
            // stream is closed in the finally block.
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the SDK's device description as a JSON string, for the script to parse.
     */
    public static String getDeviceInfo() {
        return DeviceHelper.getDeviceInfoJsonString(GlobalObject.getActivity());
    }

    public static String getAndroidId(){
        return DeviceHelper.getAnId(GlobalObject.getActivity());
    }

    /**
     * A successful query reports "1" when the account is bound and "0" when it is not. A failed
     * query reports "0".
     */
    public static void queryBind(final String queryCallbackStr) {
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The query call is made on the UI thread, and both outcomes are passed to the
                // game thread before the template is evaluated.
                WXCommPlatform.getInstance().queryBindingStatus(new WXQueryBindingStatusListener() {
                    @Override
                    public void onSucceed(boolean bound) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(queryCallbackStr,bound ? "1" : "0"));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(queryCallbackStr,"0"));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Formats the template with "1" on bind success and "0" on failure. The SDK's success string
     * and failure message are not passed on to the script.
     */
    public static void bind(final String bindCallbackStr) {
        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXCommPlatform.getInstance().bind(GlobalObject.getActivity(), new WXBindCallListener() {
                    @Override
                    public void onBindSucceed(String s) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(bindCallbackStr,"1"));
                            }
                        });
                    }

                    @Override
                    public void onBindFailure(String message) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(String.format(bindCallbackStr,"0"));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns "" before initialization, so script cannot tell "not ready" from an empty URL;
     * checkInit distinguishes the two.
     */
    public static String getUserUrl() {
        if (!hasInitSuccess) {
            return "";
        }
        return WXCommPlatform.getInstance().getPolicyData().getUser();
    }

    /**
     * Same gate as getUserUrl, reading the privacy entry of the SDK's policy data.
     */
    public static String getPrivacyUrl() {
        if (!hasInitSuccess) {
            return "";
        }
        return WXCommPlatform.getInstance().getPolicyData().getPrivacy();
    }

    public static void exit() {

        GlobalObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only onExitSuccess acts: it finishes the current activity and ends the process
                // with status 1. Exit failure and onGameExit leave the game running.
                WXCommPlatform.getInstance().exit(GlobalObject.getActivity(), true, new WXExitListener() {
                    @Override
                    public void onExitSuccess() {
                        GlobalObject.getActivity().finish();
                        System.exit(1);
                    }

                    @Override
                    public void onExitFailure(String message) {

                    }

                    @Override
                    public void onGameExit() {

                    }
                });
            }
        });


    }
}
