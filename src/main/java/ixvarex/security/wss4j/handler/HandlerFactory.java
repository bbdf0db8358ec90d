/*
 * Turns a HandlerInformation into a concrete handler. The handler type selects the class, and the
 * varargs configuration supplies constructor arguments by position. Only the logging case takes
 * its phase from the HandlerInformation; every other handler class receives just its
 * configuration.
 */
package ixvarex.security.wss4j.handler;

import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.handler.in.DecryptionVerificationHandler;
import ixvarex.security.wss4j.handler.out.EncryptionHandler;
import ixvarex.security.wss4j.handler.out.SigningHandler;
import ixvarex.security.wss4j.handler.out.TimestampHandler;

public class HandlerFactory {
	
	public HandlerFactory() {
	}
	
	/**
	 * The caller must pass arguments in the order each case casts them: two Strings for logging,
	 * two SecurityConfigurations for decrypting or verifying, and one for the others. Too few
	 * arguments throws ArrayIndexOutOfBoundsException, and a wrong argument type throws
	 * ClassCastException.
	 */
	public HandlerBase getHandler(HandlerInformation handlerInformation, Object... configuration) {
		switch (handlerInformation.getType()) {
			case logging:
				return new LoggingHandler(handlerInformation.getPhase(), (String) configuration[0], (String) configuration[1]);
			// Both incoming types build the same handler, which uses two configurations.
			case decrypting : 
			case verifying:
				return new DecryptionVerificationHandler(
					(SecurityConfiguration) configuration[0], // IN incoming PARAMETERS 
					(SecurityConfiguration) configuration[1] // OUT incoming PARAMETERS
				);
			case encrypting: 
				return new EncryptionHandler(
					(SecurityConfiguration) configuration[0] // OUT outgoing PARAMETERS
				);
			case signing: 
				return new SigningHandler(
					(SecurityConfiguration) configuration[0] // OUT outgoing PARAMETERS
				);
			case timestamp: 
				return new TimestampHandler(
					(SecurityConfiguration) configuration[0] // OUT outgoing PARAMETERS
				);
			// The usernameToken, samlForm and samlXml types end up here and produce null.
			default:
				return null;
		}
	}
	
}
