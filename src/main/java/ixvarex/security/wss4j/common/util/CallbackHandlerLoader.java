package ixvarex.security.wss4j.common.util;

import javax.security.auth.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallbackHandlerLoader {
	
	private static final Logger logger = LoggerFactory
        .getLogger(CallbackHandlerLoader.class);

	/**
	 * A helper method to load the CallbackHandler
	 * 
	 * @param chClassName The fully qualified class name of the CallbackHandler
	 * @return The CallbackHandler based on the class name provided.
	 */
	public static CallbackHandler load(String chClassName) {
        CallbackHandler handler = null;
        Class<?> handlerImpl = null;

        try {
            // Uses the thread's context class loader so handler classes visible to the calling
            // application can be found. With no context loader, nothing is loaded.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl != null) {
                handlerImpl = cl.loadClass(chClassName);
            }
        } catch (ClassNotFoundException e) {
            logger.error("Failed to load class: " + chClassName, e);
        }
        
        // If the class could not be loaded, handlerImpl is still null here; the resulting
        // exception is caught below, so failures are only logged and the caller receives null.
        try {
        	handler = (CallbackHandler) handlerImpl.newInstance();
        } catch (Exception e) {
        	logger.error("Failed to instantiate class: " + chClassName, e);
			handler = null;
		}
        
		return handler;
    }
	
}
