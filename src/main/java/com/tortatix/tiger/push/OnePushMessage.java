/*
 * Holds a push message's extra key-value map by reference, without copying it.
 */
package com.tortatix.tiger.push;

import java.util.Map;

public class OnePushMessage {

	public Map<String, String> extra;
	
	public OnePushMessage(Map<String, String> extra){
		this.extra = extra;
	}
}
