package cn.branonex.adstatistic.model;

/** The base facts of an upload: device id, network, OS version, brand, app key, app version and build type. */
public final class BaseInfo {
    private final String deviceId;
    private final String net;
    private final String osVersion;
    private final String brand;
    private final String appKey;
    private final String appVersion;
    private final String buildType;

    public BaseInfo(String deviceId, String net, String osVersion, String brand, String appKey, String appVersion,
                    String buildType) {
        this.deviceId = deviceId;
        this.net = net;
        this.osVersion = osVersion;
        this.brand = brand;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.buildType = buildType;
    }
}
