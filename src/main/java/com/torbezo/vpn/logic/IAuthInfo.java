package com.torbezo.vpn.logic;

/**
 * 认证信息接口（AIDL）：已认证的CharonVpnService通过它向绑定方提供认证状态、cookie、网关等信息，
 * 供共享登录使用
 */
public interface IAuthInfo extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.torbezo.vpn.logic.IAuthInfo {
        private static final java.lang.String DESCRIPTOR = "com.torbezo.vpn.logic.IAuthInfo";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torbezo.vpn.logic.IAuthInfo interface,
         * generating a proxy if needed.
         */
        public static com.torbezo.vpn.logic.IAuthInfo asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torbezo.vpn.logic.IAuthInfo))) {
                return ((com.torbezo.vpn.logic.IAuthInfo) iin);
            }
            return new com.torbezo.vpn.logic.IAuthInfo.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isAppAuthSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAppAuthSucceed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAppCookie: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getAppCookie();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAppGateway: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getAppGateway();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAppPort: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getAppPort();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAppSessionIDName: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getAppSessionIDName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isNcConncted: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isNcConncted();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAcccessMode: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getAcccessMode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.torbezo.vpn.logic.IAuthInfo {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isAppAuthSucceed() throws android.os.RemoteException {
                return transactBoolean(Stub.TRANSACTION_isAppAuthSucceed);
            }

            @Override
            public java.lang.String getAppCookie() throws android.os.RemoteException {
                return transactString(Stub.TRANSACTION_getAppCookie);
            }

            @Override
            public java.lang.String getAppGateway() throws android.os.RemoteException {
                return transactString(Stub.TRANSACTION_getAppGateway);
            }

            @Override
            public java.lang.String getAppPort() throws android.os.RemoteException {
                return transactString(Stub.TRANSACTION_getAppPort);
            }

            @Override
            public java.lang.String getAppSessionIDName() throws android.os.RemoteException {
                return transactString(Stub.TRANSACTION_getAppSessionIDName);
            }

            @Override
            public boolean isNcConncted() throws android.os.RemoteException {
                return transactBoolean(Stub.TRANSACTION_isNcConncted);
            }

            @Override
            public java.lang.String getAcccessMode() throws android.os.RemoteException {
                return transactString(Stub.TRANSACTION_getAcccessMode);
            }

            private boolean transactBoolean(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            private java.lang.String transactString(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_isAppAuthSucceed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getAppCookie = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getAppGateway = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getAppPort = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getAppSessionIDName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isNcConncted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getAcccessMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    }

    /** 本应用是否已通过VPN认证 */
    public boolean isAppAuthSucceed() throws android.os.RemoteException;

    public java.lang.String getAppCookie() throws android.os.RemoteException;

    public java.lang.String getAppGateway() throws android.os.RemoteException;

    public java.lang.String getAppPort() throws android.os.RemoteException;

    public java.lang.String getAppSessionIDName() throws android.os.RemoteException;

    /** 网络扩展(NC)模式下隧道是否已连接 */
    public boolean isNcConncted() throws android.os.RemoteException;

    public java.lang.String getAcccessMode() throws android.os.RemoteException;
}
