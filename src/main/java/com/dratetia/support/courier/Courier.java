package com.dratetia.support.courier;

import com.dratetia.support.courier.interfaces.CourierServer;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/** Joins the host app and its modules: the host's clients and constant go in, the exported modules are started. */
public final class Courier {
    private static final Courier INSTANCE = new Courier();
    private final Map<Class<?>, Object> clients = new HashMap<>();
    private AppConstant appConstant;

    private Courier() {
    }

    public static Courier getInstance() {
        return INSTANCE;
    }

    /** The host app gives its implementation of a client interface. */
    public <T> void register(Class<T> type, T client) {
        clients.put(type, client);
    }

    /** The host app's implementation of the client interface, null when the host gave none. */
    public <T> T create(Class<T> type) {
        return type.cast(clients.get(type));
    }

    public void setAppConstant(AppConstant appConstant) {
        this.appConstant = appConstant;
    }

    public AppConstant getAppConstant() {
        return appConstant;
    }

    /** Starts each exported module server (listed in META-INF/services) with the app's name. */
    public void startModules() {
        for (CourierServer server : ServiceLoader.load(CourierServer.class, CourierServer.class.getClassLoader())) {
            server.onApplication(appConstant.getAppName());
            server.onAppStart();
        }
    }
}
