/*
 * Checked exception that HttpInvoker throws for failed connections and non-2xx responses.
 */
package com.galvaza.wisdom.base.exception;

/**
 * 网络调用异常（HttpInvoker）
 */
public class MyInvokeException extends MyException {

    private static final long serialVersionUID = 1L;

    public MyInvokeException(String detailMessage) {
        super(detailMessage);
    }
}
