package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * The start, not a test: Robolectric is the Android host and this class plays the engine's script
 * side. mvn -q test -Dtest=GameHost -Dcalls=FILE [-Durl=URI] launches AppActivity (with the deep
 * link when given), then calls, for each line of FILE, the public static method of AppActivity that
 * it names with the tab-separated string arguments that follow, and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private int toasts = 0;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // A device has had an ANDROID_ID since its first boot; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        report();

        String calls = System.getProperty("calls", "");
        for (String line : calls.isEmpty() ? Arrays.<String>asList() : Files.readAllLines(Paths.get(calls))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] parts = line.split("\t", -1);
            Class<?>[] types = new Class<?>[parts.length - 1];
            Arrays.fill(types, String.class);
            Method method = AppActivity.class.getMethod(parts[0], types);
            System.out.println("> " + line.replace('\t', ' '));

            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
            Object result = method.invoke(null, (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && !thread.isDaemon()) {
                    thread.join(30000);
                }
            }
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
            report();
        }
        controller.pause().stop().destroy();
    }

    /** Runs the game thread, then prints the toasts and started activities that are new. */
    private void report() {
        ShadowLooper.idleMainLooper();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + started + " data=" + started.getData());
        }
    }
}
