/*
 * Static entry point to the WeChat Open SDK: init registers the app once, login sends an
 * authorization request, and handleIntent passes a returning intent to the SDK. All state lives in
 * static fields shared by every caller. appId must therefore be set before init, and init must
 * succeed before login or handleIntent can reach the SDK.
 */
package wechat.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.config.AppConfig;
import pub.fury.lib.meta.ApiResult;

import pub.fury.wechat.wxapi.WXEntryActivity;

public final class WeChatManager {

    static public        IWXAPI api;
    static public        Function1<? super ApiResult<SendAuth.Resp>   ,Unit> loginCallback;
    static public        Function1<? super ApiResult<SendMessageToWX.Resp> ,Unit> shareCallback;
    static public  final AtomicReference<String> pendingState = new AtomicReference<String>();
    static public boolean registered = false;
    static public String appId;

    static public final boolean handleIntent(final WXEntryActivity activity, final IWXAPIEventHandler handler,final Intent intent,final String tag){
        boolean handled;
        try{
            handled = api!=null && api.handleIntent(intent,handler);
            if(AppConfig.debug){
                Log.d("WECHAT","handle intent [" + tag + "]");
            }
        }catch(Exception e){
            if(AppConfig.debugErrors) {
                Log.e("WECHAT", tag + " error: " + e.getLocalizedMessage(), e);
            }
            return false;
        }finally {
            // This runs on every path, including the exception return, so the entry activity
            // always closes.
            activity.finish();
            if(AppConfig.debug)Log.d("WECHAT","finish on handle intent");
        }
        return handled;
    }

    static public final void init(final Context context){
        // registered becomes true only when registerApp succeeds, so after a failed or rejected
        // registration later calls try again. api is set even when registration returns false.
        if(registered)return;
        try {
            final Context           appContext = context.getApplicationContext();
            final IWXAPI                  iwx = WXAPIFactory.createWXAPI(appContext, appId, true);
            registered = iwx.registerApp(appId);
            api = iwx;
        }catch(Exception e){
            if(AppConfig.debugErrors){
                Log.e("WECHAT", "init wxapi error: " + e.getLocalizedMessage(), e);
            }
        }
    }

    static public final void login(Function1<? super ApiResult<SendAuth.Resp>,Unit> callback){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        final String state = UUID.randomUUID().toString();
        // A UUID string has 36 characters, 4 of them hyphens, so the state is 32 hex characters.
        req.state = StringsKt.replace(state,"-","",false);
        pendingState.set(req.state);
        // Only one login callback is kept; a second login before the first answer replaces it.
        WeChatManager.loginCallback = callback;
        // Without an initialized api no request is sent, though the state and callback are already
        // recorded.
        if(api!=null)api.sendReq(req);
        if(AppConfig.debug)Log.d("WECHAT","send login req");
    }

}
