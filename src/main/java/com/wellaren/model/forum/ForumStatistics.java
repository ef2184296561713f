/*
 * Filled by ForumManager.getStatistics from the answer's data object, one boxed count per key.
 */
package com.wellaren.model.forum;

/**
 * A forum's statistics; a value the forum does not give is null.
 */
public final class ForumStatistics {
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
