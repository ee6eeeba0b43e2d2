/*
 * Lets a socket service pass one CommonInfo result, or a bare error signal with no data, to a
 * client-side callback. Stub unpacks each incoming transaction into a call on its subclass, and
 * Proxy packs each call into a Parcel for the remote binder. asInterface returns the local object
 * or wraps a remote binder in a Proxy.
 */
package com.lornenex.app.lib.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lornenex.app.lib.device.module.CommonInfo;

/**
 * Binder contract the socket service uses to hand each device message, or a socket failure, to its clients.
 */
public interface ISocketCallback extends IInterface {
   String DESCRIPTOR = "com.lornenex.app.lib.device.aidl.ISocketCallback";

   void onSocketResult(CommonInfo info) throws RemoteException;

   void onSocketError() throws RemoteException;

   public abstract static class Stub extends Binder implements ISocketCallback {
      /**
       * Proxy sends these same codes, so both sides must share the same numbering.
       */
      static final int TRANSACTION_onSocketResult = 1;
      static final int TRANSACTION_onSocketError = 2;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static ISocketCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         }
         IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
         if (iin instanceof ISocketCallback) {
            return (ISocketCallback) iin;
         }
         return new Proxy(obj);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
         }
         switch (code) {
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_onSocketResult: {
               // A leading int marks whether an info follows. A 0 gives null; any other value is
               // followed by the fields that CommonInfo.CREATOR reads, in the order writeToParcel
               // wrote them.
               CommonInfo info = data.readInt() != 0 ? CommonInfo.CREATOR.createFromParcel(data) : null;
               this.onSocketResult(info);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onSocketError: {
               this.onSocketError();
               reply.writeNoException();
               return true;
            }
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements ISocketCallback {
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
         public void onSocketResult(CommonInfo info) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // A present info is written as 1 followed by its fields, and null as a lone 0,
               // matching the marker that Stub checks.
               if (info != null) {
                  _data.writeInt(1);
                  info.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }
               // Flags 0 make the sender wait until the client's onSocketResult has returned, so a
               // slow client holds up the calling thread.
               mRemote.transact(Stub.TRANSACTION_onSocketResult, _data, _reply, 0);
               _reply.readException();
            } finally {
               // Recycled in finally so the pooled parcels go back even when the remote process
               // has died and transact throws.
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void onSocketError() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // Only the token is sent, so the client learns that a socket failure happened but
               // not what kind.
               mRemote.transact(Stub.TRANSACTION_onSocketError, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

      }
   }
}
