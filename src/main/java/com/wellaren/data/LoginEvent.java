/*
 * Carries an activity's request and result codes from AuthActivity to subscribers on the EventBus.
 */
package com.wellaren.data;

/**
 * The result of an activity that a login screen started, sent over the event bus: status is the
 * request code.
 */
public final class LoginEvent {
    public final int status;
    public final int resultCode;

    public LoginEvent(int status, int resultCode) {
        this.status = status;
        this.resultCode = resultCode;
    }
}
