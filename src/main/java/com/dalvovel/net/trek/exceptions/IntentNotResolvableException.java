/*
 * Checked exception built from a message or a wrapped cause; callers must handle it.
 */
package com.dalvovel.net.trek.exceptions;

public class IntentNotResolvableException extends Exception {

    public IntentNotResolvableException(String detailMessage) {
        super(detailMessage);
    }

    public IntentNotResolvableException(Throwable throwable) {
        super(throwable);
    }
}
