/*
 * Encrypts the configured parts of an outgoing SOAP message with WSS4J's WSSecEncrypt in the
 * outbound protocol phase. handleMessage calls doEncrypt, then saveChanges. It turns an
 * InvalidKeyException into ENVIRONMENT_INVALID_KEY and any other failure into
 * CRYPTO_ENCRYPTION_FAILED. doEncrypt reads the key alias, the part list and the keystore
 * properties from the SecurityConfiguration. It writes into the WSSecHeader that comes from the
 * base class and inserts that header into the document only when it has none yet.
 */
package ixvarex.security.wss4j.handler.out;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.util.Loader;
import org.apache.wss4j.dom.message.WSSecEncrypt;
import org.apache.wss4j.dom.message.WSSecHeader;

import ixvarex.security.common.error.IxvarexSecurityError;
import ixvarex.security.common.error.IxvarexSecurityException;
import ixvarex.security.wss4j.common.EncryptionPart;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.handler.HandlingPhase;
import ixvarex.security.wss4j.handler.SecurityHandlerBase;

/**
 * Outbound handler that encrypts the configured parts for the certificate under the configured
 * key alias and puts the encrypted key at the front of the security header.
 */
public class EncryptionHandler extends SecurityHandlerBase {

	public EncryptionHandler(SecurityConfiguration securityConfiguration) {
		super(securityConfiguration, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase));
	}

	@Override
	public void handleMessage(SOAPMessage message)
			throws IxvarexSecurityException {

		try {
			doEncrypt(message);
			// saveChanges makes the SAAJ message take up the DOM edits before it is written out or
			// handed to the next handler.
			message.saveChanges();
		}
		catch(InvalidKeyException ike) {
			String msg = "Failed to encrypt message due to key issue. "
					+ "This is most likely problem with Unlimited Strength "
					+ "Jurisdiction Policy. Please update your environment.";
			logger.error(msg, ike);
			throw new IxvarexSecurityException(IxvarexSecurityError.ENVIRONMENT_INVALID_KEY, ike);
		}
		catch(Exception e) {
			String msg = "Failed to encrypt message.";
			logger.error(msg, e);
			throw new IxvarexSecurityException(IxvarexSecurityError.CRYPTO_ENCRYPTION_FAILED, e);
		}
	}

	private void doEncrypt(SOAPMessage soapMessage) throws Exception {

		WSSecEncrypt encrypt = new WSSecEncrypt(wssConfig);
		// The alias picks the certificate that the generated key is encrypted for; an alias
		// missing from the keystore makes the build fail and ends up as CRYPTO_ENCRYPTION_FAILED.
		encrypt.setUserInfo(securityConfiguration.getKeyAlias());

		List<WSEncryptionPart> parts = new ArrayList<WSEncryptionPart>();
		for(EncryptionPart ep: securityConfiguration.getWsSecurityParamaters().getOutEncryptionParts()) {
			// Each configured EncryptionPart becomes one WSEncryptionPart with the same name,
			// namespace and modifier, in the same order.
			parts.add(new WSEncryptionPart(ep.getName(), ep.getNamespace(), ep.getEncModifier()));
		}
		encrypt.setParts(parts);

		WSSecHeader secHeader = getCommonWsSecHeader();
		// An earlier handler in the same chain may already have inserted the shared header into
		// this document; inserting only when it is missing keeps a single Security element.
		if(secHeader.getSecurityHeader() == null) {
			secHeader.insertSecurityHeader(soapMessage.getSOAPPart());
		}

		// The Crypto is built anew for each message from the configuration's properties, with the
		// base class's password callback handler.
		Crypto encryptionCrypto = CryptoFactory.getInstance(securityConfiguration.getProperties(),
				Loader.getClassLoader(CryptoFactory.class), getPasswordCallbackHandler());

		encrypt.build(soapMessage.getSOAPPart(), encryptionCrypto, secHeader);
	}
}
