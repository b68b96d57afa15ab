package app.bridge.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.bridge.Results;
import app.bridge.Router;
import app.gl.sdk.Md5Util;

import com.netease.ps.unisharer.ShareEntryActivity;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    /** The certificate SignatureChecker accepts for the GL app. */
    private static final String GL_CERT = "3082037f30820267a003020102020433be29d2300d06092a864886f70d01010b0500306f310b300906035504061302383631123010060355040813094775616e67646f6e6731123010060355040713094775616e677a686f7531143012060355040a130b4e6574456173652e496e633110300e060355040b13074e6574456173653110300e06035504031307676f646c696b653020170d3138303331333039343635375a180f32313138303231373039343635375a306f310b300906035504061302383631123010060355040813094775616e67646f6e6731123010060355040713094775616e677a686f7531143012060355040a130b4e6574456173652e496e633110300e060355040b13074e6574456173653110300e06035504031307676f646c696b6530820122300d06092a864886f70d01010105000382010f003082010a0282010100ca06b995b565bb6d13b980c64039c85400fc625077c9d10895b0c3f18881f9e5d40bc0000827106fbcc16c22883e22df140c7ca84119172488b86453e78fee670d51ad935bbc333fb58f55984b85daf848f93d0252b2361b87e2ef0b33cc8ae4b5e798fb52de61a9b4e2b764e9c2e5a0c7868af3ab32233638e680119c8fc98fe646c5632e256c2c3061d3a8f3cec3752ae5a6aeb9f1d224a51a1a3eafa526546ed4b089e33479874bc68b3cdb69d6c6730f0d75acd1afb7f18377bd1ca56eec4d09cce980ce10ced24a0d6fb9a1d8847c5b8cee03ed3d0a4d1070147806878b80ced2545a58cfe00e8e54c26adf2a520f0534e2a674a10e28353715c0205f130203010001a321301f301d0603551d0e041604146c6988ccb205d979b289900619b220f959a8a765300d06092a864886f70d01010b050003820101009cbcc05732109f14c14b396981b6b129d1db272670a04dc83db3f04413fedb7dde387967e84fa1c1af3fddaba4e502fcb9778640119bd661cb928027b35d9bc6ce8b8e82cc3b3f09de402159df8103c77d58b7929cc629aaeb8ba4d0ed8db05b962f131e536b8310c7558a535e9a5ffed1a5d7c77962d5cfbaa2658c0e98d58487716ddb107f5278ed03390373df529fb6328831ff66fec5b7de7dbd4b499053db542089a41f49a172540f0a946cf8c83f30d22dcbe15237d8d9d3d5552ee55d8d9904c04f06f509e0043161e90eb0f927284b7967bd503380a176d48e682c804609705d951ed00559411e76077900c3c5840fa6dad8f06130712df92a35f575";

    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleRegistry.INSTANCE.init(activity.getApplication());
    }

    /**
     * versionName drives the version checks of get_channels; signatures stay null unless given, so
     * only the GL test carries a certificate.
     */
    private PackageInfo install(String pkg, String versionName, int versionCode, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        if (signature != null) info.signatures = new Signature[]{signature};
        shadowOf(activity.getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Resolves the intent to an activity named Share in the intent's own package; the qq flow
     * needs an ACTION_SEND handler there to start its share.
     */
    private void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = intent.getPackage();
        info.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Common web content; the tests check that web_url, thumb_url and desc reach each channel's
     * intent under that channel's own keys.
     */
    private JSONObject share(String channel) throws Exception {
        return new JSONObject().put("channel", channel).put("content_type", "web").put("title", "T").put("desc", "D")
                .put("web_url", "https://example.com/p").put("thumb_url", "https://example.com/t.png");
    }

    private Results open(String action, JSONObject params) {
        Results results = new Results();
        Router.INSTANCE.open(activity, "xrouter://share/" + action, params, results);
        return results;
    }

    /**
     * setup runs the lifecycle, so the activity handles its intent before this returns.
     */
    private ShareEntryActivity entry(Intent intent) {
        return Robolectric.buildActivity(ShareEntryActivity.class, intent).setup().get();
    }

    @Test
    public void getChannelsListsRegistryOrInstalledTargets() throws Exception {
        // Without content_type, all ten registered channels are listed, installed or not.
        assertEquals(10, open("get_channels", new JSONObject()).await(1).data(0).getJSONArray("channels").length());
        JSONObject web = new JSONObject().put("content_type", "web");
        // Nothing installed: WeChat, QQ and Weibo hide; the GL targets always come back.
        assertEquals("[\"godlike\",\"godlike_zone\"]", open("get_channels", web).await(1).data(0).getJSONArray("channels").toString());
        // 4.5.9 is below the required version, so neither qq nor qq_zone is listed; contains("qq")
        // catches both.
        install("com.tencent.mobileqq", "4.5.9", 1, null);
        assertFalse(open("get_channels", web).await(1).data(0).getJSONArray("channels").toString().contains("qq"));
        // Versions compare field by field: 4.10 is newer than 4.6.0.
        install("com.tencent.mobileqq", "4.10", 2, null);
        // Once qq qualifies, qq and qq_zone come before the GL targets.
        assertEquals("[\"qq\",\"qq_zone\",\"godlike\",\"godlike_zone\"]",
                open("get_channels", web).await(1).data(0).getJSONArray("channels").toString());
    }

    @Test
    public void shareToQqRunsThroughTheEntryActivityAndAnswersTheResult() throws Exception {
        install("com.tencent.mobileqq", "8.0.0", 1, null);
        resolves(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq"));
        // The route does not share directly: it starts an activity flagged with key_start_send,
        // and ShareEntryActivity built from that intent starts the qq share for a result.
        Results results = open("share_to_channel", share("qq"));
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("key_start_send", false));

        ShareEntryActivity entry = entry(start);
        ShadowActivity.IntentForResult toQq = shadowOf(entry).getNextStartedActivityForResult();
        // The web fields map onto the qq intent's keys: web_url to targetUrl, thumb_url to
        // imageUrl, desc to summary.
        assertEquals("https://example.com/p", toQq.intent.getStringExtra("targetUrl"));
        assertEquals("https://example.com/t.png", toQq.intent.getStringExtra("imageUrl"));
        assertEquals("D", toQq.intent.getStringExtra("summary"));
        // Nothing is answered until the qq result returns to the entry activity.
        assertTrue(results.list.isEmpty());

        // An OK result answers success with error_code 0, and the entry activity then finishes.
        shadowOf(entry).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());
        results.await(1);
        assertTrue(results.success(0));
        assertEquals(0, results.data(0).getInt("error_code"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareWithoutTheAppAnswersAtOnce() throws Exception {
        // weixin is not installed, so the answer is due at once and await can follow open
        // directly.
        Results results = open("share_to_channel", share("weixin")).await(1);
        assertFalse(results.success(0));
        assertEquals("channel not found", results.data(0).getString("errorMsg"));

        // QQ present but no share screen: the SDK's error comes back as code 2.
        install("com.tencent.mobileqq", "8.0.0", 1, null);
        results = open("share_to_channel", share("qq_zone"));
        // The error comes only after the entry activity runs, so await must follow entry here.
        entry(shadowOf(activity).getNextStartedActivity());
        results.await(1);
        assertEquals(2, results.data(0).getInt("error_code"));
    }

    @Test
    public void shareToGlSendsTheWebPageAndReadsTheCheckedReply() throws Exception {
        // With the accepted certificate installed, the send goes straight to the GL app's
        // GLEntryActivity, not through ShareEntryActivity.
        install("com.netease.gl", "1.0", 1, new Signature(GL_CERT));
        Results results = open("share_to_channel", share("godlike"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.netease.gl.open.GLEntryActivity", send.getComponent().getClassName());
        assertEquals("https://example.com/p", send.getStringExtra("_glmessage_post_webpage_url"));
        assertEquals("D", send.getStringExtra("_glmessage_post_description"));
        assertEquals(1, send.getIntExtra("_godlikeapi_post_share_scene", -1));

        // The reply echoes the sent _glmessage_content. Its checksum comes from Md5Util over
        // content, SDK version and package, and the x prefix makes it differ from the right one.
        String content = send.getStringExtra("_glmessage_content");
        Intent reply = new Intent().putExtra("_godlikeapi_command_type", 1).putExtra("_godlikeapi_baseresp_errorcode", -2)
                .putExtra("_glmessage_content", content).putExtra("_glmessage_sdkVersion", 1)
                .putExtra("_glmessage_app_package", "com.netease.gl")
                .putExtra("_glmmessage_checksum", Md5Util.buildSignBytes("x" + content, 1, "com.netease.gl"));
        // A reply whose checksum does not match is dropped.
        entry(reply);
        assertTrue(results.list.isEmpty());

        // That reply cleared the current sharer: share again, then answer with the right checksum.
        results = open("share_to_channel", share("godlike"));
        // putExtra replaces the checksum on the same reply, now built over the plain content;
        // errorcode -2 then answers error_code 1 with success false.
        entry(reply.putExtra("_glmmessage_checksum", Md5Util.buildSignBytes(content, 1, "com.netease.gl")));
        results.await(1);
        assertFalse(results.success(0));
        assertEquals(1, results.data(0).getInt("error_code"));
    }

    @Test
    public void anImageGoesToWeiboAsAnImageOnlyMessage() throws Exception {
        // No resolve entry is needed: the weibo send intent is started straight from the route.
        install("com.sina.weibo", "9.0", 10351, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Results results = open("share_to_channel", new JSONObject().put("channel", "weibo").put("content_type", "image")
                .put("image_data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", send.getType());
        assertTrue(send.getByteArrayExtra("_weibo_image").length > 0);
        assertTrue(results.list.isEmpty());
    }

    @Test
    public void aWeiboImageThatIsNoPictureIsRefused() throws Exception {
        install("com.sina.weibo", "9.0", 10351, null);
        // As on a device, bytes that are no picture decode to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // image and screen_shot take the same decoding path; each undecodable payload answers
        // error_code 2 at once and starts nothing.
        for (String type : new String[]{"image", "screen_shot"}) {
            Results results = open("share_to_channel", new JSONObject().put("channel", "weibo").put("content_type", type)
                    .put("image_data", Base64.encodeToString("not a picture".getBytes(), Base64.DEFAULT))).await(1);
            assertFalse(results.success(0));
            assertEquals(2, results.data(0).getInt("error_code"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void anImageGoesToQqAsALocalFile() throws Exception {
        install("com.tencent.mobileqq", "8.0.0", 1, null);
        resolves(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // For qq an image is written to a local file whose path goes in imageLocalUrl.
        open("share_to_channel", new JSONObject().put("channel", "qq").put("content_type", "image")
                .put("image_data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        Intent toQq = shadowOf(entry(shadowOf(activity).getNextStartedActivity())).getNextStartedActivityForResult().intent;
        assertEquals(5, toQq.getIntExtra("req_type", 0));
        // Decoding that file gives back the width of 3, showing it holds the picture that was
        // sent.
        assertEquals(3, BitmapFactory.decodeFile(toQq.getStringExtra("imageLocalUrl")).getWidth());
    }

    @Test
    public void weiboReplyCodesMapThroughTheEntryActivity() throws Exception {
        install("com.sina.weibo", "9.0", 10351, null);
        Results results = open("share_to_channel", share("weibo"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        // A weibo web share puts web_url in EXTRA_TEXT.
        assertEquals("https://example.com/p", send.getStringExtra(Intent.EXTRA_TEXT));
        // A reply with _weibo_resp_errcode 7 is expected to answer error_code 4, after which
        // ShareManager holds no current sharer.
        entry(new Intent().putExtra("_weibo_resp_errcode", 7));
        results.await(1);
        assertEquals(4, results.data(0).getInt("error_code"));
        assertNull(com.netease.ps.unisharer.ShareManager.getInstance().getCurrentSharer());
    }
}
