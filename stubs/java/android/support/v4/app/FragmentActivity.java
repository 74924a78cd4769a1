/*
 * Stand-in for the support library's FragmentActivity (android.support.v4.app), which Glide 3 looks for at run time
 * (RequestManagerRetriever tests a context against it). The app's activities are androidx ones, so none is of this
 * class: a plain Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
