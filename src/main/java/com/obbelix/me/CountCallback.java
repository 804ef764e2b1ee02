/*
 * Reports the outcome of a count request: the count, or an error.
 */
package com.obbelix.me;

public abstract class CountCallback {

	public abstract void onSuccess(int count);
	
	public abstract void onFailure(MeException e);
}
