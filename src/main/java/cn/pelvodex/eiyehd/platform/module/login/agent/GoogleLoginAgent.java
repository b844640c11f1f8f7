/*
 * Drives Google Sign-In as a lazily created singleton behind the LoginAgent contract. create
 * builds a GoogleSignInClient from the last activity when a google_server_client_id meta-data
 * value exists. launchLogin starts the sign-in intent with request code RC_SIGN_IN, and the host
 * must forward the result to onActivityResult. A returned account with an ID token is flattened
 * into a map for the stored callback under the agent name google; failures are reported as a
 * status and message string.
 */
package cn.pelvodex.eiyehd.platform.module.login.agent;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class GoogleLoginAgent extends LoginAgent {
    private static final String TAG = GoogleLoginAgent.class.getName();
    /**
     * Used both to start sign-in and to recognise its result; onActivityResult ignores every other
     * request code.
     */
    private static final int RC_SIGN_IN = 9001;

    static GoogleLoginAgent INST;
    LoginAgent.Callback mCallback;
    /**
     * Stays null when create found no server client id; launchLogin and logout check it first.
     */
    GoogleSignInClient mGoogleSignInClient;

    private GoogleLoginAgent() {
    }

    public static LoginAgent getInstance() {
        synchronized (GoogleLoginAgent.class) {
            if (INST == null) {
                INST = new GoogleLoginAgent();
            }
        }
        return INST;
    }

    @Override
    public void setCallback(LoginAgent.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void create() {
        Activity lastActivity = ActivityMgr.INST.getLastActivity();
        // create needs a tracked activity; with none it throws NullPointerException with this
        // message instead of continuing.
        Objects.requireNonNull(lastActivity, "lastActivity is null");

        GoogleSignInOptions gso;
        String server_client_id = ManifestUtil.getMetaString(lastActivity, "google_server_client_id");
        // With no server client id, mGoogleSignInClient stays null: launchLogin reports a failure
        // and logout does nothing.
        if (!TextUtils.isEmpty(server_client_id)) {
            // Requesting the ID token for the server client id matters because onConnected rejects
            // any account whose ID token is empty.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(server_client_id)
                    .requestEmail().build();
            mGoogleSignInClient = GoogleSignIn.getClient(lastActivity, gso);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void launchLogin(Activity activity) {
        if (mGoogleSignInClient == null) {
            // setCallback must have been called first, because mCallback is used here without a
            // null check.
            mCallback.fail("google_server_client_id is not set");
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void launchLogin(Fragment fragment) {
        if (mGoogleSignInClient == null) {
            mCallback.fail("google_server_client_id is not set");
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        fragment.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void loginWithCache() {
    }


    @Override
    public void logout() {
        if (mGoogleSignInClient == null) {
            return;
        }
        // Sign-out completes asynchronously, and its outcome is only logged; no callback is
        // notified.
        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                boolean successful = task.isSuccessful();
                Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                onDisconnected();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed, which routes the
                // failure to handleException instead of onConnected.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException e) {
                String message = e.getMessage();
                handleException(e, message);
                onDisconnected();
            }
        }
    }

    private void onConnected(GoogleSignInAccount account) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        // Both guards return without any callback, so a missing activity or a missing callback
        // leaves the caller unanswered.
        if (ActivityMgr.INST.getLastActivity() == null) {
            return;
        }
        if( mCallback == null ){
            return;
        }
        Account androidAccount = account.getAccount();
        String idToken = account.getIdToken(); // 需要通过 requestIdToken 配置 server client id 才能获取

        String displayName = account.getDisplayName();
        String email = account.getEmail();
        String familyName = account.getFamilyName();
        String givenName = account.getGivenName();
        account.getGrantedScopes();
        String id = account.getId();
        Uri photoUrl = account.getPhotoUrl();
        String serverAuthCode = account.getServerAuthCode();

        // An empty token fails with the account's string form, before any field is read into the
        // map.
        if(TextUtils.isEmpty(idToken)){
            mCallback.fail(account.toString());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // androidAccount comes from getAccount(), which can be null, in which case this dereference
        // throws.
        params.put("name", androidAccount.name);
        params.put("google_type", androidAccount.type);
        params.put("displayName", displayName);
        params.put("email", email);
        // A missing photo becomes an empty string rather than a null entry.
        params.put("picture", photoUrl != null ? photoUrl.toString() : "");
        params.put("familyName", familyName);
        params.put("givenName", givenName);
        params.put("id", id);
        params.put("serverAuthCode", serverAuthCode);
        params.put("id_token", idToken);
        mCallback.success("google", params);
    }

    private void handleException(Exception e, String details) {
        // Exceptions that are not ApiException keep status 0. For example, status 7 with details
        // "timeout" formats as status:7 msg:timeout; under some locales, Locale.getDefault can
        // change the digits that %d prints.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        String message = String.format(Locale.getDefault(),
                "status:%d msg:%s", status, details);

        mCallback.fail(message);
    }

    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
    }
}
