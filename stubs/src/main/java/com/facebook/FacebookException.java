// Stand-in for the Facebook SDK's FacebookException: a Facebook operation's error (the stand-ins raise none).
package com.facebook;

public class FacebookException extends RuntimeException {
}
