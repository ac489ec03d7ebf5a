/*
 * A Parcelable callback that delivers an int result code and a Bundle to onReceiveResult. It works
 * either inside one process or across processes through a binder. A locally built instance calls
 * onReceiveResult itself, posting to its Handler when one is set. Writing it to a Parcel lazily
 * creates a MyResultReceiver stub and writes that binder together with the id and the code list.
 * The copy read back is non-local and forwards send through the IResultClient proxy to that stub,
 * which runs onReceiveResult in the original object.
 */
package com.syvetro.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class ResultClient implements Parcelable {

    final Handler mHandler; // 不为空时结果通过此Handler投递
    final boolean mLocal;  //判断send方法是否是跨进程实现
    IResultClient mReceiver; //跨进程Client
    private int mReceiverId; //client唯一标识
    protected int[] mResultCodeList;

    public void send(int resultCode, Bundle resultData) {
        if (mLocal) {
            if (mHandler != null) {
                mHandler.post(new MyRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
            return;
        }
        // A RemoteException is swallowed, so a result sent to a dead process is silently lost.
        if (mReceiver != null) {
            try {
                mReceiver.send(resultCode, resultData);
            } catch (RemoteException e) {
            }
        }
    }

    public ResultClient(Handler handler, int[] resultActionList) {
        mLocal = true;
        mHandler = handler;
        // The identity hash of the original object; it is carried through the Parcel so that
        // copies share it.
        mReceiverId = super.hashCode();
        mResultCodeList = resultActionList;
    }

    @Override
    public int hashCode() {
        return mReceiverId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ResultClient)) {
            return false;
        }
        ResultClient obj = (ResultClient) o;
        // Equality uses only the id, so a parcelled copy equals the local client it came from.
        return mReceiverId == obj.mReceiverId;
    }

    /**
     * Does nothing by default; subclasses override it to handle results.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * Runs on a binder thread of the process that created the client. Posting to mHandler moves
     * the callback onto that handler's thread.
     */
    class MyResultReceiver extends IResultClient.Stub {
        public void send(int resultCode, Bundle resultData) {
            if (mHandler != null) {
                mHandler.post(new MyRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    class MyRunnable implements Runnable {
        final int mResultCode;
        final Bundle mResultData;

        MyRunnable(int resultCode, Bundle resultData) {
            mResultCode = resultCode;
            mResultData = resultData;
        }

        public void run() {
            onReceiveResult(mResultCode, mResultData);
        }
    }

    public boolean isActionSupported(int action) {
        int[] resultActionList = mResultCodeList;
        // Linear scan of the supported codes. With the list {1, 3}, action 3 gives true and action
        // 2 gives false.
        int length = mResultCodeList.length;
        for (int i = 0; i < length; i++) {
            if (resultActionList[i] == action)
                return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The lock ensures that concurrent writes create only one stub, so every Parcel carries
        // the same binder.
        synchronized (this) {
            if (mReceiver == null) {
                mReceiver = new MyResultReceiver();
            }
            parcel.writeStrongBinder(mReceiver.asBinder());
            parcel.writeInt(mReceiverId);
            // The length goes before the array so the reading constructor can allocate a matching
            // array before readIntArray. Reads must follow this order: binder, id, length, array.
            parcel.writeInt(mResultCodeList.length);
            parcel.writeIntArray(mResultCodeList);
        }
    }

    public static final Parcelable.Creator<ResultClient> CREATOR = new Parcelable.Creator<ResultClient>() {
        public ResultClient createFromParcel(Parcel parcel) {
            return new ResultClient(parcel);
        }

        public ResultClient[] newArray(int size) {
            return new ResultClient[size];
        }
    };

    ResultClient(Parcel parcel) {
        mLocal = false;
        mHandler = null;
        mReceiver = IResultClient.Stub.asInterface(parcel.readStrongBinder());
        mReceiverId = parcel.readInt();
        mResultCodeList = new int[parcel.readInt()];
        parcel.readIntArray(mResultCodeList);
    }

}
