/*
 * Registers under the courier key "clfeedback" and connects the host app to the feedback module.
 * onApplication does the setup: it stores the application string in FeedbackConfig, gets the
 * host's AppCourierClient through Courier, and sets FeedbackConfig.environment (0, 1 or 2) and
 * FeedbackConfig.appType. appType comes from the app name, or from the package name when the name
 * is empty. The other methods pass straight to FeedbackUriHandler or to the two feedback
 * activities. The FeedbackConfig static fields are the state shared with the rest of the module.
 */
package com.dratetia.module.feedback.courier;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.module.feedback.FeedbackActivity;
import com.dratetia.module.feedback.FeedbackConfig;
import com.dratetia.module.feedback.FeedbackUriHandler;
import com.dratetia.module.feedback.FillFeedbackActivity;
import com.dratetia.support.clutils.log.AppLogger;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.interfaces.CourierServer;

import java.util.HashMap;

/**
 * <p>
 * Feedback模块插槽服务<br/>
 * 使用 onApplication 初始化环境参数
 *
 */
@CourierExported("clfeedback")
public class FeedbackCourierServer implements CourierServer {

    /**
     * The start and exit lifecycle hooks do nothing here.
     */
    public void onAppStart() {

    }

    public void onAppExit() {

    }

    public boolean handleScheme(Context context, Uri uri) {
        // Returns whatever FeedbackUriHandler reports for this uri, so the caller learns whether
        // the feedback module took the scheme.
        return FeedbackUriHandler.handle(context, uri);
    }

    public void onApplication(String application) {

        // This is stored before the client lookup. If the lookup fails, application is still
        // recorded while environment and appType keep their earlier values.
        FeedbackConfig.application = application;

        AppCourierClient feedbackCourierClient = Courier.getInstance().create(AppCourierClient.class);
        // 避免因为没有获取到宿主的client，导致项目崩溃
        if (feedbackCourierClient == null) {
            AppLogger.log("cannot get proxy of main project, init module Feedback failed!");
            // Returning here skips both the environment and appType assignments.
            return;
        }

        // 配置项初始化
        if (feedbackCourierClient.isTestEnv()) {
            // 测试环境
            FeedbackConfig.environment = 2;
        } else if (feedbackCourierClient.isPrePublishEnv()) {
            // 预发布环境
            FeedbackConfig.environment = 1;
        } else {
            // 正式环境
            FeedbackConfig.environment = 0;
        }

        // The app name wins. TextUtils.isEmpty is true for null as well as "", so only a missing
        // or blank name falls through to the package-name switch.
        String appName = Courier.getInstance().getAppConstant().getAppName();
        if (!TextUtils.isEmpty(appName)) {
            // The two switches must stay in step: for example, "KXShuzi" and "com.tormeren.kxszjl"
            // both map to 14. Environment is checked test first, so a client reporting both test
            // and pre-publish gets 2.
            switch (appName) {
                // A String switch matches case-sensitively, so "drivingExam" gives 6 while
                // "DrivingTest" gives 3.
                case "NewEnergyCar":
                    FeedbackConfig.appType = 8;
                    break;
                case "QingMango":
                    FeedbackConfig.appType = 7;
                    break;
                case "FKMao":
                    FeedbackConfig.appType = 13;
                    break;
                case "TZBao":
                    FeedbackConfig.appType = 11;
                    break;
                case "SuperCoach":
                    FeedbackConfig.appType = 4;
                    break;
                case "drivingExam":
                    FeedbackConfig.appType = 6;
                    break;
                case "KXShuzi":
                    FeedbackConfig.appType = 14;
                    break;
                case "FreeDuoBao":
                    FeedbackConfig.appType = 9;
                    break;
                case "DrateTiaHeadLine":
                    FeedbackConfig.appType = 5;
                    break;
                case "BDXiao":
                    FeedbackConfig.appType = 12;
                    break;
                case "Dratetia":
                    FeedbackConfig.appType = 2;
                    break;
                case "QueryViolations":
                    FeedbackConfig.appType = 1;
                    break;
                case "DrivingTest":
                    FeedbackConfig.appType = 3;
                    break;
                case "FKBiao":
                    FeedbackConfig.appType = 10;
                    break;
                default:
                    // Any non-empty name not listed gets 1, the same value as "QueryViolations".
                    FeedbackConfig.appType = 1;
                    break;
            }
        } else {
            // A switch on a String throws NullPointerException if getPackageName returns null.
            String packageName = Courier.getInstance().getAppConstant().getPackageName();
            switch (packageName) {
                case "cn.branonex.drivingexam":
                    FeedbackConfig.appType = 6;
                    break;
                case "cn.branonex.drivingtest":
                    FeedbackConfig.appType = 3;
                    break;
                case "com.fzcx.supercoach.assistant":
                    FeedbackConfig.appType = 4;
                    break;
                case "com.tormeren.duobao":
                    FeedbackConfig.appType = 9;
                    break;
                case "com.tormeren.kxszjl":
                    FeedbackConfig.appType = 14;
                    break;
                case "cn.branonex.newenergycar":
                    FeedbackConfig.appType = 8;
                    break;
                case "com.tormeren.bdxxx":
                    FeedbackConfig.appType = 12;
                    break;
                case "com.tormeren.fkbbb":
                    FeedbackConfig.appType = 10;
                    break;
                case "com.tormeren.fkjsm":
                    FeedbackConfig.appType = 13;
                    break;
                case "com.tormeren.tzbwz":
                    FeedbackConfig.appType = 11;
                    break;
                case "cn.branonex.news":
                    FeedbackConfig.appType = 5;
                    break;
                case "cn.branonex.dratetia":
                    FeedbackConfig.appType = 2;
                    break;
                case "cn.branonex.wzsearch":
                    FeedbackConfig.appType = 1;
                    break;
                case "cn.branonex.qingmang":
                    FeedbackConfig.appType = 7;
                    break;
                default:
                    // Unknown packages fall back to 1, matching "cn.branonex.wzsearch".
                    FeedbackConfig.appType = 1;
                    break;
            }
        }
    }

    public void enterFeedbackActivity(Context context) {
        // Opening the feedback screen is left entirely to FeedbackActivity.enter.
        FeedbackActivity.enter(context);
    }

    public void enterFillFeedbackActivity(Context context, String content, String type, HashMap<String, String> extra) {
        // content, type and extra are passed on unchanged.
        FillFeedbackActivity.enter(context, content, type, extra);
    }

}
