package cn.pelvodex.eiyehd.platform.module.login.agent.facebook.entities;

import android.net.Uri;

/**
 * The Facebook user as the Graph "/me" request answers it.
 */
public class User {

    private final Uri picture;
    private final String name;
    private final String id;
    private final String email;
    private final String permissions;

    /**
     * When built by GetUserCallback, name, id and email are "" where the answer lacked them.
     * permissions is comma-separated without spaces.
     */
    public User(Uri picture, String name, String id, String email, String permissions) {
        this.picture = picture;
        this.name = name;
        this.id = id;
        this.email = email;
        this.permissions = permissions;
    }

    /**
     * @return the profile picture's url, or null when the answer had none
     */
    public Uri getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the email, "" when the user did not grant it
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return the granted permissions, comma-separated (e.g. "public_profile,email")
     */
    public String getPermissions() {
        return permissions;
    }
}
