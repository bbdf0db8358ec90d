/*
 * A processing phase tagged with its direction. Whichever constructor is used sets either inPhase
 * or outPhase, and the other stays null, so isInPhase and isOutPhase tell the direction.
 */
package ixvarex.security.wss4j.handler;

public class HandlingPhase {
	
	public enum IN {
		preProcessPhase,
		logicalInPhase, 
		protocolInPhase,
		postProcessPhase;
	}
	
	public enum OUT {
		preProcessPhase,
		logicalOutPhase, 
		protocolOutPhase,
		postProcessPhase;
	}
	
	private IN inPhase;
	private OUT outPhase;
	
	// Only if IN, we set incoming type
	public HandlingPhase(IN inPhase) {
		this.inPhase = inPhase;
	}
	
	// Only if OUT, we set outgoing type
	public HandlingPhase(OUT outPhase) {
		this.outPhase = outPhase;
	}
	
	public IN getInPhase() {
		return inPhase;
	}
	
	public OUT getOutPhase() {
		return outPhase;
	}
	
	public boolean isInPhase() {
		return inPhase != null;
	}
	
	public boolean isOutPhase() {
		return outPhase != null;
	}

	@Override
	public String toString() {
		// For example, this gives "IN.protocolInPhase", or "OUT.logicalOutPhase" when the phase is
		// outgoing.
		if (isInPhase()) {
			return "IN." + getInPhase().name();
		} else {
			return "OUT." + getOutPhase().name();
		}
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		HandlingPhase hp = (HandlingPhase) object;
		boolean equals = false;
		// Phases of opposite directions are never equal, even with the same constant name.
		// IN.preProcessPhase versus OUT.preProcessPhase falls through both branches and yields
		// false.
		if (isInPhase() && hp.isInPhase()) {
			equals = this.getInPhase() == hp.getInPhase();
		} else if (isOutPhase() && hp.isOutPhase()) {
			equals = this.getOutPhase() == hp.getOutPhase();
		}
		
		return equals;
	}

	
}
