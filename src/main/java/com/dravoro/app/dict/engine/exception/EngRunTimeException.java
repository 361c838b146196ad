/*
 * Unchecked exception whose message prefixes text with "Error: " or a code with "ErrorCode: ", so
 * code 51000 gives "ErrorCode: 51000".
 */
package com.dravoro.app.dict.engine.exception;

public class EngRunTimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public EngRunTimeException(String msg)
    {
        super("Error: " + msg);
    }

    public EngRunTimeException(int code)
    {
        super("ErrorCode: " + code);
    }
}
