/* Stand-in for the Fast Android Networking library's request error (see AndroidNetworking). */
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(final Throwable cause) {
        super(cause);
    }
}
