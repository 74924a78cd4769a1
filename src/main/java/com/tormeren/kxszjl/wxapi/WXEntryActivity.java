/*
 * Handles requests that WeChat sends to this app. When WeChat asks to show a message, it opens
 * this app's launcher activity, or shows a toast if no launch intent exists, and then closes
 * itself.
 */
package com.tormeren.kxszjl.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.dratetia.clshare.sdk.WechatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;

public class WXEntryActivity extends WechatCallback {
    private void launchApp(ShowMessageFromWX.Req req) {
        WXAppExtendObject appExtendObject = (WXAppExtendObject) req.message.mediaObject;
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent == null) {
            Toast.makeText(this, "未安装", Toast.LENGTH_LONG).show();
        } else {
            startActivity(launchIntent);
        }
        // finish runs on both branches, so this entry activity never stays on the back stack after
        // handling the message.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests of any other type are ignored.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            launchApp((ShowMessageFromWX.Req) baseReq);
        }
    }
}
