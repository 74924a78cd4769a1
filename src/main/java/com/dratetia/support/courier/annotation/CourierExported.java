package com.dratetia.support.courier.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a module's server (a CourierServer) by the module's name. Courier finds the exported servers in
 * META-INF/services/com.dratetia.support.courier.interfaces.CourierServer.
 */
@Target(ElementType.TYPE)
public @interface CourierExported {
    String value();
}
