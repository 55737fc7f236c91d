/*
 * Checked exception that carries only a message; MyInvokeException extends it.
 */
package com.galvaza.wisdom.base.exception;

/**
 * 自定义异常基类
 */
public class MyException extends Exception {

    private static final long serialVersionUID = 1L;

    public MyException(String detailMessage) {
        super(detailMessage);
    }
}
