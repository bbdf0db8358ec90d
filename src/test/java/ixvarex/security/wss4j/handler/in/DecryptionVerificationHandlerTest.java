/*
 * Tests the inbound handler on messages that the outbound handlers produced with the same key. A
 * full sign-and-encrypt round trip must give back the clear body. A signed body changed after
 * signing must fail. A message carrying more security than the inbound list names must fail with
 * the mismatch code as its cause. failure runs receive and requires CRYPTO_DECRYPT_VERIFY_FAILED
 * as the outer error code.
 */
package ixvarex.security.wss4j.handler.in;

import static ixvarex.security.wss4j.TestSupport.ITEM;
import static ixvarex.security.wss4j.TestSupport.configuration;
import static ixvarex.security.wss4j.TestSupport.receive;
import static ixvarex.security.wss4j.TestSupport.secure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import ixvarex.security.common.error.IxvarexSecurityError;
import ixvarex.security.common.error.IxvarexSecurityException;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.handler.HandlerInformation;

import static ixvarex.security.wss4j.common.WSSecurityParameters.*;

public class DecryptionVerificationHandlerTest {

	@Test
	public void decryptsAndVerifies() throws Exception {
		SecurityConfiguration configuration = configuration();
		String received = receive(secure(OUT_HANDLERS_SIGN_ENCRYPT_AND_LOG, configuration), IN_HANDLERS_DECRYPT_VERIFY_AND_LOG, configuration);
		assertTrue(received.contains(ITEM));
	}

	@Test
	public void changedSignedBodyFails() throws Exception {
		SecurityConfiguration configuration = configuration();
		// Changing text inside the signed Body must make verification fail; the cause is not a
		// nested IxvarexSecurityException, which tells this case apart from the mismatch case
		// below.
		String changed = secure(OUT_HANDLERS_SIGN_AND_LOG, configuration).replace("Blue teapot", "Red teapot");
		IxvarexSecurityException e = failure(changed, IN_HANDLERS_VERIFY_AND_LOG, configuration);
		assertFalse(e.getCause() instanceof IxvarexSecurityException);
	}

	@Test
	public void resultsThatDoNotMatchTheInboundListFail() throws Exception {
		SecurityConfiguration configuration = configuration();
		// The message is encrypted as well as signed but the inbound list names only verifying, so
		// the inner cause carries PROTOCOL_ACTION_DISMATCH while the outer code stays
		// CRYPTO_DECRYPT_VERIFY_FAILED.
		IxvarexSecurityException e = failure(secure(OUT_HANDLERS_SIGN_ENCRYPT_AND_LOG, configuration), IN_HANDLERS_VERIFY_AND_LOG, configuration);
		assertEquals(IxvarexSecurityError.PROTOCOL_ACTION_DISMATCH, ((IxvarexSecurityException) e.getCause()).getError());
	}

	private IxvarexSecurityException failure(String xml, List<HandlerInformation> in, SecurityConfiguration configuration) throws Exception {
		try {
			receive(xml, in, configuration);
		} catch (IxvarexSecurityException e) {
			assertEquals(IxvarexSecurityError.CRYPTO_DECRYPT_VERIFY_FAILED, e.getError());
			return e;
		}
		// Reached only when receive returns normally; the return after fail is there for the
		// compiler.
		fail("expected " + IxvarexSecurityError.CRYPTO_DECRYPT_VERIFY_FAILED);
		return null;
	}
}
