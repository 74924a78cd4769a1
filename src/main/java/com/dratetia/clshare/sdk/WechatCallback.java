/*
 * The activity WeChat opens to deliver its results. Each intent goes to the IWXAPI built in
 * onCreate, whether it arrives in onCreate or in a later onNewIntent. The API then calls onReq or
 * onResp, and both of those handlers do nothing with what they receive.
 */
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.R;

/** WeChat's entry activity: hands each intent that WeChat starts it with to the WeChat API, which calls onReq/onResp. */
public class WechatCallback extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from a string resource. The third argument is the SDK's checkSignature
        // flag, here false.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, because onNewIntent does not
        // replace it on its own.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}
