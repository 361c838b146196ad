/*
 * Checked exception that carries a message and a public numeric code, which callers can set after
 * construction.
 */
package com.dravoro.app.dict.engine.exception;

public class EngException extends Exception
{
    private static final long serialVersionUID = 1L;
    public static final int EXCEPTIONCODE_MUST_COLSE = 1;
    /*
    * Description: 该成员变量用来抓取是系统中各个子模块产生的异常.
    *
    * */
    public int exceptionCode = -1;
    /**
     * Sets only the message, so exceptionCode stays -1 until a caller assigns it, for example
     * EXCEPTIONCODE_MUST_COLSE.
     */
    public EngException(String msg)
    {
        super(msg);
    }
}
