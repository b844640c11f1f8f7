// Stand-in for Google Sign-In's GoogleSignInAccount, derived from the account name chosen on the sign-in "screen":
// id = a stable number from the name, display name = the name, e-mail (if requested) = the name when it is an
// address, else name@example.com; the id token (if requested) is an unsigned JWT for the server client id.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public final class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;
    private final Set<String> grantedScopes = new LinkedHashSet<>();

    GoogleSignInAccount(String name, GoogleSignInOptions options) {
        id = Long.toUnsignedString(UUID.nameUUIDFromBytes(("google:" + name).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits());
        displayName = name;
        grantedScopes.add("openid");
        grantedScopes.add("profile");
        if (options.requestEmail) {
            email = name.contains("@") ? name : name.trim().replaceAll("\\s+", ".").toLowerCase(Locale.ROOT) + "@example.com";
            grantedScopes.add("email");
        } else {
            email = null;
        }
        idToken = options.serverClientId == null ? null : makeIdToken(options.serverClientId);
    }

    private String makeIdToken(String audience) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            // Unlike a real Google id token, which is RS256-signed, this one carries no signature.
            header.put("alg", "none");
            header.put("typ", "JWT");
            payload.put("iss", "https://accounts.google.com");
            payload.put("aud", audience);
            payload.put("sub", id);
            payload.put("name", displayName);
            if (email != null) {
                payload.put("email", email);
            }
            payload.put("iat", now);
            payload.put("exp", now + 3600);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return base64Url(header.toString()) + "." + base64Url(payload.toString()) + ".";
    }

    private static String base64Url(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        int space = displayName.indexOf(' ');
        return space < 0 ? displayName : displayName.substring(0, space);
    }

    public String getFamilyName() {
        int space = displayName.indexOf(' ');
        return space < 0 ? null : displayName.substring(space + 1);
    }

    public Set<String> getGrantedScopes() {
        return grantedScopes;
    }

    public String getId() {
        return id;
    }

    public Uri getPhotoUrl() {
        // This always returns null, even for a user with a photo, unlike the real account.
        return null;
    }

    public String getServerAuthCode() {
        return null;
    }
}
