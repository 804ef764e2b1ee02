/*
 * Receives one object fetched by id, or null together with an error.
 */
package com.obbelix.me;

public abstract class GetCallback {
	
	public abstract void done(MeObject obj, MeException e);
}
