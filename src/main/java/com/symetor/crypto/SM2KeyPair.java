/*
 * Pairs an SM2 public key and private key by reference, without copying either; the no-argument
 * constructor leaves both null until they are set, so either getter may return null.
 */
package com.symetor.crypto;

public class SM2KeyPair {
	
	private SM2PublicKey SM2PubKey=null;
	private SM2PrivateKey SM2PriKey=null;
	public SM2PrivateKey getSM2PrivateKey() {
		return SM2PriKey;
	}
	public SM2PublicKey getSM2PublicKey() {
		return SM2PubKey;
	}
	public void setSM2PrivateKey(SM2PrivateKey SM2PriKey) {
		this.SM2PriKey = SM2PriKey;
	}
	public void setSM2PublicKey(SM2PublicKey SM2PubKey) {
		this.SM2PubKey = SM2PubKey;
	}
	public SM2KeyPair(SM2PublicKey SM2PubKey,SM2PrivateKey SM2PriKey){
		this.SM2PubKey=SM2PubKey;
		this.SM2PriKey=SM2PriKey;
	}
	public SM2KeyPair(){
		
	}
}
