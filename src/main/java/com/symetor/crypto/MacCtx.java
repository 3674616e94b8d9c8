/*
 * Opaque state with no members that macInit returns and that macUpdate and macFinal take.
 */
package com.symetor.crypto;

public abstract class MacCtx {
	
	public MacCtx() {
		
	}
}
