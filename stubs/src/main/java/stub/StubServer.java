/*
 * Stand-in for the Todock server (stubs/ only; not the real server and not part of the app).
 * It answers the app's API, its file downloads and the maintenance FTP upload on 127.0.0.1,
 * from the sample data in the data folder, with dates taken relative to the day asked for.
 *
 * Settings, each an argument key=value, else a system property stub.<key>, else
 * <data>/stub.properties: http, ftp (ports; 0 = pick a free one), data (stubs/data),
 * sql (the app's master SQL script), work (FTP root and temporary files), api (the API path,
 * ANDROID_ENV#2), auth (the Authorization header the API expects, as it stands), latestVersion,
 * maintenance, maintenanceMessage, ftpUser, ftpPassword, ftpDir. Paths are relative to the
 * current folder (the repo root). Prints "STUB READY http=<port> ftp=<port>" once listening and
 * stops on stdin EOF or when killed.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    /** "@H<n>" (quoted) = epoch millis n hours after the day's midnight, @D<n> = that day + n days, @W = its plan week. */
    private static final Pattern TOKEN = Pattern.compile("\"@H([+-]?\\d+)\"|@D([+-]\\d+)|@W");
    private static final Pattern MASTER = Pattern.compile("todock_(\\w+)\\.db\\.zip");
    private static final Pattern DELIV = Pattern.compile("(\\w+)_(\\w+)_(\\w+)_(\\d{8})\\.db\\.zip");
    private static final String[] STAFF_COLS = {"STAFF_CD", "STAFF_NAME", "CENTER_CD", "CENTER_NAME",
            "BLOCK_CD", "COURSE_CD", "IPADDRESS", "FTP_USER", "FTP_PASSWORD", "FTP_RECV_DIR", "AUTH_KEY"};
    private static final String SUMMARY_SQL = "INSERT INTO d_course_summary (ROW_ID, PLAN_WEEK_NO, INDEX_NO,"
            + " NAME_1, NAME_2, NAME_A, COUNT, NOTE_1, NOTE_2) SELECT CAST(INDEX_NO AS INTEGER), PLAN_WEEK_NO,"
            + " INDEX_NO, MAX(KIKAKU_NAME_1), MAX(KIKAKU_NAME_2), MAX(KIKAKU_NAME_A), SUM(CAST(COUNT AS INTEGER)),"
            + " MAX(NOTE_1), MAX(NOTE_2) FROM (SELECT PLAN_WEEK_NO, INDEX_NO, KIKAKU_NAME_1, KIKAKU_NAME_2,"
            + " KIKAKU_NAME_A, COUNT, NOTE_1, NOTE_2 FROM d_products UNION ALL SELECT PLAN_WEEK_NO, INDEX_NO,"
            + " KIKAKU_NAME_1, KIKAKU_NAME_2, KIKAKU_NAME_A, COUNT, NOTE_1, NOTE_2 FROM d_new_products)"
            + " GROUP BY PLAN_WEEK_NO, INDEX_NO";

    private final Properties cfg;
    private final Path data;
    private final Path work;
    private final Gson gson = new Gson();
    private int ftpPort;

    private record Session(JsonObject staff, String device) { }
    private record Pending(String fu, String key, JsonObject request) { }

    /** What the app has saved for one block, course and delivery date. */
    private static class Day {
        final Map<String, JsonObject> statuses = new LinkedHashMap<>();
        final Map<String, JsonObject> promises = new LinkedHashMap<>();
        final Map<String, JsonObject> edits = new LinkedHashMap<>();
        final Set<String> locked = new HashSet<>();
        final JsonArray rests = new JsonArray();
        Map<String, JsonObject> escalations;
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, Day> days = new HashMap<>();

    StubServer(Properties cfg) {
        this.cfg = cfg;
        this.data = Path.of(cfg.getProperty("data"));
        this.work = Path.of(cfg.getProperty("work"));
    }

    public static void main(String[] args) throws Exception {
        Properties a = new Properties();
        for (String s : args) {
            a.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        }
        System.getProperties().forEach((k, v) -> {
            if (k.toString().startsWith("stub.")) {
                a.putIfAbsent(k.toString().substring(5), v);
            }
        });
        Properties cfg = new Properties();
        try (Reader r = Files.newBufferedReader(Path.of(a.getProperty("data", "stubs/data"), "stub.properties"))) {
            cfg.load(r);
        }
        cfg.putAll(a);
        cfg.putIfAbsent("data", "stubs/data");

        StubServer stub = new StubServer(cfg);
        FtpServer ftp = stub.startFtp();
        HttpServer http = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(cfg.getProperty("http"))), 0);
        http.createContext("/", stub::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("STUB READY http=" + http.getAddress().getPort() + " ftp=" + stub.ftpPort);
        System.out.flush();
        while (System.in.read() >= 0) {
            // runs until stdin ends
        }
        http.stop(0);
        ftp.stop();
        System.exit(0);
    }

    // ---------------------------------------------------------------- FTP

    private FtpServer startFtp() throws Exception {
        ftpPort = Integer.parseInt(cfg.getProperty("ftp"));
        if (ftpPort == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                ftpPort = s.getLocalPort();
            }
        }
        Path root = work.resolve("ftp").toAbsolutePath();
        Files.createDirectories(root.resolve(cfg.getProperty("ftpDir")));
        FtpServerFactory f = new FtpServerFactory();
        ListenerFactory l = new ListenerFactory();
        l.setServerAddress("127.0.0.1");
        l.setPort(ftpPort);
        f.addListener("default", l.createListener());
        BaseUser u = new BaseUser();
        u.setName(cfg.getProperty("ftpUser"));
        u.setPassword(cfg.getProperty("ftpPassword"));
        u.setHomeDirectory(root.toString());
        u.setAuthorities(List.of(new WritePermission()));
        f.getUserManager().save(u);
        FtpServer server = f.createServer();
        server.start();
        return server;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
            if (!body.isEmpty() && !body.startsWith("{")) {
                body = URLDecoder.decode(body, UTF_8);
            }
            JsonObject q = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            String path = ex.getRequestURI().getPath();
            if (path.equals("/" + cfg.getProperty("api"))) {
                if (!cfg.getProperty("auth").equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    ex.sendResponseHeaders(401, -1);
                    return;
                }
                JsonObject r;
                synchronized (this) {
                    r = api(q, ex.getRequestHeaders().getFirst("Host"));
                }
                send(ex, 200, gson.toJson(r).getBytes(UTF_8));
            } else {
                file(ex, path.substring(path.lastIndexOf('/') + 1), q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // already answered
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", code == 200 && bytes.length > 0 && bytes[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** File downloads: any path that ends with a known file name; the body is a DownloadRequestBean. */
    private void file(HttpExchange ex, String name, JsonObject q) throws Exception {
        Matcher m;
        byte[] out = null;
        int code = 404;
        synchronized (this) {
            if (q.has("isSessionCheck") && q.get("isSessionCheck").getAsBoolean() && !sessions.containsKey(str(q, "authKey"))) {
                code = 901;
            } else if ((m = MASTER.matcher(name)).matches()) {
                Session s = sessions.get(m.group(1));
                code = s == null ? 901 : 200;
                out = s == null ? null : master(s, m.group(1), name.substring(0, name.length() - 4));
            } else if ((m = DELIV.matcher(name)).matches()) {
                LocalDate d = LocalDate.parse(m.group(4), YMD);
                LocalDate today = LocalDate.now();
                JsonObject c = course(data(d), m.group(2), m.group(3));
                if (c != null && m.group(1).equals(str(c, "centerCd")) && !d.isAfter(today) && !d.isBefore(today.minusDays(6))) {
                    code = 200;
                    out = delivery(c, m.group(2), m.group(3), d, m.group(1) + "_" + m.group(2) + "_" + m.group(3) + ".db");
                }
            } else if (name.endsWith(".apk") && Files.isRegularFile(data.resolve(name))) {
                code = 200;
                for (JsonElement e : data(LocalDate.now()).getAsJsonArray("apps")) {
                    JsonObject app = e.getAsJsonObject();
                    if (name.equals(str(app, "file")) && str(app, "basicUserId") != null) {
                        String basic = "Basic " + Base64.getEncoder().encodeToString(
                                (str(app, "basicUserId") + ":" + str(app, "basicPassword")).getBytes(UTF_8));
                        code = basic.equals(ex.getRequestHeaders().getFirst("Authorization")) ? 200 : 401;
                    }
                }
                out = code == 200 ? Files.readAllBytes(data.resolve(name)) : null;
            }
        }
        send(ex, code, out);
    }

    // ---------------------------------------------------------------- API

    private JsonObject api(JsonObject q, String host) throws Exception {
        String fu = String.valueOf(str(q, "functionId")).replace("FU", "");
        JsonObject r = new JsonObject();
        r.addProperty("maintenance", Boolean.parseBoolean(cfg.getProperty("maintenance")));
        if (fu.equals("0101")) {
            return login(q, r);
        }
        if (fu.equals("0102")) {
            if (str(q, "authKey") != null) {
                sessions.remove(str(q, "authKey"));
            } else {
                sessions.values().removeIf(s -> str(s.staff(), "staffCd").equals(str(q, "staffCd")));
            }
            return status(r, 1, null);
        }
        Session s = sessions.get(str(q, "authKey"));
        if (s == null) {
            r.addProperty("relogin", true);
            return status(r, -2, "認証の有効期限が切れました。再ログインしてください。");
        }
        LocalDate date = date(q);
        JsonObject all = data(date);
        JsonObject c = course(all, str(q, "blockCd"), str(q, "courseCd"));
        Day day = days.computeIfAbsent(key(q), k -> new Day());
        switch (fu) {
            case "0201", "0501", "0503" -> {
                String registKey = UUID.randomUUID().toString().replace("-", "");
                pending.put(registKey, new Pending(fu, key(q), q));
                r.addProperty("registKey", registKey);
            }
            case "0202", "0502", "0504" -> {
                Pending p = pending.get(String.valueOf(str(q, "registKey")));
                if (p == null || Integer.parseInt(p.fu()) != Integer.parseInt(fu) - 1) {
                    return status(r, -1, "登録キーが正しくありません。");
                }
                pending.remove(str(q, "registKey"));
                Day to = str(q, "blockCd") != null ? day : days.computeIfAbsent(p.key(), k -> new Day());
                save(to, fu, p.request());
                if (fu.equals("0202") && c != null) {
                    add(r, "comments", c.getAsJsonArray("comments"));
                }
            }
            case "0301" -> add(r, "mutualInfos", members(c, "mutual", str(q, "memberCd")));
            case "0401" -> add(r, "comments", c == null ? null : c.getAsJsonArray("comments"));
            case "0402" -> {
                add(r, "comments", c == null ? null : c.getAsJsonArray("comments"));
                add(r, "reserveComments", c == null ? null : c.getAsJsonArray("reserveComments"));
            }
            case "0601" -> {
                if (day.escalations == null) {
                    day.escalations = new LinkedHashMap<>();
                    for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("escalations")) {
                        day.escalations.put(str(e.getAsJsonObject(), "escalationNo"), e.getAsJsonObject());
                    }
                }
                for (JsonElement e : array(q, "escalationInfos")) {
                    JsonObject held = day.escalations.get(str(e.getAsJsonObject(), "escalationNo"));
                    if (held != null) {
                        for (String f : new String[] {"checkStatus", "checkTimeInMillis1", "checkTimeInMillis2",
                                "checkTimeInMillis3", "checkTimeInMillis4"}) {
                            if (e.getAsJsonObject().has(f)) {
                                held.add(f, e.getAsJsonObject().get(f));
                            }
                        }
                    }
                }
                JsonArray list = new JsonArray();
                day.escalations.values().forEach(list::add);
                add(r, "escalationInfos", list);
            }
            case "0701" -> day.rests.addAll(array(q, "rests"));
            case "0702" -> {
                String member = str(q, "memberCd");
                add(r, "nouhinInfos", members(c, "nouhin", member));
                add(r, "pastNouhinInfos", members(c, "pastNouhin", member));
                add(r, "todockBoardInfos", members(c, "board", member));
                add(r, "pastTodockBoardInfos", members(c, "pastBoard", member));
            }
            case "0901" -> recovery(r, day, s, q, date);
            case "0902" -> {
                Set<String> known = groupCds(c);
                JsonArray locked = new JsonArray();
                for (JsonElement e : array(q, "groupCds")) {
                    if (known.contains(e.getAsString())) {
                        day.locked.add(e.getAsString());
                        locked.add(e);
                    }
                }
                add(r, "groupCds", locked);
            }
            case "0998" -> {
                JsonArray apps = new JsonArray();
                for (JsonElement e : all.getAsJsonArray("apps")) {
                    JsonObject app = new JsonObject();
                    JsonObject src = e.getAsJsonObject();
                    app.add("appName", src.get("appName"));
                    app.addProperty("appUrl", "http://" + host + "/" + str(src, "file"));
                    app.add("basicUserId", src.get("basicUserId"));
                    app.add("basicPassword", src.get("basicPassword"));
                    app.add("appIcon", gson.toJsonTree(Files.readAllBytes(data.resolve(str(src, "icon")))));
                    apps.add(app);
                }
                add(r, "otherAppDefineInfos", apps);
            }
            default -> {
                return status(r, -1, "未対応の機能IDです: " + fu);
            }
        }
        return status(r, 1, null);
    }

    private JsonObject login(JsonObject q, JsonObject r) throws IOException {
        if (Boolean.parseBoolean(cfg.getProperty("maintenance"))) {
            return status(r, 1, cfg.getProperty("maintenanceMessage"));
        }
        JsonObject staff = null;
        for (JsonElement e : data(LocalDate.now()).getAsJsonArray("staff")) {
            JsonObject st = e.getAsJsonObject();
            if (st.get("staffCd").getAsString().equals(trim(str(q, "staffCd")))
                    && st.get("password").getAsString().equals(str(q, "password"))
                    && st.get("centerCd").getAsString().equals(trim(str(q, "centerCd")))
                    && (str(st, "blockCd") + str(st, "courseCd")).equals(trim(str(q, "blockCourseCd")))) {
                staff = st;
            }
        }
        if (staff == null) {
            return status(r, -1, "スタッフコード、パスワード、センター、ブロック・コースのいずれかが正しくありません。");
        }
        if (q.has("version") && q.get("version").getAsInt() < Integer.parseInt(cfg.getProperty("latestVersion"))) {
            r.addProperty("versionUp", true);
            return status(r, 1, null);
        }
        String device = String.valueOf(q.get("androidInfo"));
        String staffCd = str(staff, "staffCd");
        boolean force = q.has("forceLoginFlg") && q.get("forceLoginFlg").getAsBoolean();
        if (!force && sessions.values().stream().anyMatch(
                s -> str(s.staff(), "staffCd").equals(staffCd) && !s.device().equals(device))) {
            r.addProperty("forceLoginFlg", true);
            return status(r, -1, "他の端末でログイン中です。もう一度ログインすると、その端末はログアウトされます。");
        }
        sessions.values().removeIf(s -> str(s.staff(), "staffCd").equals(staffCd));
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, new Session(staff, device));
        r.addProperty("authKey", key);
        r.addProperty("masterFileName", "todock_" + key + ".db");
        return status(r, 1, null);
    }

    /** The confirming call of a two-step upload: keeps what the first call sent. */
    private static void save(Day day, String fu, JsonObject q) {
        switch (fu) {
            case "0202" -> {
                for (JsonElement e : array(q, "statuses")) {
                    day.statuses.put(str(e.getAsJsonObject(), "groupCd"), e.getAsJsonObject());
                }
            }
            case "0502" -> {
                for (JsonElement e : array(q, "newPromises")) {
                    JsonObject p = e.getAsJsonObject();
                    day.promises.put(str(p, "memberCd") + "/" + str(p, "promiseNo"), p);
                }
            }
            default -> {
                for (JsonElement e : array(q, "promises")) {
                    JsonObject p = e.getAsJsonObject();
                    day.edits.put(str(p, "ukeNo") + "/" + str(p, "ukeYmd") + "/" + str(p, "ukeCenterCd") + "/"
                            + str(p, "promNo"), p);
                }
            }
        }
    }

    private static void recovery(JsonObject r, Day day, Session s, JsonObject q, LocalDate date) {
        r.addProperty("planWeekNo", planWeek(date));
        r.add("centerCd", s.staff().get("centerCd"));
        r.add("blockCd", q.get("blockCd"));
        r.add("courseCd", q.get("courseCd"));
        JsonArray statuses = new JsonArray();
        long updated = 0;
        for (JsonObject st : day.statuses.values()) {
            JsonObject copy = st.deepCopy();
            copy.addProperty("lockFlg", day.locked.contains(str(st, "groupCd")) ? 1 : 0);
            updated = Math.max(updated, st.has("updateTimestamp") ? st.get("updateTimestamp").getAsLong() : 0);
            statuses.add(copy);
        }
        r.addProperty("updateTimestamp", updated);
        add(r, "statuses", statuses);
        JsonArray promises = new JsonArray();
        day.promises.values().forEach(promises::add);
        add(r, "promises", promises);
        JsonArray edits = new JsonArray();
        day.edits.values().forEach(edits::add);
        add(r, "edits", edits);
    }

    // ---------------------------------------------------------------- databases

    /** The per-staff master: the app's master SQL, then this staff, its auth key and the FTP account. */
    private byte[] master(Session s, String key, String entry) throws Exception {
        Path f = Files.createTempFile(Files.createDirectories(work), "master", ".db");
        try {
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f); Statement st = c.createStatement()) {
                c.setAutoCommit(false);
                script(st, Path.of(cfg.getProperty("sql")));
                st.execute("CREATE TABLE IF NOT EXISTS m_staff_info (" + String.join(" TEXT, ", STAFF_COLS) + " TEXT)");
                st.execute("DELETE FROM m_staff_info");
                JsonObject staff = s.staff();
                insert(c, "m_staff_info", List.of(STAFF_COLS), List.of(str(staff, "staffCd"), str(staff, "staffName"),
                        str(staff, "centerCd"), str(staff, "centerName"), str(staff, "blockCd"), str(staff, "courseCd"),
                        "127.0.0.1:" + ftpPort, cfg.getProperty("ftpUser"), cfg.getProperty("ftpPassword"),
                        cfg.getProperty("ftpDir"), key));
                // the delivery date the app starts from (SYSTEM_KEY value01) is today
                List<String> tables = new ArrayList<>();
                try (PreparedStatement ps = c.prepareStatement("SELECT m.name FROM sqlite_master m,"
                        + " pragma_table_info(m.name) p WHERE m.type = ? AND p.name = ?")) {
                    ps.setString(1, "table");
                    ps.setString(2, "SETTING_KEY");
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            tables.add(rs.getString(1));
                        }
                    }
                }
                for (String t : tables) {
                    try (PreparedStatement ps = c.prepareStatement("UPDATE " + t + " SET VALUE01 = ? WHERE SETTING_KEY = ?")) {
                        ps.setString(1, LocalDate.now().format(YMD));
                        ps.setString(2, "SYSTEM_KEY");
                        ps.executeUpdate();
                    }
                }
                c.commit();
            }
            return zip(entry, f);
        } finally {
            Files.deleteIfExists(f);
        }
    }

    /** The delivery database of one course and day: d_* tables from data/delivery.sql, rows from the sample data. */
    private byte[] delivery(JsonObject course, String block, String courseCd, LocalDate d, String entry) throws Exception {
        Path f = Files.createTempFile(Files.createDirectories(work), "deliv", ".db");
        try {
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f); Statement st = c.createStatement()) {
                script(st, data.resolve("delivery.sql"));
                c.setAutoCommit(false);
                String week = planWeek(d);
                insert(c, "d_course_header", List.of("PLAN_WEEK_NO", "PLAN_WEEK_Y", "PLAN_WEEK_M", "PLAN_WEEK_W",
                        "CENTER_CD", "CENTER_NAME", "BLOCK_CD", "COURSE_CD", "DELIV_DATE"), List.of(week,
                        week.substring(0, 4), week.substring(4, 6), week.substring(6), str(course, "centerCd"), str(course, "centerName"),
                        block, courseCd, d.format(YMD)));
                for (Map.Entry<String, JsonElement> t : course.getAsJsonObject("tables").entrySet()) {
                    JsonArray rows = t.getValue().getAsJsonArray();
                    List<String> cols = new ArrayList<>();
                    rows.get(0).getAsJsonArray().forEach(e -> cols.add(e.getAsString()));
                    for (int i = 1; i < rows.size(); i++) {
                        List<Object> vals = new ArrayList<>();
                        for (JsonElement v : rows.get(i).getAsJsonArray()) {
                            vals.add(v.isJsonNull() ? null : v.getAsJsonPrimitive().isNumber() ? v.getAsLong() : v.getAsString());
                        }
                        insert(c, t.getKey(), cols, vals);
                    }
                }
                st.execute(SUMMARY_SQL);
                c.commit();
            }
            return zip(entry, f);
        } finally {
            Files.deleteIfExists(f);
        }
    }

    /** Runs a script of one statement per ";"-terminated group of lines ("--" lines are comments). */
    private static void script(Statement st, Path sql) throws IOException, SQLException {
        StringBuilder sb = new StringBuilder();
        for (String line : Files.readAllLines(sql, UTF_8)) {
            if (line.trim().startsWith("--")) {
                continue;
            }
            sb.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                st.execute(sb.toString());
                sb.setLength(0);
            }
        }
        if (!sb.toString().isBlank()) {
            st.execute(sb.toString());
        }
    }

    private static void insert(Connection c, String table, List<String> cols, List<?> vals) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " (" + String.join(", ", cols)
                + ") VALUES (" + "?, ".repeat(cols.size() - 1) + "?)")) {
            for (int i = 0; i < vals.size(); i++) {
                ps.setObject(i + 1, vals.get(i));
            }
            ps.executeUpdate();
        }
    }

    private static byte[] zip(String entry, Path f) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry(entry));
            Files.copy(f, z);
            z.closeEntry();
        }
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- sample data

    /** data/stub.json with its date tokens taken relative to the given day. */
    private JsonObject data(LocalDate d) throws IOException {
        Matcher m = TOKEN.matcher(Files.readString(data.resolve("stub.json"), UTF_8));
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, m.group(1) != null
                    ? String.valueOf(d.atStartOfDay(ZoneId.systemDefault()).plusHours(Long.parseLong(m.group(1)))
                            .toInstant().toEpochMilli())
                    : m.group(2) != null ? d.plusDays(Long.parseLong(m.group(2))).format(YMD) : planWeek(d));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString()).getAsJsonObject();
    }

    private static JsonObject course(JsonObject all, String block, String course) {
        JsonElement c = all.getAsJsonObject("courses").get(block + "_" + course);
        return c == null ? null : c.getAsJsonObject();
    }

    /** The entries of one list of the course that belong to the member asked for. */
    private static JsonArray members(JsonObject course, String list, String memberCd) {
        JsonArray out = new JsonArray();
        if (course != null && course.has(list)) {
            for (JsonElement e : course.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("memberCd").getAsString().equals(memberCd)) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private static Set<String> groupCds(JsonObject course) {
        Set<String> out = new HashSet<>();
        if (course != null) {
            for (String t : new String[] {"d_groups", "d_new_groups"}) {
                JsonArray rows = course.getAsJsonObject("tables").getAsJsonArray(t);
                int i = 0;
                while (!rows.get(0).getAsJsonArray().get(i).getAsString().equals("GROUP_CD")) {
                    i++;
                }
                for (int n = 1; n < rows.size(); n++) {
                    out.add(rows.get(n).getAsJsonArray().get(i).getAsString());
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** The plan week of a day: yyyyMM of its Monday and that Monday's week of the month. */
    private static String planWeek(LocalDate d) {
        LocalDate mon = d.with(DayOfWeek.MONDAY);
        return mon.format(DateTimeFormatter.ofPattern("yyyyMM")) + (mon.getDayOfMonth() + 6) / 7;
    }

    private static LocalDate date(JsonObject q) {
        String d = str(q, "deliveryDate");
        return d != null && d.matches("\\d{8}") ? LocalDate.parse(d, YMD) : LocalDate.now();
    }

    private static String key(JsonObject q) {
        return str(q, "blockCd") + "|" + str(q, "courseCd") + "|" + date(q).format(YMD);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static JsonArray array(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** Adds a list only when it has entries: the app takes an empty list as data. */
    private static void add(JsonObject r, String k, JsonArray a) {
        if (a != null && a.size() > 0) {
            r.add(k, a);
        }
    }

    private static JsonObject status(JsonObject r, int status, String message) {
        r.addProperty("status", status);
        if (message != null) {
            r.addProperty("message", message);
        }
        return r;
    }
}
