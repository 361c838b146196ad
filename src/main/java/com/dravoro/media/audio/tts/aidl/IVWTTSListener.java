/*
 * Generated once by Debian's aidl from the calls TTSPronounce makes on the TTS service (app com.dravoro.media.audio.tts).
 */
package com.dravoro.media.audio.tts.aidl;
/**
 * Callback from the TTS service into this app. A Stub subclass's binder goes out as the listener
 * argument of IVWTTS.playTTS, and the service signals the end of speech by sending
 * TRANSACTION_speakFinishListener to it.
 */
public interface IVWTTSListener extends android.os.IInterface
{
  /** Default implementation for IVWTTSListener. */
  public static class Default implements com.dravoro.media.audio.tts.aidl.IVWTTSListener
  {
    /**
     * The fallback ignores the callback.
     */
    @Override public void speakFinishListener() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dravoro.media.audio.tts.aidl.IVWTTSListener
  {
    private static final java.lang.String DESCRIPTOR = "com.dravoro.media.audio.tts.aidl.IVWTTSListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers the callback under DESCRIPTOR, so asInterface in the same process returns it
      // without marshalling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dravoro.media.audio.tts.aidl.IVWTTSListener interface,
     * generating a proxy if needed.
     */
    public static com.dravoro.media.audio.tts.aidl.IVWTTSListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A listener from this process is used directly; a binder from the service's process is
      // wrapped in a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dravoro.media.audio.tts.aidl.IVWTTSListener))) {
        return ((com.dravoro.media.audio.tts.aidl.IVWTTSListener)iin);
      }
      return new com.dravoro.media.audio.tts.aidl.IVWTTSListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_speakFinishListener:
        {
          // Checks the token, then runs the callback. For a call from another process this runs on
          // a binder thread of this process, not on the main thread.
          data.enforceInterface(descriptor);
          this.speakFinishListener();
          // Only the exception header is written, because the callback returns nothing.
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.dravoro.media.audio.tts.aidl.IVWTTSListener
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void speakFinishListener() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes the caller wait until the receiving side's speakFinishListener has
          // returned.
          boolean _status = mRemote.transact(Stub.TRANSACTION_speakFinishListener, _data, _reply, 0);
          // When the transaction fails, a registered default handles the call, and nothing is read
          // from the reply.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().speakFinishListener();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.dravoro.media.audio.tts.aidl.IVWTTSListener sDefaultImpl;
    }
    /**
     * The one code must match the number in the service's own copy of this interface.
     */
    static final int TRANSACTION_speakFinishListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    /**
     * Only the first non-null default is kept; after that, this returns false.
     */
    public static boolean setDefaultImpl(com.dravoro.media.audio.tts.aidl.IVWTTSListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dravoro.media.audio.tts.aidl.IVWTTSListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void speakFinishListener() throws android.os.RemoteException;
}
