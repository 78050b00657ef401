/*
 * Reports only whether an asynchronous task, such as ZipUtil's extraction, succeeded.
 */
package com.calrania.sanguoage.hot;

public interface WKCallback {
	void onCall(boolean success);
}
