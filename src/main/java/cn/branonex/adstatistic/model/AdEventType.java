package cn.branonex.adstatistic.model;

/** The kinds of ad event that are stored and uploaded; the value is what the server gets. */
public enum AdEventType {
    Startup("startup"),
    Show("show"),
    Open("open");

    private final String value;

    AdEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
