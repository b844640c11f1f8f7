/*
 * Sends each lifecycle and event call to Firebase, AppsFlyer and Facebook backends, in that order.
 * The backend list exists only after applicationOncreate; before that, init and logEvent do
 * nothing.
 */
package com.pelvodex.fusion.collect;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectManager implements CollectInterface {
    List<CollectInterface> collectInterfaces;

    @Override
    public void applicationOncreate(Application application) {
        // Each call builds fresh backend instances, replacing any earlier list and its state.
        collectInterfaces = new ArrayList<CollectInterface>(3);
        collectInterfaces.add(new FireBaseAnalysisCollectImpl());
        collectInterfaces.add(new AppsflyerCollectImpl());
        collectInterfaces.add(new FacebookImpl());
        for (CollectInterface collect : collectInterfaces) {
            collect.applicationOncreate(application);
        }
    }

    @Override
    public void init(Context context) {
        if (collectInterfaces != null) {
            for (CollectInterface collect : collectInterfaces) {
                collect.init(context);
            }
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, String> data) {
        // The same eventName and data map go to every backend, which apply their own renaming and
        // value conversion.
        if (collectInterfaces != null) {
            for (CollectInterface collect : collectInterfaces) {
                collect.logEvent(eventName, data);
            }
        }
    }
}
