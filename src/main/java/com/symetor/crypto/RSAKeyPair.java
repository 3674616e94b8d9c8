/*
 * Holds one public and one private RSA key by reference, without copying; the no-argument
 * constructor leaves both null until the setters fill them.
 */
package com.symetor.crypto;

public class RSAKeyPair {
	
	private RSAPublicKey RSAPubKey=null;
	
	private RSAPrivateKey RSAPriKey=null;

	public RSAPrivateKey getRsaPrivateKey() {
		return RSAPriKey;
	}

	public RSAPublicKey getRSAPubKey() {
		return RSAPubKey;
	}
	
	public void setRSAPriKey(RSAPrivateKey PriKey){
		RSAPriKey = PriKey;
	}

	public void setRSAPubKey(RSAPublicKey RSAPubKey) {
		this.RSAPubKey = RSAPubKey;
	}
	
	public RSAKeyPair(RSAPublicKey PubKey,RSAPrivateKey PriKey){
		RSAPubKey = PubKey;
		RSAPriKey = PriKey;
	}
	
	public RSAKeyPair(){
		
	}
}
