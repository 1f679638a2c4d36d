// Stand-in for the app's server, which can't be had here: an HTTP server on this machine with its
// state in memory, seeded from seed.json beside this file. Each endpoint that the app calls has a
// handler that does the work from its input and that state; events for a user wait in a queue of
// each of the user's sessions, which the app's push connection (/api/events) reads.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class KiwiServer {
    /**
     * One endpoint: gets the request's fields and the caller's user (null without a session), and
     * answers with the fields of the reply; ok() and fail() give the common ones.
     */
    public interface Handler {
        JSONObject handle(JSONObject request, JSONObject user);
    }

    private static KiwiServer instance;

    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, List<JSONObject>> queues = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private long lastEventId;
    private int lastUserId;
    private HttpServer http;

    /**
     * Starts the server once, on the address in the system property "kiwi.server" (by default
     * this machine's port 8765), and gives it back.
     */
    public static synchronized KiwiServer start() throws Exception {
        if (instance == null) {
            KiwiServer server = new KiwiServer();
            URI uri = URI.create(System.getProperty("kiwi.server", "http://127.0.0.1:8765"));
            server.http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.http.setExecutor(Executors.newCachedThreadPool());
            server.http.createContext("/", server::serve);
            server.http.createContext("/files/", server::serveFile);
            server.http.start();
            instance = server;
        }
        return instance;
    }

    KiwiServer() throws Exception {
        try (InputStream in = KiwiServer.class.getResourceAsStream("seed.json")) {
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object user : seed.getJSONArray("users")) {
                addUser((JSONObject) user);
            }
        }
        handlers.put("/api/sms/send", this::sendCode);
        handlers.put("/api/users/login", this::login);
        handlers.put("/api/events", this::events);
        DialogHandlers.register(this);
        ShareHandlers.register(this);
        SettingsHandlers.register(this);
        FollowHandlers.register(this);
        CallHandlers.register(this);
        FeedHandlers.register(this);
        ChatHandlers.register(this);
        GroupchatHandlers.register(this);
        PeopleHandlers.register(this);
        LiveHandlers.register(this);
        FamilyHandlers.register(this);
    }

    /**
     * Runs an endpoint as the user, as that user's app would call it.
     */
    public synchronized JSONObject call(int userId, String path, JSONObject request) {
        return handlers.get(path).handle(request, users.get(userId));
    }

    public synchronized void addHandler(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public synchronized JSONObject addUser(JSONObject user) {
        if (user.getIntValue("id") == 0) {
            user.put("id", lastUserId + 1);
        }
        lastUserId = Math.max(lastUserId, user.getIntValue("id"));
        users.put(user.getIntValue("id"), user);
        return user;
    }

    /**
     * The code that the last SMS to the number carried.
     */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (phone.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Queues an event for each session of the user; the session's push connection takes it.
     */
    public synchronized void push(int userId, String action, Object data) {
        JSONObject event = new JSONObject();
        event.put("id", ++lastEventId);
        event.put("action", action);
        event.put("data", JSON.toJSON(data));
        for (Map.Entry<String, Integer> session : sessions.entrySet()) {
            if (session.getValue() == userId) {
                queues.get(session.getKey()).add(event);
            }
        }
        notifyAll();
    }

    /**
     * Ends a session: its push connection gets no more events.
     */
    public synchronized void endSession(String sid) {
        sessions.remove(sid);
        queues.remove(sid);
        notifyAll();
    }

    /**
     * Keeps a file that a request carried in Base64, and gives the address it is served at.
     */
    public synchronized String storeFile(String base64, String extension) {
        String name = Long.toHexString(random.nextLong()) + "." + extension;
        files.put(name, Base64.getDecoder().decode(base64));
        return System.getProperty("kiwi.server", "http://127.0.0.1:8765") + "/files/" + name;
    }

    /**
     * The file stored under the address; null when there is none.
     */
    public synchronized byte[] file(String url) {
        return url == null ? null : files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private void serveFile(HttpExchange exchange) {
        try {
            byte[] body = file(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.close();
    }

    public static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("error", 0);
        return reply;
    }

    public static JSONObject fail(String reason) {
        JSONObject reply = new JSONObject();
        reply.put("error", -1);
        reply.put("error_reason", reason);
        return reply;
    }

    private JSONObject sendCode(JSONObject request, JSONObject user) {
        String phone = request.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok();
    }

    /**
     * Only the code last sent to the number signs in; a number seen for the first time gets a new
     * user. The answer is the user with a new session id.
     */
    private JSONObject login(JSONObject request, JSONObject user) {
        String phone = request.getString("phone");
        String code = codes.get(phone);
        if (code == null || !code.equals(request.getString("code"))) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        JSONObject account = userByPhone(phone);
        if (account == null) {
            account = new JSONObject();
            account.put("mobile", phone);
            account.put("nickname", "用户" + phone.substring(7));
            account.put("sex", 1);
            account.put("special_effects_type", "vivid");
            addUser(account);
        }
        SettingsHandlers.defaults(account);
        String sid = Long.toHexString(random.nextLong());
        sessions.put(sid, account.getIntValue("id"));
        queues.put(sid, new ArrayList<>());
        JSONObject reply = (JSONObject) account.clone();
        reply.putAll(ok());
        reply.put("sid", sid);
        return reply;
    }

    /**
     * The session's events after "since", waiting up to 20 s for one to come; those up to "since"
     * were taken and leave the queue.
     */
    private JSONObject events(JSONObject request, JSONObject user) {
        if (user == null) {
            return fail("请先登录");
        }
        long since = request.getLongValue("since");
        List<JSONObject> queue = queues.get(request.getString("sid"));
        queue.removeIf(event -> event.getLongValue("id") <= since);
        long end = System.currentTimeMillis() + 20000;
        JSONArray found = new JSONArray();
        while (true) {
            found.addAll(queue);
            long left = end - System.currentTimeMillis();
            if (!found.isEmpty() || left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        JSONObject reply = ok();
        reply.put("events", found);
        return reply;
    }

    private void serve(HttpExchange exchange) {
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                body = buffer.toByteArray();
            }
            JSONObject request = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            JSONObject reply;
            synchronized (this) {
                Handler handler = handlers.get(exchange.getRequestURI().getPath());
                Integer userId = sessions.get(request.getString("sid"));
                reply = handler == null ? fail("no such endpoint") : handler.handle(request, userId == null ? null : users.get(userId));
            }
            byte[] out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }
}
