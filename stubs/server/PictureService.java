package server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the picture hosts. Each picture the seed data names (an http(s) URL ending in .png,
 * .jpg, .jpeg, .gif or .webp anywhere in data/*.json: game, notice, ad, product pictures) answers a
 * small PNG of one plain colour (taken from its URL); each file another service took as an upload
 * ({@link #keep}: the avatars of PersonService and GameSdkService) is served back at the URL that
 * service handed out.
 */
public class PictureService implements Service {
    /** The hosts the services hand uploaded files out on. */
    private static final String[] UPLOAD_HOSTS = {"img.account.example", "img.gamesdk.example"};
    private static final Pattern PICTURE =
            Pattern.compile("https?://([A-Za-z0-9.-]+)(/[^\"'\\s<>\\\\?#]*\\.(png|jpe?g|gif|webp))", Pattern.CASE_INSENSITIVE);
    /** Uploaded files by host + path; made anew with the services (start, /admin/reset). */
    private static final Map<String, byte[]> uploaded = new HashMap<>();

    private final Set<String> hosts = new TreeSet<>();
    private final Set<String> seeded = new HashSet<>();

    public PictureService() {
        uploaded.clear();
        for (String h : UPLOAD_HOSTS) hosts.add(h);
        for (String name : Data.names()) {
            Matcher m = PICTURE.matcher(String.valueOf(Data.load(name)));
            while (m.find()) {
                String host = m.group(1).toLowerCase(Locale.ROOT);
                hosts.add(host);
                seeded.add(host + m.group(2));
            }
        }
    }

    /** Keeps a file uploaded to another service, to be served at the URL it handed out. */
    static void keep(String url, byte[] file) {
        try {
            URL u = new URL(url);
            uploaded.put(u.getHost().toLowerCase(Locale.ROOT) + u.getPath(), file);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    @Override
    public String[] hosts() {
        return hosts.toArray(new String[0]);
    }

    @Override
    public Response handle(Request req) throws IOException {
        String key = req.host() + req.path();
        byte[] file = uploaded.get(key);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(req.path());
            return Response.bytes(type == null ? "application/octet-stream" : type, file);
        }
        return seeded.contains(key) ? Response.bytes("image/png", png(key.hashCode() & 0xFFFFFF)) : null;
    }

    /** A 32 x 32 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
