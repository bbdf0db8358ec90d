/*
 * Abstract base for inbound security handlers that passes configuration and phase to
 * SecurityHandlerBase and holds one DecryptWsHandler per instance for subclasses.
 */
package ixvarex.security.wss4j.handler.in;

import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.handler.HandlingPhase;
import ixvarex.security.wss4j.handler.SecurityHandlerBase;

public abstract class SecurityInHandlerBase extends SecurityHandlerBase {

	/**
	 * Created with the handler, so each instance has its own.
	 */
	private DecryptWsHandler wsHandler = new DecryptWsHandler();
	
	public SecurityInHandlerBase(SecurityConfiguration securityConfiguration,
			HandlingPhase phase) {
		super(securityConfiguration, phase);
	}


	protected DecryptWsHandler getDecryptWsHandler() {
		return wsHandler;
	}


	

}
