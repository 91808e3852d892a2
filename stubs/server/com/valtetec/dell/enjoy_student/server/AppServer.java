// 后端替代服务器：代替应用的后台 interface/app.htm（JDK HttpServer + Gson），内容来自 stubs/server/data/seed.json，
// 状态只保存在内存里；GET /files/NAME 提供 stubs/server/files 下的媒体文件和上传的头像。
package com.valtetec.dell.enjoy_student.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {
    private static final Path ROOT = Paths.get("stubs", "server");
    // 需要学生登录（token）的接口；8004 除 type 5 外也需要
    private static final List<String> STUDENT_OPS = Arrays.asList("1004", "1005", "1006", "1010", "1011", "1012",
            "1013", "1014", "1015", "1016", "8000", "8001", "8002", "8003", "8010", "8011");
    private static final List<String> PROFILE = Arrays.asList("id", "userId", "stuPhone", "stuName", "stuNick", "stuSex",
            "stuBirthday", "stuImg", "stuProvince", "stuCity", "stuArea", "stuAddress", "credit", "learnFlag", "learnAge");
    private static final String[] LABELS = {"", "弹奏乐曲", "课前练习", "课后练习", "", "音乐欣赏"};
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("wav", "audio/wav");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("html", "text/html;charset=utf-8");
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final JsonObject seed;
    private final List<JsonObject> students = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();        // 手机号 -> 最近发送的验证码
    private final Map<String, JsonObject> tokens = new HashMap<>();   // token -> 学生
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private AppServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(ROOT.resolve("data/seed.json")), UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("students")) students.add(e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/interface/app.htm", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(pool);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** 在给定端口（0 = 任一空闲端口）启动；seed.json 从工作目录（仓库根）下的 stubs/server/data 读取 */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 1100 最近一次发给该手机号的验证码（短信网关的替身） */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer: " + server.baseUrl() + "/interface/app.htm");
    }

    // ---------------------------------------------------------------- HTTP

    private void api(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> p = new HashMap<>();
        byte[] upfile = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            upfile = multipart(body, boundary.group(1), p);
        } else {
            form(new String(body, ISO_8859_1), p);
        }
        form(ex.getRequestURI().getRawQuery(), p);
        JsonObject reply;
        synchronized (this) {
            String op = p.containsKey("opcode") ? p.get("opcode") : "";
            try {
                reply = call(op, p, upfile);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = reply("500", "服务器内部错误", empty(op));
            }
        }
        send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] b = uploads.get(name);
        Path f = ROOT.resolve("files").resolve(name);
        if (b == null && !name.contains("/") && !name.contains("..") && Files.isRegularFile(f)) {
            b = Files.readAllBytes(f);
        }
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        } else {
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            send(ex, 200, TYPES.containsKey(ext) ? TYPES.get(ext) : "application/octet-stream", b);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head) ex.getResponseBody().write(b);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** 解析 multipart 正文：文本字段放进 p，返回 upfile 的字节（文件名放在 p 的 "upfile"） */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        byte[] file = null;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!fileName.find()) {
                p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            } else if ("upfile".equals(name.group(1))) {
                p.put("upfile", fileName.group(1));
                file = value.getBytes(ISO_8859_1);
            }
        }
        return file;
    }

    // ---------------------------------------------------------------- 接口

    private JsonObject call(String op, Map<String, String> p, byte[] upfile) {
        String optime = p.containsKey("optime") ? p.get("optime") : "";
        if (!md5(op + optime.replace("%20", " ")).equals(p.get("opsign"))) return reply("201", "签名错误", empty(op));
        JsonObject me = tokens.get(p.get("token"));
        if (me == null && (STUDENT_OPS.contains(op) || "8004".equals(op) && !"5".equals(p.get("type")))) {
            return reply("303", "登录已过期，请重新登录", empty(op));
        }
        String phone = p.containsKey("phone") ? p.get("phone") : "";
        String type = p.get("type"), courseId = p.get("courseId"), lessonNum = p.get("lessonNum");
        switch (op) {
            case "1003": {     // 手机号是否注册、是学生还是老师
                String userType = byPhone(phone) != null ? "1" : find(seed.getAsJsonArray("teachers"), "tea_phone", phone) != null ? "2" : null;
                return ok(userType == null ? res("regFlag", "0", "userType", "0") : res("regFlag", "1", "userType", userType));
            }
            case "1100": {     // 发送验证码（打印在控制台上）
                if (!phone.matches("1\\d{10}")) return reply("202", "手机号格式不正确", empty(op));
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[AppServer] 验证码 " + phone + " : " + code);
                return ok(new JsonObject());
            }
            case "1001":       // 注册
            case "1002": {     // 登录
                String sent = codes.get(phone);
                if (sent == null || !sent.equals(p.get("verifycode"))) return reply("301", "验证码错误", empty(op));
                JsonObject student = byPhone(phone);
                if ("1002".equals(op) && student == null) return reply("302", "该手机号尚未注册", empty(op));
                if ("1001".equals(op) && (student != null || find(seed.getAsJsonArray("teachers"), "tea_phone", phone) != null)) {
                    return reply("302", "该手机号已注册", empty(op));
                }
                if (student == null) {
                    student = res("id", "" + (students.size() + 1), "stuPhone", phone, "credit", "0", "learnFlag", "0",
                            "growth", 0, "courses", new JsonArray(), "read", new JsonArray(), "ratings", new JsonObject());
                    students.add(student);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, student);
                return ok(res("token", token));
            }
            case "1004":
                return ok(res("data", profile(me)));
            case "1005": {     // 保存资料：只改送来的非空字段
                String birthday = p.get("birthday"), sex = p.get("sex");
                Matcher date = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(birthday == null ? "" : birthday);
                if (birthday != null && !birthday.isEmpty() && !date.lookingAt() || sex != null && !sex.matches("[12]?")) {
                    return reply("202", "资料格式不正确", empty(op));
                }
                set(me, "stuName", p.get("username"));
                if (date.lookingAt()) set(me, "stuBirthday", String.format("%s-%02d-%02d 00:00:00", date.group(1),
                        Integer.parseInt(date.group(2)), Integer.parseInt(date.group(3))));
                set(me, "stuSex", sex);
                set(me, "stuProvince", p.get("province"));
                set(me, "stuCity", p.get("city"));
                set(me, "stuArea", p.get("area"));
                return ok(res("data", profile(me)));
            }
            case "1006": {     // 上传头像
                if (upfile == null || upfile.length == 0) return reply("202", "没有收到头像图片", empty(op));
                String ext = p.get("upfile").contains(".") ? p.get("upfile").substring(p.get("upfile").lastIndexOf('.')) : ".jpg";
                String name = "avatar_" + str(me, "id") + "_" + (uploads.size() + 1) + ext;
                uploads.put(name, upfile);
                me.addProperty("stuImg", name);
                return ok(res("url", url(name)));
            }
            case "8000": {     // 学生买过课程的产品
                JsonArray data = new JsonArray();
                for (JsonElement product : seed.getAsJsonArray("products")) {
                    if (!myCourses(me, str(product.getAsJsonObject(), "id")).isEmpty()) data.add(product);
                }
                return ok(res("data", data));
            }
            case "8001": {     // 一个产品里学生买的课程（PlayData）
                JsonArray data = new JsonArray();
                for (JsonObject c : myCourses(me, p.get("proId"))) {
                    String id = str(c, "courseId");
                    JsonArray lessons = c.getAsJsonArray("lessons");
                    int done = 0;
                    for (JsonElement l : lessons) if ("1".equals(str(l.getAsJsonObject(), "state"))) done++;
                    data.add(res("id", id, "courseId", id, "orderId", str(me, "id") + "-" + id, "courseName", str(c, "courseName"),
                            "courseNum", str(c, "courseNum"), "lessonPrice", str(c, "lessonPrice"),
                            "settlementPrice", str(c, "settlementPrice"), "lessonAmount", "" + lessons.size(),
                            "lessonFinished", "" + done, "courseState", done == lessons.size() ? "1" : "0"));
                }
                return ok(res("data", data));
            }
            case "8002": {     // 课程的课时（ClassData）
                JsonObject c = myCourse(me, courseId);
                if (c == null) return reply("304", "没有找到这门课程", empty(op));
                JsonArray data = new JsonArray();
                for (int n = 1; n <= c.getAsJsonArray("lessons").size(); n++) data.add(lessonRow(me, c, n));
                return ok(res("data", data));
            }
            case "8003": {     // 评价一节已上完的课
                String lid = p.containsKey("lid") ? p.get("lid") : "";
                JsonObject l = lid.length() > 2 ? nth(myCourse(me, lid.substring(0, lid.length() - 2)), lid.substring(lid.length() - 2)) : null;
                if (l == null || !"1".equals(str(l, "state"))) return reply("304", "没有找到可以评价的课时", empty(op));
                String score = p.get("score"), content = p.get("content");
                if (score == null || !score.matches("[1-5]") || content == null || content.isEmpty()) {
                    return reply("202", "评分或评论不正确", empty(op));
                }
                JsonObject ratings = me.getAsJsonObject("ratings");
                if (ratings.has(lid)) return reply("305", "这节课已经评价过了", empty(op));
                ratings.add(lid, res("score", score, "content", content));
                return ok(res("data", "" + addGrowth(me, "rate")));
            }
            case "8004": {     // 资料：type 1 弹奏乐曲 / 2 课前 / 3 课后（课程 id + 课时号），5 欣赏课时（欣赏课程 id + 课时号）
                JsonArray ids = itemIds(me, type, courseId, lessonNum);
                if (ids == null) return reply("304", "没有找到这节课的资料", empty(op));
                JsonArray data = new JsonArray();
                for (JsonElement id : ids) data.add(material(id.getAsString()));
                return ok(res("data", data));
            }
            case "1016": {     // 学生的老师
                JsonArray data = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonObject c : myCourses(me, null)) {
                    JsonObject t = find(seed.getAsJsonArray("teachers"), "id", str(c, "teaId"));
                    if (t == null || seen.contains(str(t, "id"))) continue;
                    seen.add(str(t, "id"));
                    data.add(res("id", str(t, "id"), "tea_name", str(t, "tea_name"), "tea_img", url(str(t, "img")),
                            "tea_phone", str(t, "tea_phone"), "school_name", str(t, "school_name"),
                            "teach_addr", str(t, "teach_addr"), "teach_type", str(t, "teach_type")));
                }
                return ok(res("data", data));
            }
            case "1017": {     // urlcode 对应的网页
                String page = str(seed.getAsJsonObject("pages"), p.containsKey("urlcode") ? p.get("urlcode") : "");
                return page == null ? reply("304", "没有这个页面", empty(op)) : ok(res("url", url(page)));
            }
            case "8008": {     // 音乐欣赏课程
                JsonArray datas = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("enjoyCourses")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.remove("lessons");
                    datas.add(c);
                }
                return ok(res("datas", datas));
            }
            case "8009": {     // 一门欣赏课程的课时
                JsonObject c = find(seed.getAsJsonArray("enjoyCourses"), "course_id", courseId);
                if (c == null) return reply("304", "没有找到这门欣赏课", empty(op));
                JsonArray datas = new JsonArray();
                JsonArray lessons = c.getAsJsonArray("lessons");
                for (int n = 1; n <= lessons.size(); n++) {
                    JsonObject l = lessons.get(n - 1).getAsJsonObject();
                    datas.add(res("course_id", c.get("course_id").getAsInt(), "lesson_num", n,
                            "lesson_img", url(str(l, "lesson_img")), "lesson_info", str(l, "lesson_info")));
                }
                return ok(res("datas", datas));
            }
            case "8010": {     // 加入收藏（同一项只留最新一次）
                JsonArray ids = itemIds(me, type, courseId, lessonNum);
                if (ids == null || ids.size() == 0) return reply("304", "没有找到要收藏的内容", empty(op));
                JsonArray collect = array(me, "collect");
                for (int i = collect.size() - 1; i >= 0; i--) {
                    JsonObject c = collect.get(i).getAsJsonObject();
                    if (type.equals(str(c, "type")) && courseId.equals(str(c, "courseId")) && lessonNum.equals(str(c, "lessonNum"))) collect.remove(i);
                }
                boolean enjoy = "5".equals(type);
                JsonObject c = enjoy ? find(seed.getAsJsonArray("enjoyCourses"), "course_id", courseId) : myCourse(me, courseId);
                String title = LABELS[Integer.parseInt(type)] + "：" + str(c, enjoy ? "course_name" : "courseName") + " · 第" + lessonNum + "课";
                collect.add(res("type", Integer.parseInt(type), "courseId", courseId, "lessonNum", lessonNum, "title", title,
                        "content", enjoy ? str(nth(c, lessonNum), "lesson_info").replace("|", " · ") : str(material(ids.get(0).getAsString()), "title"),
                        "time", now()));
                return ok(new JsonObject());
            }
            case "8011": {     // 收藏列表，新的在前
                JsonArray collect = array(me, "collect"), data = new JsonArray();
                for (int i = collect.size() - 1; i >= 0; i--) data.add(collect.get(i));
                return ok(res("data", data));
            }
            case "1010": {     // 消息：type 1 私信，2 通知；新的在前
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "type").equals(type) && visible(me, m)) list.add(m);
                }
                list.sort((a, b) -> str(b, "send_time").compareTo(str(a, "send_time")));
                JsonArray data = new JsonArray();
                for (JsonObject m : list) {
                    data.add(res("id", m.get("id").getAsInt(), "title", str(m, "title"), "content", str(m, "content"),
                            "send_time", str(m, "send_time"), "read_state", array(me, "read").contains(m.get("id")) ? 1 : 0));
                }
                return ok(res("data", data));
            }
            case "1011":       // 标记已读
            case "1012": {     // 删除
                JsonObject m = find(seed.getAsJsonArray("messages"), "id", p.get("mid"));
                if (m == null || !visible(me, m)) return reply("304", "没有找到这条消息", empty(op));
                JsonArray marks = array(me, "1011".equals(op) ? "read" : "deleted");
                if (!marks.contains(m.get("id"))) marks.add(m.get("id"));
                return ok(new JsonObject());
            }
            case "1013": {     // 成长值排行（前十名，成长值为 0 的不上榜）
                List<JsonObject> rank = new ArrayList<>();
                for (JsonObject s : students) if (s.get("growth").getAsInt() > 0) rank.add(s);
                rank.sort((a, b) -> b.get("growth").getAsInt() - a.get("growth").getAsInt());
                rank = rank.subList(0, Math.min(10, rank.size()));
                JsonArray data = new JsonArray();
                for (int i = 0; i < rank.size(); i++) {
                    JsonObject s = rank.get(i);
                    String name = str(s, "stuName") != null ? str(s, "stuName") : str(s, "stuPhone").substring(0, 3) + "****" + str(s, "stuPhone").substring(7);
                    data.add(res("id", i + 1, "stu_name", name, "growth", s.get("growth").getAsInt(), "stu_img", avatar(s)));
                }
                return ok(res("meInfo", res("seat", rank.indexOf(me) + 1, "growth", me.get("growth").getAsInt(), "img", avatar(me)), "data", data));
            }
            case "1014":       // 今天是否已签到
                return ok(res("data", today().equals(str(me, "lastSign")) ? "1" : "0"));
            case "1015": {     // 签到
                if (today().equals(str(me, "lastSign"))) return reply("305", "今天已经签到过了", res("data", "0"));
                me.addProperty("lastSign", today());
                return ok(res("data", "" + addGrowth(me, "sign")));
            }
            case "9000": {     // 意见反馈
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) return reply("202", "意见不能为空", empty(op));
                feedback.add(res("phone", me == null ? null : str(me, "stuPhone"), "content", content, "time", now()));
                return ok(new JsonObject());
            }
            default:
                return reply("202", "未知的接口 " + op, empty(op));
        }
    }

    // ---------------------------------------------------------------- 数据

    private JsonObject lessonRow(JsonObject me, JsonObject c, int n) {
        String courseId = str(c, "courseId"), id = courseId + String.format("%02d", n);
        JsonObject l = c.getAsJsonArray("lessons").get(n - 1).getAsJsonObject();
        JsonObject t = find(seed.getAsJsonArray("teachers"), "id", str(c, "teaId"));
        JsonObject rating = me.getAsJsonObject("ratings").getAsJsonObject(id);
        JsonObject row = res("id", id, "orderCourseId", courseId, "courseName", str(c, "courseName"), "lessonNum", "" + n,
                "lessonState", str(l, "state"), "lessonInfo", str(l, "info"), "teaComment", str(l, "teaComment"),
                "teachType", str(c, "teachType"), "teaId", str(t, "id"), "teaName", str(t, "tea_name"),
                "teaImg", url(str(t, "img")), "teachAddress", str(t, "teach_addr"), "dsrState", rating == null ? "0" : "1",
                "dsrAttitude", str(rating, "score"), "stuComment", str(rating, "content"));
        String start = str(l, "start");
        if (start != null) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                row.addProperty("lessonEndTime", f.format(new Date(f.parse(start).getTime() + c.get("minutes").getAsInt() * 60000L)));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            row.addProperty("lessonStartTime", start);
            row.addProperty("lessonDate", start.substring(0, 10));
        }
        return row;
    }

    /** 8004/8010 的资料编号：type 5 是欣赏课时的 items，1/2/3 是学生课程课时的 piece/before/after */
    private JsonArray itemIds(JsonObject me, String type, String courseId, String lessonNum) {
        boolean enjoy = "5".equals(type);
        JsonObject c = enjoy ? find(seed.getAsJsonArray("enjoyCourses"), "course_id", courseId) : myCourse(me, courseId);
        JsonObject l = nth(c, lessonNum);
        String key = enjoy ? "items" : "1".equals(type) ? "piece" : "2".equals(type) ? "before" : "3".equals(type) ? "after" : null;
        return l == null || key == null ? null : l.getAsJsonArray(key);
    }

    private JsonObject material(String id) {
        JsonObject m = seed.getAsJsonObject("materials").getAsJsonObject(id);
        return res("id", Integer.parseInt(id), "title", str(m, "title"), "body_type", m.get("body_type").getAsInt(),
                "audio_url", url(str(m, "audio")), "video_url", url(str(m, "video")), "img_url", url(str(m, "img")),
                "summary", str(m, "summary"));
    }

    private JsonObject profile(JsonObject me) {
        JsonObject data = new JsonObject();
        for (String k : PROFILE) if (str(me, k) != null) data.addProperty(k, "stuImg".equals(k) ? url(str(me, k)) : str(me, k));
        return data;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject s : students) if (phone.equals(str(s, "stuPhone"))) return s;
        return null;
    }

    /** 学生买过的课程，proId 为 null 时不限产品 */
    private List<JsonObject> myCourses(JsonObject me, String proId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (me.getAsJsonArray("courses").contains(c.get("courseId")) && (proId == null || proId.equals(str(c, "proId")))) list.add(c);
        }
        return list;
    }

    private JsonObject myCourse(JsonObject me, String courseId) {
        for (JsonObject c : myCourses(me, null)) if (str(c, "courseId").equals(courseId)) return c;
        return null;
    }

    /** 课程的第 num 节课（从 1 数） */
    private static JsonObject nth(JsonObject course, String num) {
        if (course == null || num == null || !num.matches("\\d{1,3}")) return null;
        JsonArray lessons = course.getAsJsonArray("lessons");
        int n = Integer.parseInt(num);
        return n >= 1 && n <= lessons.size() ? lessons.get(n - 1).getAsJsonObject() : null;
    }

    private boolean visible(JsonObject me, JsonObject m) {
        return ("2".equals(str(m, "type")) || str(me, "id").equals(str(m, "to"))) && !array(me, "deleted").contains(m.get("id"));
    }

    private int addGrowth(JsonObject me, String rule) {
        int gain = seed.getAsJsonObject("points").get(rule).getAsInt();
        me.addProperty("growth", me.get("growth").getAsInt() + gain);
        return gain;
    }

    private String avatar(JsonObject s) {
        return str(s, "stuImg") == null ? "" : url(str(s, "stuImg"));
    }

    private String url(String file) {
        return file == null || file.startsWith("http") ? file : base + "/files/" + file;
    }

    // ---------------------------------------------------------------- 小工具

    private static JsonObject ok(JsonObject result) {
        return reply("100", null, result);
    }

    private static JsonObject reply(String code, String msg, JsonObject result) {
        return res("code", code, "msg", msg, "result", result);
    }

    /** 拒绝时的 result：读取方会先读 data（1004 读对象），1013 读 meInfo，8008/8009 读 datas */
    private static JsonObject empty(String op) {
        JsonObject r = res("data", "1004".equals(op) ? new JsonObject() : new JsonArray());
        if ("1013".equals(op)) r.add("meInfo", res("seat", 0, "growth", 0, "img", ""));
        if ("8008".equals(op) || "8009".equals(op)) r.add("datas", new JsonArray());
        return r;
    }

    /** 按 键, 值, 键, 值 ... 建对象，值为 null 的键不写 */
    private static JsonObject res(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    private static void set(JsonObject o, String k, String v) {
        if (v != null && !v.isEmpty()) o.addProperty(k, v);
    }

    private static JsonArray array(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static JsonObject find(JsonArray list, String k, String v) {
        for (JsonElement e : list) if (e.getAsJsonObject().has(k) && str(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
