package ixvarex.security.wss4j.common.util;

import org.apache.wss4j.dom.WSSConfig;

/**
 * Holds the WSSConfig of the handler that made it.
 */
public class WSS4JUtils {

	private WSSConfig wssConfig;

	public WSS4JUtils(WSSConfig wssConfig) {
		this.wssConfig = wssConfig;
	}
}
