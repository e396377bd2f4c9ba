/*
 * Binder interface for the platform package-stats callback: Stub unpacks an incoming
 * onGetStatsCompleted call and dispatches it to the subclass, while Proxy2 packs the same call for
 * a remote binder. Both sides must agree on DESCRIPTOR, the transaction code and the parcel
 * layout. That layout is an int flag, then the PackageStats when the flag is 1, then an int for
 * succeeded.
 */
package unnamed;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageStatsObserver extends IInterface {
	void onGetStatsCompleted(PackageStats pss, boolean succeeded)
			throws RemoteException;

	public static abstract class Stub extends Binder implements
			PackageStatsObserver {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null gives null. A same-process object registered by the Stub constructor is returned
		 * directly, and anything else is wrapped in Proxy2.
		 */
		public static PackageStatsObserver asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof PackageStatsObserver))) {
				return ((PackageStatsObserver) iin);
			}
			return new Proxy2(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onGetStatsCompleted: {
				// Throws SecurityException if the caller's interface token differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				PackageStats _arg0;
				if ((0 != data.readInt())) {
					_arg0 = PackageStats.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				boolean _arg1;
				_arg1 = (0 != data.readInt());
				this.onGetStatsCompleted(_arg0, _arg1);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy2 implements PackageStatsObserver {
			private IBinder mRemote;

			Proxy2(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onGetStatsCompleted(PackageStats pss, boolean succeeded)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((pss != null)) {
						_data.writeInt(1);
						pss.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}

					_data.writeInt((succeeded ? 1 : 0));
					// One-way with no reply parcel: the call returns without waiting for the
					// receiver.
					mRemote.transact(TRANSACTION_onGetStatsCompleted, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					// Sits in finally so the pooled parcel is returned even if transact throws.
					_data.recycle();
				}
			}
		}

		private static final String DESCRIPTOR = "android.content.pm.IPackageStatsObserver";
		static final int TRANSACTION_onGetStatsCompleted = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}
}
