// Stand-in for the UMeng social SDK 4.x (com.umeng.socialize.exception): not served; error passed to 4.x listeners.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
