package ixvarex.security.wss4j.handler;

/**
 * This interface is for the different SOAP message security handlers.
 * The SOAP message handler handles both incoming and outgoing SOAP 
 * messages like the normal SOAP handlers, but do not have separate 
 * incoming and outgoing methods.
 */
@Deprecated
public interface SOAPMessageHandler {

	/**
	 * A getter that will return the phase that this <code>SOAPMessageHandler</code>
	 * should be used in.
	 *  
	 * @return If this handler should be applied to incoming or outgoing messages
	 */
	public HandlingPhase getPhase();
	
	/**
     * Retrieving of the handler name
     *
     * @return The name of the handler
     */
    public String getName();
    
}
