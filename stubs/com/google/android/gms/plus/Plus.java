// Stand-in for Google Play services' Plus API (Play services is not served): the profile and the
// account name come from the client's connected device account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final String API = "plus";
    public static final String SCOPE_PLUS_PROFILE = "profile";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    public static final class People {
        /** The connected account's profile, or null when the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.getAccount() == null ? null : new Person(client.getAccount().name);
        }

        /** The people the user can see: a device account knows of none. */
        public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult();
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount().name;
        }
    }

    public static final class PendingResult {
        public void setResultCallback(ResultCallback callback) {
            // Calls back at once on the caller's thread with an empty result, where Play services
            // delivers a LoadPeopleResult later.
            callback.onResult(new Result() {
            });
        }
    }
}
