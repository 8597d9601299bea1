/*
 * Acts as the activity the WeChat SDK opens to deliver its results: each incoming intent goes to
 * the shared OAuthWeiXin.api, which calls back onReq or onResp. The activity closes itself if an
 * intent is not handled, if handling throws, or once any response arrives. A successful response's
 * authorization code is sent as JSON such as {"code":"…"} to the static loginCallBack.
 */
package org.evdalio.xiuxianplacement.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.util.LoginCallBack;
import org.cocos2dx.javascript.wxoauth.OAuthWeiXin;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static String logTag = "taptap";
    /**
     * Set from outside this class; it must be assigned before a successful response arrives, since
     * onResp calls it directly.
     */
    public static LoginCallBack loginCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(logTag, "解决微信问题...MicroMsg.SDK.WXApiImplV10: handleIntent fail, ex = println needs a message.");
        Log.e(logTag, "解决微信问题...这里设置true还是false...都没解决问题");
        try {
            // A false result means the SDK did not accept the intent, so the activity has nothing
            // to wait for.
            boolean result = OAuthWeiXin.api.handleIntent(getIntent(), this);
            Log.e(logTag, "解决微信问题...这里是true还是false... result = " + result);
            if (!result) {
                Log.e(logTag, "解决微信问题...参数不合法,未被SDK处理,要退出");
                finish();
            }
        } catch (Exception e) {
            Log.e(logTag, "这个有点恶心...你要报什么错 e = " + e.toString());
            e.printStackTrace();
            finish();
        }

        Log.e(logTag, "onCreate  结束 ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the latest intent when the activity is reused.
        setIntent(intent);
        if (!OAuthWeiXin.api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("taptap WX", "onReq:" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("taptap WX", "onResp:" + resp.errCode + ":" + resp.errStr);
        if (resp.errCode == 0) {
            // The cast assumes every successful response here is an authorization response.
            final SendAuth.Resp authResp = (SendAuth.Resp) resp;
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", authResp.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("taptap WX", "登录成功");
            loginCallBack.success("", jsonObject.toString());
        }
        // Runs for failed and cancelled responses too, returning control to the caller.
        finish();
    }

}
