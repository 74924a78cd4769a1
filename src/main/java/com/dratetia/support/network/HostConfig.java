package com.dratetia.support.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The hosts of a Retrofit API interface: releaseUrl, or testUrl in the test environment (CLData picks one).
 * dynamicHostKey names the host for replacement at run time, signMethod how requests are signed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HostConfig {
    String dynamicHostKey() default "";

    String releaseUrl();

    String testUrl();

    int signMethod() default 0;
}
