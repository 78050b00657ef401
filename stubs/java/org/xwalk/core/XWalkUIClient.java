// Stand-in for the Crosswalk runtime's UI callbacks (org.xwalk.core.XWalkUIClient); plain defaults.
package org.xwalk.core;

import android.view.KeyEvent;

public class XWalkUIClient {

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }

    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
    }

    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
    }
}
