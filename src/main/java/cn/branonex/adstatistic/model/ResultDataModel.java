package cn.branonex.adstatistic.model;

/** The statistics server's answer: code 0 for success, with the ad data. */
public final class ResultDataModel {
    private Integer code;
    private AdDataModel data;

    public Integer getCode() {
        return code;
    }

    public AdDataModel getData() {
        return data;
    }
}
