package com.sellemex.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellemex.module.listener.NetTelnetListener;
import com.sellemex.utils.NetUtils;
import com.sellemex.utils.StringUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The net-check toolkit against loopback (127.0.0.1 only). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetCheckToolkitTest {

    private static final InetAddress LOOPBACK = loopback();

    private static InetAddress loopback() {
        try {
            return InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Recorder implements NetTelnetListener {
        final StringBuilder log = new StringBuilder();
        String finished;

        public void onNetTelnetFinished(String msg) {
            finished = msg;
            log.append(msg);
        }

        public void onNetTelnetUpdated(String msg) {
            log.append(msg);
        }
    }

    @Test
    public void telnetToAnOpenPortSucceedsAndToAClosedPortTimesOut() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
        int open = server.getLocalPort();
        Recorder ok = new Recorder();
        NetTelnet telnet = NetTelnet.getInstance();
        telnet.initListener(ok);
        telnet.execTelnetUseJava(LOOPBACK, String.valueOf(open));
        server.close();
        // the caller's parsers read it as a success naming the host
        assertFalse(StringUtils.isTelnetTimeOut(ok.log.toString()));
        assertEquals(" 127.0.0.1:" + open + "连接成功", StringUtils.getTelnetResult(ok.log.toString()));

        Recorder closed = new Recorder();
        telnet.initListener(closed);
        telnet.execTelnetUseJava(LOOPBACK, String.valueOf(open));
        assertEquals("timeout,timeout,timeout", closed.finished);
        assertTrue(StringUtils.isTelnetTimeOut(closed.log.toString()));

        Recorder noHost = new Recorder();
        telnet.initListener(noHost);
        telnet.execTelnetUseJava(null, "80");
        assertEquals("DNS解析失败,主机地址不可达", noHost.finished);

        telnet.resetInstance();
        assertFalse(telnet == NetTelnet.getInstance());
    }

    @Test
    public void domainIpOfLoopbackAndOfNothing() {
        Map<String, Object> map = NetUtils.getDomainIp("127.0.0.1");
        assertArrayEquals(new InetAddress[]{LOOPBACK}, (InetAddress[]) map.get("remoteInet"));
        assertTrue(Integer.parseInt((String) map.get("useTime")) >= 0);
        map = NetUtils.getDomainIp("");
        assertNull(map.get("remoteInet"));
    }

    @Test
    public void netCheckTaskRunsOnItsOwnExecutorWithNoArgPreExecute() throws Exception {
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        final List<String> events = new ArrayList<String>();
        AbstractNetCheckAsyncTask<Object, String, String> task = new AbstractNetCheckAsyncTask<Object, String, String>() {
            @Override
            protected ThreadPoolExecutor getThreadPoolExecutor() {
                return executor;
            }

            @Override
            protected void onPreExecute() {
                events.add("pre");
            }

            @Override
            protected String doInBackground(Object... params) {
                return Thread.currentThread().getName().startsWith("pool-") ? "own pool" : "other";
            }

            @Override
            protected void onPostExecute(String result) {
                events.add(result);
            }
        };
        task.execute();
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pre, own pool]", events.toString());
    }
}
