/*
 * Holds an RSA bit size, modulus and exponent. The constructor copies both arrays and throws on a
 * null one, while the getters return the stored arrays directly.
 */
package com.symetor.crypto;

public class RSAPublicKey {

	private int bits = 0;
	private byte[] modulus = null;
	private byte[] e = null;
	public RSAPublicKey(int bits, byte[] modulus, byte[] e) {
		this.bits = bits;
		this.modulus = new byte[modulus.length];
		System.arraycopy(modulus, 0, this.modulus, 0, modulus.length);
		this.e = new byte[e.length];
		System.arraycopy(e, 0, this.e, 0, e.length);
	}
	
	public RSAPublicKey(){
		
	}

	public int getbits() {
		return bits;
	}
	public byte[] getmodulus() {
		return modulus;
	}
	public byte[] getE() {
		return e;
	}

}
