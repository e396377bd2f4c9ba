/*
 * Binder interface with one one-way call, onRemoveComplete(packageName, succeeded). Stub is the
 * receiving side: onTransact unpacks the parcel and calls the implementation. Proxy2 is the
 * sending side and packs the same two values. asInterface picks between the two.
 */
package unnamed;

public interface PackageDataObserver extends android.os.IInterface {
	public static abstract class Stub extends android.os.Binder implements unnamed.PackageDataObserver {
		/**
		 * Both sides write and check this token, so it must match the one the other process uses.
		 */
		private static final java.lang.String DESCRIPTOR = "android.content.pm.IPackageDataObserver";

		static final int TRANSACTION_onRemoveComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static unnamed.PackageDataObserver asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}

			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// An object in the same process is used directly; otherwise calls go through a Proxy2
			// over the binder.
			if (((iin != null) && (iin instanceof unnamed.PackageDataObserver))) {
				return ((unnamed.PackageDataObserver) iin);
			}
			return new Proxy2(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(
				int code,
				android.os.Parcel data,
				android.os.Parcel reply,
				int flags)
				throws android.os.RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onRemoveComplete: {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					boolean _arg1;
					// Values are read in the order the proxy writes them: the string first, then
					// an int in which any nonzero value means true.
					_arg1 = (0 != data.readInt());
					this.onRemoveComplete(_arg0, _arg1);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy2 implements unnamed.PackageDataObserver {
			private android.os.IBinder remote;

			Proxy2(android.os.IBinder remote) {
				this.remote = remote;
			}

			public android.os.IBinder asBinder() {
				return remote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onRemoveComplete(java.lang.String packageName, boolean succeeded) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeInt(((succeeded) ? (1) : (0)));
					// FLAG_ONEWAY with a null reply means transact returns without waiting for the
					// receiver.
					remote.transact(Stub.TRANSACTION_onRemoveComplete, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}

	public abstract void onRemoveComplete(java.lang.String packageName, boolean succeeded) throws android.os.RemoteException;
}
