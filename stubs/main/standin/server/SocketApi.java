/*
 * Stand-in for the SDK platform's socket server (part of standin.server.StandinServer).
 * Frame = u32 length | message; message = i16 cmd | i32 msgType | i32 msgId | UTF-8 JSON body,
 * big-endian. Replies carry the request's cmd, msgType and msgId. Keeps cloud saves per account
 * (openid, else token) and game config per key and app_id; keeps reports (a game report whose sign
 * does not match the setting report.salt is refused, code 1); answers heartbeats.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SocketApi {

    static final int HEARTBEAT = 100, LOGIN = 1, FIRST_START = 2, ACTIVE = 3, GAME_REPORT = 4, AD_REPORT = 5,
            GET_GAME_CONFIG = 6, GET_USER_GAME = 7, SAVE_GAME_CONFIG = 8, SAVE_USER_GAME = 9;
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    private final StandinServer s;
    private final ServerSocket server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private Thread acceptThread;
    /** Heartbeats answered, over all connections. */
    volatile int heartbeats;

    SocketApi(StandinServer s, InetAddress host, int port) throws IOException {
        this.s = s;
        this.server = new ServerSocket(port, 50, host);
    }

    int port() {
        return server.getLocalPort();
    }

    int connections() {
        return clients.size();
    }

    void start() {
        acceptThread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket c = server.accept();
                    clients.add(c);
                    Thread ct = new Thread(() -> serve(c), "standin-socket-" + c.getPort());
                    ct.setDaemon(true);
                    ct.start();
                } catch (IOException e) {
                    if (!server.isClosed()) System.out.println("socket accept failed: " + e);
                }
            }
        }, "standin-socket-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        // the port is let go only when the blocked accept has returned; a restart binds it again
        try {
            acceptThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** One connection: frames in, one reply per frame, until the client goes away. */
    private void serve(Socket c) {
        try (c; DataInputStream in = new DataInputStream(c.getInputStream());
             DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
            while (true) {
                long len = in.readInt() & 0xffffffffL;
                if (len < 10 || len > MAX_FRAME) throw new IOException("bad frame length " + len);
                byte[] msg = new byte[(int) len];
                in.readFully(msg);
                DataInputStream m = new DataInputStream(new java.io.ByteArrayInputStream(msg));
                short cmd = m.readShort();
                int msgType = m.readInt();
                int msgId = m.readInt();
                String body = new String(msg, 10, msg.length - 10, StandardCharsets.UTF_8);
                if (cmd == HEARTBEAT && heartbeats++ == 0) System.out.println("socket heartbeat");
                String reply = cmd == HEARTBEAT ? "" : answer(cmd, msgId, body);
                byte[] r = reply.getBytes(StandardCharsets.UTF_8);
                out.writeInt(10 + r.length);
                out.writeShort(cmd);
                out.writeInt(msgType);
                out.writeInt(msgId);
                out.write(r);
                out.flush();
            }
        } catch (EOFException e) {
            System.out.println("socket closed by the client");
        } catch (IOException e) {
            if (!server.isClosed()) System.out.println("socket " + c.getPort() + " closed: " + e.getMessage());
        } finally {
            clients.remove(c);
        }
    }

    /** The reply body for one request. */
    private String answer(int cmd, int msgId, String body) {
        JSONObject req;
        try {
            req = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        } catch (RuntimeException e) {
            return reply(1, "msg", "body is not JSON");
        }
        if (req == null) req = new JSONObject();
        String appId = req.getString("app_id") == null ? "" : req.getString("app_id");
        String data = req.getString("data") == null ? "" : req.getString("data");
        System.out.println("socket cmd=" + cmd + " msgId=" + msgId);
        switch (cmd) {
            case LOGIN:
            case FIRST_START:
            case ACTIVE:
            case GAME_REPORT:
            case AD_REPORT: {
                JSONObject r = new JSONObject(true);
                r.put("cmd", cmd);
                r.put("msgId", msgId);
                r.put("request", req);
                // a game report must carry the app's sign; one that does not is kept, marked, and refused
                boolean ok = cmd != GAME_REPORT || reportSigned(data);
                if (!ok) r.put("rejected", "bad sign");
                s.report("socket", r);
                return ok ? reply(0, "msg", "ok") : reply(1, "msg", "bad sign");
            }
            case GET_GAME_CONFIG: {
                String key = jsonField(data, "key");
                synchronized (s) {
                    String v = s.state.getJSONObject("gameConfig").getString(appId + "/" + key);
                    return reply(0, "data", v == null ? "" : v);
                }
            }
            case SAVE_GAME_CONFIG: {
                String key = jsonField(data, "key");
                if (key.isEmpty()) return reply(1, "msg", "missing key");
                synchronized (s) {
                    s.state.getJSONObject("gameConfig").put(appId + "/" + key, jsonField(data, "value"));
                    s.save();
                }
                return reply(0, "msg", "ok");
            }
            case GET_USER_GAME:
            case SAVE_USER_GAME: {
                String user = req.getString("openid");
                if (user == null || user.isEmpty()) user = req.getString("token");
                if (user == null || user.isEmpty()) return reply(1, "msg", "no openid or token");
                synchronized (s) {
                    JSONObject saves = s.state.getJSONObject("gameData");
                    if (cmd == GET_USER_GAME) {
                        String v = saves.getString(appId + "/" + user);
                        return reply(0, "data", v == null ? "" : v);
                    }
                    saves.put(appId + "/" + user, data);
                    s.save();
                }
                return reply(0, "msg", "ok");
            }
            default:
                return reply(1, "msg", "unknown cmd " + cmd);
        }
    }

    /** sign = md5(appid + channelid + level + openid + posttime + the report salt), as the app signs a game report. */
    private boolean reportSigned(String data) {
        try {
            JSONObject d = JSON.parseObject(data);
            String expected = StandinServer.md5(d.getString("appid") + d.getString("channelid") + d.getString("level")
                    + d.getString("openid") + d.getString("posttime") + s.get("report.salt", "YOUR_SIGN_SALT"));
            return expected.equalsIgnoreCase(d.getString("sign"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String reply(int code, String key, String value) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put(key, value);
        return r.toJSONString();
    }

    /** A field of a JSON object held in a string; values that are not strings come back as JSON text. */
    private static String jsonField(String json, String field) {
        try {
            JSONObject o = JSON.parseObject(json);
            Object v = o == null ? null : o.get(field);
            return v == null ? "" : v instanceof String ? (String) v : JSON.toJSONString(v);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
