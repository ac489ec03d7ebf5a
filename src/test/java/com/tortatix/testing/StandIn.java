package com.tortatix.testing;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in server (stubs/server, server.Main) once per JVM in its own process and points
 * this JVM at it: http(s).proxyHost/Port and javax.net.ssl.trustStore. Call start() before the app's
 * first request. Its log goes to target/stand-in.log.
 */
public final class StandIn {
    private StandIn() {
    }

    public static void start() {
        synchronized (System.class) { // one per JVM, also across Robolectric's sandbox class loaders
            if (System.getProperty("standin.port") != null) return;
            try {
                String java = new File(System.getProperty("java.home"), "bin/java").getPath();
                ProcessBuilder pb = new ProcessBuilder(java, "-Xmx256m", "-XX:TieredStopAtLevel=1", "-cp",
                        System.getProperty("java.class.path"), "server.Main", "-watch");
                File target = new File("target");
                pb.redirectError(target.isDirectory() ? ProcessBuilder.Redirect.to(new File(target, "stand-in.log"))
                        : ProcessBuilder.Redirect.INHERIT);
                final Process p = pb.start();
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
                BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
                String port = null;
                for (String line; port == null && (line = r.readLine()) != null; ) {
                    String[] w = line.split(" ");
                    if (w[0].equals("TRUSTSTORE")) {
                        System.setProperty("javax.net.ssl.trustStore", w[1]);
                        System.setProperty("javax.net.ssl.trustStorePassword", w[2]);
                        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                    } else if (w[0].equals("PORT")) {
                        port = w[1];
                    }
                }
                if (port == null) throw new IllegalStateException("stand-in server did not start; see target/stand-in.log");
                String host = InetAddress.getLoopbackAddress().getHostAddress();
                System.setProperty("http.proxyHost", host);
                System.setProperty("http.proxyPort", port);
                System.setProperty("https.proxyHost", host);
                System.setProperty("https.proxyPort", port);
                System.setProperty("standin.port", port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    /** The body of a plain GET of an http URL through the stand-in (no client stack of the app). */
    public static String get(String url) {
        start();
        try (Socket s = new Socket(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort"))) {
            OutputStream out = s.getOutputStream();
            out.write(("GET " + url + " HTTP/1.1\r\nHost: " + new URL(url).getHost() + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            String all = new String(b.toByteArray(), StandardCharsets.UTF_8);
            int end = all.indexOf("\r\n\r\n");
            return end < 0 ? "" : all.substring(end + 4);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
