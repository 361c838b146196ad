/*
 * Wraps a real voice playback class that is reached only through reflection, so callers work
 * whether that class is built in, loaded from an external jar, or absent. The constructor resolves
 * the class, creates one instance from the Context and caches its Method objects, and each public
 * wrapper then invokes its cached Method on that instance. A wrapper whose Method was not found
 * falls back instead: it does nothing, or returns false, -1, or 1 for the language id. Completion
 * callbacks reach the caller through a dynamic proxy driven by an InvocationHandler the caller
 * supplies.
 */
package com.dravoro.view.crosssearchwin;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RealVoiceStub {
    /**
     * Holds the single listener interface, loaded by the same class loader as the voice class, so
     * a proxy built from it matches the parameter type that setPlayCompleteListener expects.
     */
    private Class[] interfaces = new Class[1];

    // Candidate locations of the external real voice jar, searched in order
    final String[] searchPath = new String[] {
    "/sdcard/BestaRealVoice.jar",
            "/system/framwork/BestaRealVoice.jar",
            "/sdcard/data/data/besta/voice/BestaRealVoice.jar" };

    private Class mBestaRealVoice;
    private Object mClassInstance;

    private Method mRealVoicePlay;

    private Method mStopPlay;

    private Method mIsSpeaking;

    private Method mSetPlayCompleteListener;

    public RealVoiceStub(Context context) throws ClassNotFoundException {

        File jarFile = null;
        try {
            try {
                // Class.forName resolves through this class's own loader first; the jar search
                // below runs only when that fails.
                mBestaRealVoice = Class
                        .forName("com.dravoro.media.audio.realvoice.BestaPlayRealVoice");
                System.out.println("Using internal real voice class\r");

                interfaces[0] = Class
                        .forName("com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener");
                System.out.println("Using internal real voice class interfaces\r");
            } catch (ClassNotFoundException e) {
                int i;

                for (i = 0; i < searchPath.length; i++) {
                    jarFile = new File(searchPath[i]);
                    // Only a file that exists and whose canonical path, with symlinks resolved,
                    // starts with /system/ ends the search; otherwise the loop runs past the last
                    // entry.
                    if (jarFile.exists() && jarFile.getCanonicalPath().startsWith("/system/"))
                        break;
                }

                if (i >= searchPath.length) {
                    // No acceptable jar was found, so every cached field stays null and every
                    // wrapper takes its fallback path.
                    return;
                }

                // Optimized dex output goes to the app's private "dex" directory, and the parent
                // is this class's loader, so shared types such as Context resolve to the same
                // classes on both sides.
                DexClassLoader loader = new DexClassLoader(jarFile.toString(),
                        context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                        null, getClass().getClassLoader());
                mBestaRealVoice = loader
                        .loadClass("com.dravoro.media.audio.realvoice.BestaPlayRealVoice");
                interfaces[0] = loader
                        .loadClass("com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener");

                System.out
                        .printf("Successfully loaded external real voice class from %s\n",
                                jarFile.toString());

            }

            Constructor<?> constructor = mBestaRealVoice
                    .getConstructor(new Class[] { Context.class });
            mClassInstance = constructor.newInstance(new Object[] { context });

            // These lookups run after the instance exists; if one throws, those before it stay set
            // and the later ones stay null, and each wrapper checks only its own Method.
            mIsSpeaking = mBestaRealVoice.getDeclaredMethod("isSpeaking",
                    new Class[0]);
            mStopPlay = mBestaRealVoice.getDeclaredMethod("StopPlay",
                    new Class[0]);
            mRealVoicePlay = mBestaRealVoice.getDeclaredMethod("RealVoicePlay",
                    new Class[] { String.class });

            mSetPlayCompleteListener = mBestaRealVoice.getDeclaredMethod(
                    "setPlayCompleteListener", new Class[] { interfaces[0] });
        } catch (Exception e) {
            System.out.println("Oops! No RealVoice!");
        }
    }

    public void setPlayCompleteListener(InvocationHandler invoke) {
        if (mSetPlayCompleteListener != null) {
            // The proxy uses the voice class's loader and listener interface, so every callback
            // the voice class makes on the listener is routed to the caller's handler.
            Object cp = Proxy.newProxyInstance(mBestaRealVoice
                    .getClassLoader(), interfaces, invoke);
            Object[] nullArgs = new Object[] { cp };
            if (invoke == null) {
                System.out.println("set listener, the invocationHandler is null!");
            } else {
                System.out.println("set listener, the invocationHandler is not null!");
            }
            try {
                mSetPlayCompleteListener.invoke(mClassInstance, nullArgs);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        } else {
            System.out.println("mSetPlayCompleteListener is null");
        }
    }

    public boolean IsSpeaking() {
        boolean isSpeaking = false;
        if (mIsSpeaking != null) {
            Object[] nullArgs = new Object[] {};
            try {
                // The reflected call returns a boxed Boolean that is unboxed here; if the invoke
                // fails, the preset false is returned.
                isSpeaking = (Boolean) mIsSpeaking.invoke(mClassInstance,
                        nullArgs);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            return isSpeaking;
        } else {
            return false;
        }
    }

    public void StopPlay() {
        if (mStopPlay != null) {
            Object[] nullArgs = new Object[] {};
            try {
                mStopPlay.invoke(mClassInstance, nullArgs);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    public int RealVoicePlay(String wordToSpeak) {
        // The result is -1 when the Method is missing or the call fails; otherwise it is the int
        // the reflected method returned.
        int errorCode = -1;
        if (mRealVoicePlay != null) {
            Object[] args = new Object[] { wordToSpeak };
            try {
                Integer ret = (Integer) mRealVoicePlay.invoke(mClassInstance,
                        args);
                errorCode = ret.intValue();
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return errorCode;
    }

    public int getENGLISH_LANGUAGE() {
        int ENGLISH_LANGUAGE = 1;
        if (mBestaRealVoice != null) {
            try {
                Field field = mBestaRealVoice
                        .getDeclaredField("ENGLISH_LANGUAGE");
                // For a static field the receiver argument is ignored, so passing the Class object
                // works; if the field is missing or unreadable, the default 1 is kept.
                ENGLISH_LANGUAGE = field.getInt(mBestaRealVoice);
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return ENGLISH_LANGUAGE;
    }
}
