/*
 * Test fixtures that build SOAP messages from XML strings and serialize them back. They also make
 * a SecurityConfiguration over test.jks and run handler lists through a chain built the same way
 * as in the example program. secure and receive combine message, chain and xml, so a test can pass
 * the XML from one straight into the other. The static block registers the key password for alias
 * test once, when the class loads.
 */
package ixvarex.security.wss4j;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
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
 * Builds messages, configurations and chains for the tests as a caller of the library does, with
 * the key "test" of test.jks.
 */
public class TestSupport {

	/**
	 * The body item that tests look for in secured and received XML; the tamper test replaces the
	 * text Blue teapot, so this literal and that replacement must stay in step.
	 */
	public static final String ITEM = "<item>Blue teapot</item>";

	static {
		// Runs once, when the class is first used, so the password callback knows keypass for
		// alias test even in tests that never call configuration().
		UTPasswordCallback.setPassword("test", "keypass");
	}

	public static SOAPMessage message(String xml) throws Exception {
		return MessageFactory.newInstance().createMessage(null,
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public static SOAPMessage message() throws Exception {
		// The body holds one order element wrapping ITEM, so a test can tell whether ITEM still
		// shows in clear text after securing.
		return message("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Header/><soapenv:Body><order xmlns=\"urn:shop\">" + ITEM + "</order></soapenv:Body>"
				+ "</soapenv:Envelope>");
	}

	public static String xml(SOAPMessage message) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);
		return out.toString("UTF-8");
	}

	/** Signs the Body; encrypts the Body content and the Signature. */
	public static SecurityConfiguration configuration() {
		WSSecurityParameters parameters = new WSSecurityParameters();
		parameters.setOutSigninatureParts(WSSecurityParameters.OUT_SIGN_PARTS_BODY);
		parameters.setOutEncryptionParts(WSSecurityParameters.OUT_ENCRYPT_PARTS_BODY_SIGNATURE);
		// Keystore password storepass, key alias test and key password keypass; the alias and key
		// password match what the static block registers.
		SecurityConfiguration configuration = new SecurityConfiguration("test.jks", "storepass", "test", "keypass");
		configuration.setWsSecurityParamaters(parameters);
		return configuration;
	}

	/** Secures a new message with the outbound list and returns its XML. */
	public static String secure(List<HandlerInformation> out, SecurityConfiguration configuration) throws Exception {
		SOAPMessage message = message();
		chain(out, configuration).doHandle(message);
		return xml(message);
	}

	/** Receives the XML with the inbound list and returns the resulting XML. */
	public static String receive(String xml, List<HandlerInformation> in, SecurityConfiguration configuration)
			throws Exception {
		// The configuration gets the same inbound list the chain is built from; receive thereby
		// changes the configuration it is given.
		configuration.getWsSecurityParamaters().setInboundHandlerInformationList(in);
		SOAPMessage message = message(xml);
		chain(in, configuration).doHandle(message);
		return xml(message);
	}

	/** One DecryptionVerificationHandler serves both verifying and decrypting. */
	public static SecuredMessageHandlerChain chain(List<HandlerInformation> list, SecurityConfiguration configuration) {
		HandlerFactory factory = new HandlerFactory();
		SecuredMessageHandlerChain chain = new SecuredMessageHandlerChain();
		boolean inbound = false;
		for (HandlerInformation information : list) {
			HandlerType type = information.getType();
			if (type == HandlerType.logging) {
				chain.add(factory.getHandler(information, "test", information.getPhase().toString()));
			} else if (type == HandlerType.decrypting || type == HandlerType.verifying) {
				// Same rule as the example program: the first decrypting or verifying entry adds
				// one handler and any later one adds nothing; only the logging service name
				// differs.
				if (!inbound) {
					chain.add(factory.getHandler(information, configuration, configuration));
				}
				inbound = true;
			} else {
				chain.add(factory.getHandler(information, configuration));
			}
		}
		return chain;
	}
}
