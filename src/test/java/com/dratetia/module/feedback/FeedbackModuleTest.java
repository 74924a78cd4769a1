/*
 * Robolectric tests of the feedback module through FeedbackCourierServer. They cover how the app
 * constant, courier client and application name set FeedbackConfig's application, app type and
 * environment, and the type list and fill screens opened from the server. They also cover the form
 * posted to StandInServer, the failure path, and the feedback URI.
 */
package com.dratetia.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dratetia.module.feedback.courier.FeedbackCourierServer;
import com.dratetia.support.courier.AppConstant;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.tormeren.kxszjl.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Await;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FeedbackCourierServer server = new FeedbackCourierServer();

    @Test
    public void appStartConfiguresTheModuleFromTheAppName() {
        // No set-up here: these values come from the app's own start, which registers the courier
        // client and constant and starts the modules.
        assertEquals("KXShuzi", FeedbackConfig.application);
        assertEquals(14, FeedbackConfig.appType);
        assertEquals(2, FeedbackConfig.environment);
    }

    @Test
    public void appTypeAndEnvironmentFollowTheirTables() {
        Courier courier = Courier.getInstance();
        // An empty app name with this package and a pre-publish client gives app type 3 and
        // environment 1.
        courier.setAppConstant(new AppConstant("", "cn.branonex.drivingtest"));
        courier.register(AppCourierClient.class, client(false, true));
        server.onApplication("other");
        assertEquals(3, FeedbackConfig.appType);
        assertEquals(1, FeedbackConfig.environment);

        // Only the name and the client differ from the case above, yet the app type moves from 3
        // to 1. The type table therefore depends on the name as well as the package.
        courier.setAppConstant(new AppConstant("Unknown", "cn.branonex.drivingtest"));
        courier.register(AppCourierClient.class, client(false, false));
        server.onApplication("other");
        assertEquals(1, FeedbackConfig.appType);
        assertEquals(0, FeedbackConfig.environment);

        // no client from the host: only the application is taken
        courier.register(AppCourierClient.class, null);
        courier.setAppConstant(new AppConstant("KXShuzi", "com.tormeren.kxszjl"));
        server.onApplication("third");
        assertEquals("third", FeedbackConfig.application);
        // Still 1 and 0 from the case before, not the 14 and 2 of the app start, even though the
        // constant now names the app's own package.
        assertEquals(1, FeedbackConfig.appType);
        assertEquals(0, FeedbackConfig.environment);
    }

    @Test
    public void feedbackScreenOffersTheTypesAndOpensTheFillScreen() {
        // The server only starts the activity. Robolectric records its intent, which the test uses
        // to build the screen.
        server.enterFeedbackActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ListView types = activity.findViewById(R.id.feedback_types);
        // Three feedback types, where position 1 is the one clicked below.
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("产品建议", types.getAdapter().getItem(1));

        // Clicking row 1 starts the fill screen, with that row's text as its type extra.
        types.performItemClick(null, 1, 1);
        Intent fill = shadowOf(app).getNextStartedActivity();
        assertEquals(FillFeedbackActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("产品建议", fill.getStringExtra("type"));
    }

    @Test
    public void fillScreenPostsTheFeedbackAndTheStandInStoresIt() throws Exception {
        StandInServer.start();
        int before = StandInServer.received("/feedback/submit").size();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "12");
        // Content, type and an extra map go in. The map is posted as the JSON string checked
        // below.
        server.enterFillFeedbackActivity(app, "游戏卡住了", "功能异常", extra);
        FillFeedbackActivity activity = Robolectric.buildActivity(FillFeedbackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        EditText content = activity.findViewById(R.id.feedback_content);
        assertEquals("游戏卡住了", content.getText().toString());

        // Replaces the prefilled text, so the posted content is what the user typed.
        content.setText("游戏卡住了，无法继续");
        activity.findViewById(R.id.feedback_submit).performClick();
        // The screen finishes once the post succeeds, so waiting for isFinishing waits for the
        // response.
        Await.until(activity::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<StandInServer.Request> stored = StandInServer.received("/feedback/submit");
        assertEquals(before + 1, stored.size());
        // The body is a URL-encoded form, parsed here into its fields.
        Map<String, String> form = StandInServer.params(new String(stored.get(before).body, StandardCharsets.UTF_8));
        assertEquals("游戏卡住了，无法继续", form.get("content"));
        assertEquals("功能异常", form.get("type"));
        assertEquals("{\"level\":\"12\"}", form.get("extra"));
        // Both are taken from FeedbackConfig, which here still holds the app start's 14 and 2.
        assertEquals("14", form.get("appType"));
        assertEquals("2", form.get("environment"));
    }

    @Test
    public void failedSubmissionSaysSoAndStays() {
        FeedbackConfig.environment = 0; // the production host, which doesn't resolve here
        server.enterFillFeedbackActivity(app, "内容", "其他问题", null);
        FillFeedbackActivity activity = Robolectric.buildActivity(FillFeedbackActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Button submit = activity.findViewById(R.id.feedback_submit);
        submit.performClick();
        // The button is disabled while the request runs and enabled again on failure, so waiting
        // for it waits for the error.
        assertFalse(submit.isEnabled());
        Await.until(submit::isEnabled);
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackUriOpensTheFeedbackScreen() {
        // A URI with another path returns false and starts no activity.
        assertFalse(server.handleScheme(app, Uri.parse("kxshuzi://game/start")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.handleScheme(app, Uri.parse("kxshuzi://feedback")));
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A courier client with fixed answers for the two environment switches.
     */
    private static AppCourierClient client(boolean test, boolean prePublish) {
        return new AppCourierClient() {
            @Override
            public boolean isTestEnv() {
                return test;
            }

            @Override
            public boolean isPrePublishEnv() {
                return prePublish;
            }
        };
    }
}
