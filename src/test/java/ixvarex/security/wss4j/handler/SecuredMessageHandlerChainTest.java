/*
 * Tests the handler chain. Handlers run in phase order rather than in the order they were added.
 * Handlers built by the factory from one configuration write into one shared WS-Security header.
 * Logging handlers print the whole message in both outbound phases and leave it unchanged.
 */
package ixvarex.security.wss4j.handler;

import static ixvarex.security.wss4j.TestSupport.ITEM;
import static ixvarex.security.wss4j.TestSupport.configuration;
import static ixvarex.security.wss4j.TestSupport.message;
import static ixvarex.security.wss4j.TestSupport.xml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.dom.WSConstants;
import org.junit.Test;
import org.w3c.dom.NodeList;

import ixvarex.security.wss4j.TestSupport;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.common.WSSecurityParameters;

public class SecuredMessageHandlerChainTest {

	@Test
	public void runsPhasesInOrder() throws Exception {
		final List<String> ran = new ArrayList<String>();
		SecuredMessageHandlerChain chain = new SecuredMessageHandlerChain();
		// Handlers are added in the reverse of the expected run order, so a chain that kept
		// insertion order would fail the assertion.
		for (HandlingPhase phase : Arrays.asList(
				new HandlingPhase(HandlingPhase.OUT.postProcessPhase),
				new HandlingPhase(HandlingPhase.OUT.protocolOutPhase),
				new HandlingPhase(HandlingPhase.OUT.logicalOutPhase),
				new HandlingPhase(HandlingPhase.IN.logicalInPhase),
				new HandlingPhase(HandlingPhase.IN.protocolInPhase),
				new HandlingPhase(HandlingPhase.IN.preProcessPhase))) {
			chain.add(new HandlerBase(phase) {
				@Override
				public void handleMessage(SOAPMessage soapMessage) {
					ran.add(getPhase().toString());
				}
			});
		}
		// The assertion requires every added handler, inbound or outbound, to run once on this
		// single doHandle call.
		chain.doHandle(message());
		assertEquals(Arrays.asList("IN.preProcessPhase", "IN.protocolInPhase", "IN.logicalInPhase",
				"OUT.logicalOutPhase", "OUT.protocolOutPhase", "OUT.postProcessPhase"), ran);
	}

	@Test
	public void factoryChainSharesOneSecurityHeader() throws Exception {
		SecurityConfiguration configuration = configuration();
		// Switching to the timestamp-and-body sign parts makes the signature cover the timestamp
		// that the first handler adds.
		configuration.getWsSecurityParamaters().setOutSigninatureParts(WSSecurityParameters.OUT_SIGN_PARTS_TIMESTAMP_BODY);
		HandlerFactory factory = new HandlerFactory();
		SecuredMessageHandlerChain chain = new SecuredMessageHandlerChain();
		List<SecurityHandlerBase> handlers = new ArrayList<SecurityHandlerBase>();
		// subList(1, 3) takes the second and third entries, which the assertions below expect to
		// be the timestamp and signing handlers.
		for (HandlerInformation information : WSSecurityParameters.OUT_HANDLERS_TS_SIGN_AND_LOG.subList(1, 3)) {
			handlers.add((SecurityHandlerBase) factory.getHandler(information, configuration));
			chain.add(handlers.get(handlers.size() - 1));
		}
		SOAPMessage message = message();
		chain.doHandle(message);

		// assertSame, not assertEquals: both handlers must hold the very same WSSecHeader object.
		assertSame(handlers.get(0).getCommonWsSecHeader(), handlers.get(1).getCommonWsSecHeader());
		NodeList security = message.getSOAPHeader().getElementsByTagNameNS(WSConstants.WSSE_NS, "Security");
		// Exactly one wsse:Security element means the signing handler reused the header the
		// timestamp handler had inserted.
		assertEquals(1, security.getLength());
		// The signature is prepended ahead of the timestamp it signs.
		assertEquals("Signature", security.item(0).getFirstChild().getLocalName());
		assertEquals("Timestamp", security.item(0).getLastChild().getLocalName());
	}

	@Test
	public void loggingLogsTheMessageInBothPhasesAndLeavesIt() throws Exception {
		SOAPMessage message = message();
		String before = xml(message);
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The test relies on the log output reaching System.err, and restores the stream in
		// finally so a failing chain cannot leave it redirected.
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			TestSupport.chain(WSSecurityParameters.OUT_HANDLERS_LOG, configuration()).doHandle(message);
		} finally {
			System.setErr(err);
		}
		String logged = log.toString("UTF-8");
		// (?s) lets the dot match newlines; the pattern needs an OUT.preProcessPhase entry with
		// ITEM before an OUT.postProcessPhase entry with ITEM.
		assertTrue(logged, logged.matches("(?s).*OUT\\.preProcessPhase.*" + ITEM + ".*OUT\\.postProcessPhase.*" + ITEM + ".*"));
		// Equal XML before and after shows the logging handlers did not change the message.
		assertEquals(before, xml(message));
	}
}
