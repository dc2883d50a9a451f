/*
 * An unchecked exception that carries a string code next to its message.
 */
package com.lannevel.adx.sdk.base.exception;

/**
 * Thrown for a call the SDK cannot serve, with the SDK's code and message.
 */
public class AdLiquidException extends RuntimeException {

    private final String code;

    public AdLiquidException(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
