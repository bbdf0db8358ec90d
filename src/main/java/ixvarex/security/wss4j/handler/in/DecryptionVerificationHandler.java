/*
 * Processes the WS-Security header of an inbound SOAP message with WSS4J, decrypting and verifying
 * it, then checks that the security actions the engine performed match exactly the actions
 * configured for the inbound handlers. handleMessage runs doDecrypt and then saves the message;
 * any failure is logged and rethrown as IxvarexSecurityException, with InvalidKeyException
 * reported under its own environment error. doDecrypt builds a fresh engine and RequestData for
 * every message. It takes the callback handler and decryption keystore from the inherited
 * configuration and the signature-verification keystore from the second configuration.
 * getExpectedActions supplies the expected list, which checkActions compares through actionsMatch.
 */
package ixvarex.security.wss4j.handler.in;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.soap.SOAPMessage;

import org.apache.wss4j.common.crypto.Crypto;
import org.apache.wss4j.common.crypto.CryptoFactory;
import org.apache.wss4j.common.crypto.JasyptPasswordEncryptor;
import org.apache.wss4j.common.ext.WSSecurityException;
import org.apache.wss4j.common.util.Loader;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.WSSConfig;
import org.apache.wss4j.dom.WSSecurityEngine;
import org.apache.wss4j.dom.WSSecurityEngineResult;
import org.apache.wss4j.dom.handler.RequestData;
import org.apache.wss4j.dom.util.WSSecurityUtil;
import org.w3c.dom.Element;

import ixvarex.security.common.error.IxvarexSecurityError;
import ixvarex.security.common.error.IxvarexSecurityException;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.common.WSSecurityParameters;
import ixvarex.security.wss4j.common.message.InternalMessageContext;
import ixvarex.security.wss4j.common.util.CallbackHandlerLoader;
import ixvarex.security.wss4j.handler.HandlerInformation;
import ixvarex.security.wss4j.handler.HandlerType;
import ixvarex.security.wss4j.handler.HandlingPhase;

public class DecryptionVerificationHandler extends SecurityInHandlerBase {

	
	public static final String TIMESTAMP_RESULT = "wss4j.timestamp.result";
    public static final String SIGNATURE_RESULT = "wss4j.signature.result";
    public static final String PRINCIPAL_RESULT = "wss4j.principal.result";
    public static final String PROCESSOR_MAP = "wss4j.processor.map";
    public static final String VALIDATOR_MAP = "wss4j.validator.map";
    
	/**
	 * Supplies only the properties for the signature-verification crypto, kept apart from the
	 * inherited securityConfiguration that drives decryption and callbacks.
	 */
	private SecurityConfiguration signatureConfiguration;
	
	
	public DecryptionVerificationHandler(
			SecurityConfiguration securityConfiguration, SecurityConfiguration signatureConfiguration) {
		
		// Runs in the inbound protocol phase.
		super(securityConfiguration, new HandlingPhase(HandlingPhase.IN.protocolInPhase));
		this.signatureConfiguration = signatureConfiguration;
	}



	@Override
	public void handleMessage(SOAPMessage message)
			throws IxvarexSecurityException {
		
		try {
			doDecrypt(message);
			// Saving after processing makes the SOAPMessage reflect the DOM changes the engine
			// made, such as decrypted content.
			message.saveChanges();
		}
		catch(InvalidKeyException ike) {
			String msg = "Failed to decrypt/verify message due to key issue. "
					+ "This is most likely problem with Unlimited Strength "
					+ "Jurisdiction Policy. Please update your environment.";
			logger.error(msg, ike);
			throw new IxvarexSecurityException(IxvarexSecurityError.ENVIRONMENT_INVALID_KEY, ike);
		}
		catch(Exception e) {
			String msg = "Failed to decrypt/verify message.";
			logger.error(msg, e);
			throw new IxvarexSecurityException(IxvarexSecurityError.CRYPTO_DECRYPT_VERIFY_FAILED, e);
		}
		
	}

