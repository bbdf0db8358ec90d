package ixvarex.security.wss4j.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecTimestamp;

import ixvarex.security.common.error.IxvarexSecurityException;

/**
 * This is a class that works as a chain of handlers, for the sake 
 * of this application. 
 */
public class SecuredMessageHandlerChain implements HandlerChain {
	
	/**
	 * Keys for the shared objects map. They are derived from the WSS4J class names, so one key
	 * exists per object type per chain.
	 */
	public static final String OBJECT_WS_SEC_HEADER   = WSSecHeader.class.getSimpleName();
	public static final String OBJECT_WS_SEC_TIMESTAMP = WSSecTimestamp.class.getSimpleName();
	
	// These are the chains of different phases, 
	// each one holds handlers in that phase.
	private List<HandlerBase> logicalInHandlers = new ArrayList<HandlerBase>();
	private List<HandlerBase> protocolInHandlers = new ArrayList<HandlerBase>();
	private List<HandlerBase> logicalOutHandlers = new ArrayList<HandlerBase>();
	private List<HandlerBase> protocolOutHandlers = new ArrayList<HandlerBase>();
	private List<HandlerBase> preProcessHandlers = new ArrayList<HandlerBase>();
	private List<HandlerBase> postProcessHandlers = new ArrayList<HandlerBase>();
	
	// Object to hold common objects used in this handler chain.
	private Map<String, Object> commons = new HashMap<String, Object>();
	
	/* (non-Javadoc)
	 * @see ixvarex.security.wss4j.handler.HandlerChain#add(ixvarex.security.wss4j.handler.HandlerBase)
	 */
	@Override
	public void add(HandlerBase handler) {
		
		// Go to the list of the suitable phase and add the handler there
		List<HandlerBase> phaseHandlers = getPhaseHandlers(handler.getPhase());
		phaseHandlers.add(handler);
		
		// This gives every handler an easy way to communicate 
		// with the SecuredMessageHandlerChain instance.
		handler.setHandlerChain(this);
		
	}
	
	/* (non-Javadoc)
	 * @see ixvarex.security.wss4j.handler.HandlerChain#remove(ixvarex.security.wss4j.handler.HandlerBase)
	 */
	@Override
	public void remove(HandlerBase handler) {
		
		// Go to the list of the corresponding phase and remove the handler
		List<HandlerBase> phaseHandlers = getPhaseHandlers(handler.getPhase());
		phaseHandlers.remove(handler);
		
		// Clear
		handler.setHandlerChain(null);
		
	}
	
	/**
	 * @see ixvarex.security.wss4j.handler.HandlerChain#doHandle(SOAPMessage)
	 */
	@Override
	public synchronized void doHandle(SOAPMessage soapMessage) throws IxvarexSecurityException {

		// PRE PROCESS
		for (HandlerBase handler : this.preProcessHandlers) {
			handler.handleMessage(soapMessage);
		}
		
		// INCOMING
		for (HandlerBase handler : this.protocolInHandlers) {
			handler.handleMessage(soapMessage);
		}
		for (HandlerBase handler : this.logicalInHandlers) {
			handler.handleMessage(soapMessage);
		}
		
		// OUTGOING
		for (HandlerBase handler : this.logicalOutHandlers) {
			handler.handleMessage(soapMessage);
		}
		for (HandlerBase handler : this.protocolOutHandlers) {
			handler.handleMessage(soapMessage);
		}
		
		// POST PROCESS
		for (HandlerBase handler : this.postProcessHandlers) {
			handler.handleMessage(soapMessage);
		}
		
	}
	
	/**
	 * This method is used inside this class to select the suitable handler 
	 * list where this handler should be added. 
	 * 
	 * @param phase The phase of the handler to cover
	 * @return The handler list of correct phase
	 */
	private List<HandlerBase> getPhaseHandlers(HandlingPhase phase) {
		
		// IN.preProcessPhase and OUT.preProcessPhase share one list, and so do the two
		// postProcessPhase values. In and out handlers of these phases therefore run together.
		if (phase.isInPhase()) {
			switch (phase.getInPhase()) {
				case preProcessPhase: return this.preProcessHandlers;
				case logicalInPhase: return this.logicalInHandlers;
				case protocolInPhase: return this.protocolInHandlers;
				case postProcessPhase : return this.postProcessHandlers;
				default: 
					System.err.println("PHASE NOT SUPPORTED!");
			}
		} 
		if (phase.isOutPhase()) {
			switch (phase.getOutPhase()) {
				case preProcessPhase: return this.preProcessHandlers;
				case logicalOutPhase: return this.logicalOutHandlers;
				case protocolOutPhase: return this.protocolOutHandlers;
				case postProcessPhase : return this.postProcessHandlers;
				default: 
					System.err.println("PHASE NOT SUPPORTED!");
			}
		} 
		
		// Reached when the phase has neither direction set. The add and remove methods would then
		// fail with a NullPointerException.
		return null;
	}
	
	/**
	 * This method can be used to get common static objects that are expected to be in the context.
	 * 
	 * @param key The key to the object
	 * @return The object stored with the key
	 */
	@Override
	public Object getCommonObject(String key) {
		return this.commons.get(key);
	}
	
	@Override
	public void putCommonObject(String key, Object object) {
		this.commons.put(key, object);
	}
	
}
