/*
 * Runs queued Params sources into one map and returns a copy of it. Results and success flags live
 * in static maps shared by every builder. A source class that once succeeded is skipped when added
 * again, while new or failed ones are queued. setContext must come before build, because each
 * queued source gets that context before writing.
 */
package com.pelvodex.kvyebc.param;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 构建参数Map
 * */
public final class ParamsBuilder {
    //缓存构造成功参数
    private static Map<String,Boolean> cacheBuildSuccess = new HashMap<>();
    //缓存所有的参数
    private static Map<String,String> cacheParams = new HashMap<>();
    private List<Params> paramsList = new ArrayList<>();
    private Context mContext;

    public ParamsBuilder(){
    }

    public ParamsBuilder setContext(Context context){
        mContext = context.getApplicationContext();
        return this;
    }

    public ParamsBuilder addParams(List<Params> params){
        if(params != null) {
            for (Params param : params) {
                // Keyed by class name, so any later instance of a class that already succeeded is
                // left out of the queue.
                Boolean success = cacheBuildSuccess.get(param.getClass().getName());
                if(success != null){
                    if(success){
                        ;
                    }else{
                        paramsList.add(param);
                    }
                }else{
                    paramsList.add(param);
                }
            }
        }
        return this;
    }

    public ParamsBuilder addParam(Params param){
        Boolean success = cacheBuildSuccess.get(param.getClass().getName());
        if(success != null){
            if(success){
                ;
            }else{
                paramsList.add(param);
            }
        }else{
            paramsList.add(param);
        }
        return this;
    }

    public Map<String,String> build(){
        Iterator<Params> iterator = paramsList.iterator();
        while (iterator.hasNext()){
            Params param = iterator.next();
            param.setContext(mContext);
            // A failing source stores no flag, so it is queued again next time; entries it wrote
            // before failing remain in the cache.
            if(param.addParams(cacheParams)){
                cacheBuildSuccess.put(param.getClass().getName(),true);
            }
        }
        paramsList.clear();
        // Callers get a copy, and the cache keeps earlier values, e.g. a second build queuing only
        // UtmaParams still returns android_id from the first build.
        HashMap<String,String> result = new HashMap<>(cacheParams.size());
        result.putAll(cacheParams);
        return result;
    }
}
