package com.sellemex.module;

import com.sellemex.module.listener.NetTelnetListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 端口连通检测（以Java Socket代替telnet），在调用线程中同步执行。
 * 成功时先回调onNetTelnetUpdated("Connect to host: ip:port...")，再以耗时结束；
 * 每次连接失败（超时或被拒绝）记为"timeout"，全部失败时以逗号连接的结果结束；
 * 地址为空时以"DNS解析失败,主机地址不可达"结束。
 */
public class NetTelnet {

    private static final int CONNECT_TIMEOUT = 3000;
    private static final int MAX_TRIES = 3;

    private static NetTelnet sInstance;

    /**
     * 待检测的端口
     */
    public List<String> mRemoteIpList = new ArrayList<String>();

    private NetTelnetListener mListener;
    private volatile boolean mStopped;

    private NetTelnet() {
    }

    public static synchronized NetTelnet getInstance() {
        if (sInstance == null) {
            sInstance = new NetTelnet();
        }
        return sInstance;
    }

    public void initListener(NetTelnetListener listener) {
        mListener = listener;
    }

    /**
     * 连接address的port端口
     */
    public void execTelnetUseJava(InetAddress address, String port) {
        mStopped = false;
        if (address == null) {
            finish("DNS解析失败,主机地址不可达");
            return;
        }
        int portNumber;
        try {
            portNumber = Integer.parseInt(port == null ? "" : port.trim());
        } catch (NumberFormatException e) {
            portNumber = -1;
        }
        if (portNumber < 0 || portNumber > 65535) {
            finish("timeout");
            return;
        }
        String host = address.getHostAddress() + ":" + portNumber;
        StringBuilder failures = new StringBuilder();
        for (int i = 0; i < MAX_TRIES && !mStopped; i++) {
            Socket socket = new Socket();
            long start = System.currentTimeMillis();
            try {
                socket.connect(new InetSocketAddress(address, portNumber), CONNECT_TIMEOUT);
                long time = System.currentTimeMillis() - start;
                update("Connect to host: " + host + "...");
                finish(" " + time + "ms");
                return;
            } catch (IOException e) {
                if (failures.length() > 0) {
                    failures.append(",");
                }
                failures.append("timeout");
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        finish(failures.toString());
    }

    private void update(String msg) {
        NetTelnetListener listener = mListener;
        if (listener != null && !mStopped) {
            listener.onNetTelnetUpdated(msg);
        }
    }

    private void finish(String msg) {
        NetTelnetListener listener = mListener;
        if (listener != null && !mStopped) {
            listener.onNetTelnetFinished(msg);
        }
    }

    /**
     * 停止检测并释放单例
     */
    public void resetInstance() {
        mStopped = true;
        mListener = null;
        synchronized (NetTelnet.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
