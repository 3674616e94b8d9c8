/*
 * Opaque state with no members that digestInit returns and that digestUpdate and digestFinal take.
 */
package com.symetor.crypto;

public abstract class HashCtx {
	
	public HashCtx() {
		
	}
}
