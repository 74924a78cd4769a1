package com.dratetia.support.courier;

/** What the host app tells its modules; the host gives Courier its implementation, modules get it with create(). */
public interface AppCourierClient {
    boolean isTestEnv();

    boolean isPrePublishEnv();
}
