// Stand-in for the Crosswalk runtime's view settings (org.xwalk.core.XWalkSettings).
package org.xwalk.core;

public class XWalkSettings {

    private boolean useWideViewPort;

    public void setUseWideViewPort(boolean use) {
        useWideViewPort = use;
    }
}
