/*
 * A result type with no fields or methods of its own beyond BaseResultInfo.
 */
package com.pelvodex.kvyebc.bean;

public class LogStatus extends BaseResultInfo {
}
