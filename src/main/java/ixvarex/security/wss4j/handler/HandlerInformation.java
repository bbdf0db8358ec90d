/*
 * Pairs a handler type with the phase it runs in, and counts two instances as equal when both
 * parts match.
 */
package ixvarex.security.wss4j.handler;

public class HandlerInformation {
	
	private HandlerType type;
	private HandlingPhase phase;
	
	public HandlerInformation(HandlerType type, HandlingPhase phase) {
		this.type = type;
		this.phase = phase;
	}
	
	public HandlerType getType() {
		return type;
	}
	public void setType(HandlerType type) {
		this.type = type;
	}
	public HandlingPhase getPhase() {
		return phase;
	}
	public void setPhase(HandlingPhase phase) {
		this.phase = phase;
	}
	
	@Override
	public String toString() {
		// For example, "IN.logicalInPhase - decrypting".
		return phase + " - " + type;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		HandlerInformation hi = (HandlerInformation) object;
		
		// Both fields must be non-null here, because equals is called on this object's phase and
		// type.
		boolean phaseEqual =  this.getPhase().equals(hi.getPhase());
		boolean typeEqual =  this.getType().equals(hi.getType());
		boolean equals = phaseEqual && typeEqual;
		return equals;
	}
	
	

}
