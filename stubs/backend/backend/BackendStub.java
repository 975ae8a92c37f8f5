/*
 * Stand-in for the app's backend server (the PHP endpoints on the *.example hosts), which can't be
 * had here. One small server for every host: the path picks the endpoint, the host part doesn't
 * matter. It answers on 127.0.0.1 port 80 (http) and 443 (https, certificate in server.p12) from
 * data kept in memory, seeded from seed.json; mail that the real server would send goes to an
 * outbox, read with GET /outbox. Files are found in stubs/backend (or -Dbackend.dir=...).
 * Run on its own (as root, for the ports): java -cp <classes>:<org.json> backend.BackendStub
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {

    static final String DIR = System.getProperty("backend.dir", "stubs/backend");
    static final String PASSWORD = "changeit";
    static final String OPERATOR = "apply@slowpostbox.example"; // where the apply-by-email form goes
    static final Duration VIDEO_WAIT = Duration.ofMinutes(30);
    static final Duration CHARACTER_TIME = Duration.ofDays(30);
    // the form fields of a performance, as insert/update_opera_registration.php receive them
    static final String[] FIELDS = {"nationfk", "title", "startday", "endday", "time", "place", "placeaddress",
            "price", "phone", "genre", "genredetail", "contents", "inviticket", "website", "levelclass",
            "gametype", "image"};

    static boolean started;
    static boolean serving; // this class loader's server holds the ports
    public static JSONObject db;                                // the seed's tables, changed in place
    static Map<String, String> members = new LinkedHashMap<>(); // email -> password
    static Map<String, String> verifyNums = new HashMap<>();    // email -> sign-up number sent
    static Map<String, Instant> lastVideo = new HashMap<>();    // email -> start of the last video wait
    static Map<String, byte[]> images = new HashMap<>();        // uploaded files under /img_opera/
    static JSONArray characters = new JSONArray();              // {email, character_id, end}
    static JSONArray outbox = new JSONArray();                  // {to, subject, body, datetime}
    static Set<String> seedImages = new HashSet<>();            // paths of the images that the seed names
    static Random random = new Random();
    public static HttpServer[] servers;                         // {http, https}, while this class loader serves

    public static void main(String[] args) {
        start();
        System.out.println(serving ? "backend stand-in on http://127.0.0.1:80 and https://127.0.0.1:443"
                : "ports 80 and 443 are already in use");
    }

    /** Starts the server once; ports already bound (another class loader of this JVM) count as running. */
    public static synchronized void start() {
        if (started) return;
        HttpServer http = null;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            if (http != null) http.stop(0);
            if (String.valueOf(e.getMessage()).contains("in use")) {
                started = true;
                return;
            }
            throw new IllegalStateException("ports 80 and 443 need root", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            load();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "/server.p12")) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            // the first provider's: Conscrypt under Robolectric, where SunJSSE's engine fails to start
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (Exception e) {
            http.stop(0);
            https.stop(0);
            throw new IllegalStateException(e);
        }
        servers = new HttpServer[]{http, https};
        for (HttpServer server : servers) {
            server.createContext("/", BackendStub::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = serving = true;
    }

    static void load() throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "seed.json")), StandardCharsets.UTF_8));
        for (JSONObject u : rows("users", r -> true)) members.put(u.getString("email"), u.getString("password"));
        for (String table : new String[]{"performances", "events", "purchaseitem_pages", "apps"})
            for (JSONObject r : rows(table, x -> true))
                seedImages.add(URI.create(r.optString("image", r.optString("eventimage"))).getPath());
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.equals("/outbox")) { // the mail sent, a JSON array with one entry a line
                StringBuilder text = new StringBuilder("[\n");
                for (int i = 0; i < outbox.length(); i++)
                    text.append(outbox.get(i)).append(i + 1 < outbox.length() ? ",\n" : "\n");
                send(ex, 200, "application/json; charset=utf-8", text.append("]\n").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (ex.getRequestMethod().equals("GET")) {
                if (path.startsWith("/img_opera/") && images.containsKey(name)) {
                    send(ex, 200, "image/png", images.get(name));
                } else if (seedImages.contains(path)) {
                    send(ex, 200, "image/png", png(path));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Object answer = name.equals("insert_opera_registration_volley.php")
                    ? upload(ex.getRequestHeaders().getFirst("Content-Type"), body)
                    : answer(name, parse(new String(body, StandardCharsets.UTF_8)));
            if (answer == null) {
                send(ex, 404, "application/json", "{\"status\":0,\"message\":\"no such page\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Object answer(String name, JSONObject q) throws JSONException {
        String email = q.optString("email");
        switch (name) {
            case "slowpostbox_select_opera_app_version_update.php":
                return array(rows("versions", r -> r.optString("packagename").equals(q.optString("packagename"))));
            case "slowpostbox_select_attendpoint.php":
            case "freequeen_select_attendpoint.php":
                return new JSONObject().put("show", stamp(email) ? "y" : "n");
            case "select_attendpoint.php": {
                JSONArray days = new JSONArray();
                for (JSONObject s : rows("attendance", r -> r.optString("email").equals(email)))
                    days.put(new JSONObject().put("day", s.getInt("day")).put("used", s.getString("used")));
                return new JSONObject().put("pointday", days);
            }
            case "freequeen_select_english_listview.php":
                return operas(o -> true);
            case "silsiganplay_select_search_opera.php": {
                String text = q.optString("title").toLowerCase();
                return operas(o -> o.optString("title").toLowerCase().contains(text));
            }
            case "select_opera_listview_detail.php":
                return operas(o -> o.optString("idx").equals(q.optString("idx")));
            case "select_opera_listview.php":
                return operas(o -> o.optString("genre").equals(q.optString("genre"))
                        && o.optString("nationfk").equals(q.optString("nationfk")));
            case "select_opera_listview_myregister.php":
                return operas(o -> o.optString("email").equals(email));
            case "insert_opera_registration.php": {
                if (q.optString("title").isEmpty()) return status("fail");
                int idx = 0;
                for (JSONObject o : rows("performances", r -> true)) idx = Math.max(idx, o.optInt("idx"));
                JSONObject o = new JSONObject().put("idx", String.valueOf(idx + 1));
                for (String f : FIELDS) o.put(f, q.optString(f));
                o.put("eventday", q.optString("starteventday")).put("email", email)
                        .put("payment", q.optString("payment")).put("datevisitetheater", "");
                db.getJSONArray("performances").put(o);
                return status("ok");
            }
            case "update_opera_registration.php":
            case "update_opera_registration_datevisitetheater.php": {
                JSONObject o = opera(q.optString("idx"));
                if (o == null) return status("0");
                for (String f : name.startsWith("update_opera_registration_date") ? new String[]{"datevisitetheater"} : FIELDS)
                    if (q.has(f)) o.put(f, q.optString(f));
                return status("1");
            }
            case "slowpostbox_send_email.php":
                mail(OPERATOR, q.optString("subject"), q.optString("contents"));
                return status("1");
            case "getVerifyNum.php": {
                if (members.containsKey(email)) return status("2");
                if (email.isEmpty()) return status("0");
                String num = String.valueOf(100000 + random.nextInt(900000));
                verifyNums.put(email, num);
                mail(email, "SlowPostBox sign-up number", "Your sign-up number: " + num);
                return status("1");
            }
            case "insert_singup.php":
                if (members.containsKey(email) || !q.optString("emailverify").equals(verifyNums.get(email)))
                    return status("2");
                verifyNums.remove(email);
                members.put(email, q.optString("password"));
                return status("1");
            case "select_login.php":
                return status(members.containsKey(email) && members.get(email).equals(q.optString("password")) ? "1" : "0");
            case "find_password.php":
                if (!members.containsKey(email)) return status("0");
                mail(email, "SlowPostBox password", "Your password: " + members.get(email));
                return status("1");
            case "test_insert_member20200916.php":
                if (email.isEmpty() || q.optString("password").isEmpty() || members.containsKey(email))
                    return status("fail");
                members.put(email, q.optString("password"));
                return status("ok");
            case "insert_point_purchase.php":
                return points(email, q.optString("pointsubtrace"), q.optString("point"));
            case "check_youtube_remaintime.php": {
                Instant last = lastVideo.get(email);
                long left = last == null ? 0 : Duration.between(Instant.now(), last.plus(VIDEO_WAIT)).getSeconds();
                if (left > 0) return status("0").put("waitmin", String.valueOf((left + 59) / 60));
                lastVideo.put(email, Instant.now());
                return status("1").put("waitmin", "0");
            }
            case "select_pageview_purchaseitem.php":
                return array(rows("purchaseitem_pages", r -> r.optString("nationfk").equals(q.optString("nationfk"))));
            case "select_purchare_app.php":
                return array(rows("apps", r -> r.optString("nationfk").equals(q.optString("nationfk"))));
            case "silsiganplay_insert_character_purchase.php":
                return character(email, q.optString("character_id"));
            case "select_opera_listview_youtube.php":
                return array(rows("youtube", r -> r.optString("email").equals(email)));
            case "insert_opera_listview_youtube.php": {
                if (q.optString("youtube").isEmpty()) return status("0");
                JSONArray all = db.getJSONArray("youtube");
                all.put(new JSONObject().put("idx", String.valueOf(all.length() + 1)).put("email", email)
                        .put("youtube", q.optString("youtube")).put("datetime", now()));
                return status("1");
            }
            case "select_event.php":
                return array(rows("events", r -> r.optString("nationfk").equals(q.optString("nationfk"))));
            case "silsiganplay_select_myinfo_howtoplay.php":
                return array(rows("howtoplay", r -> r.optString("nationfk").equals(q.optString("nationfk"))));
            case "select_invitation_ticket.php": {
                JSONArray out = new JSONArray();
                for (JSONObject t : rows("invitation_tickets", r -> r.optString("email_player").equals(email))) {
                    JSONObject o = opera(t.optString("opera_idx"));
                    out.put(new JSONObject().put("idx", t.optString("idx")).put("title", o.optString("title"))
                            .put("datetime", t.optString("datetime")).put("player_highscore", t.optString("player_highscore"))
                            .put("email_player", email).put("email_perfomace", o.optString("email"))
                            .put("performace_phone", o.optString("phone")));
                }
                return out;
            }
            case "select_game_score.php": {
                JSONArray out = new JSONArray();
                for (JSONObject s : rows("game_scores", r -> r.optString("email").equals(email)))
                    out.put(new JSONObject().put("title", opera(s.optString("opera_idx")).optString("title"))
                            .put("score", s.optString("score")).put("datetime", s.optString("datetime")));
                return out;
            }
            case "select_shop_coupon.php":
                return array(rows("shop_coupons", r -> r.optString("email").equals(email)));
            default:
                return null;
        }
    }

    /** Stamps today's attendance; false when today is already stamped. 20 stamps make a round. */
    static boolean stamp(String email) throws JSONException {
        String today = LocalDate.now().toString();
        JSONArray all = db.getJSONArray("attendance");
        int count = 0;
        for (JSONObject s : rows("attendance", r -> r.optString("email").equals(email))) {
            if (s.optString("date").equals(today)) return false;
            count++;
        }
        if (count == 20) {
            for (int i = all.length() - 1; i >= 0; i--)
                if (all.getJSONObject(i).optString("email").equals(email)) all.remove(i);
            count = 0;
        }
        all.put(new JSONObject().put("email", email).put("day", count + 1).put("used", "n").put("date", today));
        return true;
    }

    /** "p" adds point (0 only reads), "m" moves point from remain into game use, "u" reads. */
    static JSONObject points(String email, String kind, String pointText) throws JSONException {
        int point;
        try {
            point = Integer.parseInt(pointText);
        } catch (NumberFormatException e) {
            point = 0;
        }
        int status = 1;
        int[] t = totals(email);
        if (point < 0 || !(kind.equals("p") || kind.equals("m") || kind.equals("u"))) {
            status = 0;
        } else if (kind.equals("m") && point > t[0] - t[1]) {
            status = 2;
        } else if (point > 0 && !kind.equals("u")) {
            db.getJSONArray("points").put(new JSONObject().put("email", email).put("point", point)
                    .put("pointsubtrace", kind).put("datetime", now()));
            t = totals(email);
        }
        JSONArray history = new JSONArray(); // newest first
        List<JSONObject> mine = rows("points", r -> r.optString("email").equals(email));
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject h = mine.get(i);
            history.put(new JSONObject().put("point", h.getInt("point"))
                    .put("pointsubtrace", h.getString("pointsubtrace")).put("datetime", h.getString("datetime")));
        }
        return new JSONObject().put("status", status).put("totalpoint", t[0]).put("gameusingpoint", t[1])
                .put("remainpoint", t[0] - t[1]).put("history", history);
    }

    /** {all points added, points moved into game use} of one user, from the history. */
    static int[] totals(String email) throws JSONException {
        int[] t = new int[2];
        for (JSONObject h : rows("points", r -> r.optString("email").equals(email)))
            t[h.getString("pointsubtrace").equals("m") ? 1 : 0] += h.getInt("point");
        return t;
    }

    /** "search" only reads; another id buys CHARACTER_TIME more of it. The history lists what is still owned. */
    static JSONObject character(String email, String id) throws JSONException {
        Instant now = Instant.now();
        if (!id.isEmpty() && !id.equals("search")) {
            JSONObject owned = null;
            for (int i = 0; i < characters.length(); i++) {
                JSONObject c = characters.getJSONObject(i);
                if (c.getString("email").equals(email) && c.getString("character_id").equals(id)) owned = c;
            }
            if (owned == null) characters.put(owned = new JSONObject().put("email", email).put("character_id", id).put("end", 0L));
            Instant from = Instant.ofEpochMilli(Math.max(owned.getLong("end"), now.toEpochMilli()));
            owned.put("end", from.plus(CHARACTER_TIME).toEpochMilli());
        }
        JSONArray history = new JSONArray();
        for (int i = 0; i < characters.length(); i++) {
            JSONObject c = characters.getJSONObject(i);
            Instant end = Instant.ofEpochMilli(c.getLong("end"));
            if (c.getString("email").equals(email) && end.isAfter(now))
                history.put(new JSONObject().put("character_id", c.getString("character_id"))
                        .put("remaintime", remaintime(Duration.between(now, end))));
        }
        return new JSONObject().put("status", 1).put("history", history);
    }

    /** Performance rows, each with its time left until startday ("M/D/YYYY"). */
    static JSONArray operas(Predicate<JSONObject> which) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : rows("performances", which)) {
            JSONObject row = new JSONObject(o.toString());
            Duration left = Duration.ZERO;
            try {
                LocalDateTime start = LocalDate.parse(o.optString("startday"), DateTimeFormatter.ofPattern("M/d/yyyy")).atStartOfDay();
                left = Duration.between(LocalDateTime.now(), start);
            } catch (RuntimeException e) {
                // no date to count to
            }
            out.put(row.put("remaintime", remaintime(left)));
        }
        return out;
    }

    static JSONObject opera(String idx) throws JSONException {
        for (JSONObject o : rows("performances", r -> r.optString("idx").equals(idx))) return o;
        return null;
    }

    static JSONObject remaintime(Duration left) throws JSONException {
        long min = Math.max(0, left.toMinutes());
        return new JSONObject().put("d", String.valueOf(min / 1440)).put("h", String.valueOf(min / 60 % 24))
                .put("m", String.valueOf(min % 60));
    }

    /** multipart/form-data with a file part "image": kept and served back under /img_opera/. */
    static JSONObject upload(String contentType, byte[] body) throws JSONException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            for (String part : all.split(Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0 || !part.substring(0, end).contains("name=\"image\"")) continue;
                String head = part.substring(0, end);
                byte[] data = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                int f = head.indexOf("filename=\"");
                String file = f < 0 ? "image.png" : head.substring(f + 10, head.indexOf('"', f + 10));
                file = file.substring(file.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
                if (data.length == 0 || file.isEmpty()) break;
                while (images.containsKey(file)) file = "1" + file;
                images.put(file, data);
                return new JSONObject().put("status", 1).put("file_name", file);
            }
        }
        return new JSONObject().put("status", 0).put("message", "no image was sent");
    }

    static void mail(String to, String subject, String body) throws JSONException {
        outbox.put(new JSONObject().put("to", to).put("subject", subject).put("body", body).put("datetime", now()));
    }

    static List<JSONObject> rows(String table, Predicate<JSONObject> which) throws JSONException {
        JSONArray all = db.getJSONArray(table);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (which.test(all.getJSONObject(i))) out.add(all.getJSONObject(i));
        return out;
    }

    static JSONArray array(Iterable<JSONObject> rows) {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) out.put(r);
        return out;
    }

    static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject(); // "" or "null": no fields
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** A small solid PNG, its colour taken from the name, for the images that the seed names. */
    static byte[] png(String name) throws IOException {
        int size = 48, rgb = name.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
