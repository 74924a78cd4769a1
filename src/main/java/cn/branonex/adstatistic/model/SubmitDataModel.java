package cn.branonex.adstatistic.model;

import java.util.List;

/** The body of an upload (as JSON): stored stats and events with the app, base, plan (channel) and device facts. */
public final class SubmitDataModel {
    public List<AnalyticsEvent> stats;
    public AppInfo app;
    public BaseInfo base;
    public String plan;
    public DeviceInfo device;
    public List<AnalyticsEvent> event;
}
