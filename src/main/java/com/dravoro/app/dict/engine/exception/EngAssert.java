/*
 * Offers static checks that throw EngRunTimeException only while a Context has been stored with
 * open; before any open, or after close, every check returns without doing anything. A failing
 * check prints the exception's stack trace and then throws it.
 */
package com.dravoro.app.dict.engine.exception;

import android.content.Context;

public abstract class EngAssert
{
    public final static int UISTYLE_ASSERT_START       = 35000;
    public final static int TRANSTO_ASSERT_START       = 51000;

    /**
     * Shared by all callers; holding the Context keeps it from being garbage collected until close
     * clears it.
     */
    private static Context context;

    private EngAssert()
    {
    }

    /**
     * 开启断言
     * @param context	断言所用的context
     */
    public static void open(Context context)
    {
        EngAssert.context = context;
    }
    /**
     * 关闭断言
     */
    public static void close()
    {
        context = null;
    }

    public static void startAssert(String failName)
    {
        if (context == null)
        {
            return;
        }
        showException(new EngRunTimeException(failName));
    }

    /**
     * A zero pointer value counts as a failure, and any other value passes.
     */
    public static void startAssert(int pointer, int targetExceptionCode)
    {
        startAssert(pointer != 0, targetExceptionCode);
    }

    public static void startAssert(Object pobject, int targetExceptionCode)
    {
        startAssert(pobject != null, targetExceptionCode);
    }

    public static void startAssert(boolean isNormal, int targetExceptionCode)
    {
        if (context == null)
        {
            return;
        }
        if (!isNormal)
        {
            showException(new EngRunTimeException(targetExceptionCode));
        }
    }

    private static void showException(RuntimeException e)
    {
        e.printStackTrace();
        throw e;
    }
}
