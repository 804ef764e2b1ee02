/*
 * Reports a login result: the signed-in user on success, or an error.
 */
package com.obbelix.me;

public abstract class LoginCallback {

	public abstract void onSuccess(MeUser user);
	
	public abstract void onFailure(MeException err);
}
