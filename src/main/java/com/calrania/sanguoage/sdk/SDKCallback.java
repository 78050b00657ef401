/*
 * Result callback: an untyped result on success, a message string on failure.
 */
package com.calrania.sanguoage.sdk;

public interface SDKCallback {
	void onSuccess(Object result);

	void onFail(String result);
}
