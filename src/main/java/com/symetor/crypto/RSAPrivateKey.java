/*
 * Holds an RSA private key as a bit size plus byte arrays: the modulus, the exponent e, and five
 * components whose names mark them as encrypted. The full constructor copies every array, so later
 * changes to the caller's arrays do not reach the key. The getters, however, hand out the stored
 * arrays themselves, so writing into a returned array changes the key.
 */
package com.symetor.crypto;

public class RSAPrivateKey {

	private int bits = 0;
	private byte[] modulus = null;
	private byte[] e = null;
	private byte[] privateExponentEncrypted = null;
	private byte[] prime1Encrypted = null;
	private byte[] prime2Encrypted = null;
	private byte[] exponent1Encrypted = null;
	private byte[] exponent2Encrypted = null;
	private byte[] coefficientEncrypted = null;
	/**
	 * Every array argument must be non-null, because each length is read before copying; the bytes
	 * are stored as given, with no encryption or checking here.
	 */
	public RSAPrivateKey(int bits, byte[] modulus, byte[] e, 
			byte[] privateExponentEncrypted,
			byte[] prime1Encrypted,
			byte[] prime2Encrypted,
			byte[] exponent1Encrypted,
			byte[] exponent2Encrypted,
			byte[] coefficientEncrypted) {
		this.bits = bits;
		this.modulus = new byte[modulus.length];
		System.arraycopy(modulus, 0, this.modulus, 0, modulus.length);
		this.e = new byte[e.length];
		System.arraycopy(e, 0, this.e, 0, e.length);
		this.privateExponentEncrypted = new byte[privateExponentEncrypted.length];
		System.arraycopy(privateExponentEncrypted, 0, this.privateExponentEncrypted, 
				0, privateExponentEncrypted.length);
		this.prime1Encrypted = new byte[prime1Encrypted.length];
		System.arraycopy(prime1Encrypted, 0, this.prime1Encrypted, 0, prime1Encrypted.length);
		this.prime2Encrypted = new byte[prime2Encrypted.length];
		System.arraycopy(prime2Encrypted, 0, this.prime2Encrypted, 0, prime2Encrypted.length);
		this.exponent1Encrypted = new byte[exponent1Encrypted.length];
		System.arraycopy(exponent1Encrypted, 0, this.exponent1Encrypted, 0, exponent1Encrypted.length);
		this.exponent2Encrypted = new byte[exponent2Encrypted.length];
		System.arraycopy(exponent2Encrypted, 0, this.exponent2Encrypted, 0, exponent2Encrypted.length);
		this.coefficientEncrypted = new byte[coefficientEncrypted.length];
		System.arraycopy(coefficientEncrypted, 0, this.coefficientEncrypted, 0, coefficientEncrypted.length);
	}
	
	/**
	 * Leaves bits at 0 and every array null, so each getter then returns null.
	 */
	public RSAPrivateKey(){
		
	}

	public int getBits() {
		return bits;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public byte[] getE() {
		return e;
	}

	/**
	 * Returns the stored bytes exactly as they were passed in; nothing here decrypts them.
	 */
	public byte[] getprivateExponentEncrypted() {
		return privateExponentEncrypted;
	}

	public byte[] getprime1Encrypted() {
		return prime1Encrypted;
	}
	
	public byte[] getprime2Encrypted() {
		return prime2Encrypted;
	}
	
	public byte[] getexponent1Encrypted() {
		return exponent1Encrypted;
	}
	
	public byte[] getexponent2Encrypted() {
		return exponent2Encrypted;
	}
	
	public byte[] getcoefficientEncrypted() {
		return coefficientEncrypted;
	}
	
}
