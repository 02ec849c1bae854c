// Stand-in for OkSpin's error (the OkSpin SDK cannot be had here): it carries a message.
package com.spin.ok.gp.utils;

public class Error {
    private final String mMessage;

    public Error(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
