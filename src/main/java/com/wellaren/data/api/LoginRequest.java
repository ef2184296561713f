/*
 * The fields AuthService.login sends to the app server; id must be non-null.
 */
package com.wellaren.data.api;

import java.util.UUID;

public final class LoginRequest {
    public UUID id;
    public String provider;
    public String token;
    public String name;
    public String username;
    public String serverClientId;
}
