/*
 * A callback that receives a failed request's exception.
 */
package cn.pelvodex.eiyehd.support.http;

public interface ResponseErrorListener {
	public void onErrorResponse(Exception e);
}
