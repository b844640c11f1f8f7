/*
 * Maps string keys to Fragment and Activity classes. jump passes the key through every registered
 * Transform in order, looks up the Fragment class and replaces the content of a container view
 * with a new instance. A single shared instance is reached through get(). Registration keeps the
 * first class given for a key and ignores later ones. Activity routes are stored, but jump reads
 * only the fragment map. All state is in plain lists and HashMaps with no locking.
 */
package com.pelvodex.kvyebc.business;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 路由系统
 */
public class BRouter {

    /**
     * Key to Fragment class; the first registration of a key wins, and empty keys are never
     * stored.
     */
    private final HashMap<String, Class<? extends Fragment>> _fragmentRouters = new HashMap<>();
    private final HashMap<String, Class<? extends Activity>> _activityRouters = new HashMap<>();
    /**
     * Applied in insertion order, each Transform receiving the previous one's output.
     */
    private final List<Transform> _transforms = new ArrayList<>();

    private Transform _transform;
    /**
     * Created eagerly when the class loads, so get() never returns null.
     */
    private static BRouter _instance = new BRouter();

    public static BRouter get() {
        return _instance;
    }

    public void addTransform(Transform transform) {
        // Uses equals, so adding the same Transform object twice does not make jump apply it
        // twice.
        if (_transforms.contains(transform)) {
            return;
        }
        _transforms.add(transform);
    }

    public void addFragment(String router, Class<? extends Fragment> cls) {
        if (TextUtils.isEmpty(router)) return;
        if (_fragmentRouters.containsKey(router)) return;
        // cls is not checked, so a null class can be stored; jump then treats that key as not
        // found.
        _fragmentRouters.put(router, cls);
    }

    public void addActivity(String router, Class<? extends Activity> cls) {
        if (TextUtils.isEmpty(router)) return;
        if (_activityRouters.containsKey(router)) return;
        _activityRouters.put(router, cls);
    }

    public void jump(FragmentActivity activity, int container, String router, Bundle args) {
        if (activity == null)
            return;

        for (Transform transform : _transforms) {
            // With transforms A then B, jump("home") looks up B(A("home")) in the fragment map.
            router = transform.transform(router);
        }

        Class<? extends Fragment> clazz = _fragmentRouters.get(router);
        if (clazz == null) {
            Toast.makeText(activity, String.format(Locale.CHINA, "class by key:%s found from router", router), Toast.LENGTH_SHORT).show();
            return;
        }


        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // A container id of 0 is treated as having no container, and the call falls through to
            // the failure toast below.
            if (transaction != null && container != 0) {
                Fragment fragment = createFragment(clazz, args);
                if (fragment != null) {
                    // Allows committing after the activity has saved its state, at the cost that
                    // the replacement can be lost if the activity is later restored.
                    transaction.replace(container, fragment).commitAllowingStateLoss();
                    return;
                }
            }
        }
        // Reached when there is no manager, no transaction, a container id of 0, or createFragment
        // returned null.
        Toast.makeText(activity, String.format(Locale.CHINA, "start %s faild", router), Toast.LENGTH_SHORT).show();
    }

    private Fragment createFragment(Class<? extends Fragment> clazz, Bundle args) {
        try {
            // Uses the no-argument constructor through reflection, so each routed Fragment class
            // needs an accessible one.
            Fragment fragment = clazz.newInstance();
            // A null args is replaced by an empty Bundle, so the fragment's arguments are never
            // null after this.
            fragment.setArguments(args == null ? new Bundle() : args);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Returned only after an InstantiationException or IllegalAccessException; jump then shows
        // the failure toast.
        return null;
    }

    /**
     * Rewrites a route key before it is looked up.
     */
    public interface Transform {
        String transform(String key);
    }
}
