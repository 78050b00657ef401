// Stand-in for the Crosswalk runtime's web view (org.xwalk.core.XWalkView): draws no page,
// only keeps what the project hands it.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class XWalkView extends FrameLayout {

    private String url;
    private final Map<String, Object> jsObjects = new HashMap<>();
    private final XWalkSettings settings = new XWalkSettings();
    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the address; content is ignored. */
    public void load(String url, String content) {
        Log.i("XWalkView", "load " + url);
        this.url = url;
    }

    /** The last address given to load. */
    public String getUrl() {
        return url;
    }

    public void addJavascriptInterface(Object object, String name) {
        jsObjects.put(name, object);
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void resumeTimers() {
    }

    public void onShow() {
    }
}
