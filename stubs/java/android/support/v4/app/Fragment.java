/*
 * Stand-in for the support library's Fragment (android.support.v4.app), the superclass of Glide 3's
 * SupportRequestManagerFragment, which the JVM loads when it checks Glide's RequestManagerRetriever. No fragment of
 * this class is made (the app's activities are not support FragmentActivities): a plain class.
 */
package android.support.v4.app;

public class Fragment {
}
