/*
 * Tests two entry activities. JPullActivity sends, on create, a broadcast limited to the app's own
 * package. WXEntryActivity handles requests from the WeChat open SDK. startFromWeChat sends a
 * request through MMessageActV2 the way the SDK does, takes the intent that started, adds a token
 * extra and builds the entry activity from it. A show-message request launches AppActivity and
 * finishes the entry activity, while a get-message request does neither.
 */
package com.tormeren.kxszjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tormeren.kxszjl.activity.JPullActivity;
import com.tormeren.kxszjl.wxapi.WXEntryActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wakeUpActivityBroadcastsToTheOwnPackage() {
        // Create alone is enough for the broadcast; the first recorded broadcast is the one
        // checked.
        Robolectric.buildActivity(JPullActivity.class).create();
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("wellenex.intent.action.jgwu", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
    }

    @Test
    public void showMessageFromWeChatLaunchesTheApp() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // The cast makes the null a String, which selects the constructor overload.
        req.message = new WXMediaMessage(new WXAppExtendObject("extInfo", (String) null));
        WXEntryActivity activity = startFromWeChat(req);
        assertEquals(AppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // getNextStartedActivity removed the earlier intent from the queue, so null here means
        // this request started nothing.
        WXEntryActivity other = startFromWeChat(new GetMessageFromWX.Req());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(other.isFinishing());
    }

    /** Sends the request the way WeChat does, then starts the entry activity with the intent that it got. */
    private WXEntryActivity startFromWeChat(BaseReq req) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendreq?appid=wx0000000000000000";
        args.bundle = new Bundle();
        req.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts the target activity on the application; that intent is taken
        // from the queue here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The wx_token_key extra is added before the activity is built from the intent.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }
}
