/*
 * Holds the parts c1, c2 and c3 of the SM2 result that sm2PublicKeyEncrypt returns. The
 * constructor copies each part and fails on a null one, and the no-argument form leaves all three
 * null.
 */
package com.symetor.crypto;

public class SM2Cipher {
	
	private byte[] c1 = null;
	private byte[] c2 = null;
	private byte[] c3 = null;
	public SM2Cipher(byte[] c1, byte[] c2, byte[] c3) {
		this.c1 = new byte[c1.length];
		System.arraycopy(c1, 0, this.c1, 0, c1.length);
		this.c2 = new byte[c2.length];
		System.arraycopy(c2, 0, this.c2, 0, c2.length);
		this.c3 = new byte[c3.length];
		System.arraycopy(c3, 0, this.c3, 0, c3.length);
	}
	public SM2Cipher(){
		
	}
	public byte[] getc1() {
		return c1;
	}
	public byte[] getc2() {
		return c2;
	}
	public byte[] getc3() {
		return c3;
	}

}
