/*
 * Defines a one-method Binder callback, playComplete, that one process can invoke in another.
 * Stub.asInterface turns an IBinder into a PlayListener: it returns the object itself when it
 * lives in the same process, or a Proxy otherwise. The Proxy writes the descriptor token and sends
 * TRANSACTION_playComplete, and the receiving Stub checks that token in onTransact before running
 * its own playComplete. Default does nothing and has no binder.
 */
package com.dravoro.app.dict.search;

public interface PlayListener extends android.os.IInterface
{
  java.lang.String DESCRIPTOR = "com.dravoro.app.dict.search.PlayListener";
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements PlayListener
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface return this object, so asInterface
      // skips the Proxy within one process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dravoro.app.dict.search.PlayListener interface,
     * generating a proxy if needed.
     */
    public static PlayListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof PlayListener))) {
        return ((PlayListener)iin);
      }
      return new Proxy(obj);
    }
    @Override
    public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      // enforceInterface throws when the token in the parcel differs from DESCRIPTOR; only user
      // call codes carry that token.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_playComplete:
        {
          this.playComplete();
          // An empty reply with no exception lets the Proxy's readException return normally.
          reply.writeNoException();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements PlayListener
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
      @Override public void playComplete() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 make this a blocking call that waits for the remote playComplete;
          // readException rethrows any exception it reported.
          mRemote.transact(Stub.TRANSACTION_playComplete, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Both parcels go back to the pool even when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_playComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void playComplete() throws android.os.RemoteException;
  /** Default implementation for PlayListener. */
  public static class Default implements PlayListener
  {
    @Override public void playComplete() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
}
