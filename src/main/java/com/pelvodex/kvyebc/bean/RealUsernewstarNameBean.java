package com.pelvodex.kvyebc.bean;

/**
 * Real-name data passed to checkRealNameInfo; no caller reads any field of it.
 */
public class RealUsernewstarNameBean {
}
