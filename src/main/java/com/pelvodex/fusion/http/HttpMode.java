/*
 * Request method with a numeric code; toString gives the uppercase HTTP verb.
 */
package com.pelvodex.fusion.http;

/**
 * 请求方式
 */
public enum HttpMode {
	Get(1), Post(2);
	private int code;

	HttpMode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		if (getCode() == Get.getCode()) {
			return "GET";
		} else {
			return "POST";
		}
	}
}
