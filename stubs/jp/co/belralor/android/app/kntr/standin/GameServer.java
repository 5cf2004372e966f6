/*
 * Stand-in for the game's server (a plain stand-in that lets the app's code run): the API hosts
 * (accounts, place names, boundary map, offline logs, reports, coin list), the static files host
 * (allowed domains, menu list) and the web host's two app calls (one-time key, map events).
 * Answers come from the request and what it stored: accounts made at entry or sign-up, the tokens
 * it issued, the offline logs that reached its SQS queues (AwsServices). Codes: 101 OK, 201 not.
 * The 6000-area map ticket is a purchase: nobody holds it (only a test sets it on an account). The
 * areas a player holds are claimed in the web game's pages, which nothing here loads: a new player
 * holds none, and a test gives an account its areas.
 */
package jp.co.belralor.android.app.kntr.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GameServer {
    static final int OK = 101;
    static final int NG = 201;
    static final String COOKIE_TOKEN = "Token-Native";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[][] PRODUCTS = {
            {"coin_100", "コイン100枚", "120"}, {"coin_500", "コイン500枚", "600"}, {"coin_1200", "コイン1200枚", "1200"}};
    private static final String[][] MENU = {
            {"1", "マイメニュー", "/my_menu.html"}, {"2", "プロフィール", "/profile/edit.html"},
            {"3", "サポート", "/gameinfo/sup_menu.html"}};

    /** One player. */
    public static final class Account {
        final int id;
        String loginId;
        String password;
        String email;
        String onetimeKey;
        boolean soraTicket;
        int coins;
        /** The ids of the areas held, by category (1: kuni, 2: sora). */
        final Map<String, List<Integer>> gottenAreas = new LinkedHashMap<>();

        Account(int id) {
            this.id = id;
        }
    }

    private final AwsServices aws;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** API paths that answer an error status, as a failing server does (only a test sets them). */
    private final Map<String, Integer> failing = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    GameServer(AwsServices aws) {
        this.aws = aws;
    }

    /** Areas that the player of this token claimed in the web game, in one category (1: kuni, 2: sora). */
    public synchronized void addGottenAreas(String token, int category, Integer... areaIds) {
        tokens.get(token).gottenAreas.computeIfAbsent(String.valueOf(category), k -> new ArrayList<>()).addAll(List.of(areaIds));
    }

    /** Makes the API at this path answer the error status from now on. */
    public synchronized void fail(String path, int status) {
        failing.put(path, status);
    }

    /** The reports received, oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** An account that signed up earlier (the README's start command logs in with it). */
    public synchronized void addAccount(String loginId, String password) {
        Account a = new Account(accounts.size() + 1);
        a.loginId = loginId;
        a.password = password;
        accounts.add(a);
    }

    synchronized boolean serve(Call c) throws IOException {
        String path = c.path.replaceFirst("^/", "");
        if (c.host.startsWith("api")) return api(c, path);
        if (c.host.startsWith("static")) return path.startsWith("smartphone/") && staticFiles(c, path.substring(11));
        return web(c, path);
    }

    private boolean api(Call c, String path) throws IOException {
        Account user = tokens.get(c.param("token"));
        if (failing.containsKey(path)) {
            c.send(failing.get(path), "text/plain", "error");
            return true;
        }
        switch (path) {
            case "login/index.json": login(c); break;
            case "signup/generate.json": generate(c); break;
            case "signup/index.json": signUp(c); break;
            case "signup/email.json": registerEmail(c); break;
            case "auth/getuserid.json":
                c.json(map("response_code", user != null ? OK : NG, "user_id", user != null ? user.id : 0));
                break;
            case "kunitter/index.json":
                c.text(MapService.place(Double.parseDouble(c.param("lat")), Double.parseDouble(c.param("lng"))));
                break;
            case "stcl/menu_control.json": c.json(map("is_winner", false, "is_unread", false)); break;
            case "polygon/getrighttouse.json": c.text(user != null && user.soraTicket ? "1" : "0"); break;
            // Taka-gari can be started by every player in the web game; unknown tokens are no player.
            case "polygon/gettakagariuser.json": c.text(user != null ? "1" : "0"); break;
            case "polygon/gottenarea.json":
                c.text(String.valueOf(user == null ? List.of() : user.gottenAreas.getOrDefault(c.param("category"), List.of())).replace(" ", ""));
                break;
            case "polygon/getrealmpolygon": realmPolygon(c, user); break;
            case "getqueue/": c.text(String.valueOf(AwsServices.QUEUE_COUNT)); break;
            case "getofflinelog/index.json": offlineLog(c); break;
            case "report/save.json": report(c); break;
            case "apic/currencylist.xml": currencyList(c); break;
            default: return false;
        }
        return true;
    }

    private boolean staticFiles(Call c, String path) throws IOException {
        switch (path) {
            case "setting/allow_domain.json": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String host : StandInServers.hostNames()) {
                    if (host.endsWith(".game-service.example") && host.contains(".dev.") == c.host.contains(".dev.")) {
                        list.add(map("key", host.substring(0, host.indexOf('.')), "host", host));
                    }
                }
                c.json(map("domainList", list));
                return true;
            }
            case "android/menu/menu_list_android.json": {
                List<Map<String, Object>> items = new ArrayList<>();
                for (String[] m : MENU) {
                    items.add(map("id", Integer.parseInt(m[0]), "label", m[1], "link", m[2],
                            "icons", List.of(map("file_name", "menu_" + m[0] + "_1.png"), map("file_name", "menu_" + m[0] + "_2.png")),
                            "datetime_start", "2020-01-01 00:00:00", "datetime_end", "2099-12-31 23:59:59"));
                }
                c.json(map("updated_at", "2020-01-01 00:00:00", "items", items));
                return true;
            }
            case "android/menu/menu_files_android.zip": {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (String[] m : MENU) {
                        for (int frame = 1; frame <= 2; frame++) {
                            zip.putNextEntry(new ZipEntry("menu_" + m[0] + "_" + frame + ".png"));
                            zip.write(MapService.icon(48, frame == 1 ? 0x3366cc : 0x6699ff));
                        }
                    }
                }
                c.send(200, "application/zip", bytes.toByteArray());
                return true;
            }
            default:
                return false;
        }
    }

    private boolean web(Call c, String path) throws IOException {
        if (path.equals("api/areaget/create.html")) {
            Account user = tokens.get(c.param("token"));
            if (user != null) user.onetimeKey = newToken();
            c.json(map("response", map(
                    "status", map("code", user != null ? "1" : "0", "msg", user != null ? "OK" : "invalid token"),
                    "parameter", map("time", LocalDateTime.now().format(TIME), "onetimekey", user != null ? user.onetimeKey : ""))));
        } else if (path.equals("api/maps/event")) {
            LocalDate today = LocalDate.now();
            Object category = map("category_id", 1, "category_name", "合戦イベント",
                    "start_date", today + " 00:00:00", "end_date", today.plusDays(30) + " 23:59:59");
            Object areas = List.of(
                    map("category_id", 1, "area_id", 1, "area_name", "東の陣", "lat", 35.6812, "lng", 139.7671, "text", "集合場所"),
                    map("category_id", 1, "area_id", 2, "area_name", "西の陣", "lat", 34.7025, "lng", 135.4959, "text", "集合場所"));
            c.json(map("response", map("responce_code", OK, "date", LocalDateTime.now().format(TIME),
                    "contents", map("category", map("item", List.of(category)), "area", map("item", areas)))));
        } else {
            return false;
        }
        return true;
    }

    private void login(Call c) throws IOException {
        String id = String.valueOf(c.param("login_para"));
        for (Account a : accounts) {
            if ((id.equals(a.loginId) || id.equals(a.email)) && a.password != null && a.password.equals(c.param("password"))) {
                c.json(answer(OK, "message", "", "native_token", issue(a)));
                return;
            }
        }
        c.json(answer(NG, "message", "ログインIDまたはパスワードが正しくありません", "native_token", ""));
    }

    /** Entry: a new player without a login id (one can be set later at sign-up). */
    private void generate(Call c) throws IOException {
        if (!"1".equals(c.param("agreement")) || empty(c.param("key1")) || empty(c.param("key2"))) {
            c.json(answer(NG, "native_token", "", "message", "利用規約への同意が必要です"));
            return;
        }
        Account a = new Account(accounts.size() + 1);
        accounts.add(a);
        c.json(answer(OK, "native_token", issue(a), "message", ""));
    }

    /** Sign-up: gives the calling player (by cookie) or a new one a login id and password. */
    private void signUp(Call c) throws IOException {
        String id = c.param("login_id");
        String password = c.param("password");
        Map<String, String> errors = new LinkedHashMap<>();
        if (empty(id) || empty(password)) {
            errors.put("validation", "ログインIDとパスワードを入力してください");
        } else if (byLogin(id) != null) {
            errors.put("login_id", "このログインIDは既に使われています");
        }
        if (!String.valueOf(password).equals(c.param("password_confirm"))) errors.put("password_confirm", "パスワードが一致しません");
        if (!"1".equals(c.param("agreement"))) errors.put("agreement", "利用規約に同意してください");
        if (!errors.isEmpty()) {
            c.json(answer(NG, "native_token", "", "errors", errors));
            return;
        }
        Account a = tokens.get(c.cookie(COOKIE_TOKEN));
        if (a == null || a.loginId != null) {
            a = new Account(accounts.size() + 1);
            accounts.add(a);
        }
        a.loginId = id;
        a.password = password;
        c.json(answer(OK, "native_token", issue(a), "errors", Map.of()));
    }

    private void registerEmail(Call c) throws IOException {
        Account a = tokens.get(c.cookie(COOKIE_TOKEN));
        String email = c.param("email");
        String error = null;
        if (a == null) error = "ログインしていません";
        else if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "メールアドレスの形式が正しくありません";
        else if (byLogin(email) != null && byLogin(email) != a) error = "このメールアドレスは既に登録されています";
        if (error == null) a.email = email;
        c.json(answer(error == null ? OK : NG, "error_message", error == null ? "" : error));
    }

    /** The zip of the 6000-area polygons: the app's own area file, for ticket holders only. */
    private void realmPolygon(Call c, Account user) throws IOException {
        if (user == null || !user.soraTicket) {
            c.send(403, "text/plain", "no ticket");
            return;
        }
        String version = c.param("polygon_version") == null ? "1" : c.param("polygon_version");
        Path file = Paths.get(System.getProperty("standin.assets", "src/main/assets"), "area_data", "sora_" + version + ".realm");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (Files.exists(file)) {
                zip.putNextEntry(new ZipEntry("sora_polygon_" + version + ".realm"));
                zip.write(Files.readAllBytes(file));
            }
        }
        c.send(200, "application/zip", bytes.toByteArray());
    }

    /**
     * The logs that reached this environment's queues for the token, sent between st and ed:
     * each message is Base64 of "token TAB lat TAB lon TAB time TAB hash".
     */
    private void offlineLog(Call c) throws IOException {
        List<Map<String, Object>> found = new ArrayList<>();
        try {
            LocalDateTime from = LocalDateTime.parse(c.param("st"), TIME);
            LocalDateTime to = LocalDateTime.parse(c.param("ed"), TIME);
            String prefix = c.host.startsWith("apistg") ? "stg2_" : c.host.startsWith("apikntr") ? "dev3_" : "";
            for (AwsServices.Message m : aws.messages()) {
                if (!m.queue.startsWith(prefix + "offline_")) continue;
                String[] f = new String(Base64.getMimeDecoder().decode(m.body), StandardCharsets.UTF_8).split("\t");
                if (f.length < 4 || !f[0].equals(c.param("token"))) continue;
                // The app writes the hour as 1-24 ("kk"): 24 is 0 of that day.
                LocalDateTime at = LocalDateTime.parse(f[3].replace(" 24:", " 00:"), TIME);
                if (!at.isBefore(from) && !at.isAfter(to)) found.add(map("get_datetime", f[3], "set_flag", "1"));
            }
        } catch (DateTimeParseException | IllegalArgumentException | NullPointerException e) {
            c.json(map("response_code", String.valueOf(NG), "contents", List.of()));
            return;
        }
        c.json(map("response_code", String.valueOf(OK), "contents", found));
    }

    private void report(Call c) throws IOException {
        byte[] image = c.parts.get("upload_image");
        String comment = c.param("comment") == null ? "" : c.param("comment");
        String error = null;
        if (comment.codePoints().anyMatch(cp -> cp > 0xffff || (Character.isISOControl(cp) && cp != '\n' && cp != '\r'))) {
            error = "不正な文字が含まれています";
        } else if (image != null && !isJpegOrPng(image)) {
            error = "画像の形式はjpgかpngのみです";
        } else if (image != null && image.length > 10 * 1024 * 1024) {
            error = "画像サイズが大きすぎます";
        }
        if (error != null) {
            c.json(answer(NG, "error_code", "1", "error_message", error));
            return;
        }
        reports.add(Map.of("contents", String.valueOf(c.param("contents")), "code", String.valueOf(c.param("code")), "comment", comment,
                "image_bytes", String.valueOf(image == null ? 0 : image.length)));
        c.json(answer(OK, "redirect_url", "/report/complete.html?id=" + reports.size()));
    }

    /** The coin purchase screen's list (XML): the player's coins and limits, and the products. */
    private void currencyList(Call c) throws IOException {
        Account a = tokens.get(c.param("my_native_token"));
        if (a == null) {
            c.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><response_code>" + NG + "</response_code></response>");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><response_code>")
                .append(OK).append("</response_code><contents><userInfo><currencyHoldLimit>99999</currencyHoldLimit><currency>")
                .append(a.coins).append("</currency><useMoneyLimitPerMonth>50000</useMoneyLimitPerMonth>")
                .append("<useMoneyPerMonth>0</useMoneyPerMonth></userInfo>");
        // The yen format puts the currency sign in front of the price, so the "120" in PRODUCTS is
        // sent as a formatted yen amount, not as a bare number.
        NumberFormat yen = NumberFormat.getCurrencyInstance(Locale.JAPAN);
        for (int i = 0; i < PRODUCTS.length; i++) {
            String[] p = PRODUCTS[i];
            xml.append("<productList><index>").append(i + 1).append("</index><id>").append(p[0])
                    .append("</id><title>").append(p[1]).append("</title><description>").append(p[1])
                    .append("を購入します</description><price>").append(yen.format(Integer.parseInt(p[2])))
                    .append("</price><currency>").append(p[0].substring(5)).append("</currency></productList>");
        }
        c.xml(xml.append("</contents></response>").toString());
    }

    private Account byLogin(String id) {
        for (Account a : accounts) {
            if (id.equals(a.loginId) || id.equals(a.email)) return a;
        }
        return null;
    }

    private String issue(Account a) {
        String token = newToken();
        tokens.put(token, a);
        return token;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static boolean isJpegOrPng(byte[] d) {
        // Only the leading bytes are checked: FF D8 for JPEG, or the first four of the eight PNG
        // signature bytes.
        return (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8)
                || (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G');
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> answer(int code, Object... contents) {
        return map("response_code", code, "contents", map(contents));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
