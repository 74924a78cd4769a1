/*
 * A mutable holder for today's key map as a Gson JsonObject. setKeys replaces the whole object
 * rather than merging into it.
 */
package cn.branonex.adstatistic.model;

import com.google.gson.JsonObject;

/** Today's keys: names to ad ids. */
public final class AgentAdIdModel {
    private JsonObject keys;

    public AgentAdIdModel(JsonObject keys) {
        this.keys = keys;
    }

    public JsonObject getKeys() {
        return keys;
    }

    public void setKeys(JsonObject keys) {
        this.keys = keys;
    }
}
