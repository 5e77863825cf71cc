// Stand-in for the app's backend data: the gods' ranking, their pictures and audio, wake-up reports, the latest app
// version and share info, plus the plain stand-ins' state (ads, sign-in tokens, recorded weibo posts).
// Reads stubs/server/data/data.properties (UTF-8); counts, fan counts and posts change as requests arrive.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Backend {
    final File files;
    private final Properties data = new Properties();
    private final List<String> gods;
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Integer> fans = new HashMap<>();
    private final List<StringBuilder> posts = new ArrayList<>();
    private int lastId;

    Backend(File dir) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "data.properties")),
                StandardCharsets.UTF_8)) {
            data.load(in);
        }
        files = new File(dir, "files");
        gods = list("gods");
        for (String id : gods) {
            counts.put(id, Integer.parseInt(get(id + ".wakeupCount")));
        }
    }

    String get(String key) {
        return data.getProperty(key, "");
    }

    List<String> list(String key) {
        String v = get(key).trim();
        return v.isEmpty() ? new ArrayList<>() : Arrays.asList(v.split("\\s*,\\s*"));
    }

    boolean isGod(String id) {
        return gods.contains(id);
    }

    synchronized int nextId() {
        return ++lastId;
    }

    /** God ids by wake-up count, highest first (data order among equal counts). */
    synchronized List<String> ranking() {
        List<String> r = new ArrayList<>(gods);
        r.sort((a, b) -> counts.get(b) - counts.get(a));
        return r;
    }

    synchronized int count(String id) {
        return counts.get(id);
    }

    /** Counts one wake-up report: {count, rank, fan rank}. */
    synchronized int[] report(String id) {
        int count = counts.merge(id, 1, Integer::sum);
        int fan = fans.merge(id, 1, Integer::sum);
        return new int[] {count, ranking().indexOf(id) + 1, fan};
    }

    synchronized int post(String token, String text, String url) {
        int id = nextId();
        posts.add(StubServer.obj("id", id, "text", text, "url", url, "access_token", token));
        return id;
    }

    synchronized List<StringBuilder> posts() {
        return new ArrayList<>(posts);
    }

    /** Dotted numeric compare: negative, 0 or positive as a is older, equal or newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "") - number(i < y.length ? y[i] : "");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
