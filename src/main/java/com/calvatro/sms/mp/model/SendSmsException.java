package com.calvatro.sms.mp.model;

/**
 * A send that failed and is logged as not sent, without failing the caller.
 */
public class SendSmsException extends Exception {

    public SendSmsException(String message) {
        super(message);
    }
}
