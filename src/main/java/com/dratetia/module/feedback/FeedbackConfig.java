package com.dratetia.module.feedback;

/** The feedback module's settings, which FeedbackCourierServer sets when the app starts. */
public final class FeedbackConfig {
    public static String application;
    /** 2 test, 1 pre-publish, 0 production. */
    public static int environment;
    public static int appType;

    private FeedbackConfig() {
    }

    /** The feedback server: its plain-http test host in the test environment. */
    static String host() {
        return environment == 2 ? "http://feedback-test.example/" : "https://feedback.example/";
    }
}
