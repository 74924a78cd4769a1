/*
 * Holds seven device strings for the upload body, set once at construction. Gson writes them out
 * under the field names.
 */
package cn.branonex.adstatistic.model;

/** The device facts of an upload. */
public final class DeviceInfo {
    private final String os;
    private final String productType;
    private final String imei;
    private final String screenSize;
    private final String uuid;
    private final String density;
    private final String androidId;

    /**
     * All seven arguments are positional strings, so swapping two still compiles and puts values
     * under the wrong names.
     */
    public DeviceInfo(String os, String productType, String imei, String screenSize, String uuid, String density,
                      String androidId) {
        this.os = os;
        this.productType = productType;
        this.imei = imei;
        this.screenSize = screenSize;
        this.uuid = uuid;
        this.density = density;
        this.androidId = androidId;
    }
}
