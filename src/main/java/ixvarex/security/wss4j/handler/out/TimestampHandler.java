/*
 * Adds a wsu:Timestamp to the outbound message's security header, creating the shared header
 * through getCommonWsSecHeader when it does not exist yet. The time to live comes from the
 * optional timeToLive out-parameter. handleMessage wraps any failure as PROTOCOL_TIMESTAMP_FAILED
 * after logging it, and saves the message on success.
 */
package ixvarex.security.wss4j.handler.out;

import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecTimestamp;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ixvarex.security.common.error.IxvarexSecurityError;
import ixvarex.security.common.error.IxvarexSecurityException;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.common.WSSParameter;
import ixvarex.security.wss4j.common.WSSecurityParameters;
import ixvarex.security.wss4j.handler.HandlingPhase;
import ixvarex.security.wss4j.handler.SecurityHandlerBase;

public class TimestampHandler extends SecurityHandlerBase {

	public TimestampHandler(SecurityConfiguration securityConfiguration) {
		super(securityConfiguration, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase));
	}

	
	@Override
	public void handleMessage(SOAPMessage message)
			throws IxvarexSecurityException {
		try {
			doTimestamp(message);
			message.saveChanges();
		}
		catch(Exception e) {
			String msg = "Failed to create timestamp on SOAPMessage.";
			logger.error(msg, e);
			throw new IxvarexSecurityException(IxvarexSecurityError.PROTOCOL_TIMESTAMP_FAILED);
		}
	}

	private void doTimestamp(SOAPMessage message) throws Exception {
		
		Document doc = message.getSOAPPart();
		
		WSSecHeader secHeader = getCommonWsSecHeader();
		
        if (secHeader.getSecurityHeader() == null) {
        	secHeader.insertSecurityHeader(message.getSOAPPart());	
        }      
		
		WSSecurityParameters wsSecurityParamaters = securityConfiguration.getWsSecurityParamaters();
		WSSecTimestamp timestamp = new WSSecTimestamp();
		/* Set time to live from handler parameter */
		WSSParameter ttlParameter = wsSecurityParamaters.getOutParameter("timeToLive");
		if(ttlParameter != null) {
			String stringValue = ttlParameter.getValue();
			Integer value = null;		
			// A null or non-numeric value makes Integer.valueOf throw, which leaves WSS4J's
			// default time to live unchanged.
			try{
				value = Integer.valueOf(stringValue);
				timestamp.setTimeToLive(value);
			}
			catch(Exception e) {
				// an invalid value keeps the default time to live
			}
		}
		
		// prepare fixes Created and Expires from the current time, so the time to live must be set
		// before this call.
		timestamp.prepare(doc);
		
		Element timestampElement = timestamp.getElement();
		
		// Appended at the end of the header, so a signature later prepended by SigningHandler
		// lands before the timestamp.
		secHeader.getSecurityHeader().appendChild(timestampElement);
		
		
	}

}
