/*
 * Lazily creates a singleton that finds and instantiates the one channel implementation.
 * getChannelModule first fills supportedModules from manifest meta-data while the map is empty,
 * then loads the named class by reflection and caches it in channelModule. Lookup failures are
 * logged and yield null. A null result is not cached, so the next call tries again, and a missing
 * meta entry leaves the map empty, so the manifest is reread each time.
 */
package com.pelvodex.aswxyy.module;

import android.content.Context;
import android.text.TextUtils;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p>Description: 模块管理器.</p>
 */

public class ModuleFactory {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static ModuleFactory instance;
    private Map<Integer, String> supportedModules = new HashMap<>();
    CommonInterface channelModule;

    private ModuleFactory() {
    }

    /**
     * 获取模块管理实例
     */
    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                // The second check stops two threads that both saw null from creating two
                // instances.
                if (instance == null) {
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否支持此模块
     *
     * @param moduleType 模块类型
     * @return true 支持
     */
    private boolean isSupportModule(int moduleType) {
        return supportedModules.containsKey(moduleType);
    }

    /**
     * 根据模块类型获取模块名称
     *
     * @param moduleType
     */
    private String getModuleName(int moduleType) {
        if (supportedModules.containsKey(moduleType)) {
            return supportedModules.get(moduleType);
        }
        return null;
    }

    /**
     * 加载模块,
     *
     * @param <T>        模块类型继承{@link IModule 或} 其子接口.
     * @param moduleType 模块类型
     * @return Module Or Null
     */
    @SuppressWarnings("unchecked")
    private <T extends IModule> Object loadModule(int moduleType) {
        try {
            if (!isSupportModule(moduleType)) {
                FLogger.e("fusion_sdk", "The config of the naf is not support module typeCode:" + moduleType);
                return null;
            }

            String moduleName = getModuleName(moduleType);
            if (TextUtils.isEmpty(moduleName)) {
                FLogger.e("fusion_sdk", "the module type is exist ,but the name is not find in list");
                return null;
            }

            // The manifest value must be a fully qualified class name; the same string becomes the
            // module name through setModuleName.
            Class clazz = Class.forName(moduleName);
            T module = (T) clazz.getDeclaredConstructor().newInstance();
            module.setModuleName(moduleName);
            return module;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前渠道实例
     *
     * @return 渠道实例
     */
    public CommonInterface getChannelModule(Context context) {
        if (supportedModules.isEmpty()) {
            loadModuleInfo(context);
        }
        if (channelModule == null) {
            // The cast happens outside loadModule's try block, so a loaded class that does not
            // implement CommonInterface throws ClassCastException to the caller.
            channelModule = (CommonInterface) getInstance().loadModule(CommonInterface.MODULE_TYPE);
        }
        return channelModule;
    }

    /**
     * 解析渠道包信息
     *
     * @param context 上下文对象
     */
    private void loadModuleInfo(Context context) {
        // The meta-data name is the SDK key followed by "_userimp", so for a key "abc" the entry
        // read is "abc_userimp".
        String channelMeta = ManifestUtil.getMetaString(context, String.format(Locale.CHINA, "%s_userimp", SdknewstarGameSdk.getKey()));
        if (!TextUtils.isEmpty(channelMeta)) {
            supportedModules.put(CommonInterface.MODULE_TYPE, channelMeta);
            FLogger.d("fusion_sdk", "Cur Supported Module type: " + CommonInterface.MODULE_TYPE + ", name:" + channelMeta);
        } else {
            FLogger.w("fusion_sdk", "meta naf_userimp has not declare in manifest ? ");
        }
    }
}
