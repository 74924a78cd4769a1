package cn.branonex.adstatistic.model;

/** One stored ad event: its type, the ad id (may be null) and the time in milliseconds. */
public final class AnalyticsEvent {
    private final String type;
    private final String adId;
    private final String time;

    public AnalyticsEvent(String type, String adId, String time) {
        this.type = type;
        this.adId = adId;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getAdId() {
        return adId;
    }

    public String getTime() {
        return time;
    }
}
