package server;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the servers the code calls: an HTTP proxy on a loopback port. It answers plain
 * requests in absolute form and {@code CONNECT host:port}, after which it ends TLS itself with a
 * certificate naming every host served, and routes each request by host to the {@link Service}s.
 * Prints "TRUSTSTORE path password" and "PORT n" on stdout. With "-watch" it ends when stdin closes.
 */
public final class Main {
    /** Every host the code calls (and the admin host); services may add more. */
    static final String[] HOSTS = {"stand-in.example", "api.example", "api.host.example", "appserver.app.example",
            "appserver.appshop.example", "appserver.example", "appserver.portal.example", "appserver.sample.example",
            "appserver.service.example", "bbs.community.example", "bbs.forum.example", "bbs.gamesdk.example",
            "bbs.gamesite.example", "bbs.portal.example", "clientlog.example", "docs.example", "faq.example",
            "img.gamehub.example", "img.shareapp.example", "m.game-portal.example", "pushapi.example",
            "safestatic.example", "shop-api.example", "shop.sample-mall.example", "static.example",
            "static.redpacket-shop.example", "title.gamesite.example", "user.account.example", "user.appserver.example",
            "user.chat-service.example", "user.chatservice.example", "user.gamesdk.example", "user.platform.example",
            "user.portal.example", "user.sdk-vendor.example", "user.service.example", "www.forum.example",
            "www.gamehub.example", "www.gamesite.example", "www.gameportal.example", "www.portal.example",
            "www.publisher.example", "www.shareapp.example"};
    static final String PASSWORD = "standin";
    private static volatile List<Service> services = Collections.emptyList();
    private static SSLContext tls;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        loadServices();
        TreeSet<String> hosts = new TreeSet<>();
        Collections.addAll(hosts, HOSTS);
        for (Service s : services) for (String h : s.hosts()) hosts.add(h.toLowerCase(Locale.ROOT));
        File[] stores = keyStores(hosts);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(stores[0])) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket server = new ServerSocket(0, 100, InetAddress.getLoopbackAddress());
        System.out.println("TRUSTSTORE " + stores[1].getAbsolutePath() + " " + PASSWORD);
        System.out.println("PORT " + server.getLocalPort());
        System.out.flush();
        System.setOut(System.err); // nobody reads stdout after this: a full pipe would stop the server
        if (args.length > 0 && "-watch".equals(args[0])) {
            Thread w = new Thread(() -> {
                try {
                    while (System.in.read() >= 0) ;
                } catch (IOException ignored) {
                }
                System.exit(0);
            }, "watch");
            w.setDaemon(true);
            w.start();
        }
        while (true) {
            Socket s = server.accept();
            Thread t = new Thread(() -> serve(s), "conn");
            t.setDaemon(true);
            t.start();
        }
    }

    /** (Re)makes every class in package server named *Service that implements Service. */
    static synchronized void loadServices() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> dirs = Main.class.getClassLoader().getResources("server");
        while (dirs.hasMoreElements()) {
            URL u = dirs.nextElement();
            if ("file".equals(u.getProtocol())) {
                String[] files = new File(URLDecoder.decode(u.getPath(), "UTF-8")).list();
                if (files != null) for (String f : files) names.add(f);
            } else if ("jar".equals(u.getProtocol())) {
                JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith("server/") && n.indexOf('/', 7) < 0) names.add(n.substring(7));
                }
            }
        }
        List<Service> found = new ArrayList<>();
        for (String f : names) {
            if (!f.endsWith("Service.class") || f.contains("$")) continue;
            try {
                Class<?> c = Class.forName("server." + f.substring(0, f.length() - 6));
                if (Service.class.isAssignableFrom(c) && !c.isInterface() && !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
                    found.add((Service) c.getDeclaredConstructor().newInstance());
                }
            } catch (Throwable e) {
                System.err.println("service " + f + " left out: " + e);
                e.printStackTrace();
            }
        }
        services = found;
    }

    /** {server key store, trust store} for these hosts, made once with keytool and kept in the work folder. */
    private static File[] keyStores(TreeSet<String> hosts) throws Exception {
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : hosts) san.append(",dns:").append(h);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(san.toString().getBytes(StandardCharsets.UTF_8));
        String hash = String.format("%02x%02x%02x%02x%02x", digest[0], digest[1], digest[2], digest[3], digest[4]);
        String d = System.getProperty("standin.dir");
        File dir = d != null ? new File(d) : new File("target").isDirectory() ? new File("target/stand-in")
                : new File(System.getProperty("java.io.tmpdir"), "stand-in");
        File key = new File(dir, "server-" + hash + ".p12"), trust = new File(dir, "trust-" + hash + ".p12");
        if (key.isFile() && trust.isFile()) return new File[]{key, trust};
        dir.mkdirs();
        File tmp = new File(dir, "server-" + hash + "." + System.nanoTime() + ".tmp");
        tmp.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stand-in.example", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", tmp.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(tmp)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("standin", ks.getCertificate("standin"));
        File tmpTrust = new File(dir, "trust-" + hash + "." + System.nanoTime() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmpTrust)) {
            ts.store(out, PASSWORD.toCharArray());
        }
        if (!(tmpTrust.renameTo(trust) && tmp.renameTo(key)) && !(key.isFile() && trust.isFile())) {
            throw new IOException("cannot write " + key);
        }
        return new File[]{key, trust};
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(300_000);
            serve(s, new BufferedInputStream(s.getInputStream()), s.getOutputStream(), "http", null);
        } catch (javax.net.ssl.SSLException e) {
            System.err.println("TLS: " + e);
        } catch (IOException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Serves requests on one connection until it closes or asks to. tunnelHost: the CONNECT host, or null. */
    private static void serve(Socket s, BufferedInputStream in, OutputStream out, String scheme, String tunnelHost) throws Exception {
        while (true) {
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return;
            String[] parts = line.split(" ");
            if (parts.length < 3) {
                write(out, Response.status(400, "Bad Request"), false, true);
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            String method = parts[0].toUpperCase(Locale.ROOT), target = parts[1];
            boolean http10 = "HTTP/1.0".equals(parts[2]);
            if ("CONNECT".equals(method) && tunnelHost == null) {
                connect(s, in, out, target);
                return;
            }
            String host, pathAndQuery;
            int scheme2 = target.indexOf("://");
            if (scheme2 > 0) {
                scheme = target.substring(0, scheme2).toLowerCase(Locale.ROOT);
                int slash = target.indexOf('/', scheme2 + 3);
                host = slash < 0 ? target.substring(scheme2 + 3) : target.substring(scheme2 + 3, slash);
                pathAndQuery = slash < 0 ? "/" : target.substring(slash);
            } else {
                host = headers.containsKey("host") ? headers.get("host") : tunnelHost == null ? "" : tunnelHost;
                pathAndQuery = target;
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) host = host.substring(0, colon);
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            String connection = String.valueOf(headers.get("connection")) + "," + headers.get("proxy-connection");
            boolean close = connection.toLowerCase(Locale.ROOT).contains("close")
                    || http10 && !connection.toLowerCase(Locale.ROOT).contains("keep-alive");
            Response r;
            try {
                r = route(new Request(method, scheme, host, pathAndQuery, headers, body));
            } catch (Exception e) {
                e.printStackTrace();
                r = Response.status(500, String.valueOf(e));
            }
            System.err.println(method + " " + scheme + "://" + host + pathAndQuery + " -> " + r.status);
            write(out, r, "HEAD".equals(method), close);
            if (close) return;
        }
    }

    /** One request at a time, so services need no locks of their own. */
    static synchronized Response route(Request req) throws Exception {
        for (Service s : services) {
            for (String h : s.hosts()) {
                if (h.equalsIgnoreCase(req.host())) {
                    Response r = s.handle(req);
                    if (r != null) return r;
                    break;
                }
            }
        }
        return Response.status(404, "Not Found");
    }

    /** CONNECT: answers 200, then ends TLS itself (or serves plain HTTP if the client speaks it). */
    private static void connect(Socket s, BufferedInputStream in, OutputStream out, String target) throws Exception {
        int colon = target.lastIndexOf(':');
        String host = (colon > 0 ? target.substring(0, colon) : target).toLowerCase(Locale.ROOT);
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        in.mark(1);
        int first = in.read();
        if (first < 0) return;
        in.reset();
        if (first != 0x16) {
            serve(s, in, out, "http", host);
            return;
        }
        byte[] buffered = new byte[in.available()];
        int n = in.read(buffered);
        SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, new ByteArrayInputStream(buffered, 0, Math.max(n, 0)), true);
        ssl.setUseClientMode(false);
        ssl.startHandshake();
        serve(ssl, new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), "https", host);
    }

    private static byte[] readBody(BufferedInputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (String.valueOf(headers.get("transfer-encoding")).toLowerCase(Locale.ROOT).contains("chunked")) {
            while (true) {
                String size = readLine(in);
                if (size == null) throw new IOException("chunked body cut short");
                int semi = size.indexOf(';');
                int len = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (len == 0) {
                    for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) ;
                    break;
                }
                copy(in, b, len);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, b, Long.parseLong(headers.get("content-length").trim()));
        }
        byte[] body = b.toByteArray();
        String encoding = String.valueOf(headers.get("content-encoding")).toLowerCase(Locale.ROOT);
        if (body.length > 0 && (encoding.contains("gzip") || encoding.contains("deflate"))) {
            try (InputStream z = encoding.contains("gzip") ? new GZIPInputStream(new ByteArrayInputStream(body))
                    : new InflaterInputStream(new ByteArrayInputStream(body))) {
                body = Request.readAll(z);
            }
        }
        return body;
    }

    private static void copy(InputStream in, ByteArrayOutputStream b, long len) throws IOException {
        byte[] buf = new byte[8192];
        while (len > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, len));
            if (n < 0) throw new IOException("body cut short");
            b.write(buf, 0, n);
            len -= n;
        }
    }

    /** One line without its CR LF, read as UTF-8 (a client may send a path it did not encode), or null at the end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0; ) {
            if (c == '\n') {
                String line = new String(b.toByteArray(), StandardCharsets.UTF_8);
                return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            }
            b.write(c);
        }
        return b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, Response r, boolean head, boolean close) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ')
                .append(r.reason.replaceAll("[\r\n]", " ")).append("\r\n");
        h.append("Content-Type: ").append(r.contentType).append("\r\n");
        h.append("Content-Length: ").append(r.body.length).append("\r\n");
        for (Map.Entry<String, String> e : r.headers.entrySet()) h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        if (!head) out.write(r.body);
        out.flush();
    }
}
