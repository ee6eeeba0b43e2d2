/*
 * Defines a Binder contract for controlling a socket service from another component: callback
 * registration and removal, exit, heartbeat pause and resume, connect and reconnect. Stub is the
 * receiving side; onTransact checks the interface token and dispatches each transaction code to
 * the matching abstract method. Proxy is the calling side; it writes the token and arguments into
 * a Parcel, sends it with the matching code and reads back an exception slot and any result.
 * asInterface picks between the local Stub object and a Proxy. The codes and argument order in
 * Proxy and onTransact must stay in step.
 */
package com.lornenex.app.lib.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISocketService extends IInterface {
   /**
    * Interface token written by every Proxy call and checked by enforceInterface; the literal
    * copies of this string elsewhere in the file must stay identical to it.
    */
   String DESCRIPTOR = "com.lornenex.app.lib.device.aidl.ISocketService";

   boolean registerCallback(ISocketCallback callBack) throws RemoteException;

   boolean unregisterCallback(ISocketCallback callBack) throws RemoteException;

   void exit() throws RemoteException;

   void pauseHeartBeat() throws RemoteException;

   void resumeHeartBeat() throws RemoteException;

   void connect() throws RemoteException;

   void reconnect(boolean autoStartHeartbeat) throws RemoteException;

   public abstract static class Stub extends Binder implements ISocketService {
      /**
       * Codes 1 to 7 name the transactions, but onTransact and Proxy use the literal numbers, so
       * editing these constants alone does not change what is sent.
       */
      static final int TRANSACTION_registerCallback = 1;
      static final int TRANSACTION_unregisterCallback = 2;
      static final int TRANSACTION_exit = 3;
      static final int TRANSACTION_pauseHeartBeat = 4;
      static final int TRANSACTION_resumeHeartBeat = 5;
      static final int TRANSACTION_connect = 6;
      static final int TRANSACTION_reconnect = 7;

      public Stub() {
         // Registering this object under the descriptor lets queryLocalInterface in asInterface
         // find it, so callers in the same process get the Stub itself and skip parceling.
         this.attachInterface(this, "com.lornenex.app.lib.device.aidl.ISocketService");
      }

      /**
       * Returns null for a null binder, the local implementation when the binder belongs to this
       * process, and otherwise a new Proxy that sends every call through transact.
       */
      public static ISocketService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.lornenex.app.lib.device.aidl.ISocketService");
            return (ISocketService)(iin != null && iin instanceof ISocketService ? (ISocketService)iin : new Proxy(obj));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = "com.lornenex.app.lib.device.aidl.ISocketService";
         // Codes 1 to 16777215 form the user call range from FIRST_CALL_TRANSACTION to
         // LAST_CALL_TRANSACTION; for these the token at the start of data must match, or
         // enforceInterface throws a SecurityException before any argument is read.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
         }

         switch (code) {
            // This is IBinder.INTERFACE_TRANSACTION; the reply carries the descriptor so a caller
            // can ask which interface the binder implements.
            case 1598968902:
               reply.writeString(descriptor);
               return true;
            case 1: {
               // A null binder in the parcel becomes a null callback through asInterface, and
               // registerCallback receives that null.
               boolean result = this.registerCallback(ISocketCallback.Stub.asInterface(data.readStrongBinder()));
               // The no-exception marker must be written before the result, because Proxy calls
               // readException first and readInt second.
               reply.writeNoException();
               // The boolean goes over as 1 or 0, and Proxy treats any nonzero value as true.
               reply.writeInt(result ? 1 : 0);
               return true;
            }
            case 2: {
               boolean result = this.unregisterCallback(ISocketCallback.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            }
            case 3:
               this.exit();
               reply.writeNoException();
               return true;
            case 4:
               this.pauseHeartBeat();
               reply.writeNoException();
               return true;
            case 5:
               this.resumeHeartBeat();
               reply.writeNoException();
               return true;
            case 6:
               this.connect();
               reply.writeNoException();
               return true;
            case 7:
               // Reads the flag that Proxy wrote as 1 or 0 and treats any nonzero value as true.
               this.reconnect(data.readInt() != 0);
               reply.writeNoException();
               return true;
            default:
               // Codes with no case here fall through to Binder's own handling.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements ISocketService {
         /**
          * Binder of the remote service; every call below goes through it with transact.
          */
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.lornenex.app.lib.device.aidl.ISocketService";
         }

         /**
          * Flags 0 make this a blocking two-way call. The obtained parcels are recycled in
          * finally, even when transact or readException throws.
          */
         public boolean registerCallback(ISocketCallback callBack) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean result = false;

            try {
               _data.writeInterfaceToken("com.lornenex.app.lib.device.aidl.ISocketService");
               // Writes the callback's binder, or null for a null callback, which onTransact reads
               // back with readStrongBinder.
               _data.writeStrongInterface(callBack);
               this.mRemote.transact(1, _data, _reply, 0);
               // Rethrows an exception that the service side put in the reply, before the result
               // is read.
               _reply.readException();
               result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         public boolean unregisterCallback(ISocketCallback callBack) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean result = false;

            try {
               _data.writeInterfaceToken("com.lornenex.app.lib.device.aidl.ISocketService");
               _data.writeStrongInterface(callBack);
               this.mRemote.transact(2, _data, _reply, 0);
               _reply.readException();
               result = _reply.readInt() != 0;
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         /**
          * Calls with no return value still wait for the reply and call readException, so a
          * failure on the service side reaches the caller.
          */
         public void exit() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lornenex.app.lib.device.aidl.ISocketService");
               this.mRemote.transact(3, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void pauseHeartBeat() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lornenex.app.lib.device.aidl.ISocketService");
               this.mRemote.transact(4, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void resumeHeartBeat() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lornenex.app.lib.device.aidl.ISocketService");
               this.mRemote.transact(5, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void connect() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lornenex.app.lib.device.aidl.ISocketService");
               this.mRemote.transact(6, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void reconnect(boolean autoStartHeartbeat) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.lornenex.app.lib.device.aidl.ISocketService");
               // The flag must be written after the token and before transact, matching the single
               // readInt in case 7.
               _data.writeInt(autoStartHeartbeat ? 1 : 0);
               this.mRemote.transact(7, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }

   /**
    * Fallback implementation that does nothing: both boolean methods return false, the void
    * methods are empty, and asBinder returns null because no Binder is behind it.
    */
   public static class Default implements ISocketService {
      @Override
      public boolean registerCallback(ISocketCallback callBack) throws RemoteException {
         return false;
      }

      @Override
      public boolean unregisterCallback(ISocketCallback callBack) throws RemoteException {
         return false;
      }

      @Override
      public void exit() throws RemoteException {

      }

      @Override
      public void pauseHeartBeat() throws RemoteException {

      }

      @Override
      public void resumeHeartBeat() throws RemoteException {

      }

      @Override
      public void connect() throws RemoteException {

      }

      @Override
      public void reconnect(boolean autoStartHeartbeat) throws RemoteException {

      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
