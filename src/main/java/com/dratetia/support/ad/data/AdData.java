package com.dratetia.support.ad.data;

import android.view.View;

import com.dratetia.support.ad.api.UrlPingTask;
import com.dratetia.support.ad.utils.AdUrlUtils;
import com.dratetia.support.ad.utils.TaskExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad that the library loaded: what it shows, and its tracking. An exposure pings the ad's show URLs, a click its
 * click URLs, with the size of the touched view put in for the click URLs' macros.
 */
public class AdData {
    private String id;
    protected String name;
    protected String content;
    protected String imageUrl;
    protected Integer width;
    protected Integer height;
    protected String videoUrl;
    protected ShowType showType;
    protected AdType type;
    protected String source;
    protected List<String> impressionUrls = Collections.emptyList();
    protected List<String> clickUrls = Collections.emptyList();
    protected String macroOpenTag;
    protected String macroCloseTag;
    private final Map<String, String> touch = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ShowType getShowType() {
        return showType;
    }

    public AdType getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    /** The ad is seen: its show URLs are pinged. */
    public void onExpose(View view) {
        for (String url : impressionUrls) {
            TaskExecutor.execute(new UrlPingTask(url, null));
        }
    }

    /** The user touches the ad: the view's size fills the WIDTH and HEIGHT macros of the click URLs. */
    public void onTouch(View view) {
        touch.put("WIDTH", String.valueOf(view.getWidth()));
        touch.put("HEIGHT", String.valueOf(view.getHeight()));
    }

    /** The ad is clicked: its click URLs are pinged. */
    public void onClick(View view) {
        for (String url : clickUrls) {
            TaskExecutor.execute(new UrlPingTask(AdUrlUtils.INSTANCE.replaceKeys(macroOpenTag, macroCloseTag, touch, url), null));
        }
    }
}
