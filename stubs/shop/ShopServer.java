// Stand-in for the Cheshmandaz book shop's HTTP server (the PHP /mobileApp/ API), its SMS gateway
// and its payment page. Catalogue from stubs/shop.json; users, orders and stock live in memory.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class ShopServer {
    private static final String API = "/mobileApp/";

    private final HttpServer http;
    private final String root;                                           // "http://127.0.0.1:PORT/"
    private final JSONObject data;
    private final Map<Integer, JSONObject> books = new LinkedHashMap<>();
    private final Map<Integer, String> catNames = new HashMap<>();
    private final Map<Integer, Integer> stock = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();       // phone -> user
    private final Map<String, String> sentCodes = new HashMap<>();       // phone -> last SMS code
    private final Map<Long, JSONObject> invoices = new LinkedHashMap<>(); // factor -> invoice
    private final Map<Long, String> invoiceOwner = new HashMap<>();      // factor -> phone
    private final Set<Long> paid = new HashSet<>();
    private final Map<String, Endpoint> api = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final byte[] png;
    private long nextFactor = 1001;
    private volatile boolean down;                                       // a test's own switch: the shop can't be reached

    private interface Endpoint { JSONObject call(JSONObject req) throws JSONException; }

    private interface BookTest { boolean test(JSONObject book) throws JSONException; }

    private ShopServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop.json")), StandardCharsets.UTF_8));
        JSONArray cats = data.getJSONArray("cats"), bs = data.getJSONArray("books");
        for (int i = 0; i < cats.length(); i++) catNames.put(cats.getJSONObject(i).getInt("id"), cats.getJSONObject(i).getString("name"));
        for (int i = 0; i < bs.length(); i++) {
            JSONObject b = bs.getJSONObject(i);
            books.put(b.getInt("id"), b);
            stock.put(b.getInt("id"), b.getInt("avail"));
        }
        png = makePng();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
    }

    public static ShopServer start() throws IOException {
        try {
            ShopServer s = new ShopServer();
            s.http.start();
            return s;
        } catch (JSONException e) {
            throw new IOException("bad stubs/shop.json", e);
        }
    }

    public String baseUrl() { return root + "mobileApp/"; }

    public synchronized String sentCode(String phone) { return sentCodes.get(phone); }

    public synchronized void markPaid(long factor) { paid.add(factor); }

    public void setDown(boolean down) { this.down = down; }

    public static void main(String[] a) throws IOException { System.out.println(start().baseUrl()); }

    // ---------------------------------------------------------------- endpoints
    private void routes() throws JSONException {
        api.put("get_slider.php", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : list(data.getJSONArray("slider"))) out.put(copy(s).put("simage", root + s.getString("simage")));
            return new JSONObject().put("slids", out);
        });
        api.put("get_cats.php", r -> new JSONObject().put("cats", data.getJSONArray("cats")));
        api.put("cat_books.php", r -> {
            int parent = r.optInt("parent", -1);
            return booksWhere(b -> parent == -1 ? inList(b, "top") : b.getInt("category") == parent);
        });
        api.put("new_books.php", r -> booksWhere(b -> inList(b, "new")));
        api.put("new_publish_book_business.php", r -> booksWhere(b -> inList(b, "business")));
        api.put("new_publish_book_general.php", r -> booksWhere(b -> inList(b, "general")));
        api.put("search_book.php", r -> {
            String q = r.optString("query", "").trim().toLowerCase(Locale.ROOT);
            return booksWhere(b -> !q.isEmpty() && (b.getString("name").toLowerCase(Locale.ROOT).contains(q)
                    || b.getString("writer").toLowerCase(Locale.ROOT).contains(q)));
        });
        api.put("find_book.php", r -> {
            JSONObject b = books.get(r.optInt("bookid", -1));
            return b == null ? err(1, null) : new JSONObject().put("error", 0).put("book", bookJson(b));
        });
        api.put("post_type.php", r -> new JSONObject().put("error", 0)
                .put("post_type", data.getJSONArray("post_type")).put("free_post", data.getInt("free_post")));
        api.put("register_device.php", r -> {
            String phone = r.optString("phone", "");
            if (!phone.matches("^09[0-9]{9}$")) return err(1, null);
            if (!users.containsKey(phone))
                users.put(phone, new JSONObject().put("phone", phone).put("token", UUID.randomUUID().toString())
                        .put("u_fname", "").put("u_lname", "").put("addr", "").put("postal_code", ""));
            sentCodes.put(phone, String.valueOf(10000 + rnd.nextInt(90000)));  // the SMS "sent"
            return err(0, null);
        });
        Endpoint login = r -> {
            JSONObject u = checkCode(r.optString("phone", ""), r.optString("code", ""));
            return u == null ? err(1, null) : new JSONObject().put("error", 0).put("personalinfo", personalInfo(u));
        };
        api.put("verify_code.php", login);
        api.put("login.php", login);
        api.put("profile.php", r -> {
            JSONObject u = byToken(r.optString("token", ""));
            if (u == null) return err(1, null);
            for (String k : new String[]{"u_fname", "u_lname", "addr", "postal_code"}) u.put(k, r.optString(k, u.getString(k)));
            return new JSONObject().put("error", 0).put("personalinfo", personalInfo(u));
        });
        api.put("reg_order.php", this::regOrder);
        api.put("get_orders.php", r -> {
            JSONObject u = byToken(r.optString("token", ""));
            if (u == null) return err(1, null);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject inv : invoices.values())
                if (u.getString("phone").equals(invoiceOwner.get(inv.getLong("factor"))))
                    mine.add(0, copy(inv).put("pdf", root + inv.getString("pdf")));
            return new JSONObject().put("error", 0).put("orders", new JSONArray(mine));
        });
        api.put("phone/getstylist.php", r -> {
            long since = r.optLong("lasttime", 0), last = 0;
            JSONArray out = new JSONArray();
            for (JSONObject s : list(data.getJSONArray("stylist"))) {
                last = Math.max(last, s.getLong("time"));
                if (s.getLong("time") > since) {
                    JSONObject o = copy(s).put("stylist_image", root + s.getString("stylist_image")).put("stylist_state", 1);
                    o.remove("time");
                    out.put(o);
                }
            }
            return new JSONObject().put("last_time", last).put("stylist", out);
        });
    }

    private JSONObject regOrder(JSONObject r) throws JSONException {
        JSONObject u = checkCode(r.optString("username", ""), r.optString("password", ""));
        if (u == null) return err(1, "لطفا دوباره وارد حساب کاربری خود شوید");
        JSONArray orders = r.optJSONArray("orders");
        if (orders == null || orders.length() == 0) return err(2, "سبد خرید شما خالی است");
        Map<Integer, Integer> want = new LinkedHashMap<>();                // book id -> total count
        for (JSONObject o : list(orders)) {
            int id = o.optInt("id", -1), n = o.optInt("count", 0);
            if (!books.containsKey(id)) return err(2, "کتاب درخواستی یافت نشد");
            if (n < 1) return err(2, "تعداد سفارش نامعتبر است");
            want.merge(id, n, Integer::sum);
        }
        for (Map.Entry<Integer, Integer> e : want.entrySet())
            if (e.getValue() > stock.get(e.getKey()))
                return err(3, "موجودی کتاب «" + books.get(e.getKey()).getString("name") + "» کافی نیست");
        int post = r.optInt("post", 0);
        boolean postOk = post == -1;
        for (JSONObject p : list(data.getJSONArray("post_type"))) postOk |= p.getInt("id") == post;
        if (!postOk) return err(2, "روش ارسال نامعتبر است");

        long factor = nextFactor++;
        JSONArray items = new JSONArray();
        for (Map.Entry<Integer, Integer> e : want.entrySet()) {
            JSONObject b = books.get(e.getKey());
            stock.merge(e.getKey(), -e.getValue(), Integer::sum);
            items.put(new JSONObject().put("pid", e.getKey()).put("id", e.getKey()).put("count", e.getValue())
                    .put("name", b.getString("name")).put("price", b.getString("price")).put("dprice", b.getString("dprice")));
        }
        invoices.put(factor, new JSONObject().put("id", invoices.size() + 1).put("factor", factor)
                .put("status", 0).put("status_str", "در انتظار پرداخت")
                .put("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date()))
                .put("pdf", "pdf/" + factor + ".pdf").put("address", r.optString("addr", "")).put("orders", items));
        invoiceOwner.put(factor, u.getString("phone"));
        return new JSONObject().put("error", 0).put("factor", factor).put("url", root + "pay?factor=" + factor);
    }

    // ---------------------------------------------------------------- helpers
    private JSONObject checkCode(String phone, String code) {
        JSONObject u = users.get(phone);
        return u != null && code.equals(sentCodes.get(phone)) ? u : null;
    }

    private JSONObject byToken(String token) throws JSONException {
        for (JSONObject u : users.values()) if (u.getString("token").equals(token)) return u;
        return null;
    }

    private static JSONObject personalInfo(JSONObject u) throws JSONException {
        boolean complete = true;
        for (String k : new String[]{"u_fname", "u_lname", "addr", "postal_code"}) complete &= !u.getString(k).isEmpty();
        return new JSONObject().put("u_fname", u.getString("u_fname")).put("u_lname", u.getString("u_lname"))
                .put("mobile", u.getString("phone")).put("phone", u.getString("phone")).put("token", u.getString("token"))
                .put("addr", u.getString("addr")).put("postal_code", u.getString("postal_code")).put("reg_status", complete ? 4 : 2);
    }

    private JSONObject booksWhere(BookTest p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject b : books.values()) if (p.test(b)) out.put(bookJson(b));
        return new JSONObject().put("books", out);
    }

    private JSONObject bookJson(JSONObject b) throws JSONException {
        JSONObject o = copy(b).put("avail", stock.get(b.getInt("id"))).put("image", root + b.getString("image"))
                .put("cat", catNames.getOrDefault(b.getInt("category"), ""));
        o.remove("category");
        o.remove("lists");
        return o;
    }

    private static boolean inList(JSONObject b, String name) throws JSONException {
        JSONArray lists = b.getJSONArray("lists");
        for (int i = 0; i < lists.length(); i++) if (name.equals(lists.getString(i))) return true;
        return false;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

    private static JSONObject err(int code, String msg) throws JSONException {
        JSONObject o = new JSONObject().put("error", code);
        return msg == null ? o : o.put("msg", msg);
    }

    private static byte[] makePng() throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 8, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP plumbing
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Endpoint f = path.startsWith(API) ? api.get(path.substring(API.length())) : null;
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png);
            } else if (path.equals("/pay")) {
                pay(ex, query.get("factor"));
            } else if (f == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JSONObject req;
                try {
                    req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                } catch (JSONException e) {
                    send(ex, 400, "text/plain; charset=utf-8", "bad JSON body".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                for (Map.Entry<String, String> q : query.entrySet()) if (!req.has(q.getKey())) req.put(q.getKey(), q.getValue());
                JSONObject res;
                synchronized (this) { res = f.call(req); }
                send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void pay(HttpExchange ex, String factorParam) throws IOException, JSONException {
        long factor;
        try { factor = Long.parseLong(factorParam); } catch (NumberFormatException e) { factor = 0; }
        int status = 0;
        synchronized (this) {
            JSONObject inv = invoices.get(factor);
            if (inv != null && paid.contains(factor)) {
                inv.put("status", 1).put("status_str", "پرداخت شده");
                status = 1;
            }
        }
        ex.getResponseHeaders().set("Location", "cheshmandaz://payment?status=" + status + "&factor=" + factor);
        send(ex, 302, "text/html; charset=utf-8",
                ("<html><body>بازگشت به برنامه…</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
