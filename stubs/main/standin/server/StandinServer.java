/*
 * Stand-in for the SDK platform's backend: its HTTP API (every ApiService path, with the web pay
 * page and the agreement, privacy and float-panel pages it serves) and its socket server (reports,
 * cloud saves, game config). Plain JDK plus fastjson; listens on a loopback address (setting host, 127.0.0.1 by default) only. State is kept in
 * memory and in a data directory, so accounts, orders and saves survive a restart.
 *
 * Run: java -cp <classes>:fastjson.jar standin.server.StandinServer [stubs/standin.properties]
 * Tests: StandinServer s = StandinServer.start(props); ... s.stop();
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandinServer {

    static final SecureRandom RANDOM = new SecureRandom();

    final Properties settings;
    final Path dataDir;
    /** users, tokens, orders, gameData, gameConfig: everything a restart keeps (reports apart). */
    JSONObject state;
    final List<JSONObject> reports = new ArrayList<>();

    private HttpServer http;
    private ExecutorService httpPool;
    private SocketApi socket;

    private StandinServer(Properties settings) {
        this.settings = settings;
        this.dataDir = Paths.get(get("data.dir", "stubs/data"));
    }

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args.length > 0 ? args[0] : "stubs/standin.properties");
        Properties p = new Properties();
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            }
        } else if (args.length > 0) {
            throw new FileNotFoundException(file.toString());
        }
        start(p);
    }

    /** Starts both servers; a test stops them with stop(). */
    public static StandinServer start(Properties settings) throws IOException {
        StandinServer s = new StandinServer(settings);
        s.load();
        InetAddress host = InetAddress.getByName(s.get("host", "127.0.0.1"));
        int httpPort = Integer.parseInt(s.get("http.port", "8040"));
        int socketPort = Integer.parseInt(s.get("socket.port", "8041"));
        s.http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
        s.http.createContext("/", new HttpApi(s));
        s.httpPool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.httpPool);
        s.http.start();
        s.socket = new SocketApi(s, host, socketPort);
        s.socket.start();
        System.out.println("standin listening http=" + s.http.getAddress().getPort() + " socket=" + s.socket.port());
        return s;
    }

    public void stop() {
        http.stop(0);
        httpPool.shutdownNow();
        socket.stop();
    }

    /** Heartbeats the socket server has answered. */
    public int heartbeats() {
        return socket.heartbeats;
    }

    /** Socket connections open now. */
    public int socketConnections() {
        return socket.connections();
    }

    /** A system property standin.KEY wins over the settings file; def when neither has KEY. */
    String get(String key, String def) {
        String v = System.getProperty("standin." + key, settings.getProperty(key));
        return v == null ? def : v.trim();
    }

    /** Base that the server's own links (the pay page) start with; ends with '/'. */
    String publicUrl() {
        String u = get("public.url", "http://api.example:8040/");
        return u.endsWith("/") ? u : u + "/";
    }

    private void load() throws IOException {
        Files.createDirectories(dataDir);
        Path file = dataDir.resolve("state.json");
        state = Files.exists(file) ? JSON.parseObject(Files.readString(file)) : new JSONObject();
        for (String k : new String[]{"users", "tokens", "orders", "gameData", "gameConfig"}) {
            if (state.getJSONObject(k) == null) state.put(k, new JSONObject());
        }
        Path log = dataDir.resolve("reports.jsonl");
        if (Files.exists(log)) {
            for (String line : Files.readAllLines(log)) {
                if (!line.isBlank()) reports.add(JSON.parseObject(line));
            }
        }
    }

    /** Writes the state file; callers hold the server's lock. */
    void save() {
        try {
            Path tmp = dataDir.resolve("state.json.tmp");
            Files.writeString(tmp, JSON.toJSONString(state, SerializerFeature.PrettyFormat));
            Files.move(tmp, dataDir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.out.println("standin: state not saved: " + e);
        }
    }

    /** Keeps one report (HTTP device reports, socket reports) in memory and in reports.jsonl. */
    synchronized void report(String kind, Object body) {
        JSONObject r = new JSONObject(true);
        r.put("kind", kind);
        r.put("time", System.currentTimeMillis() / 1000);
        r.put("body", body);
        reports.add(r);
        try {
            Files.writeString(dataDir.resolve("reports.jsonl"), r.toJSONString() + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("standin: report not saved: " + e);
        }
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's sign: md5 of the keys sorted, "k=v" joined by '&' without "sign", plus the app key. */
    boolean signOk(Map<String, String> params) {
        String sign = params.get("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sign != null && sign.equalsIgnoreCase(md5(sb + get("app.key", "standin-app-key")));
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }
}
