/*
 * Feeds push-channel events into the app the way each channel delivers them, then checks what
 * comes out: the intent the app broadcasts to its own package, the values PushManagerImpl stores,
 * and the JSON report posted to UploadUtil.reportUrl. Flyme events arrive as broadcasts, while
 * huawei and oppo ones arrive as started MessageReceiver services. The oppo case goes through a
 * full MainActivity start. Every test shares the static PushManagerImpl and UploadUtil fields, so
 * setUp and tearDown must set them around each test.
 */
package com.netease.inner.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.net.http.LocalServer;

import com.netease.inner.pushclient.huawei.PushClient;
import com.netease.pushclient.PushManagerImpl;
import com.netease.pushclient.UploadUtil;
import com.velronex.yhp.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushClientsTest {
    Application app;
    /**
     * Receives the reports; its hits list fills as the app posts them, and report() polls it.
     */
    LocalServer reports;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Any request to /report gets 200 with an empty body, so the reporting side always sees
        // success.
        reports = new LocalServer().on("/report", 200, new byte[0]);
        UploadUtil.reportUrl = reports.url("/report");
        // The report's "project" field echoes this value, as the flyme message test checks; the
        // oppo test's app start overwrites it.
        PushManagerImpl.project = "proj";
    }

    @After
    public void tearDown() {
        // Static, so it is cleared here before the server behind it closes.
        UploadUtil.reportUrl = null;
        reports.close();
    }

    /** The last broadcast of this action, as the app's own components would receive it. */
    Intent sent(String action) {
        // Runs queued main-looper work first, so receivers that re-broadcast have done so before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        // Keeps the last match, so when one action is broadcast several times the newest wins. If
        // none matched, last stays null and the package check throws a NullPointerException
        // instead of an assertion message.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) last = i;
        }
        // Each handed-on intent must be limited to this app's package.
        assertEquals(app.getPackageName(), last.getPackage());
        return last;
    }

    JSONObject report() throws Exception {
        // Waits up to 100 × 50 ms, about 5 s, for the first post; if none came, get(0) throws.
        for (int i = 0; i < 100 && reports.hits.isEmpty(); i++) Thread.sleep(50);
        return new JSONObject(new String(reports.hits.get(0).body, StandardCharsets.UTF_8));
    }

    @Test
    public void flymeMessageIsReportedAndHandedOn() throws Exception {
        app.sendBroadcast(new Intent("com.meizu.cloud.pushsdk.MESSAGE").setPackage(app.getPackageName())
                .putExtra("title", "t").putExtra("msg", "hello").putExtra("ext", "{\"extType\":\"x\"}")
                .putExtra("notify_id", "n-12").putExtra("reqid", "r1"));
        JSONObject message = new JSONObject(sent(PushClientReceiver.ACTION_MESSAGE).getStringExtra("message"));
        assertEquals("hello", message.getString("msg"));
        assertEquals("{\"extType\":\"x\"}", message.getString("ext"));
        assertEquals("flyme", message.getString("channel"));
        // The extra "n-12" is not numeric; only a positive int notify_id is required here.
        assertTrue(message.getInt("notify_id") > 0);
        JSONObject report = report();
        assertEquals("receiveMsg", report.getString("eventType"));
        assertEquals("r1", report.getString("reqId"));
        assertEquals("proj", report.getString("project"));
    }

    @Test
    public void flymeRegistrationIsStoredAndBroadcast() {
        app.sendBroadcast(new Intent("com.meizu.cloud.pushsdk.REGISTER").setPackage(app.getPackageName())
                .putExtra("pushId", "MZ-1"));
        assertEquals("MZ-1", sent(PushClientReceiver.ACTION_NEW_ID).getStringExtra("devid"));
        assertEquals("MZ-1", PushManagerImpl.getDevId(app));
        assertEquals("flyme", PushManagerImpl.getServiceType(app));
    }

    @Test
    public void huaweiDataMessageInMsgContentIsHandedOn() throws Exception {
        // msgContent.data holds the message as a JSON string nested inside the JSON, hence the
        // double escaping; its notify_id is the string "3".
        String data = "{\"msgContent\":{\"data\":\"{\\\"title\\\":\\\"t\\\",\\\"msg\\\":\\\"m\\\",\\\"notify_id\\\":\\\"3\\\","
                + "\\\"reqid\\\":\\\"r\\\",\\\"ngpush\\\":{\\\"k\\\":1}}\"}}";
        Robolectric.buildService(com.netease.inner.pushclient.huawei.MessageReceiver.class,
                new Intent().putExtra("data", data)).create().startCommand(0, 1);
        JSONObject message = new JSONObject(sent(PushClientReceiver.ACTION_MESSAGE).getStringExtra("message"));
        assertEquals("m", message.getString("msg"));
        // The string "3" comes out as the int 3, and ngpush stays a nested object in both the
        // message and the report.
        assertEquals(3, message.getInt("notify_id"));
        assertEquals(1, message.getJSONObject("ngpush").getInt("k"));
        JSONObject report = report();
        assertEquals("hms", report.getString("channelType"));
        assertEquals(1, report.getJSONObject("ngpush").getInt("k"));
    }

    @Test
    public void huaweiBadMessageIsDroppedAndTokenStored() throws Exception {
        // msgContent without data: this start must produce no broadcast at all.
        Robolectric.buildService(com.netease.inner.pushclient.huawei.MessageReceiver.class,
                new Intent().putExtra("data", "{\"msgContent\":{}}")).create().startCommand(0, 1);
        Robolectric.buildService(com.netease.inner.pushclient.huawei.MessageReceiver.class,
                new Intent().putExtra("token", "HMS-T")).create().startCommand(0, 2);
        // Flushes both services' broadcasts so the count covers them; only the token's NEW_ID
        // broadcast may exist.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        assertEquals(1, all.size());
        assertEquals("HMS-T", sent(PushClientReceiver.ACTION_NEW_ID).getStringExtra("devid"));
        assertEquals("hms", PushManagerImpl.getServiceType(app));
    }

    @Test
    public void huaweiClickIntentBecomesMessage() throws Exception {
        Intent click = new Intent().putExtra("reqid", "r1").putExtra("ngpush", "{\"a\":1}");
        // Built straight from a click intent's extras, without any broadcast.
        JSONObject message = new JSONObject(PushClient.getNotifyMessageFromIntent(click).writeToJsonString());
        assertEquals("r1", message.getString("reqid"));
        assertEquals(1, message.getJSONObject("ngpush").getInt("a"));
        // extra holds the click's extras again as a JSON string, so it is parsed a second time.
        assertEquals("r1", new JSONObject(message.getString("extra")).getString("reqid"));
    }

    @Test
    public void anOppoDeviceRegistersAtTheAppStartAndHandsOnJsonMessages() throws Exception {
        // Set before the activity starts, because the test relies on the app start picking the
        // oppo channel from the manufacturer.
        ShadowBuild.setManufacturer("OPPO");
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        String regId = sent(PushClientReceiver.ACTION_NEW_ID).getStringExtra("devid");
        assertTrue(regId.startsWith("OPPO_oppo_placeholder_app_id"));
        assertEquals("oppo", PushManagerImpl.getServiceType(app));
        // The app start replaced the "proj" that setUp put in place.
        assertEquals("yhp_push_project", PushManagerImpl.project);

        String content = "{\"title\":\"t\",\"content\":\"c\",\"actionUrl\":\"https://x\"}";
        Robolectric.buildService(com.netease.inner.pushclient.oppo.MessageReceiver.class,
                new Intent().putExtra("content", content)).create().startCommand(0, 1);
        // An oppo message comes out as ACTION_CHANNEL_NOTI_CLICK rather than ACTION_MESSAGE, with
        // the raw content string kept whole as ext.
        JSONObject message = new JSONObject(sent(PushClientReceiver.ACTION_CHANNEL_NOTI_CLICK).getStringExtra("message"));
        assertEquals(content, message.getString("ext"));
        assertEquals("oppo", message.getString("channel"));
    }
}
