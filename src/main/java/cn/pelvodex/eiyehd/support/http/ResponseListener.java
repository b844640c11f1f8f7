/*
 * A callback that receives a successful request's body.
 */
package cn.pelvodex.eiyehd.support.http;

public interface ResponseListener<T> {
	public void onResponse(T data);
}
