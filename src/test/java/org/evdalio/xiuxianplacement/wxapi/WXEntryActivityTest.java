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

    @Test
    public void login() {
        StringBuilder received = new StringBuilder();
        assertTrue(OAuthWeiXin.login(app, "wx1", (error, data) -> received.append(data)));
        assertEquals("snsapi_userinfo", shadowOf(app).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        entry.onNewIntent(fromWeChat(new LaunchFromWX.Req()::toBundle));
        assertTrue(ShadowLog.getLogs().toString().matches("(?s).*要退出.*onReq:.*"));
        assertFalse(entry.isFinishing());
        entry.onNewIntent(answer(-2));
        assertTrue(entry.isFinishing());

        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer(0)).create().get().isFinishing());
        assertEquals("{\"code\":\"c0de\"}", received.toString());
    }
}
