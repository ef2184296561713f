// Stand-in for Google Play services' API client (Play services is not served). It connects to the
// device's own Google account (AccountManager, type com.google): the connection succeeds when
// there is one, and otherwise fails with a resolution that lets the user pick or add one. The
// callbacks come on the main thread, as the real client's do.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connecting;
    private Account account;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return account != null;
    }

    /** The connected account, or null. */
    public Account getAccount() {
        return account;
    }

    public void connect() {
        // Runs again on every call, even when already connected or connecting, where the real
        // client then does nothing.
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length > 0) {
                    account = accounts[0];
                    // Throws when no callbacks were added, where the real client simply has none
                    // to call.
                    callbacks.onConnected(null);
                } else {
                    String[] types = {"com.google"};
                    PendingIntent resolution = PendingIntent.getActivity(context, 0,
                            AccountManager.newChooseAccountIntent(null, null, types, null, null, null, null),
                            PendingIntent.FLAG_IMMUTABLE);
                    failedListener.onConnectionFailed(new ConnectionResult(resolution));
                }
            }
        });
    }

    public void reconnect() {
        account = null;
        connect();
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // A second call replaces the first listener, where the real builder keeps every one
            // added.
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /** The stand-in serves the Plus API alone. */
        public Builder addApi(String api) {
            return this;
        }

        /** The device account grants every scope. */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
