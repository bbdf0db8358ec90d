/*
 * Kinds of handler, each with an optional WS-Security action name.
 */
package ixvarex.security.wss4j.handler;

public enum HandlerType {
	logging, 
	usernameToken, 
	timestamp, 
	signing, 
	verifying, 
	encrypting, 
	samlForm, 
	samlXml, 
	decrypting;
	
	/**
	 * Opposite directions share an action, so decrypting and encrypting give "Encrypt". Types
	 * without an action return null.
	 */
	public String getWsActionName() {
		switch (this) {
			case decrypting:
			case encrypting: return "Encrypt";
			case signing:
			case verifying: return "Signature";
			case timestamp: return "Timestamp";
			case usernameToken: return "UsernameToken";
			default: return null;
		}
	}
	
	
}
