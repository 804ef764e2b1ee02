/*
 * Receives a sign-up or password-less login result: an error, or the user.
 */
package com.obbelix.me;

public abstract class SignUpCallback {
    public abstract void onFailure(MeException e);

    public abstract void onSuccess(MeUser user);
}
