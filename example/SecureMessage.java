/*
 * Runs one SOAP message through the handler library both ways, outbound and then inbound. It reads
 * an envelope from the file named by the first argument and runs the outbound handler list on it.
 * It writes the result to bytes, parses those bytes into a fresh message and runs the inbound list
 * on that. main sets up the parameters and the configuration, chain turns each handler list into a
 * SecuredMessageHandlerChain, and print both shows a message and returns its bytes. A security
 * failure ends the process with exit status 1 and the error code.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

import ixvarex.security.common.error.IxvarexSecurityException;
import ixvarex.security.wss4j.common.SecurityConfiguration;
import ixvarex.security.wss4j.common.UTPasswordCallback;
import ixvarex.security.wss4j.common.WSSecurityParameters;
import ixvarex.security.wss4j.handler.HandlerFactory;
import ixvarex.security.wss4j.handler.HandlerInformation;
import ixvarex.security.wss4j.handler.HandlerType;
import ixvarex.security.wss4j.handler.SecuredMessageHandlerChain;

/**
 * Signs and encrypts a SOAP envelope, prints it, then decrypts and verifies it and prints it again.
 * Arguments: message file, keystore path, keystore password, key alias, key password.
 */
public class SecureMessage {

	public static void main(String[] args) throws Exception {
		WSSecurityParameters parameters = new WSSecurityParameters();
		parameters.setOutboundHandlerInformationList(WSSecurityParameters.OUT_HANDLERS_SIGN_ENCRYPT_AND_LOG);
		parameters.setOutSigninatureParts(WSSecurityParameters.OUT_SIGN_PARTS_BODY);
		parameters.setOutEncryptionParts(WSSecurityParameters.OUT_ENCRYPT_PARTS_BODY_SIGNATURE);
		parameters.setInboundHandlerInformationList(WSSecurityParameters.IN_HANDLERS_DECRYPT_VERIFY_AND_LOG);

		// Arguments 1 to 4 are the keystore path, keystore password, key alias and key password;
		// with fewer than five arguments this line throws ArrayIndexOutOfBoundsException before
		// any file is read.
		SecurityConfiguration configuration = new SecurityConfiguration(args[1], args[2], args[3], args[4]);
		configuration.setWsSecurityParamaters(parameters);
		// Registers the key password under the key alias, so that UTPasswordCallback can answer a
		// WSPasswordCallback whose identifier is that alias; otherwise the map lookup gives a null
		// password.
		UTPasswordCallback.setPassword(args[3], args[4]);

		try (InputStream in = new FileInputStream(args[0])) {
			SOAPMessage message = MessageFactory.newInstance().createMessage(null, in);
			chain(parameters.getOutboundHandlerInformationList(), configuration).doHandle(message);
			byte[] secured = print("Secured message:", message);

			// Re-parsing the printed bytes gives the inbound chain the secured message as a
			// receiver would get it, not the DOM the outbound handlers just edited.
			SOAPMessage received = MessageFactory.newInstance().createMessage(null, new ByteArrayInputStream(secured));
			chain(parameters.getInboundHandlerInformationList(), configuration).doHandle(received);
			print("Decrypted and verified message:", received);
		}
		catch (IxvarexSecurityException e) {
			// Only IxvarexSecurityException is caught here; any other exception, such as a missing
			// message file, propagates out of main.
			System.err.println("Failed: " + e.getError());
			System.exit(1);
		}
	}

	/** One DecryptionVerificationHandler serves both verifying and decrypting. */
	private static SecuredMessageHandlerChain chain(List<HandlerInformation> list, SecurityConfiguration configuration) {
		HandlerFactory factory = new HandlerFactory();
		SecuredMessageHandlerChain chain = new SecuredMessageHandlerChain();
		// Stays false until the first decrypting or verifying entry, which adds one handler built
		// with the configuration passed twice; any later entry of either type adds nothing, so the
		// list decrypting, verifying yields one handler.
		boolean inbound = false;
		for (HandlerInformation information : list) {
			HandlerType type = information.getType();
			if (type == HandlerType.logging) {
				// Logging handlers get the fixed service name SecureMessage and their phase text
				// as the description.
				chain.add(factory.getHandler(information, "SecureMessage", information.getPhase().toString()));
			} else if (type == HandlerType.decrypting || type == HandlerType.verifying) {
				if (!inbound) {
					chain.add(factory.getHandler(information, configuration, configuration));
				}
				inbound = true;
			} else {
				// Any other handler type is built from the configuration alone.
				chain.add(factory.getHandler(information, configuration));
			}
		}
		return chain;
	}

	/**
	 * Returns the same bytes it prints as UTF-8 text, so main can parse exactly what was shown.
	 */
	private static byte[] print(String title, SOAPMessage message) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);
		System.out.println(title);
		System.out.println(out.toString("UTF-8"));
		return out.toByteArray();
	}
}