	private void doDecrypt(SOAPMessage message) throws Exception {

		InternalMessageContext messageContext = new InternalMessageContext();
		messageContext.setMessage(message);
		
		// The engine's own WSSConfig is passed into RequestData so the engine and the request data
		// work from the same configuration object.
		WSSecurityEngine engine = new WSSecurityEngine();
		
		WSSConfig wssConfig = engine.getWssConfig();
		
		RequestData requestData = new RequestData();
		requestData.setWssConfig(wssConfig);
		requestData.setMsgContext(messageContext);
		
		// Attachment callbacks are accepted but not handled
		requestData.setAttachmentCallbackHandler(new CallbackHandler() {
			@Override
			public void handle(Callback[] callbacks) throws IOException,
					UnsupportedCallbackException {
			}
		});
		// One callback handler serves two purposes: it supplies key passwords to the engine and
		// backs the Jasypt encryptor used for encrypted values in both keystore property sets.
		CallbackHandler callbackHandler = CallbackHandlerLoader.load(securityConfiguration.getCallbackHandler());
		requestData.setCallbackHandler(callbackHandler);
		Properties decryptionProperties = securityConfiguration.getProperties();
		Crypto decryptionCrypto = CryptoFactory.getInstance(decryptionProperties, 
				Loader.getClassLoader(CryptoFactory.class), new JasyptPasswordEncryptor(callbackHandler));
		
		Properties signatureProperties = signatureConfiguration.getProperties();
		// Built from signatureConfiguration, so the certificates used to verify incoming
		// signatures may come from a different keystore than the private keys used for decryption.
		Crypto signatureCrypto = CryptoFactory.getInstance(signatureProperties, 
				Loader.getClassLoader(CryptoFactory.class), new JasyptPasswordEncryptor(callbackHandler));
		
		requestData.setDecCrypto(decryptionCrypto);
		requestData.setSigVerCrypto(signatureCrypto);
		
		List<Integer> expectedActions = getExpectedActions();
		
		// A null actor selects the security header that has no actor or role attribute.
		Element elem = WSSecurityUtil.getSecurityHeader(message.getSOAPPart(), null);
		
		List<WSSecurityEngineResult> wsResult = engine.processSecurityHeader(elem, requestData);
		
		// Throws PROTOCOL_ACTION_DISMATCH unless the results and the expected actions pair off
		// exactly.
		checkActions(wsResult, expectedActions);
	}

	/**
	 * Concatenates the decoded action codes of every inbound handler type in list order; a type
	 * whose action name is null adds nothing. Duplicates are kept, so two handlers with the same
	 * action expect that action twice. A name like "Timestamp Signature" decodes into two entries.
	 */
	private List<Integer> getExpectedActions() throws WSSecurityException  {
		
		WSSecurityParameters wsSecurityParamaters = securityConfiguration.getWsSecurityParamaters();
		List<HandlerInformation> inboundHandlerInformationList = wsSecurityParamaters.getInboundHandlerInformationList();
		List<Integer> expectedActions = new ArrayList<Integer>();
		for(HandlerInformation hi: inboundHandlerInformationList) {
			HandlerType type = hi.getType();
			String wsSecurityAction = type.getWsActionName();
			if(wsSecurityAction != null) { 
				List<Integer> decoded = WSSecurityUtil.decodeAction(wsSecurityAction);
				expectedActions.addAll(decoded);
			}
		}
		return expectedActions;
	}

	private void checkActions(List<WSSecurityEngineResult> wsResult,
			List<Integer> actions) throws IxvarexSecurityException {
		
		if(!actionsMatch(wsResult, actions)) {
			String msg = "Action match failed";
			logger.error(msg);
			throw new IxvarexSecurityException(IxvarexSecurityError.PROTOCOL_ACTION_DISMATCH);
		}
	}

    /**
     * This method verifies that the expected actions as specified in the Actions string are
     * matched by those in the security engine results list.
     * @param wsResult          The WS Security result returned by the WS Security engine
     * @param actions           The list of expected actions
     * @return  true if the expected actions are found in the WS Security result, false otherwise
     */
    protected boolean actionsMatch(List<WSSecurityEngineResult> wsResult, List<Integer> actions) {

        // Works on a copy so that removing matched actions leaves the caller's list intact; each
        // counted result consumes one expected entry.
        List<Integer> recordedActions = new ArrayList<>(actions.size());
        for (Integer action : actions) {
            recordedActions.add(action);
        }
        for (WSSecurityEngineResult result : wsResult) {
            Integer actInt = (Integer) result.get(WSSecurityEngineResult.TAG_ACTION);
            int act = actInt;
            // Signature confirmation and binary security token results are not matched against
            // the expected actions
            if (act == WSConstants.SC
                    || act == WSConstants.BST) {
                continue;
            }

            // An Encrypt result doesn't count if it carries no data references
            if (act == WSConstants.ENCR) {
                @SuppressWarnings("unchecked")
				List<String> references = (List<String>) result.get(
                        WSSecurityEngineResult.TAG_DATA_REF_URIS
                );
                if (references == null || references.isEmpty()) {
                    continue;
                }
            }

            // actInt is an Integer, so this calls remove(Object) and deletes one equal element;
            // passing the int would remove by index instead. With expected [Timestamp, Signature]
            // and results Timestamp, Signature, Signature, the second Signature finds nothing left
            // and the method returns false.
            if (!recordedActions.remove(actInt)) {
                return false;
            }
        }

        // Leftover entries mean an expected action never appeared, e.g. an expected Encrypt whose
        // only result carried no data references.
        if (!recordedActions.isEmpty()) {
            return false;
        }

        return true;
    }

}
