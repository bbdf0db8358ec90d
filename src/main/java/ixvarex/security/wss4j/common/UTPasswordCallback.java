package ixvarex.security.wss4j.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * The default password callback: answers each WSPasswordCallback with the password the
 * application gave for its identifier, such as a key alias, with setPassword.
 */
public class UTPasswordCallback implements CallbackHandler {

    private static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

    public static void setPassword(String identifier, String password) {
        passwords.put(identifier, password);
    }

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (!(callback instanceof WSPasswordCallback)) {
                throw new UnsupportedCallbackException(callback);
            }
            WSPasswordCallback passwordCallback = (WSPasswordCallback) callback;
            passwordCallback.setPassword(passwords.get(passwordCallback.getIdentifier()));
        }
    }
}
