/*
 * Tests CLPrivacyAgreementDialog both as AppActivity shows it on a first install and as shown
 * directly with argument bundles. dialogOf idles the main looper so pending fragment transactions
 * finish, then looks the dialog up by the tag "privacy"; tests call it after every step that adds
 * or removes the dialog. The first-install flag in CommonNewPrefManager decides whether
 * AppActivity shows the dialog. Confirm clears that flag and keeps the activity. Cancel leaves the
 * flag set and finishes the activity.
 */
package com.dratetia.support.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.CommonNewPrefManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static CLPrivacyAgreementDialog dialogOf(FragmentActivity activity) {
        // Without idling, a just-committed show or dismiss would not be reflected yet, and the
        // lookup could return a stale result.
        shadowOf(Looper.getMainLooper()).idle();
        return (CLPrivacyAgreementDialog) activity.getSupportFragmentManager().findFragmentByTag("privacy");
    }

    @Test
    public void firstLaunchAsksForTheAgreementOnce() {
        // The flag is set before the activity is built so that its creation sees a first install.
        CommonNewPrefManager.INSTANCE.setAppFirstInstall(true);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CLPrivacyAgreementDialog dialog = dialogOf(activity);
        View root = dialog.requireView();
        assertEquals("用户协议与隐私政策", ((TextView) root.findViewById(R.id.cl_textview_title)).getText().toString());
        TextView content = root.findViewById(R.id.cl_textview_content);
        assertTrue(content.getText().toString().startsWith("欢迎使用KXShuzi！"));
        assertEquals("点击“同意”即表示您已阅读并同意上述协议。",
                ((TextView) root.findViewById(R.id.cl_textview_detail)).getText().toString());

        // The content text carries two link spans; clicking the second starts an ACTION_VIEW
        // intent on the privacy page from the application.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://agreement-test.example/privacy.html", view.getDataString());

        // Confirm dismisses the dialog, so dialogOf then returns null.
        root.findViewById(R.id.clp_button_confirm).performClick();
        assertNull(dialogOf(activity));
        assertFalse(CommonNewPrefManager.INSTANCE.getAppFirstInstall());
        assertFalse(activity.isFinishing());

        // With the flag now false, a fresh AppActivity shows no dialog.
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNull(dialogOf(next));
    }

    @Test
    public void cancelFinishesTheActivity() {
        CommonNewPrefManager.INSTANCE.setAppFirstInstall(true);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        dialogOf(activity).requireView().findViewById(R.id.clp_button_cancel).performClick();
        assertTrue(activity.isFinishing());
        // The flag stays true after cancel, so the next launch asks again.
        assertTrue(CommonNewPrefManager.INSTANCE.getAppFirstInstall());
    }

    @Test
    public void givenTextWinsOverTheResourceAndNoTitleHidesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // Both a literal HTML text and a string resource with format args are given; the text wins
        // and its link markup renders as the plain words.
        args.putString("protocol_content_text", "Read <a href=\"http://agreement-test.example/user.html\">this</a>");
        args.putInt("protocol_content", org.cocos2dx.javascript.R.string.privacy_content);
        ArrayList<String> formatArgs = new ArrayList<>();
        formatArgs.add("X");
        args.putStringArrayList("content_format_args", formatArgs);
        CLPrivacyAgreementDialog dialog = new CLPrivacyAgreementDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "privacy");
        View root = dialogOf(activity).requireView();
        assertEquals("Read this", ((TextView) root.findViewById(R.id.cl_textview_content)).getText().toString());
        // No title argument was given, and the title view is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.cl_textview_title).getVisibility());
    }

    @Test
    public void aResourceTextWithoutFormatArgsIsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // A resource id without content_format_args is shown as it stands.
        args.putInt("protocol_content", org.cocos2dx.javascript.R.string.privacy_detail);
        CLPrivacyAgreementDialog dialog = new CLPrivacyAgreementDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "privacy");
        TextView content = dialogOf(activity).requireView().findViewById(R.id.cl_textview_content);
        assertEquals("点击“同意”即表示您已阅读并同意上述协议。", content.getText().toString());
    }
}
