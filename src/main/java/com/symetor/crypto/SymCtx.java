/*
 * Opaque state with no members that symmetricInit returns and that symmetricUpdate and
 * symmetricFinal take.
 */
package com.symetor.crypto;

public abstract class SymCtx {

	public SymCtx() {
		
	}
}
