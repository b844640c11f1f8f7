package com.pelvodex.aswxyy.module;

/**
 * <p>Description: 模块接口.</p>
 */

public interface IModule {

    /**
     * 获取模块名
     *
     * @return 模块名
     */
    String getModuleName();

    /**
     * 设置模块名
     *
     * @param moduleName 模块名
     */
    void setModuleName(String moduleName) ;
}
