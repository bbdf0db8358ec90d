package ixvarex.security.wss4j.handler;

import javax.xml.soap.SOAPMessage;

import ixvarex.security.common.error.IxvarexSecurityException;

/**
 * This interface describes the handler chain used when securing 
 * messages.
 * 
 * @see SecuredMessageHandlerChain
 */
public interface HandlerChain {
	
	/**
	 * This method is used to add a handler into the chain. 
	 * The handler is added based on its phase.
	 * 
	 * @param handler The handler to add
	 */
	public void add(HandlerBase handler);
	
	/**
	 * This method is used to remove a handler from the chain 
	 * based on its phase.
	 * 
	 * @param handler The handler to remove
	 */
	public void remove(HandlerBase handler);
	
	/**
	 * This method is used to pass the message through the different phases of the handler 
	 * chain inside the <code>HandlerChain</code> implementations.
	 */
	public void doHandle(SOAPMessage soapMessage) throws IxvarexSecurityException;
	
	/**
	 * This method can be used to get common static objects that are expected to be in the context.
	 * 
	 * @param key The key to the object
	 * @return The object stored with the key
	 */
	public Object getCommonObject(String key);
	
	/**
	 * Putting objects to the context accessible from the instance
	 * 
	 * @param key The key to store the object
	 * @param object The object 
	 */
	public void putCommonObject(String key, Object object);

}
