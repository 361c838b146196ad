/*
 * Generated once by Debian's aidl from the calls TTSPronounce makes on the TTS service (app com.dravoro.media.audio.tts).
 */
package com.dravoro.media.audio.tts.aidl;
/**
 * Binder contract with the TTS service: a caller turns the service's binder into an IVWTTS with
 * Stub.asInterface, each call is packed into a Parcel and sent under a numbered transaction, and
 * the receiving Stub.onTransact unpacks it, runs the real method and writes the result back.
 */
public interface IVWTTS extends android.os.IInterface
{
  /** Default implementation for IVWTTS. */
  public static class Default implements com.dravoro.media.audio.tts.aidl.IVWTTS
  {
    /**
     * Every method of this fallback does nothing and answers 0, false or null. Proxy only turns to
     * such an object, once it is registered through setDefaultImpl, when transact reports failure.
     */
    @Override public int loadTTSDB(int language) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int unloadTTSDB(int language) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int playTTS(java.lang.String text, int language, com.dravoro.media.audio.tts.aidl.IVWTTSListener listener) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public byte[] synthesizeToBuffer(java.lang.String text, int language) throws android.os.RemoteException
    {
      return null;
    }
    @Override public boolean GetSpeakingState() throws android.os.RemoteException
    {
      return false;
    }
    @Override public int stopTTS(int language) throws android.os.RemoteException
    {
      return 0;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dravoro.media.audio.tts.aidl.IVWTTS
  {
    private static final java.lang.String DESCRIPTOR = "com.dravoro.media.audio.tts.aidl.IVWTTS";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in
      // asInterface can hand it back directly when caller and implementation share a process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dravoro.media.audio.tts.aidl.IVWTTS interface,
     * generating a proxy if needed.
     */
    public static com.dravoro.media.audio.tts.aidl.IVWTTS asInterface(android.os.IBinder obj)
    {
      // A null binder gives null. A binder from this process yields the object itself, with no
      // marshalling. Any other binder is wrapped in a Proxy that sends transactions.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dravoro.media.audio.tts.aidl.IVWTTS))) {
        return ((com.dravoro.media.audio.tts.aidl.IVWTTS)iin);
      }
      return new com.dravoro.media.audio.tts.aidl.IVWTTS.Stub.Proxy(obj);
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
          // INTERFACE_TRANSACTION asks which interface the binder implements; the answer is the
          // descriptor string.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_loadTTSDB:
        {
          // enforceInterface checks the token that the Proxy wrote first with writeInterfaceToken
          // and throws SecurityException on a mismatch, so a parcel meant for another interface is
          // rejected before any argument is read.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.loadTTSDB(_arg0);
          // writeNoException has to come before the result: the Proxy calls readException first,
          // and that call consumes this header.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_unloadTTSDB:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.unloadTTSDB(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_playTTS:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          com.dravoro.media.audio.tts.aidl.IVWTTSListener _arg2;
          // A null binder becomes a null listener through asInterface, so playTTS can receive
          // null.
          _arg2 = com.dravoro.media.audio.tts.aidl.IVWTTSListener.Stub.asInterface(data.readStrongBinder());
          int _result = this.playTTS(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_synthesizeToBuffer:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          byte[] _result = this.synthesizeToBuffer(_arg0, _arg1);
          reply.writeNoException();
          // writeByteArray(null) writes the length -1, and createByteArray on the other side turns
          // that back into null.
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_GetSpeakingState:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.GetSpeakingState();
          reply.writeNoException();
          // A boolean crosses as an int, 1 or 0; the Proxy reads any non-zero value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_stopTTS:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.stopTTS(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          // Unknown codes go to Binder, which answers its own standard codes and returns false for
          // the rest; the Proxy then sees a false status.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.dravoro.media.audio.tts.aidl.IVWTTS
    {
      /**
       * Binder of the service; every call below is a transact on it.
       */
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
      @Override public int loadTTSDB(int language) throws android.os.RemoteException
      {
        // Both parcels come from Parcel's shared pool and go back to it in finally, also when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(language);
          // Flag 0 makes this a two-way call: the calling thread blocks until the service has run
          // the method and replied.
          boolean _status = mRemote.transact(Stub.TRANSACTION_loadTTSDB, _data, _reply, 0);
          // On a false status the call goes to the registered default implementation if there is
          // one; without one, the code goes on to read the reply.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().loadTTSDB(language);
          }
          // readException rethrows an exception that the service wrote in place of
          // writeNoException, before any result is read.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int unloadTTSDB(int language) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(language);
          boolean _status = mRemote.transact(Stub.TRANSACTION_unloadTTSDB, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().unloadTTSDB(language);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int playTTS(java.lang.String text, int language, com.dravoro.media.audio.tts.aidl.IVWTTSListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(text);
          _data.writeInt(language);
          // The listener crosses as its binder, so the service can call speakFinishListener back
          // into this process; a null listener is sent as a null binder.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_playTTS, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().playTTS(text, language, listener);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] synthesizeToBuffer(java.lang.String text, int language) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(text);
          _data.writeInt(language);
          boolean _status = mRemote.transact(Stub.TRANSACTION_synthesizeToBuffer, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().synthesizeToBuffer(text, language);
          }
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean GetSpeakingState() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_GetSpeakingState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().GetSpeakingState();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopTTS(int language) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(language);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopTTS, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopTTS(language);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Static, so a single fallback is shared by all proxies of this interface.
       */
      public static com.dravoro.media.audio.tts.aidl.IVWTTS sDefaultImpl;
    }
    /**
     * These codes are what actually crosses the process boundary. They must equal the numbers the
     * service's own stub assigns, so reordering or inserting a method here makes the service run a
     * different method.
     */
    static final int TRANSACTION_loadTTSDB = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unloadTTSDB = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_playTTS = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_synthesizeToBuffer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_GetSpeakingState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_stopTTS = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    /**
     * Only the first non-null implementation is kept; any later call, and any call with null,
     * returns false and changes nothing.
     */
    public static boolean setDefaultImpl(com.dravoro.media.audio.tts.aidl.IVWTTS impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dravoro.media.audio.tts.aidl.IVWTTS getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public int loadTTSDB(int language) throws android.os.RemoteException;
  public int unloadTTSDB(int language) throws android.os.RemoteException;
  public int playTTS(java.lang.String text, int language, com.dravoro.media.audio.tts.aidl.IVWTTSListener listener) throws android.os.RemoteException;
  public byte[] synthesizeToBuffer(java.lang.String text, int language) throws android.os.RemoteException;
  public boolean GetSpeakingState() throws android.os.RemoteException;
  public int stopTTS(int language) throws android.os.RemoteException;
}
