/*
 * Tests the outbound handlers alone and in lists. It covers the timestamp lifetime, a signature
 * that WSS4J's own engine accepts, and that signing plus encryption hides both the body and the
 * signature. It also checks the phase each handler reports and the error code each failure
 * carries. Single handlers are picked out of the predefined lists with subList and run through
 * TestSupport.chain.
 */
package ixvarex.security.wss4j.handler.out;

import static ixvarex.security.wss4j.TestSupport.ITEM;
import static ixvarex.security.wss4j.TestSupport.configuration;
import static ixvarex.security.wss4j.TestSupport.message;
import static ixvarex.security.wss4j.TestSupport.secure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.WSSecurityEngine;
import org.apache.wss4j.dom.WSSecurityEngineResult;
import org.junit.Test;

import ixvarex.security.common.error.IxvarexSecurityError;
import ixvarex.security.common.error.IxvarexSecurityException;
import ixvarex.security.wss4j.TestSupport;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.common.WSSParameter;
import ixvarex.security.wss4j.common.WSSecurityParameters;
import ixvarex.security.wss4j.handler.HandlerFactory;
import ixvarex.security.wss4j.handler.HandlerInformation;

public class OutboundHandlersTest {

	@Test
	public void timestampLifetimeFollowsTimeToLive() throws Exception {
		// A numeric timeToLive sets the lifetime in seconds, so 60 gives Expires 60 seconds after
		// Created; the non-numeric abc gives the 300-second default.
		assertEquals(60, timestampLifetime("60"));
		assertEquals(300, timestampLifetime("abc"));
	}

	private long timestampLifetime(String timeToLive) throws Exception {
		SecurityConfiguration configuration = configuration();
		// timeToLive is put as an outbound parameter, which the timestamp handler is expected to
		// read.
		configuration.getWsSecurityParamaters().putOutParameter("timeToLive", new WSSParameter(timeToLive));
		SOAPMessage message = message();
		// The timestamp handler alone
		TestSupport.chain(WSSecurityParameters.OUT_HANDLERS_TS_SIGN_AND_LOG.subList(1, 2), configuration).doHandle(message);
		// Created and Expires are wsu elements in the header; Instant.parse needs ISO-8601 text,
		// and getSeconds drops any fraction of a second.
		Instant created = Instant.parse(message.getSOAPHeader().getElementsByTagNameNS(WSConstants.WSU_NS, "Created").item(0).getTextContent());
		Instant expires = Instant.parse(message.getSOAPHeader().getElementsByTagNameNS(WSConstants.WSU_NS, "Expires").item(0).getTextContent());
		return Duration.between(created, expires).getSeconds();
	}

	@Test
	public void signedBodyVerifiesWithWss4j() throws Exception {
		SecurityConfiguration configuration = configuration();
		SOAPMessage message = message(secure(WSSecurityParameters.OUT_HANDLERS_SIGN_AND_LOG, configuration));
		// Null actor and no callback handler: checking a signature needs only the certificate that
		// the keystore properties lead to, not the private key password.
		List<WSSecurityEngineResult> results = new WSSecurityEngine().processSecurityHeader(
				message.getSOAPPart(), null, null, CryptoFactory.getInstance(configuration.getProperties()));
		// One result, a SIGN action with one data reference, shows that only the Body was signed
		// and nothing else was processed.
		assertEquals(1, results.size());
		assertEquals(WSConstants.SIGN, results.get(0).get(WSSecurityEngineResult.TAG_ACTION));
		assertEquals(1, ((List<?>) results.get(0).get(WSSecurityEngineResult.TAG_DATA_REF_URIS)).size());
	}

	@Test
	public void signedAndEncryptedMessageHidesTheBody() throws Exception {
		String secured = secure(WSSecurityParameters.OUT_HANDLERS_SIGN_ENCRYPT_AND_LOG, configuration());
		// With no SignatureValue text visible, the Signature itself was encrypted along with the
		// Body content, as the configuration's encryption parts ask.
		assertFalse(secured.contains(ITEM));
		assertFalse(secured.contains("SignatureValue"));
		assertTrue(secured.contains("EncryptedKey"));
		assertTrue(secured.contains("EncryptedData"));
		// Signing and encryption sit in the phase that the list names
		for (HandlerInformation information : WSSecurityParameters.OUT_HANDLERS_SIGN_ENCRYPT_AND_LOG.subList(1, 3)) {
			// Phases are compared with equals, which RulesTest shows depends on direction and
			// name.
			assertEquals(information.getPhase(), new HandlerFactory().getHandler(information, configuration()).getPhase());
		}
	}

	@Test
	public void failuresCarryTheirErrorCodes() throws Exception {
		SecurityConfiguration wrongKeyPassword = configuration();
		// A wrong key password makes the private key fail to load, which the signing handler
		// reports as CRYPTO_SIGNING_FAILED.
		wrongKeyPassword.setKeyPassword("wrong");
		assertFailure(WSSecurityParameters.OUT_HANDLERS_SIGN_AND_LOG, wrongKeyPassword, IxvarexSecurityError.CRYPTO_SIGNING_FAILED);

		SecurityConfiguration unknownAlias = configuration();
		// An alias that test.jks does not hold leaves no certificate to encrypt for, giving
		// CRYPTO_ENCRYPTION_FAILED.
		unknownAlias.setKeyAlias("nobody");
		// The encryption handler alone
		assertFailure(WSSecurityParameters.OUT_HANDLERS_SIGN_ENCRYPT_AND_LOG.subList(2, 3), unknownAlias, IxvarexSecurityError.CRYPTO_ENCRYPTION_FAILED);
	}

	private void assertFailure(List<HandlerInformation> out,
			SecurityConfiguration configuration, IxvarexSecurityError error) throws Exception {
		try {
			secure(out, configuration);
			// fail throws an AssertionError, which the catch below does not catch, so a secure
			// call that succeeds makes the test fail.
			fail("expected " + error);
		} catch (IxvarexSecurityException e) {
			assertEquals(error, e.getError());
		}
	}
}
