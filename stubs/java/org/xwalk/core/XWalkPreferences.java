// Stand-in for the Crosswalk runtime's global preferences (org.xwalk.core.XWalkPreferences).
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";
    public static final String SUPPORT_MULTIPLE_WINDOWS = "support-multiple-windows";
    public static final String ENABLE_JAVASCRIPT = "enable-javascript";

    private static final Map<String, Boolean> values = new HashMap<>();

    /**
     * Only stores the value; in Crosswalk the setting takes effect.
     */
    public static synchronized void setValue(String key, boolean value) {
        values.put(key, value);
    }
}
