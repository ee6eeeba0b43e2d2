/*
 * Lets a client register IDownloadCallback listeners with the download service and start, pause,
 * resume or stop its run across process boundaries. Stub is the service side: onTransact checks
 * the interface token, turns each transaction code into a call on the subclass, and writes an
 * exception marker plus any result. Proxy is the client side: each method packs the token and
 * arguments into a Parcel, sends it under the matching code, and reads the reply in the same
 * order. asInterface chooses between the local object and a Proxy, so callers never build a Proxy
 * themselves.
 */
package com.lornenex.app.lib.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the download service: callback registration and control of the download run.
 */
public interface IDownloadService extends IInterface {
   /**
    * Every Proxy call writes this string as its interface token and Stub checks it. Both ends must
    * hold exactly the same value or the call is rejected.
    */
   String DESCRIPTOR = "com.lornenex.app.lib.device.aidl.IDownloadService";

   /**
    * The boolean answer crosses the wire as an int, and any non-zero value reads back as true.
    */
   boolean registerCallback(IDownloadCallback callback) throws RemoteException;

   boolean unregisterCallback(IDownloadCallback callback) throws RemoteException;

   void startDownload() throws RemoteException;

   void pauseDownload() throws RemoteException;

   void resumeDownload() throws RemoteException;

   void stopDownload() throws RemoteException;

   public abstract static class Stub extends Binder implements IDownloadService {
      /**
       * These codes start at 1, the value of FIRST_CALL_TRANSACTION, so each one falls in the
       * range whose token onTransact checks. Proxy sends these same constants, so a change in
       * numbering has to reach client and service together.
       */
      static final int TRANSACTION_registerCallback = 1;
      static final int TRANSACTION_unregisterCallback = 2;
      static final int TRANSACTION_startDownload = 3;
      static final int TRANSACTION_pauseDownload = 4;
      static final int TRANSACTION_resumeDownload = 5;
      static final int TRANSACTION_stopDownload = 6;

      public Stub() {
         // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
         // client runs in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder. When the binder is local it returns the object itself and
       * skips parceling entirely; otherwise it returns a Proxy that forwards each call through
       * transact.
       */
      public static IDownloadService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         }
         IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
         if (iin instanceof IDownloadService) {
            return (IDownloadService) iin;
         }
         return new Proxy(obj);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only method codes carry a token. Framework codes such as INTERFACE_TRANSACTION have
         // none, so checking them as well would make them fail.
         if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
         }
         switch (code) {
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_registerCallback: {
               // The callback arrives as a binder, and asInterface wraps a remote one in its
               // Proxy. A null binder is passed on to registerCallback as a null callback.
               IDownloadCallback callback = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
               boolean result = this.registerCallback(callback);
               // The no-exception marker must come before the result, because Proxy calls
               // readException before it calls readInt.
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            }
            case TRANSACTION_unregisterCallback: {
               IDownloadCallback callback = IDownloadCallback.Stub.asInterface(data.readStrongBinder());
               boolean result = this.unregisterCallback(callback);
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            }
            case TRANSACTION_startDownload: {
               this.startDownload();
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_pauseDownload: {
               this.pauseDownload();
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_resumeDownload: {
               this.resumeDownload();
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_stopDownload: {
               this.stopDownload();
               reply.writeNoException();
               return true;
            }
            default:
               // Codes not handled above go to Binder, which answers the framework's own
               // transactions and returns false for the rest.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IDownloadService {
         /**
          * Binder of the remote service. Every call goes through it and asBinder hands it back, so
          * the proxy keeps no other state.
          */
         private final IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         @Override
         public boolean registerCallback(IDownloadCallback callback) throws RemoteException {
            // Both parcels come from a shared pool and are recycled in finally, even when transact
            // or readException throws.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongInterface(callback);
               // Flags 0 make this a blocking call: the thread waits until the service has run
               // registerCallback and written its reply.
               mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
               // If the service threw a supported exception, it is rethrown here as the same type
               // before any result is read.
               _reply.readException();
               result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
            return result;
         }

         @Override
         public boolean unregisterCallback(IDownloadCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeStrongInterface(callback);
               mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
               _reply.readException();
               result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
            return result;
         }

         @Override
         public void startDownload() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The call carries no argument and returns no result. Only the transaction code
               // differs from the methods below, and the caller still waits for the service to
               // finish.
               mRemote.transact(Stub.TRANSACTION_startDownload, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void pauseDownload() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               mRemote.transact(Stub.TRANSACTION_pauseDownload, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void resumeDownload() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               mRemote.transact(Stub.TRANSACTION_resumeDownload, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void stopDownload() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               mRemote.transact(Stub.TRANSACTION_stopDownload, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

      }
   }
}
