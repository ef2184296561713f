// Stand-in for Google Play services' token call (Play services is not served): the token is the
// device account's own auth token for the scope, from AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        String token;
        try {
            token = AccountManager.get(context).blockingGetAuthToken(account, scope, true);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new GoogleAuthException(e.toString());
        }
        // A missing token gives a plain GoogleAuthException; Play services throws
        // UserRecoverableAuthException when consent is needed.
        if (token == null) throw new GoogleAuthException("No token for " + account.name);
        return token;
    }
}
