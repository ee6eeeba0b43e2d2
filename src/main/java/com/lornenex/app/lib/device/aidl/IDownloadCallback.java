/*
 * Binder plumbing for one callback interface. Proxy turns each call into a Parcel sent through
 * transact, and Stub.onTransact reads the Parcel back in the same order and calls the matching
 * abstract method. asInterface chooses between the local object and a Proxy, so callers in the
 * same process skip parceling. Both sides must agree on the descriptor, the transaction codes and
 * the field order; changing one side alone breaks the other.
 */
package com.lornenex.app.lib.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lornenex.app.lib.device.bean.FileInfo;

/**
 * Binder contract the download service uses to report progress, counts and the end of a download run.
 */
public interface IDownloadCallback extends IInterface {
   /**
    * Written as the interface token by every Proxy call and checked by enforceInterface in
    * onTransact; it is also the name asInterface looks up.
    */
   String DESCRIPTOR = "com.lornenex.app.lib.device.aidl.IDownloadCallback";

   void onDownloadComplete() throws RemoteException;

   void onDownloadError(String message, FileInfo fileInfo) throws RemoteException;

   void onDownloadProgress(FileInfo fileInfo) throws RemoteException;

   void onDownloadedCount(int count, int total) throws RemoteException;

   void onMaxProgress(int maxProgress) throws RemoteException;

   public abstract static class Stub extends Binder implements IDownloadCallback {
      /**
       * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, so all five fall in the
       * range onTransact checks. They must stay identical on both ends.
       */
      static final int TRANSACTION_onDownloadComplete = 1;
      static final int TRANSACTION_onDownloadError = 2;
      static final int TRANSACTION_onDownloadProgress = 3;
      static final int TRANSACTION_onDownloadedCount = 4;
      static final int TRANSACTION_onMaxProgress = 5;

      public Stub() {
         // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface returns
         // it directly within the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IDownloadCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         }
         // A null binder gives null, and a local object implementing the interface is returned as
         // is. Anything else, such as a binder from another process, is wrapped in a Proxy.
         IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
         if (iin instanceof IDownloadCallback) {
            return (IDownloadCallback) iin;
         }
         return new Proxy(obj);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only real call codes carry the interface token, and enforceInterface throws a
         // SecurityException if the token does not match. System codes such as
         // INTERFACE_TRANSACTION skip the check.
         if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
         }
         switch (code) {
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_onDownloadComplete: {
               this.onDownloadComplete();
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onDownloadError: {
               String message = data.readString();
               // A leading int flags whether a FileInfo follows: 0 means null, and anything else
               // means createFromParcel reads it. Example: for a null fileInfo the Proxy sends the
               // message and then 0, and this branch yields null.
               FileInfo fileInfo = data.readInt() != 0 ? FileInfo.CREATOR.createFromParcel(data) : null;
               this.onDownloadError(message, fileInfo);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onDownloadProgress: {
               FileInfo fileInfo = data.readInt() != 0 ? FileInfo.CREATOR.createFromParcel(data) : null;
               this.onDownloadProgress(fileInfo);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onDownloadedCount: {
               // Reads count before total, matching the write order in Proxy.onDownloadedCount;
               // swapping either side would swap the values.
               int count = data.readInt();
               int total = data.readInt();
               this.onDownloadedCount(count, total);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onMaxProgress: {
               int maxProgress = data.readInt();
               this.onMaxProgress(maxProgress);
               reply.writeNoException();
               return true;
            }
            default:
               // Unknown codes go to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IDownloadCallback {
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
         public void onDownloadComplete() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // Flags 0 makes a two-way call: the caller blocks until the Stub returns, and
               // readException rethrows any exception the Stub wrote back.
               mRemote.transact(Stub.TRANSACTION_onDownloadComplete, _data, _reply, 0);
               _reply.readException();
            } finally {
               // Recycled in finally, so the pooled Parcels are returned even when transact
               // throws.
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void onDownloadError(String message, FileInfo fileInfo) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(message);
               // Null is sent as a single 0, so the Stub can tell null from an object.
               if (fileInfo != null) {
                  _data.writeInt(1);
                  fileInfo.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }
               mRemote.transact(Stub.TRANSACTION_onDownloadError, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void onDownloadProgress(FileInfo fileInfo) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               if (fileInfo != null) {
                  _data.writeInt(1);
                  fileInfo.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }
               mRemote.transact(Stub.TRANSACTION_onDownloadProgress, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void onDownloadedCount(int count, int total) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(count);
               _data.writeInt(total);
               mRemote.transact(Stub.TRANSACTION_onDownloadedCount, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void onMaxProgress(int maxProgress) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(maxProgress);
               mRemote.transact(Stub.TRANSACTION_onMaxProgress, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

      }
   }
}
