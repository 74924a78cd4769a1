/*
 * When the push SDK's DActivity is created, it broadcasts a fixed custom action that only this
 * app's own receivers can get.
 */
package com.tormeren.kxszjl.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.DActivity;

public final class JPullActivity extends DActivity {

    private final String actionName = "wellenex.intent.action.jgwu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        intent.setAction(actionName);
        // setPackage limits the broadcast to receivers inside this package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
