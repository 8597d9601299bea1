/*
 * Drives a WeChat login round trip under Robolectric. OAuthWeiXin.login sends the request, then
 * WeChat messages are built with the SDK's own channel and fed to WXEntryActivity. The test checks
 * when the activity finishes, what it logs and what reaches the login callback.
 */
package org.evdalio.xiuxianplacement.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.wxoauth.OAuthWeiXin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric records the started activity instead of launching it, so its intent comes back
     * here to be passed to start.
     */
    private Intent fromWeChat(Consumer<Bundle> message) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        message.accept(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "c0de";
        return fromWeChat(resp::toBundle);
    }

    /**
     * Only create runs, so the activity handles its intent in onCreate; later intents must go
     * through onNewIntent.
     */
    private WXEntryActivity start(Intent intent) {
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void login() {
        StringBuilder received = new StringBuilder();
        // Only data is appended, so received holds the data of every callback call joined
        // together.
        assertTrue(OAuthWeiXin.login(app, "wx1", (error, data) -> received.append(data)));
        assertEquals("snsapi_userinfo", shadowOf(app).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));

        WXEntryActivity entry = start(fromWeChat(new LaunchFromWX.Req()::toBundle));
        assertFalse(entry.isFinishing());
        entry.onNewIntent(answer(-2));
        assertTrue(entry.isFinishing());
        assertTrue(start(new Intent()).isFinishing());
        // The (?s) flag lets the dot match across line breaks in the joined log list.
        assertTrue(ShadowLog.getLogs().toString().matches("(?s).*onReq:.*要退出.*"));
        assertTrue(start(answer(0)).isFinishing());
        // The result equals just the success payload, so the earlier responses appended nothing.
        assertEquals("{\"code\":\"c0de\"}", received.toString());
    }
}
