/*
 * Checks three small rules of the common classes. Inbound and outbound parameters with the same
 * name are kept apart. A phase equals only a phase with the same direction and name. Loading an
 * unknown callback handler class yields null.
 */
package ixvarex.security.wss4j.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ixvarex.security.wss4j.common.util.CallbackHandlerLoader;
import ixvarex.security.wss4j.handler.HandlingPhase;

public class RulesTest {

	@Test
	public void inAndOutParametersNeverOverwriteEachOther() {
		WSSecurityParameters parameters = new WSSecurityParameters();
		parameters.putInParameter("timeToLive", new WSSParameter("10"));
		parameters.putOutParameter("timeToLive", new WSSParameter("20"));
		assertEquals("10", parameters.getInParameter("timeToLive").getValue());
		// The outbound value is found under OUT.timeToLive, so the two puts use different keys and
		// the inbound 10 is not replaced by the outbound 20.
		assertEquals("20", parameters.getParameter("OUT.timeToLive").getValue());
	}

	@Test
	public void inPhaseNeverEqualsOutPhase() {
		HandlingPhase in = new HandlingPhase(HandlingPhase.IN.preProcessPhase);
		assertFalse(in.equals(new HandlingPhase(HandlingPhase.OUT.preProcessPhase)));
		assertEquals(in, new HandlingPhase(HandlingPhase.IN.preProcessPhase));
	}

	@Test
	public void callbackHandlerThatCannotLoadIsNull() {
		// The class name does not exist, so load must return null rather than throw.
		assertNull(CallbackHandlerLoader.load("no.such.Handler"));
	}
}
