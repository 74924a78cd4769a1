package cn.branonex.adstatistic.model;

import com.google.gson.JsonObject;

import java.util.List;

/** The server's ad data: allConfig lists, per day, the keys (names to ad ids) from that day on. */
public final class AdDataModel {
    private List<AdDataModel> allConfig;
    private Integer day;
    private JsonObject keys;

    public List<AdDataModel> getAllConfig() {
        return allConfig;
    }

    public Integer getDay() {
        return day;
    }

    public JsonObject getKeys() {
        return keys;
    }
}
