// Stand-in for the app's backend (the /api actions), the FaceID ID-card OCR API (the card's key=value lines read
// from a QR code in the photo) and the WeChat sign-in web API:
// a small JDK HttpServer on 127.0.0.1 keeping the state of one run in memory, seeded from seed.txt.
package com.drarafen.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend implements HttpHandler {

    static class Err extends RuntimeException {
        final int code;

        Err(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    static class User {
        int id, idValid;
        String username, password, payPassword = "", telephone = "", email = "", name = "", idcode = "", idType = "",
                address = "", issuedBy = "", validStart = "", validEnd = "", front = "", back = "", license = "",
                userface = "", referer = "", openid = "", processResult = "";
        boolean saler, telValid, emailValid;
        double available;
    }

    static class Product {
        String id, name, rate, type, risk, showRate, flag;
        double start, total, now, dayLimit;
        int duration, partner;
        boolean recycle;
    }

    static class Order {
        int id, user, state; // state: 0 active, 1 repaid to balance, 2 coupon, 3 transferred, 4 withdrawn
        Product p;
        double total;
        LocalDate start, end;
        String inserted;
    }

    static class Row {
        int user;
        String key, total, date, extra;
        int type;

        Row(int user, String key, double total, int type, String extra) {
            this.user = user;
            this.key = key;
            this.total = money(total);
            this.type = type;
            this.extra = extra;
            this.date = now();
        }
    }

    private static final String[] STATUS = {"status_active", "status_settled", "status_coupon", "status_transferred", "status_withdrawn"};
    private static final Pattern AUTHENTICATED = Pattern.compile("customer_info|alter_(pay_)?password|pay_password_set|send_pay_password_sms"
            + "|forget_pay_password|update_(telephone|email)|alter_userface|authentication|(bank|delete_bank|insert_bank)_cards?|subscribe"
            + "|order_(lists|info)|transfer(_balance)?|coupon(_list)?|post|deposit(_lists)?|withdraw|balance_list|customer_news|currency"
            + "|create_payment|scan_(alipay|wechat)_code|wechat_share|question");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern CARD_LINE = Pattern.compile("(side|name|address|id_card_number|issued_by|valid_date)=([^\\r\\n\\x00]*)");

    private HttpServer server;
    private ExecutorService executor;
    private final Random random = new Random();
    private int seq = 1000;
    private final Map<String, List<String[]>> seed = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();
    private final List<Product> products = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // phone / e-mail / "pay"+id -> last code sent
    private final Map<Integer, String[]> cards = new LinkedHashMap<>();  // id -> {user, bank id, card_no}
    private final List<Order> orders = new ArrayList<>();
    private final List<Row> records = new ArrayList<>();                // balance_list
    private final List<Row> withdrawals = new ArrayList<>();            // deposit_lists (extra = bank id|card number)
    private final List<Row> coupons = new ArrayList<>();                // coupon_list (extra = partner id)
    private final List<Row> messages = new ArrayList<>();               // customer_news (extra = name suffix)
    private final Map<Integer, String[]> payments = new HashMap<>();    // pay id -> {user, total, fee, paid}
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> wechatTokens = new HashMap<>();   // access_token -> openid
    private final List<String> feedback = new ArrayList<>();

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.load();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b);
        b.executor = Executors.newCachedThreadPool();
        b.server.setExecutor(b.executor);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + b.port() + "/api");
    }

    /* ---------- seed ---------- */

    private void load() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(Backend.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        in.close();
        for (String[] f : rows("setting")) settings.put(f[1], f[2]);
        for (String[] f : rows("product")) {
            Product p = new Product();
            p.id = f[1];
            p.name = f[2];
            p.rate = f[3];
            p.start = Double.parseDouble(f[4]);
            p.total = Double.parseDouble(f[5]);
            p.now = Double.parseDouble(f[6]);
            p.type = f[7];
            p.risk = f[8];
            p.duration = Integer.parseInt(f[9]);
            p.showRate = f[10];
            p.dayLimit = Double.parseDouble(f[11]);
            p.recycle = f[12].equals("1");
            p.partner = Integer.parseInt(f[13]);
            p.flag = f[14];
            products.add(p);
        }
        for (String[] f : rows("user")) {
            User u = newUser(f[2], f[3]);
            u.id = Integer.parseInt(f[1]);
            u.payPassword = f[4];
            u.telephone = f[5];
            u.telValid = !f[5].isEmpty();
            u.email = f[6];
            u.emailValid = !f[6].isEmpty();
            u.name = f[7];
            u.idcode = f[8];
            u.idType = "1";
            u.available = Double.parseDouble(f[9]);
            u.saler = f[10].equals("1");
            u.idValid = Integer.parseInt(f[11]);
            if (f.length > 12) u.processResult = f[12];
            records.add(new Row(u.id, "rec_seed", u.available, 1, ""));
        }
        for (String[] f : rows("card")) cards.put(++seq, new String[]{f[1], f[2], f[3]});
        for (String[] f : rows("order")) {
            Order o = newOrder(Integer.parseInt(f[1]), product(f[2]), Double.parseDouble(f[3]));
            o.start = LocalDate.now().plusDays(Integer.parseInt(f[4]));
            o.end = o.start.plusDays(o.p.duration);
            o.inserted = o.start + " 10:00:00";
        }
    }

    private List<String[]> rows(String type) {
        List<String[]> l = seed.get(type);
        return l == null ? new ArrayList<String[]>() : l;
    }

    private User newUser(String username, String password) {
        User u = new User();
        u.id = ++seq;
        u.username = username;
        u.password = password;
        users.add(u);
        return u;
    }

    private Order newOrder(int user, Product p, double total) {
        Order o = new Order();
        o.id = ++seq;
        o.user = user;
        o.p = p;
        o.total = total;
        o.start = LocalDate.now();
        o.end = o.start.plusDays(p.duration);
        o.inserted = now();
        orders.add(o);
        return o;
    }

    /* ---------- http ---------- */

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equals(ex.getRequestMethod())) parseBody(ex, q, files);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            Object answer;
            int status = 200;
            synchronized (this) {
                if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                    send(ex, 200, "application/octet-stream", uploads.get(path.substring(8)));
                    return;
                } else if (path.equals(settings.get("version_url"))) {
                    send(ex, 200, "application/vnd.android.package-archive", ("drarafen " + settings.get("version")).getBytes(StandardCharsets.UTF_8));
                    return;
                } else if (path.matches("/qr/\\d+\\.png") && payments.containsKey(intOf(path.replaceAll("\\D", "")))) {
                    String id = path.replaceAll("\\D", "");
                    String[] pm = payments.get(intOf(id));
                    send(ex, 200, "image/png", qrCode("pay_id=" + id + "&total=" + pm[1] + "&handling_fee=" + pm[2]));
                    return;
                } else if (path.startsWith("/img/")) {
                    send(ex, 200, "image/png", picture(path));
                    return;
                } else if (path.equals("/api")) {
                    answer = api(q, files, base);
                } else if (path.equals("/faceid/v1/ocridcard")) {
                    answer = ocr(q, files);
                    if (answer == null) {
                        status = 400;
                        answer = obj("error_message", "NO_ID_CARD_FOUND", "request_id", "r" + (++seq));
                    }
                } else if (path.equals("/sns/oauth2/access_token")) {
                    answer = wechatToken(q);
                } else if (path.equals("/sns/userinfo")) {
                    answer = wechatUser(q, base);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, status, "application/json; charset=utf-8", json(answer, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseQuery(String raw, Map<String, String> q) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // skip a malformed pair
            }
        }
    }

    /* urlencoded fields into q; multipart fields into q, file parts into files */
    private static void parseBody(HttpExchange ex, Map<String, String> q, Map<String, byte[]> files) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1); // one char per byte
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(body, q);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) return;
            for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) files.put(name.group(1), bytes);
                else q.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /* a plain picture for every /img/ path, its colour taken from the name */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        return png(img);
    }

    /* the cashier's payment code: a QR code of the payment, drawn with zxing */
    private static byte[] qrCode(String text) throws IOException {
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 256; x++) for (int y = 0; y < 256; y++) img.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /* ---------- the app's actions ---------- */

    private Object api(Map<String, String> q, Map<String, byte[]> files, String base) {
        try {
            return action(q, files, base, q.getOrDefault("action", ""));
        } catch (Err e) {
            return obj("success", false, "error_code", e.code);
        }
    }

    private Object action(Map<String, String> q, Map<String, byte[]> files, String base, String action) {
        String lang = q.getOrDefault("language", "zh_cn");
        User u;
        Order o;
        Product pr;
        String to;
        boolean phone;
        double amount;
        List<Object> list = new ArrayList<>();
        switch (action) {
            case "login":
                for (User x : users)
                    if (x.password != null && x.password.equals(q.get("password")) && !p(q, "username").isEmpty()
                            && (p(q, "username").equals(x.username) || p(q, "username").equals(x.telephone) || p(q, "username").equals(x.email)))
                        return ok(session(x));
                throw new Err(1); // wrong username or password: the app's "failure" (5 is its "login error")
            case "wechat_login":
                if (p(q, "open_id").isEmpty()) throw new Err(5);
                for (User x : users) if (x.openid.equals(p(q, "open_id"))) return ok(session(x));
                String nick = p(q, "nickname").isEmpty() ? "wx" + p(q, "open_id") : p(q, "nickname");
                u = newUser(userByName(nick) == null ? nick : nick + seq, null);
                u.openid = p(q, "open_id");
                u.userface = p(q, "headimgurl");
                message(u, "msg_welcome", "");
                return ok(session(u));
            case "register":
            case "register_new":
                if (p(q, "username").isEmpty() || userByName(p(q, "username")) != null) throw new Err(4);
                to = p(q, "telephone").isEmpty() ? p(q, "email") : p(q, "telephone"); // the address the code was sent to
                if (!to.isEmpty()) useCode(to, p(q, "code"));
                u = newUser(p(q, "username"), p(q, "password"));
                u.telephone = p(q, "telephone");
                u.telValid = !u.telephone.isEmpty();
                u.email = p(q, "email");
                u.emailValid = !u.email.isEmpty();
                u.referer = p(q, "referer");
                u.saler = p(q, "saler").equals("1");
                u.name = p(q, "name");
                u.idcode = p(q, "idcode");
                u.address = p(q, "address");
                u.issuedBy = p(q, "issued_by");
                u.validStart = p(q, "valid_start_date");
                u.validEnd = p(q, "valid_end_date");
                u.front = pic(q, "front_idcode_pic");
                u.back = pic(q, "back_idcode_pic");
                u.license = pic(q, "shop_license");
                u.idValid = u.idcode.isEmpty() ? 0 : p(q, "valid").equals("1") ? 2 : 1;
                message(u, "msg_welcome", "");
                return ok(session(u));
            case "check_referer_exists":
                boolean exists = false;
                for (User x : users) exists |= refererCode(x).equals(p(q, "code"));
                return ok(obj("exists", exists));
            case "send_verify_sms":
            case "send_verify_email":
                phone = action.equals("send_verify_sms");
                to = p(q, phone ? "telephone" : "email");
                for (User x : users) if (to.equals(phone ? x.telephone : x.email) && !to.isEmpty()) throw new Err(phone ? 17 : 18);
                code(to); // sent to the phone / mailbox, not to the app
                return ok();
            case "send_forget_code":
                phone = q.containsKey("telephone");
                to = p(q, phone ? "telephone" : "email");
                if (userByContact(to) == null || to.isEmpty()) throw new Err(phone ? 19 : 20);
                code(to);
                return ok();
            case "forget_password":
                to = q.containsKey("telephone") ? p(q, "telephone") : p(q, "email");
                u = userByContact(to);
                if (u == null || to.isEmpty()) throw new Err(q.containsKey("telephone") ? 19 : 20);
                useCode(to, p(q, "code"));
                u.password = p(q, "password");
                return ok();
            case "check_update":
                String latest = settings.get("version");
                return ok(obj("update", compareVersion(latest, p(q, "version")) > 0, "version", latest, "url", abs(base, settings.get("version_url"))));
            case "home":
                for (String[] f : rows("banner")) list.add(obj("image", abs(base, f[1]), "link", Boolean.parseBoolean(f[2]), "url", abs(base, f[3])));
                List<Object> notices = new ArrayList<>();
                for (String[] f : rows("notice")) notices.add(0, obj("name", f[2], "id", f[1]));
                return ok(obj("deposit_minimum_limit", settings.get("deposit_minimum_limit"),
                        "ads", obj("products", obj("image", abs(base, settings.get("ads_image")), "link", abs(base, settings.get("ads_link")))),
                        "banners", list, "notices", notices));
            case "merchants":
                List<Object[]> found = new ArrayList<>();
                for (String[] f : rows("merchant"))
                    if ((f[2] + f[3]).contains(p(q, "keyword")) && (p(q, "risk").isEmpty() || p(q, "risk").equals(f[10])))
                        found.add(new Object[]{distance(q, f), f});
                found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
                for (Object[] m : found) {
                    String[] f = (String[]) m[1];
                    list.add(obj("distance", Math.round((Double) m[0]), "shop_name", f[2], "address", f[3], "lat", f[4], "lng", f[5],
                            "image", abs(base, f[6]), "rating", Integer.parseInt(f[7]), "discount", f[8], "flag_image", abs(base, f[9])));
                }
                return ok(page(list, q));
            case "products":
                for (Product x : products)
                    if ((p(q, "risk").isEmpty() || p(q, "risk").equals(x.risk)) && x.name.contains(p(q, "keyword")))
                        list.add(obj("product_id", x.id, "name", x.name, "rate_of_return", x.rate, "total", num(x.total), "total_now", num(x.now),
                                "start_amount", num(x.start), "type", x.type, "risk", x.risk, "duration", String.valueOf(x.duration),
                                "show_rate", x.showRate, "flag", abs(base, x.flag)));
                return ok(page(list, q));
            case "product_detail":
                pr = product(p(q, "product_id"));
                if (pr == null) throw new Err(1);
                int count = 0;
                for (Order x : orders) if (x.p == pr) count++;
                String info = "/api_information/product/language/" + lang + "/id/" + pr.id;
                return ok(obj("name", pr.name, "rate_of_return", pr.rate, "total", num(pr.total), "total_now", num(pr.now), "start_amount", num(pr.start),
                        "return_date", LocalDate.now().plusDays(pr.duration).toString(), "investment_record", String.valueOf(count),
                        "duration", String.valueOf(pr.duration), "product_detail", abs(base, info + "/page/detail"),
                        "return", abs(base, info + "/page/return"), "publisher", abs(base, info + "/page/publisher"),
                        "image", abs(base, "/img/product_" + pr.id + ".png")));
            case "investment_record":
                for (Order x : orders)
                    if (x.p.id.equals(p(q, "product_id")))
                        list.add(0, obj("name", mask(byId(x.user).username), "total", money(x.total), "date", x.inserted));
                return ok(page(list, q));
            case "banks":
                for (String[] f : rows("bank")) list.add(obj("id", f[1], "name", f[2], "image", abs(base, f[3])));
                return ok(list);
            case "customer_id_type":
                for (String[] f : rows("idtype")) list.add(obj("name", f[2], "id_type_id", f[1]));
                return ok(list);
            case "surcharge":
                for (String[] f : rows("surcharge")) list.add(obj("day", f[1], "surcharge", f[2]));
                return ok(list);
            case "notice":
                for (String[] f : rows("notice")) list.add(0, obj("id", f[1], "name", f[2], "date", f[3]));
                return ok(page(list, q));
            case "faq":
                for (String[] f : rows("faq")) {
                    String question = lang.equals("en") ? f[3] : f[2];
                    if (question.contains(p(q, "keyword"))) list.add(obj("id", f[1], "name", question));
                }
                return ok(page(list, q));
            case "pic_upload":
                byte[] file = files.get("pic");
                if (file == null) throw new Err(1);
                String name = "p" + (++seq) + p(q, "file_ext").replaceAll("[^.A-Za-z0-9]", "");
                uploads.put(name, file);
                return ok(obj("path", "/upload/" + name));
        }
        if (!AUTHENTICATED.matcher(action).matches()) throw new Err(1);
        u = auth(q);
        switch (action) {
            case "customer_info":
                double invested = 0;
                for (Order x : orders) if (x.user == u.id && x.state == 0) invested += x.total;
                return ok(obj("username", u.username, "telephone", u.telephone, "email", u.email, "idcode", u.idcode, "name", u.name,
                        "referer_code", refererCode(u), "balance", money(invested), "balance_available", money(u.available),
                        "userface", abs(base, u.userface), "front_idcode_pic", abs(base, u.front), "back_idcode_pic", abs(base, u.back),
                        "idcode_valid", u.idValid, "pay_password", u.payPassword.isEmpty(), "saler", u.saler,
                        "telephone_valid", u.telValid, "email_valid", u.emailValid, "process_result", u.processResult));
            case "alter_password":
            case "alter_pay_password":
                boolean pay = action.equals("alter_pay_password");
                if (!p(q, "old_password").equals(pay ? u.payPassword : u.password)) throw new Err(7);
                if (pay) u.payPassword = p(q, "password");
                else u.password = p(q, "password");
                return ok();
            case "pay_password_set":
                if (p(q, "password").isEmpty()) throw new Err(1);
                u.payPassword = p(q, "password");
                return ok();
            case "send_pay_password_sms":
                if (u.telephone.isEmpty()) throw new Err(8);
                code("pay" + u.id);
                return ok();
            case "forget_pay_password":
                useCode("pay" + u.id, p(q, "code"));
                u.payPassword = p(q, "password");
                return ok();
            case "update_telephone":
            case "update_email":
                phone = action.equals("update_telephone");
                to = p(q, phone ? "telephone" : "email");
                for (User x : users) if (x != u && to.equals(phone ? x.telephone : x.email)) throw new Err(phone ? 17 : 18);
                if (to.isEmpty()) throw new Err(1);
                useCode(to, p(q, "code"));
                if (phone) u.telephone = to;
                else u.email = to;
                if (phone) u.telValid = true;
                else u.emailValid = true;
                return ok();
            case "alter_userface":
                u.userface = p(q, "file_path");
                return ok();
            case "authentication":
                if (p(q, "name").isEmpty()) throw new Err(1); // overseas cards come without idcode
                u.name = p(q, "name");
                u.idType = p(q, "id_type");
                u.idcode = p(q, "idcode");
                u.front = p(q, "front_file_path");
                u.back = p(q, "back_file_path");
                if (q.containsKey("saler")) u.saler = p(q, "saler").equals("1");
                if (q.containsKey("shop_license")) u.license = p(q, "shop_license");
                u.address = p(q, "address");
                u.issuedBy = p(q, "issued_by");
                u.validStart = p(q, "valid_start_date");
                u.validEnd = p(q, "valid_end_date");
                u.idValid = p(q, "valid").equals("1") ? 2 : 1;
                message(u, "msg_auth", "");
                return ok();
            case "bank_cards":
                for (Map.Entry<Integer, String[]> c : cards.entrySet())
                    if (c.getValue()[0].equals(String.valueOf(u.id))) {
                        String[] bank = bank(c.getValue()[1]);
                        list.add(obj("id", String.valueOf(c.getKey()), "name", bank[2], "image", abs(base, bank[3]), "card_no", c.getValue()[2]));
                    }
                return ok(list);
            case "insert_bank_card":
                if (bank(p(q, "bank_id")) == null || !p(q, "card_no").matches("\\d{12,19}")) throw new Err(16);
                cards.put(++seq, new String[]{String.valueOf(u.id), p(q, "bank_id"), p(q, "card_no")});
                return ok(obj("id", String.valueOf(seq)));
            case "delete_bank_card":
                card(u, q);
                cards.remove(Integer.valueOf(p(q, "id")));
                return ok();
            case "subscribe":
                pr = product(p(q, "product_id"));
                if (pr == null) throw new Err(1);
                amount = amount(q, "amount", 13);
                double today = 0;
                for (Order x : orders) if (x.user == u.id && x.p == pr && x.inserted.startsWith(LocalDate.now().toString())) today += x.total;
                if (pr.recycle) throw new Err(12);
                if (pr.total - pr.now < pr.start) throw new Err(11);
                if (amount < pr.start) throw new Err(13);
                if (amount > pr.total - pr.now) throw new Err(14);
                if (today + amount > pr.dayLimit) throw new Err(10);
                // payments 2 (WeChat), 4 (Alipay), 5 (FeiMa) are paid at the gateway; any other way pays from the balance
                boolean gateway = p(q, "payment").matches("[245]");
                if (!gateway && u.available < amount) throw new Err(24);
                if (!gateway) u.available -= amount;
                if (!gateway) records.add(new Row(u.id, "rec_subscribe", amount, 2, ""));
                o = newOrder(u.id, pr, amount);
                pr.now += amount;
                message(u, "msg_subscribe", pr.name);
                Map<String, Object> data = obj("order_id", String.valueOf(o.id));
                if (p(q, "payment").equals("2")) data.put("prepay_id", "wx" + o.id + Long.toHexString(random.nextLong()));
                if (p(q, "payment").equals("5")) data.put("feima_payurl", base + "/feima/pay?order_id=" + o.id + "&total=" + money(amount));
                return ok(data);
            case "order_lists":
                for (Order x : orders)
                    if (x.user == u.id) {
                        String color = x.state != 0 ? "#999999" : matured(x) ? "#e64340" : "#ff9900";
                        list.add(0, obj("order_id", String.valueOf(x.id), "order_code", code(x), "name", x.p.name, "rate", x.p.rate,
                                "total", money(x.total), "start_date", x.start.toString(), "status", status(x, lang),
                                "status_color", obj("color", color), "remain_day", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), x.end)))));
                    }
                return ok(page(list, q));
            case "order_info":
                o = order(u, q, 1);
                String value = money(totalValue(o));
                list.add(obj("date", o.end.toString(), "value", value));
                return ok(obj("start_date", o.start.toString(), "end_date", o.end.toString(), "total", money(o.total), "rate", o.p.rate,
                        "name", o.p.name, "order_code", code(o), "status", status(o, lang), "date_insert", o.inserted,
                        "return", text("return_way", lang), "total_value", value, "show_button", o.state == 0 && matured(o),
                        "return_lists", list));
            case "transfer_balance":
            case "coupon":
                o = order(u, q, action.equals("coupon") ? 25 : 1);
                if (o.state != 0 || !matured(o)) throw new Err(action.equals("coupon") ? 25 : 1);
                if (action.equals("coupon")) {
                    o.state = 2;
                    coupons.add(new Row(u.id, "", totalValue(o), 0, String.valueOf(o.p.partner)));
                } else {
                    o.state = 1;
                    u.available += totalValue(o);
                    records.add(new Row(u.id, "rec_repay", totalValue(o), 1, ""));
                }
                return ok();
            case "coupon_list":
                for (Row c : coupons)
                    if (c.user == u.id) {
                        String[] m = merchant(c.extra);
                        list.add(obj("partner_id", c.extra, "amount", c.total, "name", m[2], "big_icon", abs(base, m[6]), "small_icon", abs(base, m[9])));
                    }
                return ok(list);
            case "transfer":
                o = order(u, q, 22);
                String fee = fee(q);
                payPassword(u, q);
                if (o.state != 0 || matured(o)) throw new Err(22);
                o.state = 3;
                o.p.now -= o.total;
                // what ActivityAssign showed: the income to come (ActivityAim's AimTotal) less the term's fee
                double toCome = Math.round(oneDay(o) * ChronoUnit.DAYS.between(LocalDate.now(), o.end) * 100) / 100.0;
                double back = Math.round(toCome * (100 - Double.parseDouble(fee))) / 100.0;
                u.available += back;
                records.add(new Row(u.id, "rec_transfer", back, 1, ""));
                return ok();
            case "post":
                fee(q);
                payPassword(u, q);
                amount = amount(q, "total", 22);
                if (amount > u.available) throw new Err(22);
                u.available -= amount;
                records.add(new Row(u.id, "rec_post", amount, 2, ""));
                return ok();
            case "deposit":
                amount = amount(q, "total", 15);
                if (amount < Double.parseDouble(settings.get("deposit_minimum_limit")) || amount > u.available) throw new Err(15);
                String[] card = card(u, q);
                payPassword(u, q);
                u.available -= amount;
                records.add(new Row(u.id, "rec_deposit", amount, 2, ""));
                withdrawals.add(new Row(u.id, "status_processing", amount, 0, card[1] + "|" + card[2]));
                return ok();
            case "withdraw":
                card = card(u, q);
                payPassword(u, q);
                o = order(u, q, 25);
                if (o.state != 0 || !matured(o)) throw new Err(25);
                o.state = 4;
                withdrawals.add(new Row(u.id, "status_processing", totalValue(o), 0, card[1] + "|" + card[2]));
                return ok();
            case "deposit_lists":
                for (Row w : withdrawals)
                    if (w.user == u.id) {
                        String[] c = w.extra.split("\\|"), bank = bank(c[0]);
                        list.add(0, obj("bank_card", c[1], "date", w.date, "total", w.total, "status", text(w.key, lang),
                                "bank_image", abs(base, bank[3]), "bank_name", bank[2]));
                    }
                return ok(page(list, q));
            case "balance_list":
                for (Row r : records) if (r.user == u.id) list.add(0, obj("text", text(r.key, lang), "total", r.total, "type", r.type, "date", r.date));
                return ok(page(list, q));
            case "customer_news":
                for (Row r : messages)
                    if (r.user == u.id) list.add(0, obj("id", r.total, "name", text(r.key, lang) + r.extra, "date", r.date));
                return ok(page(list, q));
            case "currency":
                for (String[] f : rows("currency")) list.add(obj("name", f[1], "code", f[2], "rate", f[3]));
                return ok(obj("currencies", list, "handling_fee", settings.get("handling_fee")));
            case "create_payment":
                amount = amount(q, "total", 1);
                payments.put(++seq, new String[]{String.valueOf(u.id), money(amount), p(q, "handling_fee"), "0"});
                return ok(obj("pay_id", String.valueOf(seq), "qr_code", base + "/qr/" + seq + ".png"));
            case "scan_alipay_code":
            case "scan_wechat_code":
                String[] pm = payments.get(Integer.valueOf(p(q, "pay_id").matches("\\d+") ? p(q, "pay_id") : "0"));
                if (pm == null || !pm[0].equals(String.valueOf(u.id)) || !pm[3].equals("0") || p(q, "code").isEmpty()) throw new Err(1);
                pm[3] = "1";
                u.available += Double.parseDouble(pm[1]);
                records.add(new Row(u.id, "rec_receive", Double.parseDouble(pm[1]), 1, ""));
                return ok();
            case "wechat_share":
                String ref = refererCode(u);
                return ok(obj("link", base + "/api_agreement/register?language=" + lang + "&referer=" + ref, "title", text("share_title", lang),
                        "content", text("share_content", lang) + ref, "image", base + "/img/share.png"));
            case "question":
                if (p(q, "content").isEmpty()) throw new Err(1);
                feedback.add(u.id + "|" + p(q, "type") + "|" + p(q, "content"));
                return ok();
        }
        throw new Err(1);
    }

    /* ---------- helpers for the actions ---------- */

    private static String p(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private User auth(Map<String, String> q) {
        Integer id = tokens.get(p(q, "token"));
        if (id == null || !String.valueOf(id).equals(p(q, "customer_id"))) throw new Err(6);
        return byId(id);
    }

    private Map<String, Object> session(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.id);
        return obj("customer_id", String.valueOf(u.id), "token", token);
    }

    private User byId(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private User userByName(String name) {
        for (User u : users) if (u.username.equals(name)) return u;
        return null;
    }

    private User userByContact(String to) {
        for (User u : users) if (to.equals(u.telephone) || to.equals(u.email)) return u;
        return null;
    }

    private static String refererCode(User u) {
        return String.valueOf(100000 + u.id);
    }

    private void code(String to) {
        codes.put(to, String.format("%06d", random.nextInt(1000000)));
    }

    /* the code typed must be the last one sent to that address (9 otherwise); it is then used up */
    private void useCode(String to, String typed) {
        if (!typed.equals(codes.get(to))) throw new Err(9);
        codes.remove(to);
    }

    private void message(User u, String key, String extra) {
        Row r = new Row(u.id, key, 0, 0, extra);
        r.total = String.valueOf(++seq); // the message id
        messages.add(r);
    }

    private String text(String key, String lang) {
        for (String[] f : rows("text")) if (f[1].equals(key)) return lang.equals("en") ? f[3] : f[2];
        return key;
    }

    private Product product(String id) {
        for (Product x : products) if (x.id.equals(id)) return x;
        return null;
    }

    private String[] bank(String id) {
        for (String[] f : rows("bank")) if (f[1].equals(id)) return f;
        return null;
    }

    private String[] merchant(String id) {
        for (String[] f : rows("merchant")) if (f[1].equals(id)) return f;
        return new String[]{"", id, "", "", "", "", "", "", "", ""};
    }

    private String[] card(User u, Map<String, String> q) {
        String id = p(q, q.containsKey("card_id") ? "card_id" : "id");
        String[] c = id.matches("\\d+") ? cards.get(Integer.valueOf(id)) : null;
        if (c == null || !c[0].equals(String.valueOf(u.id))) throw new Err(16);
        return c;
    }

    private Order order(User u, Map<String, String> q, int error) {
        for (Order x : orders) if (String.valueOf(x.id).equals(p(q, "order_id")) && x.user == u.id) return x;
        throw new Err(error);
    }

    private void payPassword(User u, Map<String, String> q) {
        if (u.payPassword.isEmpty() || !u.payPassword.equals(p(q, "pay_password"))) throw new Err(21);
    }

    /* the surcharge percent of the chosen day, 23 when the day is not offered */
    private String fee(Map<String, String> q) {
        for (String[] f : rows("surcharge")) if (f[1].equals(p(q, "day"))) return f[2];
        throw new Err(23);
    }

    private static double amount(Map<String, String> q, String key, int error) {
        try {
            double d = Double.parseDouble(p(q, key));
            if (d > 0 && !Double.isInfinite(d)) return d;
        } catch (NumberFormatException e) {
            // falls through to the error
        }
        throw new Err(error);
    }

    private static boolean matured(Order o) {
        return !LocalDate.now().isBefore(o.end);
    }

    /* a day's interest in cents, as ActivityAim computes incomes */
    private static double oneDay(Order o) {
        return Math.round(o.total * Double.parseDouble(o.p.rate) / 100 / 365 * 100) / 100.0;
    }

    /* principal and interest at maturity */
    private static double totalValue(Order o) {
        return o.total + oneDay(o) * o.p.duration;
    }

    private String status(Order o, String lang) {
        return text(o.state == 0 && matured(o) ? "status_matured" : STATUS[o.state], lang);
    }

    private static String code(Order o) {
        return o.inserted.replaceAll("\\D", "").substring(0, 8) + o.id;
    }

    private static double distance(Map<String, String> q, String[] f) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(p(q, "lat"))), lo1 = Math.toRadians(Double.parseDouble(p(q, "lng")));
            double la2 = Math.toRadians(Double.parseDouble(f[4])), lo2 = Math.toRadians(Double.parseDouble(f[5]));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Object> page(List<Object> all, Map<String, String> q) {
        int page = p(q, "page").matches("\\d+") ? Math.max(1, Integer.parseInt(p(q, "page"))) : 1;
        return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10)));
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? intOf(x[i]) : 0, i < y.length ? intOf(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int intOf(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    private static String mask(String name) {
        return name.length() <= 1 ? name + "***" : name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }

    /* uploaded pictures are kept as their server path; "-1" means none was uploaded */
    private static String pic(Map<String, String> q, String key) {
        return p(q, key).equals("-1") ? "" : p(q, key);
    }

    private static String abs(String base, String path) {
        return path == null ? "" : path.startsWith("/") ? base + path : path;
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static Object num(double d) {
        return d == Math.rint(d) ? (Object) (long) d : (Object) d;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /* ---------- FaceID OCR and WeChat web API ---------- */

    /* the card's fields from the key=value lines of the QR code in the uploaded picture; null when none is read */
    private Map<String, Object> ocr(Map<String, String> q, Map<String, byte[]> files) {
        byte[] image = files.get("image");
        // The FaceID service validates the api_key and api_secret it is sent; this stub only
        // requires both to be non-empty.
        if (image == null || p(q, "api_key").isEmpty() || p(q, "api_secret").isEmpty()) return null;
        String text;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            int w = img.getWidth(), h = img.getHeight();
            RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w));
            // The FaceID service reads the card by recognising the text in the photo. This stub
            // takes the fields from a QR code in the picture instead, so a plain card photo gives
            // NO_ID_CARD_FOUND here.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText();
        } catch (Exception e) { // not a picture, or no readable code in it
            return null;
        }
        // Only these six fields and request_id are returned, whereas the FaceID answer for a
        // card's front also carries fields such as gender and birthday.
        Map<String, Object> card = obj("side", "", "name", "", "address", "", "id_card_number", "", "issued_by", "", "valid_date", "");
        Matcher m = CARD_LINE.matcher(text);
        boolean found = false;
        while (m.find()) {
            card.put(m.group(1), m.group(2).trim());
            found = true;
        }
        if (!found) return null;
        card.put("request_id", "r" + (++seq));
        return card;
    }

    private Map<String, Object> wechatToken(Map<String, String> q) {
        // WeChat's access_token call also needs the app secret and grant_type, and accepts each
        // code only once. This stub ignores both and takes any non-empty code any number of times.
        if (p(q, "code").isEmpty() || p(q, "appid").isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
        // The openid is derived from the code here, so the same code always signs in as the same
        // WeChat user. WeChat ties the openid to the user and the app, not to the code.
        String openid = "o" + md5("openid:" + p(q, "code")).substring(0, 27);
        String token = md5("token:" + p(q, "code") + seq++);
        wechatTokens.put(token, openid);
        // expires_in says 7200, but this stub never expires a token. The refresh_token it returns
        // has no handler here to use it, since handle answers other paths with 404.
        return obj("access_token", token, "expires_in", 7200, "refresh_token", md5("refresh:" + token), "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "u" + openid.substring(1));
    }

    private Map<String, Object> wechatUser(Map<String, String> q, String base) {
        String openid = wechatTokens.get(p(q, "access_token"));
        if (openid == null || !openid.equals(p(q, "openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
        // WeChat returns the user's own profile. Here the nickname, sex and headimgurl are derived
        // from the openid, province and city are empty, the country is always CN and there are no
        // privileges; the picture comes from this stub's /img/ path.
        return obj("openid", openid, "nickname", "wx_" + openid.substring(1, 7), "sex", Character.digit(openid.charAt(1), 16) % 2 + 1,
                "province", "", "city", "", "country", "CN", "headimgurl", base + "/img/wx_" + openid + ".png", "privilege", new ArrayList<Object>(),
                "unionid", "u" + openid.substring(1));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------- JSON ---------- */

    private static Map<String, Object> ok(Object data) {
        return obj("success", true, "data", data);
    }

    private static Map<String, Object> ok() {
        return obj("success", true);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static StringBuilder json(Object v, StringBuilder out) {
        if (v == null) {
            out.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            out.append(v);
        } else if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                json(e.getKey(), out.append(sep)).append(':');
                json(e.getValue(), out);
                sep = ",";
            }
            out.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : (List<?>) v) {
                json(o, out.append(sep));
                sep = ",";
            }
            out.append(sep.equals("[") ? "[]" : "]");
        } else {
            out.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
        return out;
    }
}
