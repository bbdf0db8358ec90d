package ixvarex.security.wss4j.handler.in;

/**
 * The WS handler owned by each inbound handler; nothing calls anything on it.
 */
public class DecryptWsHandler {
}
