/*
 * Mutable static flags: online mode defaults on and logging defaults off.
 */
package com.pelvodex.kvyebc;

/**
 * <p>Description: 正式环境打包时，此配置为true.</p>
 */

public class ReleaseSwitch {
    public static boolean ON_LINE = true;
    public static boolean SHOW_LOG = false;
}
