/*
 * Exception that carries only a detail message, which is passed unchanged to MyException's
 * constructor.
 */
package com.galvaza.wisdom.base.exception;

/**
 * 文件已存在异常
 * 
 */
public class FileAlreadyExistException extends MyException {

    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String detailMessage) {
        super(detailMessage);
    }
}
