package ixvarex.security.wss4j.handler;

import javax.xml.soap.SOAPMessage;

import ixvarex.security.common.error.IxvarexSecurityException;

/**
 * Base for every handler in a chain. The phase decides which list of the chain the handler lands
 * in, and therefore when it runs.
 */
public abstract class HandlerBase {
	
	/**
	 * Set by HandlerChain.add and cleared by remove. It is null until the handler has been added
	 * to a chain.
	 */
	private HandlerChain handlerChain;
	protected HandlingPhase phase;
	
	public HandlerBase(HandlingPhase phase) {
		super();
		this.phase = phase;
	}

    /**
     * This method shall be overridden by the sub classes by implementing 
     * the handling of the message.
     * 
     * @param soapMessage The message to handle
     * @throws IxvarexSecurityException When there was an error processing the message
     */
    public abstract void handleMessage(SOAPMessage soapMessage) throws IxvarexSecurityException;
    
    /**
     * @return The handling phase of this handler
     */
	public HandlingPhase getPhase() {
		return phase;
	}

	/**
     * Retrieving of the handler name
     * <p>
     * This method SHOULD BE overridden by the sub classes in order to
     * return their specific name.
     * </p>
     *
     * @return The name of the handler
     */
    public String getName() {
    	// The default is the simple class name, for example "SigningHandler" for a SigningHandler
    	// instance.
    	return this.getClass().getSimpleName();
	}

	public void setHandlerChain(HandlerChain handlerChain) {
		this.handlerChain = handlerChain;
	}

	public HandlerChain getHandlerChain() {
		return handlerChain;
	}

    
}
