package ixvarex.security.wss4j.handler.in;

/**
 * The WS handler owned by each inbound handler; nothing is called on it yet.
 */
public class DecryptWsHandler {
}
