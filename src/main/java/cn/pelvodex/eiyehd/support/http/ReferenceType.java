/*
 * A holder that lets a method hand back a value and an exception.
 */
package cn.pelvodex.eiyehd.support.http;

public class ReferenceType<T> {
    public T value;
    public Exception exception;

    public ReferenceType(T value) {
        this.value = value;
        this.exception = null;
    }
}
