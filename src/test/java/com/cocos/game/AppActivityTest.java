/*
 * Robolectric tests that launch AppActivity and drive it through its lifecycle, deep links and
 * public static bridge methods, then check the outcome through ShadowLog, toasts, shared
 * preferences, files and started activities. Scripts passed to
 * CocosJavascriptJavaBridge.evalString and calls on SDKWrapper and WXCommPlatform are read back by
 * log tag. Because CocosHelper.runOnGameThread posts to the main looper, logged() idles that
 * looper before it reads. AppActivity's statics and the WXCommPlatform and WXRewardVideoAd
 * singletons survive between tests, so reset() restores them before each test. launch() must run
 * before any helper that reads the activity field.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.wx.ad.core.WXRewardVideoAd;
import com.wx.platform.WXCommPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Set by launch(). storedCode(), and any test that touches the activity, read it, so they need
     * a launch first.
     */
    private AppActivity activity;

    /** AppActivity's and the stand-ins' statics outlive a test in Robolectric's sandbox. */
    @Before
    public void reset() throws Exception {
        // A launch that completes platform init leaves this flag true, and a later test would then
        // skip the "wait for init" path unless it is cleared here.
        setInitSuccess(false);
        AppActivity.logoutCallStr = "";
        AppActivity.sharedMsg = "";
        AppActivity.giftMsg = "";
        // WXCommPlatform is a process-wide singleton, so a paid flag left on by
        // payIsUnpaidUnlessTestPays would turn every later pay into a success.
        WXCommPlatform.getInstance().setPaid(false);
        WXRewardVideoAd.setFill(false);
        // Clearing the log here means tag lookups in a test see only that test's lines, not lines
        // left by an earlier launch.
        ShadowLog.clear();
    }

    private static void setInitSuccess(boolean value) throws Exception {
        // The field is looked up by name through reflection, and setAccessible lets the write
        // succeed whatever its declared access. Renaming the field in AppActivity breaks every
        // test that calls this.
        Field field = AppActivity.class.getDeclaredField("hasInitSuccess");
        field.setAccessible(true);
        field.set(null, value);
    }

    private ActivityController<AppActivity> launch(String uri) {
        // A null intent makes Robolectric build the default launch intent. Otherwise the URI
        // arrives as an ACTION_VIEW deep link, as a browser would send it.
        Intent intent = uri == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setup() runs create, start, postCreate, resume and visible, so platform init and
        // onResume work have both happened when this returns.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    /** Runs the game thread, then gives what the tagged stand-in logged since the log was cleared. */
    private static List<String> logged(String tag) {
        // Work that AppActivity hands to the game thread is only posted to the main looper, so its
        // scripts and SDK calls appear in the log only after this idle.
        ShadowLooper.idleMainLooper();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts evaluated since the last call. */
    private static List<String> evaluated() {
        // Each bridge script is logged with the script text as the message, so this list is the
        // exact script strings in the order they were evaluated.
        List<String> scripts = logged("CocosJavascriptJavaBridge");
        // This clears the log for every tag, not just the bridge's, so a test that reads another
        // tag after evaluated() sees only newer lines.
        ShadowLog.clear();
        return scripts;
    }

    private File remoteDir() {
        // The folder name must match the remote-cache directory that AppActivity deletes on
        // upgrade; a mismatch would make the upgrade test pass vacuously.
        return new File(app().getFilesDir(), "oops_framework_remote");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private long storedCode() {
        // A result of -1 means no code has been stored under VERSION/CODE.
        return activity.getSharedPreferences("VERSION", Context.MODE_PRIVATE).getLong("CODE", -1);
    }

    @Test
    public void freshInstallStoresVersionAndInitialises() {
        launch(null);
        // A first launch with nothing stored must write 9 under VERSION/CODE and finish init,
        // which the success toast and checkInit() both confirm.
        assertEquals(9, storedCode());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppActivity.checkInit());
        assertNotNull(activity.downloadAndInstallApk);
        assertEquals("2.0.1", AppActivity.getVersionName());
    }

    @Test
    public void updateClearsRemoteCacheOnlyFromOlderVersion() throws Exception {
        Application app = app();
        // This gives the installed package a non-zero lastUpdateTime before either launch in this
        // test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 1;
        assertTrue(new File(remoteDir(), "sub").mkdirs());
        // The file sits in a subfolder, so only a recursive delete can make the folder vanish;
        // removing just the top folder would fail on a non-empty directory.
        Files.write(new File(remoteDir(), "sub/a.js").toPath(), new byte[] {1});

        // Case one: the stored code equals the current one (9), so launching must keep the cache.
        app.getSharedPreferences("VERSION", Context.MODE_PRIVATE).edit().putLong("CODE", 9).commit();
        launch(null);
        assertTrue(remoteDir().exists());

        // Case two: stored 8 is older than 9, so launching must delete the cache and store 9.
        app.getSharedPreferences("VERSION", Context.MODE_PRIVATE).edit().putLong("CODE", 8).commit();
        launch(null);
        assertFalse(remoteDir().exists());
        assertEquals(9, storedCode());
    }

    @Test
    public void deepLinksSetShareAndGiftValues() {
        ActivityController<AppActivity> controller = launch("gamelink://share?shareQuery=abc");
        assertEquals("abc", AppActivity.getLaunchOptions());

        // Only the gifts host sets giftMsg, from its code parameter; the other host below carries
        // both code and shareQuery and must change neither value.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamelink://gifts?code=G1")));
        assertEquals("G1", AppActivity.giftMsg);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamelink://other?code=G2&shareQuery=x")));
        assertEquals("G1", AppActivity.giftMsg);
        assertEquals("abc", AppActivity.getLaunchOptions());
        // A share link without shareQuery clears the launch options to null rather than keeping
        // "abc".
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gamelink://share")));
        assertNull(AppActivity.getLaunchOptions());
    }

    @Test
    public void clipboardTextBecomesShareValueOnResume() {
        ActivityController<AppActivity> controller = launch("gamelink://share?shareQuery=abc");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // With an empty clipboard, a resume keeps the value taken from the deep link.
        controller.pause().resume();
        assertEquals("abc", AppActivity.getLaunchOptions());

        // Text on the clipboard replaces the share value on the next resume, so "xyz" overrides
        // the link's "abc".
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "xyz"));
        controller.pause().resume();
        assertEquals("xyz", AppActivity.getLaunchOptions());
    }

    @Test
    public void lifecycleReachesBothSdksInCodeOrder() {
        ActivityController<AppActivity> controller = launch(null);
        // Clearing the log drops the calls made during launch, so the list below starts at
        // configurationChange.
        ShadowLog.clear();
        controller.configurationChange(new Configuration());
        controller.saveInstanceState(new Bundle()).restoreInstanceState(new Bundle());
        controller.newIntent(new Intent());
        activity.onActivityResult(1, 0, null);
        activity.onLowMemory();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().restart().resume();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("SDKWrapper") || item.tag.equals("WXCommPlatform")) {
                // Each entry is shortened to the tag's first letter, so "S:onPause" is SDKWrapper
                // and "W:onPause" is WXCommPlatform.
                calls.add(item.tag.charAt(0) + ":" + item.msg);
            }
        }
        // The expected order is not uniform. WXCommPlatform comes first for configuration,
        // save/restore state and onStart, and SDKWrapper comes first for the others. onLowMemory
        // reaches only SDKWrapper and onRequestPermissionsResult only WXCommPlatform.
        assertEquals(Arrays.asList("W:onConfigurationChanged", "S:onConfigurationChanged",
                "W:onSaveInstanceState", "S:onSaveInstanceState", "W:onRestoreInstanceState", "S:onRestoreInstanceState",
                "S:onNewIntent", "W:onNewIntent", "S:onActivityResult", "W:onActivityResult", "S:onLowMemory", "W:onRequestPermissionsResult",
                "S:onPause", "W:onPause", "S:onStop", "W:onStop", "S:onRestart", "W:onRestart",
                "W:onStart", "S:onStart", "S:onResume", "W:onResume"), calls);

        // When the activity is not the task root, destroying it must not reach
        // SDKWrapper.onDestroy. A fresh launch below is task root again, and there both SDKs must
        // see onDestroy.
        shadowOf(activity).setIsTaskRoot(false);
        ShadowLog.clear();
        controller.pause().stop().destroy();
        assertFalse(logged("SDKWrapper").contains("onDestroy"));
        launch(null).pause().stop().destroy();
        assertTrue(logged("SDKWrapper").contains("onDestroy") && logged("WXCommPlatform").contains("onDestroy"));
    }

    @Test
    public void loginWaitsForInitThenSignsInAndLogsOut() throws Exception {
        launch(null);
        // The launch has just finished init successfully, so the flag is cleared again to exercise
        // the path that refuses login and shows the waiting toast.
        setInitSuccess(false);
        AppActivity.login("onLogin('%s','%s')", "onLogout('%s')");
        assertEquals("请等待初始化完成", ShadowToast.getTextOfLatestToast());
        assertTrue(evaluated().isEmpty());

        setInitSuccess(true);
        // The guest uid is built from ANDROID_ID, so "dev1" gives "guest_dev1". The second value
        // is a random UUID, which the pattern matches only by its 36-character shape.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        AppActivity.login("onLogin('%s','%s')", "onLogout('%s')");
        String script = evaluated().get(0);
        assertTrue(script, script.matches("onLogin\\('guest_dev1','[0-9a-f-]{36}'\\)"));

        // Logout fills the stored logout format with an empty string, giving onLogout('').
        AppActivity.logout();
        assertTrue(evaluated().contains("onLogout('')"));
        // With an empty logout format, logout evaluates no script at all.
        AppActivity.logoutCallStr = "";
        AppActivity.logout();
        assertTrue(evaluated().isEmpty());
    }

    @Test
    public void failedSignInGivesEmptyStrings() {
        launch(null);
        // A null ANDROID_ID makes sign-in fail. The login callback still runs, with both values
        // empty, and the toast carries the failure reason.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        AppActivity.login("onLogin('%s','%s')", "");
        assertEquals(Arrays.asList("onLogin('','')"), evaluated());
        assertEquals("登录失败: no device id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeOverFinishesActivity() {
        launch(null);
        // The anti-addiction time-over event reaches AppActivity through its account listener and
        // must finish the activity.
        WXCommPlatform.getInstance().timeOver();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payIsUnpaidUnlessTestPays() {
        launch(null);
        // The arguments map by position: format, product id, name, description, order id, role id,
        // role name, server id, server name, role level, price and extra info. The expected log
        // shows ratio=100 and goodsCount=1, which are never passed and so are filled in by
        // AppActivity.
        AppActivity.pay("onPay('%s')", "p1", "Gems", "60 gems", "o1", "r1", "Hero", "s1", "S1", "3", "600", "x");
        assertTrue(logged("WXCommPlatform").contains("pay productId=p1 productName=Gems productDesc=60 gems orderId=o1"
                + " price=600 ratio=100 goodsCount=1 roleId=r1 roleName=Hero roleLevel=3 serverId=s1 serverName=S1 extraInfo=x"));
        // An unpaid order answers '0'; the success case below answers '1'.
        assertEquals(Arrays.asList("onPay('0')"), evaluated());
        assertEquals("支付失败: unpaid", ShadowToast.getTextOfLatestToast());

        WXCommPlatform.getInstance().setPaid(true);
        AppActivity.pay("onPay('%s')", "p1", "Gems", "60 gems", "o1", "r1", "Hero", "s1", "S1", "3", "600", "x");
        assertEquals(Arrays.asList("onPay('1')"), evaluated());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardOnlyWhenGranted() {
        launch(null);
        // Without fill the video fails to load, and the callback is still given '0' rather than no
        // script.
        AppActivity.openRewardAd("onReward('%s')");
        assertEquals(Arrays.asList("onReward('0')"), evaluated());
        WXRewardVideoAd.setFill(true);
        AppActivity.openRewardAd("onReward('%s')");
        assertEquals(Arrays.asList("onReward('1')"), evaluated());
    }

    @Test
    public void roleReportsCarryTheirType() {
        launch(null);
        ShadowLog.clear();
        // enterServer, createRole and updateRole report typeId 0, 1 and 2. Their arguments are
        // server id, server name, role id, role name, level, vip, party and create time.
        // onLineTime is never passed and always reads 0.
        AppActivity.enterServer("s1", "S1", "r1", "Hero", "3", "1", "G", "100");
        AppActivity.createRole("s1", "S1", "r1", "Hero", "3", "1", "G", "100");
        AppActivity.updateRole("s1", "S1", "r1", "Hero", "4", "1", "G", "100");
        String fields = " roleId=r1 roleName=Hero roleLevel=%s zoneId=s1 zoneName=S1 vip=1 partyName=G createRoleTime=100 onLineTime=0";
        assertEquals(Arrays.asList("submitRoleData typeId=0" + String.format(fields, 3),
                "submitRoleData typeId=1" + String.format(fields, 3),
                "submitRoleData typeId=2" + String.format(fields, 4)), logged("WXCommPlatform"));
    }

    @Test
    public void bindNeedsSignedInAccount() {
        launch(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        // Empty formats are enough to sign in. The evaluated() call that follows throws away
        // whatever login produced, so the next list holds only bind results.
        AppActivity.login("", "");
        evaluated();
        AppActivity.queryBind("onQuery('%s')");
        AppActivity.bind("onBind('%s')");
        AppActivity.queryBind("onQuery('%s')");
        // Signed in but not yet bound, the query answers '0'. After a successful bind ('1') the
        // same query answers '1'.
        assertEquals(Arrays.asList("onQuery('0')", "onBind('1')", "onQuery('1')"), evaluated());

        // Logout clears the signed-in user, so both bind and query fail and answer '0'.
        AppActivity.logout();
        AppActivity.bind("onBind('%s')");
        AppActivity.queryBind("onQuery('%s')");
        assertEquals(Arrays.asList("onBind('0')", "onQuery('0')"), evaluated());
    }

    @Test
    public void policyLinksAfterInitOnly() throws Exception {
        launch(null);
        // After init the links are the manifest meta-data values that the platform read during
        // onCreate. With the init flag cleared, both getters give an empty string.
        assertEquals("http://localhost/user.html", AppActivity.getUserUrl());
        assertEquals("http://localhost/privacy.html", AppActivity.getPrivacyUrl());
        setInitSuccess(false);
        assertEquals("", AppActivity.getUserUrl());
        assertEquals("", AppActivity.getPrivacyUrl());
    }

    @Test
    public void backKeyExitsProcessWithStatusOne() {
        launch(null);
        // The security manager turns System.exit into a SecurityException so the test JVM
        // survives. The empty checkPermission lets every other check pass, including setting the
        // manager back to null.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail();
        } catch (SecurityException e) {
            // The exit status must be 1, read from the exception message built above.
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is already finishing when exit is called, so finish() comes before
        // System.exit.
        assertTrue(activity.isFinishing());
        assertTrue(logged("SDKWrapper").contains("onBackPressed"));
    }

    @Test
    public void deviceInfoIsThisDevice() throws Exception {
        launch(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev2");
        assertEquals("dev2", AppActivity.getAndroidId());
        JSONObject info = new JSONObject(AppActivity.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("dev2", info.getString("androidId"));
    }

    @Test
    public void downloadApkInstallsServedFileAndNothingOnError() throws Exception {
        launch(null);
        byte[] apk = "apk bytes".getBytes();
        // Port 0 asks for any free port; the real port is read back into base below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
            // Only /game.apk gets a 200 with a body. Any other path gets a 404 with length -1,
            // which sends no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            exchange.getResponseBody().write(found ? apk : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            AppActivity.downloadApk(base + "/missing.apk");
            // waitForLog polls rather than asserting at once, because the test does not wait for
            // the download to complete before this call returns.
            waitForLog("download failed:404");
            AppActivity.downloadApk(base + "/game.apk");
            waitForLog("downloaded:");
        } finally {
            server.stop(0);
        }
        Intent install = null;
        // Polls for up to 100 × 50 ms = 5 s. The 404 attempt returns before startActivity, so the
        // first started activity must be the install.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            install = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        String uri = install.getData().toString();
        // The authority and the external_cache root name come from the app's manifest and provider
        // paths, resolved through FileProvider.getUriForFile.
        assertTrue(uri, uri.startsWith("content://com.dorrelia.csf.muzi.fileprovider/external_cache/"));
        // The URI's last segment is the file name, the current millis plus ".apk", so the
        // downloaded file can be found again under the external cache dir.
        File saved = new File(activity.getExternalCacheDir(), install.getData().getLastPathSegment());
        assertEquals(new String(apk), new String(Files.readAllBytes(saved.toPath())));
        // No second activity may follow, which proves the 404 download installed nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static void waitForLog(String prefix) throws InterruptedException {
        // Checks every 50 ms for up to 100 tries (5 s) for a DownloadAndInstallApk log line with
        // the given prefix, then fails the test.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownloadAndInstallApk")) {
                if (item.msg.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no log " + prefix);
    }

    @Test
    public void shareableUris() {
        launch(null);
        // A null file gives a null URI rather than an exception.
        assertNull(AppActivity.getUriFromFile(activity, null));
        Uri uri = AppActivity.getUriFromBitmap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The bitmap is written under the share folder of the external cache and exposed through
        // the same provider authority; the length check below proves bytes were actually written.
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.dorrelia.csf.muzi.fileprovider/external_cache/share/"));
        assertTrue(new File(activity.getExternalCacheDir(), "share/" + uri.getLastPathSegment()).length() > 0);
    }
}
