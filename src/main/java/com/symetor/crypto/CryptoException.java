package com.symetor.crypto;

/**
 * Thrown by every method of CipherInterface when an operation fails.
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message) {
		super(message);
	}

	/**
	 * Keeps the library failure as the cause.
	 */
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
