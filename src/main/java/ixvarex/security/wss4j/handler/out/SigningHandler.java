/*
 * Signs an outbound SOAP message with WSS4J's WSSecSignature, configured from the security
 * configuration's parameters, and places the signature in the security header shared through the
 * base class. handleMessage calls doSign and then saves the message; failures are logged and
 * rethrown, with InvalidKeyException reported as an environment error. doSign uses the inherited
 * wssConfig, common header and password handler. It must keep WSS4J's order: prepare, then
 * addReferencesToSign, then computeSignature, then prependBSTElementToHeader.
 */
package ixvarex.security.wss4j.handler.out;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.crypto.dsig.Reference;
import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.util.Loader;
import org.apache.wss4j.dom.WSSConfig;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;

import ixvarex.security.common.error.IxvarexSecurityError;
import ixvarex.security.common.error.IxvarexSecurityException;
import ixvarex.security.wss4j.common.EncryptionPart;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.common.WSSParameter;
import ixvarex.security.wss4j.common.WSSecurityParameters;
import ixvarex.security.wss4j.handler.HandlingPhase;
import ixvarex.security.wss4j.handler.SecurityHandlerBase;

public class SigningHandler extends SecurityHandlerBase {


	public SigningHandler(SecurityConfiguration securityConfiguration) {
		super(securityConfiguration, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase));
	}



	@Override
	public void handleMessage(SOAPMessage message)
			throws IxvarexSecurityException {
		
		try {
			doSign(message);
			message.saveChanges();
		}
		catch(InvalidKeyException ike) {
			String msg = "Failed to sign message due to key issue. "
					+ "This is most likely problem with Unlimited Strength "
					+ "Jurisdiction Policy. Please update your environment.";
			logger.error(msg, ike);
			throw new IxvarexSecurityException(IxvarexSecurityError.ENVIRONMENT_INVALID_KEY, ike);
		}
		catch(Exception e) {
			String msg = "Failed to sign message.";
			logger.error(msg, e);
			throw new IxvarexSecurityException(IxvarexSecurityError.CRYPTO_SIGNING_FAILED, e);
		}
	}
	
	@Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

	private void doSign(SOAPMessage soapMessage) throws Exception {

		WSSecSignature signature = new WSSecSignature(wssConfig);
		
        // This changes the inherited wssConfig object, so anything else using that same object
        // sees the setting too.
        wssConfig.setAddInclusivePrefixes(true);
        
        WSSecurityParameters wsSecurityParamaters = securityConfiguration.getWsSecurityParamaters();
		// Read with getParameter rather than getOutParameter; a non-numeric value throws
		// NumberFormatException, which handleMessage reports as CRYPTO_SIGNING_FAILED.
		WSSParameter keyIdParam = wsSecurityParamaters.getParameter("signatureKeyIdentifier");
		if(keyIdParam != null && keyIdParam.getValue() != null) {
			Integer kid = Integer.valueOf(keyIdParam.getValue());
			signature.setKeyIdentifierType(kid);
		}
        
        String signatureKeyAlias = securityConfiguration.getKeyAlias();
        String signatureKeyPassword = securityConfiguration.getKeyPassword();

        // The signing token itself is not added to the signed parts.
        signature.setIncludeSignatureToken(false);
        signature.setUserInfo(signatureKeyAlias, signatureKeyPassword);
        
        signature.setUseSingleCertificate(true);
        
        // Each algorithm is applied only when its out-parameter and value are present; otherwise
        // WSS4J's defaults stay in effect.
        WSSParameter signAlgParam = wsSecurityParamaters.getOutParameter("signatureAlgorithm");
		if(signAlgParam != null && signAlgParam.getValue() != null) {
			signature.setSignatureAlgorithm(signAlgParam.getValue());
		}
		
		WSSParameter sigDigestAlgParam = wsSecurityParamaters.getOutParameter("signatureDigestAlgorithm");
		if(sigDigestAlgParam != null && sigDigestAlgParam.getValue() != null) {
			signature.setDigestAlgo(sigDigestAlgParam.getValue());
		}
		
		WSSParameter sigC14AlgParam = wsSecurityParamaters.getOutParameter("signatureC14nAlgorithm");
		if(sigC14AlgParam != null && sigC14AlgParam.getValue() != null) {
			signature.setSigCanonicalization(sigC14AlgParam.getValue());
		}
		
		WSSecHeader secHeader = getCommonWsSecHeader();
        // The header is inserted only when absent, so other outbound handlers sharing
        // getCommonWsSecHeader write into the same wsse:Security element.
        if(secHeader.getSecurityHeader() == null) {
        	secHeader.insertSecurityHeader(soapMessage.getSOAPPart());	
        }
        
        List<WSEncryptionPart> signatureParts = getSignatureParts(wssConfig, soapMessage
        		, wsSecurityParamaters.getOutSigninatureParts());
        
        Properties properties = securityConfiguration.getProperties();
       
        Crypto signingCrypto = CryptoFactory.getInstance(properties, Loader.getClassLoader(CryptoFactory.class)
        		, getPasswordCallbackHandler());
        
        signature.prepare(soapMessage.getSOAPPart(), signingCrypto, secHeader);
        
        List<Reference> referenceList = signature.addReferencesToSign(signatureParts, secHeader);
        // True places the Signature element at the top of the security header, ahead of elements
        // already appended there.
        boolean prependSignature = true;
        
        signature.computeSignature(referenceList, prependSignature, null);
        
        // Runs after the signature is computed, so any token element ends up in front of the
        // Signature element.
        signature.prependBSTElementToHeader(secHeader);
		
	}

	/**
	 * Maps each configured part to a WSEncryptionPart with the same name, namespace and modifier,
	 * in list order; an empty configuration gives an empty list.
	 */
	private List<WSEncryptionPart> getSignatureParts(WSSConfig config, SOAPMessage soapMessage
			, List<EncryptionPart> signatureParts) throws Exception {
		
		List<WSEncryptionPart> parts = new ArrayList<WSEncryptionPart>();
		
		for(EncryptionPart sp: signatureParts) {
			WSEncryptionPart wsEncryptionPart = new WSEncryptionPart(sp.getName(), sp.getNamespace(), sp.getEncModifier());
			parts.add(wsEncryptionPart);
		}
		
		return parts;
	}
	
}
