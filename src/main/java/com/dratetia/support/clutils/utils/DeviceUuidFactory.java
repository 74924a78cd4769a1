/*
 * Gives the device one UUID that lasts across launches. The first getIns call builds the single
 * instance, which reads the id stored in prefs or else derives one and stores it. Later calls
 * return that same instance and UUID.
 */
package com.dratetia.support.clutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** One id for this device, kept in the app's prefs: taken from ANDROID_ID when there is one, else random. */
public final class DeviceUuidFactory {
    private static final String PREFS = "device_id.xml";
    private static final String KEY = "device_id";
    private static volatile DeviceUuidFactory instance;
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            uuid = UUID.fromString(stored);
            return;
        }
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A given ANDROID_ID always maps to the same name-based UUID, so clearing prefs brings it
        // back; without one, a random UUID stays stable only while the prefs survive.
        uuid = androidId == null || androidId.isEmpty()
                ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        prefs.edit().putString(KEY, uuid.toString()).apply();
    }

    public static DeviceUuidFactory getIns(Context context) {
        if (instance == null) {
            synchronized (DeviceUuidFactory.class) {
                if (instance == null) {
                    // The application context is used so the static instance holds no activity.
                    instance = new DeviceUuidFactory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
