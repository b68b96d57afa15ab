/*
 * Runs WeChat login through the router without the WeChat app installed. It opens the
 * authorize_login route, reads back the auth state the helper created, and delivers reply intents
 * built like WeChat's to MyWxEntryActivity. It checks that only a reply carrying the pending state
 * answers the route, that an error reply fails it, and that a newer request takes the place of one
 * still unanswered.
 */
package com.velronex.yhp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.bridge.Results;
import app.bridge.Router;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velronex.yhp.common.WechatSdkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWxEntryActivityTest {

    /** The reply intent as the WeChat app sends it to <package>.wxapi.WXEntryActivity. */
    private static Intent fromWeChat(int errCode, String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = state;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is written with the SDK's own toBundle, so the entry activity parses it as
        // a real SendAuth reply.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 638063104;
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void theLoginCodeFromWeChatAnswersTheAuthorizeRoute() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Results login = new Results();
        Router.INSTANCE.open(main, "xrouter://wechat/authorize_login", new JSONObject(), login);
        // No WeChat app here: the helper asks to install it, and the route waits for a reply.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        String state = WechatSdkHelper.Companion.getInstance().getAuthState();
        assertTrue(state.startsWith("bind_we_chat"));

        // A reply whose state differs from the pending one is ignored, so after idling login still
        // holds no result.
        ActivityController<MyWxEntryActivity> entry = Robolectric.buildActivity(MyWxEntryActivity.class, fromWeChat(0, "other", "x")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.list.isEmpty());
        // newIntent delivers the matching reply to the same entry activity, as a later message
        // from WeChat would arrive.
        entry.newIntent(fromWeChat(0, state, "abc"));
        login.await(1);
        assertTrue(login.success(0));
        assertEquals("abc", login.data(0).getString("code"));

        Results denied = new Results();
        Router.INSTANCE.open(main, "xrouter://wechat/authorize_login", new JSONObject(), denied);
        // A non-zero errCode is expected to fail the new request. The check on login's size shows
        // the earlier, answered request gets nothing more.
        Robolectric.buildActivity(MyWxEntryActivity.class, fromWeChat(-4, "", null)).setup();
        denied.await(1);
        assertFalse(denied.success(0));
        assertEquals(1, login.list.size());

        // a request that got no reply is replaced by the next one
        Results unanswered = new Results();
        Router.INSTANCE.open(main, "xrouter://wechat/authorize_login", new JSONObject(), unanswered);
        Results again = new Results();
        Router.INSTANCE.open(main, "xrouter://wechat/authorize_login", new JSONObject(), again);
        // The state is read again after the latest request, and a reply with it answers only that
        // latest request.
        entry.newIntent(fromWeChat(0, WechatSdkHelper.Companion.getInstance().getAuthState(), "def"));
        assertEquals("def", again.await(1).data(0).getString("code"));
        assertTrue(unanswered.list.isEmpty());
    }
}
