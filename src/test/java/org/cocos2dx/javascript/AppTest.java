/*
 * Robolectric tests for app start, the tips notification and how config replies are merged. The
 * start test runs the stub config server as a child process, points config.url at it and builds
 * the activity. It then checks the usage timestamp, that no notifications remain and the fetched
 * values. The other two tests call the singletons directly.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.block.farm.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);
    private final MobConfiger config = MobConfiger.getInstance();

    /** The start, against the config server's stand-in on 127.0.0.1. */
    @Test
    public void start() throws Exception {
        // Runs the stub as a single-file source program in a new JVM; port 0 lets it pick a free
        // port, which it prints once listening.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/config-server/ConfigServer.java", "0", "stubs/config-server").start();
        try {
            // Blocks until the port line arrives, so the server is already accepting requests
            // before the URL is set.
            String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty("config.url", "http://127.0.0.1:" + port + "/param.php?id=");
            // Posted before start, so the zero-notification check below proves that starting the
            // activity removes it.
            MyFirebaseMessage.getInstance().sendTipsNotificaction(context, "title", "text");
            // Measured in seconds, like the stored usedtime, which must fall between this value
            // and the time after setup.
            long before = System.currentTimeMillis() / 1000;

            Robolectric.buildActivity(AppActivity.class).setup();

            long usedtime = MyFirebaseMessage.getInstance().getLongMsg(context, "usedtime", 0);
            assertTrue(usedtime >= before && usedtime <= System.currentTimeMillis() / 1000);
            assertEquals(0, shadowOf(manager).size());
            // Polls up to 100 times at 100 ms, about ten seconds, until the fetched level_cap
            // appears.
            for (int i = 0; i < 100 && config.getConfig(context, "level_cap", null) == null; i++) {
                Thread.sleep(100);
            }
            assertEquals("50", config.getConfig(context, "level_cap", null));
            assertEquals("24", config.getConfig(context, "tips_hours", null));
            System.out.println("Fetched: level_cap=50, tips_hours=24");
        } finally {
            // Runs even when an assertion fails, so neither the property nor the server process
            // outlives this test.
            System.clearProperty("config.url");
            server.destroy();
        }
    }

    @Test
    public void tipsNotificationReplacesTheLastAndOpensTheApp() {
        MyFirebaseMessage.getInstance().sendTipsNotificaction(context, "first", "one");
        MyFirebaseMessage.getInstance().sendTipsNotificaction(context, "second", "two");

        // Only one notification remains, under id 31001, and it holds the second post's title and
        // text.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(31001);
        assertEquals("second", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("two", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertEquals(context.getPackageName(), channel.getId());
        assertEquals(context.getString(R.string.app_name), channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The shadow exposes the intent wrapped in the PendingIntent; tapping it opens AppActivity
        // with the tips flag set.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(MyFirebaseMessage.INTENT_CLICK_TIPS, false));
    }

    @Test
    public void onlyASuccessfulReplyStoresItsKeysAndKeepsTheRest() {
        assertEquals("none", config.getConfig(context, "a", "none"));

        // Trace: this call stores a=1 and b=2; the next sets a=3 and keeps b; the code 1 reply and
        // the non-JSON reply change nothing, leaving a=3 and b=2.
        config.initParams(context, "{\"code\":0,\"data\":{\"a\":\"1\",\"b\":\"2\"}}");
        config.initParams(context, "{\"code\":0,\"data\":{\"a\":\"3\"}}");
        config.initParams(context, "{\"code\":1,\"data\":{\"a\":\"4\"}}");
        config.initParams(context, "not json");

        assertEquals("3", config.getConfig(context, "a", "none"));
        assertEquals("2", config.getConfig(context, "b", "none"));
    }
}
