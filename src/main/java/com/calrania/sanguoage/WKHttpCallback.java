/*
 * Carries one WKHttp result: the body on success, or the error text on failure.
 */
package com.calrania.sanguoage;

public interface WKHttpCallback {
	public void onSuccess(String data) ;
	public void onFail(String msg) ;
}
