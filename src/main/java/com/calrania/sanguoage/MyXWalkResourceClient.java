/*
 * Extends XWalkResourceClient without changing it. Each override only calls super, so progress,
 * load errors, request interception and URL loading behave as in the base client.
 */
package com.calrania.sanguoage;

import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class MyXWalkResourceClient extends XWalkResourceClient {


	
	public MyXWalkResourceClient(XWalkView view) {
		super(view);
	}

	@Override
	public void onProgressChanged(XWalkView view, int progressInPercent) {
		super.onProgressChanged(view, progressInPercent);		
	}

	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedLoadError(view, errorCode, description, failingUrl);
	}

	@Override
	public WebResourceResponse shouldInterceptLoadRequest(XWalkView view,
			String url) {
		return super.shouldInterceptLoadRequest(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
		
		return super.shouldOverrideUrlLoading(view, url);
	}

}
