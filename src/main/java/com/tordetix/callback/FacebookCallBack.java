/*
 * Receives the Graph API response of a Facebook request.
 */
package com.tordetix.callback;

import com.facebook.GraphResponse;

public interface FacebookCallBack {
	public void 	facebookCallBack(GraphResponse graphResponse);
}
