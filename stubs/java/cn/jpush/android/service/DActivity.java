/* Stand-in for JPush's cn.jpush.android.service.DActivity (the SDK is not served): a plain Activity that the app's
 * wake-up activity extends. */
package cn.jpush.android.service;

import android.app.Activity;

public class DActivity extends Activity {
}
