/*
 * Holds qx, qy and d as byte arrays. The constructor copies each so the caller's arrays stay
 * independent, but the getters return the stored arrays, not copies.
 */
package com.symetor.crypto;

public class SM2PrivateKey {
	
	private byte[] qx = null;
	
	private byte[] qy = null;
	
	private byte[] d = null;
	public SM2PrivateKey(byte[] qx, byte[] qy, byte[] d) {
		this.qx = new byte[qx.length];
		System.arraycopy(qx, 0, this.qx, 0, qx.length);
		this.qy = new byte[qy.length];
		System.arraycopy(qy, 0, this.qy, 0, qy.length);
		this.d = new byte[d.length];
		System.arraycopy(d, 0, this.d, 0, d.length);
	}
	public SM2PrivateKey(){
		
	}
	public byte[] getqx() {
		return qx;
	}
	public byte[] getqy() {
		return qy;
	}
	public byte[] getD() {
		return d;
	}
	
}
