package ixvarex.security.common.error;

/**
 * The error codes that the security handlers throw inside an IxvarexSecurityException.
 */
public enum IxvarexSecurityError {
	ENVIRONMENT_INVALID_KEY,
	CRYPTO_SIGNING_FAILED,
	CRYPTO_ENCRYPTION_FAILED,
	CRYPTO_DECRYPT_VERIFY_FAILED,
	PROTOCOL_TIMESTAMP_FAILED,
	PROTOCOL_ACTION_DISMATCH;
}
