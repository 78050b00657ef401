// Stand-in for the Crosswalk runtime's answer handle of a page dialog (org.xwalk.core.XWalkJavascriptResult).
package org.xwalk.core;

public interface XWalkJavascriptResult {

    void confirm();

    void cancel();
}
