// Stand-in for Google Play services' profile (Play services is not served): the device account's
// name; the account has no picture or profile page.
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns a String, and always null, here; in Google Play services, getImage returns a
     * Person.Image.
     */
    public String getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
