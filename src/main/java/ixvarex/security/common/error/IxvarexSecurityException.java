package ixvarex.security.common.error;

/**
 * Thrown by the security handlers; carries the error code that tells what failed.
 */
public class IxvarexSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	private final IxvarexSecurityError error;

	public IxvarexSecurityException(IxvarexSecurityError error) {
		super(error.name());
		this.error = error;
	}

	public IxvarexSecurityException(IxvarexSecurityError error, Throwable cause) {
		super(error.name(), cause);
		this.error = error;
	}

	public IxvarexSecurityError getError() {
		return error;
	}
}
