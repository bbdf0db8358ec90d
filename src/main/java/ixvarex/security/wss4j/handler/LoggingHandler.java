package ixvarex.security.wss4j.handler;

import java.io.ByteArrayOutputStream;

import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the whole message to the log, as it stands when its phase runs, and leaves it as it is.
 */
public class LoggingHandler extends HandlerBase {

	private static final Logger logger = LoggerFactory.getLogger(LoggingHandler.class);

	private String service;
	private String description;

	public LoggingHandler(HandlingPhase phase, String service, String description) {
		super(phase);
		this.service = service;
		this.description = description;
	}

	@Override
	public void handleMessage(SOAPMessage soapMessage) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			soapMessage.writeTo(out);
			logger.info("{} {} [{}]: {}", service, description, phase, out.toString("UTF-8"));
		}
		catch(Exception e) {
			logger.error("Failed to log message.", e);
		}
	}
}
