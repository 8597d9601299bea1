/*
 * Starts a WeChat login: it creates and registers the SDK API for the app id, stores the callback
 * in WXEntryActivity's static field, and sends an authorization request with user-info scope.
 */
package org.cocos2dx.javascript.wxoauth;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.util.LoginCallBack;
import org.evdalio.xiuxianplacement.wxapi.WXEntryActivity;

public class OAuthWeiXin {

    public static IWXAPI api;

    public static boolean login(Context context, String appId, LoginCallBack loginCallBack) {
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
        // The callback is set before sending, so it is in place when the reply reaches the entry
        // activity. Each later login replaces it.
        WXEntryActivity.loginCallBack = loginCallBack;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        return api.sendReq(req);
    }
}
