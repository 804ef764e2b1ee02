/*
 * Receives a query's matching objects, or null together with an error.
 */
package com.obbelix.me;

import java.util.List;

public abstract class FindCallback {

	public abstract void done(List<MeObject> objs, MeException e);
}
