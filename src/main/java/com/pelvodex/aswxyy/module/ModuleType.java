/*
 * Defines numeric module type codes; code 1 is CommonInterface's key.
 */
package com.pelvodex.aswxyy.module;

/**
 * <p>Description: 模块类型定义.</p>
 */

public class ModuleType {
    public static final int TYPE_USER_PAY = 1;

}
