/*
 * Relays SDK callbacks to one registered listener. It implements the same SdknewstarInterface it
 * forwards to, so callers can pass it wherever such a callback is expected. Each event is reposted
 * to the main thread through a Handler bound to the main Looper, so callbacks fired on any thread
 * reach the listener on the UI thread. Events posted from one thread run in the order they were
 * posted. The listener field is read again when each Runnable runs, so a listener set after the
 * post but before it runs receives the event.
 */
package com.pelvodex.kvyebc.business;

import android.os.Handler;
import android.os.Looper;

import com.pelvodex.aswxyy.callback.SdknewstarInterface;

public class ListenerManager implements SdknewstarInterface {

    /**
     * Shared instance created when the class loads.
     */
    public static ListenerManager INST = new ListenerManager();

    /**
     * Holds only one listener; setListener replaces the previous one, and setting null stops
     * forwarding.
     */
    protected SdknewstarInterface globalListener;

    /**
     * Bound to the main Looper, so every posted callback runs on the UI thread whatever thread
     * called in.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(SdknewstarInterface sdknewstarInterface) {
        this.globalListener = sdknewstarInterface;
    }

    @Override
    public void initSuc(final String msg) {
        // With no listener set at call time, the event is dropped, not kept for a listener added
        // later.
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.initSuc(msg);
                }
            });
        }
    }

    @Override
    public void initFailed(final String errorMsg) {
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.initFailed(errorMsg);
                }
            });
        }
    }

    @Override
    public void onLoginSuc(final String data) {
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginSuc(data);
                }
            });
        }
    }

    @Override
    public void onLoginFailed(final String msg) {
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed(msg);
                }
            });
        }
    }

    @Override
    public void onLogout(final boolean isSwitchAccount) {
        // The isSwitchAccount flag is passed through unchanged; declaring it final lets the
        // anonymous Runnable capture it.
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.onLogout(isSwitchAccount);
                }
            });
        }
    }

    @Override
    public void onPaySuc(final String msg) {
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.onPaySuc(msg);
                }
            });
        }
    }

    @Override
    public void onPayFail(final String msg) {
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(msg);
                }
            });
        }
    }

    @Override
    public void onExit() {
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.onExit();
                }
            });
        }
    }

    @Override
    public void onResult(final int code, final String msg) {
        // Both code and msg are captured together, so the listener gets the pair exactly as it was
        // passed in.
        if (globalListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    globalListener.onResult(code, msg);
                }
            });
        }
    }
}
