/*
 * Holds the per-module state that ForumManager fills in: the config after loadConfig, the account
 * after a successful login, and the session id. The query methods read only this state and never
 * call the forum.
 */
package com.wellaren.data.forum;

/**
 * What the app knows of one forum module: its config, the signed-in account and the session.
 */
public final class ForumData {
    /**
     * Final, because it is the key under which ForumManager and ForumCredentials file this module.
     */
    public final long moduleId;
    public Config config;
    public Account account;
    public String session;

    public ForumData(long moduleId) {
        this.moduleId = moduleId;
    }

    /** The forum's flags; "1" turns one on. */
    public static final class Config {
        public String signUpEnabled;
        public String peopleEnabled;
        public String guestSearchEnabled;
        public String messagingEnabled;
        public String conversationEnabled;
    }

    public static final class Account {
        public String userName;
        public String avatarUrl;
        public long userId;
        public boolean restricted;
    }

    public boolean isSignedIn() {
        // Depends on the account alone, so a guest session leaves it false.
        return account != null;
    }

    /** A signed-in member whom the forum restricts. */
    public boolean isRestricted() {
        return account != null && account.restricted;
    }

    public boolean isGuestSearchAllowed() {
        // Config is null before it is loaded, and any value but "1", null included, means off.
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isMessagingEnabled() {
        return config != null && "1".equals(config.messagingEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }
}
