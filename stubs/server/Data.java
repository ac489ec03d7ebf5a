package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Stand-in server: seed data, {@code stubs/server/data/<name>.json}. */
public final class Data {
    private Data() {
    }

    /** The parsed file, or null when there is none. */
    public static JsonElement load(String name) {
        try (InputStream in = open(name + ".json")) {
            return in == null ? null : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("data " + name + ": " + e, e);
        }
    }

    /** The file read as the given type (for example Map.class or a List's array type), or null. */
    public static <T> T load(String name, Class<T> type) {
        JsonElement e = load(name);
        return e == null ? null : Json.GSON.fromJson(e, type);
    }

    /** The names of the data files in stubs/server/data (without .json). */
    static java.util.SortedSet<String> names() {
        java.util.SortedSet<String> names = new java.util.TreeSet<>();
        for (File dir : dirs()) {
            String[] files = dir.list();
            if (files != null) for (String f : files) if (f.endsWith(".json")) names.add(f.substring(0, f.length() - 5));
        }
        return names;
    }

    /** A data file from the class path (server/data/...), else from stubs/server/data beside the build. */
    static InputStream open(String file) throws java.io.IOException {
        InputStream in = Data.class.getResourceAsStream("data/" + file);
        if (in != null) return in;
        for (File dir : dirs()) {
            File f = new File(dir, file);
            if (f.isFile()) return Files.newInputStream(f.toPath());
        }
        return null;
    }

    private static File[] dirs() {
        File byClass = null;
        try {
            URL u = Data.class.getProtectionDomain().getCodeSource().getLocation();
            // target/classes -> project root
            byClass = new File(new File(u.toURI()).getParentFile().getParentFile(), "stubs/server/data");
        } catch (Exception ignored) {
        }
        String base = System.getProperty("standin.data");
        return new File[]{base != null ? new File(base) : new File("stubs/server/data"),
                byClass != null ? byClass : new File("stubs/server/data")};
    }
}
