// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in user (made by the stand-in LoginManager
// from the account name chosen on the login "screen"), kept as the process's current token until logout.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /**
     * The current token is held in memory only, so it is lost with the process; the real SDK keeps
     * the current token across restarts.
     */
    private static volatile AccessToken current;

    private final String token;
    private final String applicationId;
    final String userId;
    final String userName;
    final Set<String> permissions;
    private final Date lastRefresh;
    private final Date expires;
    private final Date dataAccessExpirationTime;

    /** Made by the stand-in LoginManager; {@code userName} is what the stand-in Graph /me answers as name. */
    public AccessToken(String token, String applicationId, String userId, String userName, Collection<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.userName = userName;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
        long now = System.currentTimeMillis();
        lastRefresh = new Date(now);
        expires = new Date(now + 60 * DAY_MS);
        dataAccessExpirationTime = new Date(now + 90 * DAY_MS);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Date getDataAccessExpirationTime() {
        return dataAccessExpirationTime;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public String getToken() {
        return token;
    }
}
