/*
 * Receives the outcome of the device-id login started by Seldevel.initialize: success sets
 * Seldevel.authorized and logs the user's _id, while failure only logs the error message.
 */
package com.seldevel.gpu;

import android.util.Log;

import com.obbelix.me.MeException;
import com.obbelix.me.MeUser;
import com.obbelix.me.SignUpCallback;

class AuthSignUpCallback extends SignUpCallback {

    public void onSuccess(MeUser user) {
        Seldevel.authorized = true ;
        Log.i(Seldevel.TAG, "Seldevel Success: " + user.get("_id")) ;
    }

    public void onFailure(MeException e) {
        Log.e(Seldevel.TAG, "Seldevel Error: " + e.getMsg()) ;
    }

}
