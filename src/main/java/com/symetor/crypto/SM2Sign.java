/*
 * Holds the two signature parts Rdata and Sdata, copied on construction; the no-argument
 * constructor leaves both null.
 */
package com.symetor.crypto;

public class SM2Sign {
	
	private byte[] Rdata = null;
	private byte[] Sdata = null;
	public SM2Sign(byte[] Rdata, byte[] Sdata) {
		this.Rdata = new byte[Rdata.length];
		System.arraycopy(Rdata, 0, this.Rdata, 0, Rdata.length);
		this.Sdata = new byte[Sdata.length];
		System.arraycopy(Sdata, 0, this.Sdata, 0, Sdata.length);
	}
	public SM2Sign(){
		
	}
	public byte[] getRdata() {
		return Rdata;
	}
	public byte[] getSdata() {
		return Sdata;
	}
	
}
