package org.cocos2dx.javascript;

import com.dratetia.support.courier.AppCourierClient;

/** The app's courier client: tells the modules whether the app runs in its test environment. */
public class CourierClient implements AppCourierClient {
    private final boolean testEnvironment;

    public CourierClient(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    @Override
    public boolean isTestEnv() {
        return testEnvironment;
    }

    @Override
    public boolean isPrePublishEnv() {
        return false;
    }
}
