package com.dratetia.support.clupdate;

/** The update server's offer: how long until the next check, whether it must be taken, and the APK to take. */
public class UpdateResponse {
    public int delaySeconds;
    public boolean forceUpdate;
    public boolean cancelable;
    public String releaseLink;
    public String promptContent;
}
