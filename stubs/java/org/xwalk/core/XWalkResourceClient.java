// Stand-in for the Crosswalk runtime's resource callbacks (org.xwalk.core.XWalkResourceClient); plain defaults.
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
