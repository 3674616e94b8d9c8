/*
 * Holds qx and qy; the constructor copies both and throws on a null array, while the getters
 * return the stored arrays.
 */
package com.symetor.crypto;

public class SM2PublicKey {
	
	private byte[] qx = null;
	private byte[] qy = null;
	public SM2PublicKey(byte[] qx, byte[] qy) {
		this.qx = new byte[qx.length];
		System.arraycopy(qx, 0, this.qx, 0, qx.length);
		this.qy = new byte[qy.length];
		System.arraycopy(qy, 0, this.qy, 0, qy.length);
	}
	
	public SM2PublicKey(){
		
	}
	public byte[] getqx() {
		return qx;
	}
	public byte[] getqy() {
		return qy;
	}
}
