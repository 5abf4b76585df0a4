/*
 * Receives a Facebook friend list as a JSONArray with its Graph response.
 */
package com.tordetix.callback;

import com.facebook.GraphResponse;

import org.json.JSONArray;

public interface FacebookFriendListCallBack {
	public void	facebookFriendListCallBack(JSONArray jsonArray,GraphResponse graphResponse);
}
