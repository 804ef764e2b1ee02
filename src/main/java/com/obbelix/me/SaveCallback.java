/*
 * Receives a save result: a MeException on failure, or the object.
 */
package com.obbelix.me;

public abstract class SaveCallback {
    public abstract void onFailure(MeException e);

    public abstract void onSuccess(MeObject me);
}
