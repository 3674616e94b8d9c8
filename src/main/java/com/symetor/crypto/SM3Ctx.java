/*
 * Opaque state with no members that sm3Init returns and that sm3Update and sm3Final take.
 */
package com.symetor.crypto;

public abstract class SM3Ctx {

	public SM3Ctx() {
		
	}
}
