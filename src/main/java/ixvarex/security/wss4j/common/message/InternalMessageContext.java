package ixvarex.security.wss4j.common.message;

import javax.xml.soap.SOAPMessage;

/**
 * The message context handed to WSS4J while an inbound message is processed.
 */
public class InternalMessageContext {

	private SOAPMessage message;

	public void setMessage(SOAPMessage message) {
		this.message = message;
	}
}
