// Stand-in for the app's backend (the /admin/apis/v1/ form API) for local runs and tests; NOT the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final String BASE = "https://api.example/images/";
    private static final String[] CARD_FIELDS = {"card_number", "card_name", "card_expiry", "card_cvv"};
    private static StandInServer instance;
    private static final byte[] PNG = png();

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final List<String[]> mails = new ArrayList<>();
    private final List<Map<String, String>> contacts = new ArrayList<>();
    private final Set<String> failures = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int approvals, nextOrder;

    public static void main(String[] args) throws Exception {
        String ks = args.length > 0 ? args[0] : System.getProperty("standin.keystore", "target/tls/server.p12");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.port", 443);
        new StandInServer(ks, port);
        System.out.println("LISTENING https://127.0.0.1:" + port + "/admin/apis/v1/");
    }

    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer(System.getProperty("standin.keystore", "target/tls/server.p12"),
                        Integer.getInteger("standin.port", 443));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        return instance;
    }

    private StandInServer(String keystore, int port) throws Exception {
        reset();
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.createContext("/", this::handle);
        server.start();
    }

    // ---- public test API ----

    public synchronized void reset() {
        tables.clear();
        mails.clear();
        contacts.clear();
        failures.clear();
        approvals = 0;
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.seed", "stubs/server/standin/seed.tsv")), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] parts = line.split("\t");
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq > 0) row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                table(parts[0]).add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed file", e);
        }
        nextOrder = 1001;
        for (Map<String, String> o : table("order")) nextOrder = Math.max(nextOrder, Integer.parseInt(o.get("order_number")) + 1);
    }

    public synchronized String lastMail(String to) {
        for (int i = mails.size() - 1; i >= 0; i--) if (mails.get(i)[0].equals(to)) return mails.get(i)[2];
        return null;
    }

    public synchronized void approveNextPayment() { approvals++; }

    /** The next request to this endpoint gets a server error (HTTP 500, plain text), as a failing backend would. */
    public synchronized void failNext(String endpoint) { failures.add(endpoint); }

    private synchronized boolean failing(String path) { return failures.remove(path.substring(path.lastIndexOf('/') + 1)); }

    public synchronized Map<String, String> user(String email) {
        Map<String, String> u = find("user", "email", email);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    public synchronized List<Map<String, String>> orders(String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : table("order")) if (o.get("user_id").equals(userId)) out.add(new LinkedHashMap<>(o));
        return out;
    }

    public synchronized List<Map<String, String>> contacts() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : contacts) out.add(new LinkedHashMap<>(c));
        return out;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] out;
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                type = "image/png";
                out = PNG;
            } else if (path.equals("/privacy.html")) {
                type = "text/html; charset=utf-8";
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Términos y privacidad</title></head><body>"
                        + "<h1>Términos y privacidad</h1><p>Servidor de prueba. Sus datos se usan solo para procesar pedidos de gas "
                        + "y no se comparten con terceros.</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (failing(path)) {
                status = 500;
                type = "text/plain; charset=utf-8";
                out = "Internal Server Error".getBytes(StandardCharsets.UTF_8);
            } else {
                Object r = path.startsWith("/admin/apis/v1/") ? api(path.substring(15), form(new String(body, StandardCharsets.UTF_8))) : null;
                if (r == null) { status = 404; r = m("success", 0, "message", "not found"); }
                out = json(r).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private synchronized Object api(String endpoint, Map<String, String> f) {
        Map<String, String> u;
        switch (endpoint) {
            case "login":
                u = find("user", "email", f.get("email"));
                if (u == null || !u.get("password").equals(f.get("password"))) return fail("Correo o contraseña incorrectos");
                if (!"1".equals(u.get("verified"))) return m("success", 2, "message", "Debe verificar su correo electrónico");
                return m("success", 1, "message", "Bienvenido", "data", pick(u, "id", "name", "email", "phone", "nit", "card", "agent_code"));
            case "getverifycode":
                u = find("user", "email", f.get("email"));
                if (u == null) return fail("El correo no está registrado");
                String code = String.format("%06d", random.nextInt(1_000_000));
                u.put("code", code);
                mail(u.get("email"), "Código de verificación", "Su código de verificación es " + code);
                return m("success", 1, "message", "Código enviado a " + u.get("email"));
            case "verifycode":
                u = find("user", "email", f.get("email"));
                if (u == null || u.get("code") == null || !u.get("code").equals(f.get("code"))) return fail("Código incorrecto");
                u.put("verified", "1");
                return m("success", 1, "message", "Correo verificado", "id", u.get("id"));
            case "changepassword":
                u = find("user", "id", f.get("id"));
                if (u == null || f.getOrDefault("password", "").isEmpty()) return fail("No se pudo cambiar la contraseña");
                u.put("password", f.get("password"));
                return m("success", 1, "message", "Contraseña actualizada");
            case "edituser":
                u = find("user", "id", f.get("id"));
                if (u == null) return fail("Usuario no encontrado");
                Map<String, String> other = find("user", "email", f.get("email"));
                if (other != null && other != u) return fail("El correo ya está registrado");
                for (String k : new String[]{"name", "email", "nit", "card", "phone", "agent_code"})
                    if (f.containsKey(k)) u.put(k, f.get(k));
                return m("success", 1, "message", "Perfil actualizado");
            case "price":
                Map<String, Object> p = new LinkedHashMap<>();
                for (Map.Entry<String, String> e : table("price").get(0).entrySet()) p.put(e.getKey(), new java.math.BigDecimal(e.getValue()));
                return m("success", 1, "data", p);
            case "drivers":
                return list("driver", null, "driver_id", "name", "lattitude", "longitude", "email", "status", "contact");
            case "plantas":
                return list("planta", null, "id", "name", "address", "latitude", "longitude", "email", "bcc", "tel");
            case "promotions":
                return list("promotion", "image", "id", "message", "image");
            case "consejos":
                return list("consejo", "image", "id", "message", "image");
            case "contact":
                if (f.getOrDefault("message", "").isBlank()) return fail("El mensaje es obligatorio");
                contacts.add(new LinkedHashMap<>(f));
                return m("success", 1, "message", "Mensaje enviado");
            case "orderV2":
                if (find("user", "id", f.get("user_id")) == null) return fail("Usuario no encontrado");
                return m("success", 1, "message", "Pedido recibido", "order_number", store(f, "").get("order_number"));
            case "cardpayment":
                if (find("user", "id", f.get("user_id")) == null) return fail("Usuario no encontrado");
                if (approvals == 0) return fail("Pago rechazado: la tarjeta no fue aprobada");
                approvals--;
                Map<String, String> o = store(f, "TX" + nextOrder);
                return m("success", 1, "message", "Pago aprobado", "order_number", o.get("order_number"), "transaction_id", o.get("order_transaction_id"));
            case "orderlist":
                List<Object> data = new ArrayList<>();
                for (Map<String, String> ord : orders(f.get("user_id"))) data.add(0, orderJson(ord));
                return m("success", 1, "data", data);
            default:
                return null;
        }
    }

    private Map<String, String> store(Map<String, String> f, String tx) {
        Map<String, String> o = new LinkedHashMap<>(f);
        for (String k : CARD_FIELDS) o.remove(k);
        o.put("order_number", String.valueOf(nextOrder++));
        o.put("status", "0");
        o.put("date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.put("order_transaction_id", tx);
        table("order").add(o);
        return o;
    }

    private Map<String, Object> orderJson(Map<String, String> o) {
        String driver = o.getOrDefault("assign_driver", "0");
        Map<String, Object> j = m("order_number", o.get("order_number"), "order_id", o.get("order_number"), "assign_driver", driver);
        Map<String, String> d = find("driver", "driver_id", driver);
        if (!"0".equals(driver) && d != null) {
            j.put("driver_info", m("driver_name", d.get("name"), "driver_image", BASE + d.get("image"), "driver_email", d.get("email"),
                    "driver_contact", d.get("contact"), "vehicle_no", d.get("vehicle_no")));
            j.put("driver_loc", m("lattitude", d.get("lattitude"), "longitude", d.get("longitude")));
        }
        List<Object> items = new ArrayList<>();
        double qty = 0, total = 0;
        for (String line : o.getOrDefault("items", "").split(",,,")) {
            if (line.isBlank()) continue;
            String[] p = Arrays.copyOf(line.split(",,", -1), 4);
            for (int i = 0; i < 4; i++) if (p[i] == null) p[i] = "";
            items.add(m("order_vavula", p[0], "order_tamano", p[1], "order_discount", p[2], "order_totalprice", p[3]));
            qty += num(p[2]);
            total += num(p[3]);
        }
        j.put("items", items);
        String[][] copy = {{"order_address_remark", "direction"}, {"order_address", "address"}, {"order_lattitude", "a_lat"},
                {"order_longitude", "a_long"}, {"order_tamano", "size"}, {"order_vavula", "valve"}};
        for (String[] c : copy) j.put(c[0], o.getOrDefault(c[1], ""));
        j.put("order_discount", String.valueOf(qty));
        j.put("order_priceid", "");
        j.put("order_totalamount", String.valueOf(total));
        j.put("order_payment", o.getOrDefault("payment_type", ""));
        j.put("order_invoice", o.getOrDefault("invoice", ""));
        j.put("order_observaciones", o.getOrDefault("observation", ""));
        j.put("rating_count", "0");
        j.put("rating_comment", "");
        j.put("order_status", List.of(m("status", o.get("status"), "date_time", o.get("date_time"))));
        j.put("order_transaction_id", o.getOrDefault("order_transaction_id", ""));
        return j;
    }

    // ---- helpers ----

    private void mail(String to, String subject, String body) {
        mails.add(new String[]{to, subject, body});
        System.out.println("MAIL to=" + to + " subject=" + subject + " body=" + body);
    }

    private List<Map<String, String>> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    private Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> r : table(table)) if (value != null && value.equals(r.get(key))) return r;
        return null;
    }

    private Map<String, Object> list(String table, String imageKey, String... keys) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> r : table(table)) {
            Map<String, Object> o = pick(r, keys);
            if (imageKey != null) o.put(imageKey, BASE + r.get(imageKey));
            data.add(o);
        }
        return m("success", 1, "data", data);
    }

    private static Map<String, Object> pick(Map<String, String> r, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : keys) o.put(k, r.getOrDefault(k, ""));
        return o;
    }

    private static Map<String, Object> fail(String message) { return m("success", 0, "message", message); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    private static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Number) return v.toString();
        if (v instanceof Map) {
            StringJoiner sj = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) sj.add(json(e.getKey()) + ":" + json(e.getValue()));
            return sj.toString();
        }
        if (v instanceof List) {
            StringJoiner sj = new StringJoiner(",", "[", "]");
            for (Object o : (List<?>) v) sj.add(json(o));
            return sj.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static byte[] png() {
        try {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, 0x1E88E5);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
