package ixvarex.security.wss4j.handler;

import javax.security.auth.callback.CallbackHandler;
import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.common.crypto.JasyptPasswordEncryptor;
import org.apache.wss4j.common.crypto.PasswordEncryptor;
import org.apache.wss4j.dom.WSSConfig;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecTimestamp;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.common.WSSecurityParameters;
import ixvarex.security.wss4j.common.util.CallbackHandlerLoader;
import ixvarex.security.wss4j.common.util.WSS4JUtils;

/**
 * This is the base class for all the handlers that we build on top of the WSS4J
 * framework. Contains all reusable components that are needed for several 
 * WS security features.
 */
public abstract class SecurityHandlerBase extends HandlerBase {

	protected static final Logger logger = LoggerFactory.getLogger(SecurityHandlerBase.class);
	
	protected SecurityConfiguration securityConfiguration;
	protected WSSConfig wssConfig;
	protected WSS4JUtils wss4jUtils;
	
	private WSSecHeader secHeader;
	
	/**
	 * Create this handler that works as a base for all the other security handlers.
	 * 
	 * @param securityConfiguration The security configuration for the service in use
	 * @param phase The handling phase of the sub class
	 */
	public SecurityHandlerBase(SecurityConfiguration securityConfiguration, HandlingPhase phase) {
		super(phase);
		
		this.securityConfiguration = securityConfiguration;
		// Each handler gets its own WSSConfig instance rather than a shared one.
		this.wssConfig = WSSConfig.getNewInstance();
		wss4jUtils = new WSS4JUtils(this.wssConfig);

	} 
	
	/**
	 * This method loads the PasswordCallbackHandler that 
	 * encapsulates the password for the keystores.
	 * 
	 * @return The PasswordEncryptor needed in the Crypto handling.
	 */
	protected PasswordEncryptor getPasswordCallbackHandler() {
		// If the configured class cannot be loaded or instantiated, the loader returns null, and
		// so does this method.
		String callbackHandlerImpl = this.securityConfiguration.getCallbackHandler();
		CallbackHandler callbackHandler = CallbackHandlerLoader.load(callbackHandlerImpl);
		
		if (callbackHandler != null) {
			return new JasyptPasswordEncryptor(callbackHandler);
		}
		
		return null;
	}
	
	// Shares one security header among all handlers of the chain
	protected WSSecHeader getCommonWsSecHeader() {
		// The header is cached per handler after the first call, so a later replacement in the
		// chain's map is not seen here.
		if (this.secHeader == null) {
			WSSecHeader existing = (WSSecHeader) this.getHandlerChain().getCommonObject(SecuredMessageHandlerChain.OBJECT_WS_SEC_HEADER);
			if (existing != null) {
				this.secHeader = existing;
			} else {
				this.secHeader = new WSSecHeader();
				WSSecurityParameters wsSecurityParamaters = this.securityConfiguration.getWsSecurityParamaters();
				this.secHeader.setMustUnderstand(wsSecurityParamaters.isMustUnderstandHeader());
				
				this.getHandlerChain().putCommonObject(SecuredMessageHandlerChain.OBJECT_WS_SEC_HEADER, secHeader);
			}
			
		}
		return secHeader;
	}
	
	
	/**
	 * Method to create a new timestamp element for the message
	 * 
	 * @param wssConfig The configuration for this service
	 * @param soapMessage The original message
	 * @return The prepared timestamp
	 */
	protected WSSecTimestamp createTimestamp(WSSConfig wssConfig, SOAPMessage soapMessage) {
		// The time to live is in seconds, so 300 gives the timestamp a five minute validity.
		int ttl = 300;
		
		// Uses the wssConfig passed in, not necessarily this handler's own field.
		WSSecTimestamp timestampEl = new WSSecTimestamp(wssConfig);
		timestampEl.setTimeToLive(ttl);
        
        timestampEl.prepare(soapMessage.getSOAPPart());
		
        return timestampEl;
	}
	
	public WSSConfig getConfiguration() {
		return this.wssConfig;
	}

}
