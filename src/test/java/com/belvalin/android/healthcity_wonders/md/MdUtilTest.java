/*
 * Robolectric tests for MdUtil's reporting: login, buffered click and article events, commit of
 * the buffer, and logout. Each test points MdUtil at a local StatServer through the coverUrl
 * setting and resets the static logId and buffer in Utils. Requests are checked through the
 * server's queue of {path, decoded value, answer}. Results that arrive later are polled with
 * await. The follow-up each commit schedules is checked as message 7 on a main-looper Handler,
 * whose scheduled time must equal now plus the expected delay.
 */
package com.belvalin.android.healthcity_wonders.md;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.util.maidian.Utils;
import com.belvalin.common.utils.SPUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import statserver.StatServer;

@RunWith(RobolectricTestRunner.class)
public class MdUtilTest {
    private final StatServer server;
    private final Context context = AppApplication.getContextObject();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MdUtilTest() throws Exception {
        server = new StatServer();
    }

    @Before
    public void setUp() {
        Utils.logId = "";
        Utils.clickBQ_jsonarray = new JSONArray();
        // commit() is used so that the setting is written before MdUtil reads it.
        settings().putString(context.getString(R.string.coverUrl), server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginSendsRecordAndKeepsAnsweredLogId() throws Exception {
        MdUtil.loginMd();
        String[] got = received(5000);
        assertEquals("/recordLog/recordLoginData", got[0]);
        JSONObject login = new JSONObject(got[1]);
        assertEquals("Android 1.0.1 湘潭", login.getString("os") + " " + login.getString("versionName") + " " + login.getString("area"));
        // StatServer answers the first login with "log1"; logId is set only after that answer
        // arrives, so the test polls for it.
        await(() -> got[2].equals(Utils.logId));
    }

    @Test
    public void clicksAndArticlesAreBufferedWithLogId() throws Exception {
        Utils.logId = "L1";
        MdUtil.clickCount("home");
        MdUtil.articleClickCount("news");
        assertEquals(2, Utils.clickBQ_jsonarray.length());
        for (int i = 0; i < 2; i++) {
            JSONObject event = Utils.clickBQ_jsonarray.getJSONObject(i);
            assertEquals(i == 0 ? "L1 home click" : "L1 news article",
                    event.getString("logId") + " " + event.getString("bqName") + " " + event.getString("type"));
            assertTrue(event.getString("logTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    @Test
    public void commitSendsBufferClearsItAndPostsAfterSetting() throws Exception {
        // A dysj setting of 5 is expected to give the 5000 ms repost delay checked below, that is,
        // seconds times 1000.
        settings().putInt(context.getString(R.string.dysj), 5).commit();
        Utils.logId = "L1";
        MdUtil.clickCount("a");
        MdUtil.clickCount("b");
        MdUtil.clickMdCommit(handler, 7, 1000);
        String[] got = received(5000);
        assertEquals("/recordLog/clickBQ", got[0]);
        assertEquals("b", new JSONArray(got[1]).getJSONObject(1).getString("bqName"));
        // The buffer is checked only after the message appears, so the clearing that comes with a
        // successful upload has already happened.
        await(() -> handler.hasMessages(7));
        assertEquals(0, Utils.clickBQ_jsonarray.length());
        assertPostedAfter(5000);
    }

    @Test
    public void commitKeepsBufferAndPostsAgainWhenServerAnswersFalseOrFails() throws Exception {
        Utils.logId = "L1";
        MdUtil.clickCount("a");
        // An entry that is not an object makes StatServer answer {"state":false}, so both entries
        // must stay buffered.
        Utils.clickBQ_jsonarray.put("unreadable");
        MdUtil.clickMdCommit(handler, 7, 1000);
        assertEquals("{\"state\":false}", received(5000)[2]);
        await(() -> handler.hasMessages(7));
        assertEquals(2, Utils.clickBQ_jsonarray.length());
        // After a false answer the repost waits 180000 ms, three minutes, regardless of the
        // caller's 1000.
        assertPostedAfter(180000);

        // With the server stopped the request fails, yet message 7 must still be posted.
        server.stop();
        handler.removeMessages(7);
        MdUtil.clickMdCommit(handler, 7, 1000);
        await(() -> handler.hasMessages(7));
    }

    @Test
    public void commitWithoutLogIdOrEventsOnlyPostsAfterCallerDelay() throws Exception {
        MdUtil.clickCount("a");
        // Without a logId nothing is sent, and the caller's delay of 1000 is used.
        MdUtil.clickMdCommit(handler, 7, 1000);
        assertPostedAfter(1000);
        handler.removeMessages(7);

        Utils.logId = "L1";
        Utils.clickBQ_jsonarray = new JSONArray();
        MdUtil.clickMdCommit(handler, 7, 2000);
        assertPostedAfter(2000);
        // A null from the queue within 300 ms shows that no request reached the server.
        assertNull(received(300));
    }

    @Test
    public void logoutSendsLogIdOnlyWhenLoggedIn() throws Exception {
        MdUtil.logoutMd();
        // With an empty logId, logout sends nothing.
        assertNull(received(300));

        Utils.logId = "L9";
        MdUtil.logoutMd();
        assertEquals("{\"logId\":\"L9\",\"type\":\"loginOut\"}", received(5000)[1]);
    }

    private SharedPreferences.Editor settings() {
        return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    private String[] received(long millis) throws InterruptedException {
        return server.received.poll(millis, TimeUnit.MILLISECONDS);
    }

    private void assertPostedAfter(long delay) {
        assertTrue(handler.hasMessages(7));
        // Exact equality holds only because Robolectric's clock does not advance between the post
        // and this check.
        assertEquals(SystemClock.uptimeMillis() + delay, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    /**
     * Polls every 20 ms and fails the test once 5 seconds pass without the condition becoming
     * true.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
