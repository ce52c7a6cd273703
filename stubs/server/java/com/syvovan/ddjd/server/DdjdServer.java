/*
 * Stand-in replacement of the app's own server (server side, not part of the app): a small HTTP
 * server (JDK com.sun.net.httpserver) on loopback that answers every path ending in "client.do" by
 * client_object/client_action, with its data in memory (Store, seeded from ddjd-data.json), and
 * serves the pictures under imageBase(). The SMS gateway is a stand-in too: it prints the code and
 * smsCode() reads it. OrderActions adds the order, coupon and appointment actions.
 */
package com.syvovan.ddjd.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class DdjdServer {
    public interface Action { JsonObject handle(Req req) throws Exception; }

    public static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        private final Store store;

        Req(Store store) {
            this.store = store;
        }

        public String get(String name) {
            return params.get(name);
        }

        public byte[] file(String name) {
            return files.get(name);
        }

        /** The user whose cid and current token were sent (the token alone where no cid is sent), or null. */
        public Store.User user() {
            String token = get("token"), cid = get("cid");
            if (token == null || token.isEmpty()) return null;
            Store.User u = cid == null || cid.isEmpty() ? store.userByToken(token) : store.userByCid(cid);
            return u != null && token.equals(u.token) ? u : null;
        }
    }

    private static final String IMAGES = "/images";
    private static final int PAGE = 15;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private final HttpServer http;
    private final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private Consumer<String> paymentNoticeHook = id -> { };

    private DdjdServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static DdjdServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            DdjdServer s = new DdjdServer(http, new Store(loadSeed(), IMAGES));
            s.registerCore();
            OrderActions.register(s);
            http.createContext("/", s::serve);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        DdjdServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8096);
        System.out.println("DdjdServer on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    public void expireToken(String cid) {
        synchronized (store) {
            Store.User u = store.userByCid(cid);
            if (u != null) u.token = random(32);
        }
    }

    public void paymentNotice(String groupId) {
        synchronized (store) {
            paymentNoticeHook.accept(groupId);
        }
    }

    public void setPaymentNoticeHook(Consumer<String> hook) {
        paymentNoticeHook = hook;
    }

    public void register(String object, String action, Action a) {
        actions.put(object + "/" + action, a);
    }

    public Store store() {
        return store;
    }

    public String imageBase() {
        return IMAGES;
    }

    public static JsonObject ok() {
        return answer(1, "成功");
    }

    public static JsonObject fail(String msg) {
        return answer(0, msg == null ? "失败" : msg);
    }

    public static JsonObject expired() {
        return answer(2, "登录已失效");
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("res_code", code);
        o.addProperty("res_msg", msg);
        return o;
    }

    private static JsonObject ok(String msg) {
        return answer(1, msg);
    }

    private static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("ddjd.data");
        try (InputStream in = path != null ? new FileInputStream(path) : DdjdServer.class.getResourceAsStream("/ddjd-data.json")) {
            if (in == null) throw new FileNotFoundException("/ddjd-data.json is not on the class path and ddjd.data is not set");
            return JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = decode(ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "/"));
            if (path.startsWith(IMAGES + "/")) {
                image(ex, path);
            } else if (path.endsWith("client.do")) {
                Req req = new Req(store);
                parse(ex, req);
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(dispatch(req)).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(Req req) {
        Action a = actions.get(req.get("client_object") + "/" + req.get("client_action"));
        if (a == null) return fail("未知操作");
        synchronized (store) {
            try {
                JsonObject o = a.handle(req);
                return o != null ? o : fail("无结果");
            } catch (Exception e) {
                e.printStackTrace();
                return fail(String.valueOf(e.getMessage()));
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
    }

    private static void parse(HttpExchange ex, Req req) throws IOException {
        form(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (body.length == 0) return;
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1), req);
        else form(new String(body, UTF_8), req.params);
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int head = indexOf(body, blank, start);
            if (head >= 0 && head < next) {
                String headers = new String(body, start, head - start, UTF_8);
                Matcher n = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                boolean file = headers.toLowerCase().contains("filename=")
                        || (headers.toLowerCase().contains("content-type:") && !headers.toLowerCase().contains("text/plain"));
                if (n.find()) {
                    if (file) req.files.put(n.group(1), content);
                    else req.params.put(n.group(1), new String(content, UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void image(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(path);
            if (data == null && store.seededImages.contains(path)) data = pngs.computeIfAbsent(path, DdjdServer::png);
        }
        if (data == null) send(ex, 404, "text/plain", "no image".getBytes(UTF_8));
        else send(ex, 200, data.length > 0 && data[0] == (byte) 0x89 ? "image/png" : "image/jpeg", data);
    }

    /** A small solid placeholder picture, its colour taken from its folder and name. */
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        float hue = (path.split("/")[2].hashCode() & 0xff) / 255f + (path.hashCode() & 0x1f) / 400f;
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- actions ----

    private void registerCore() {
        register("user_register", "get_user_verificationCode", r -> sendCode(r, false));
        register("user_sign", "get_user_verificationCode", r -> sendCode(r, true));
        register("user_register", "get_user_register", this::userRegister);
        register("user_sign", "get_user_sign", this::userSign);
        register("client_user", "update_userInfo", this::updateUserInfo);
        register("client_user", "get_userPhoto", this::userPhoto);
        register("school", "get_school_list", this::schoolList);
        register("school", "get_school", this::schoolDetail);
        register("setting", "get_search_keyword", this::keywords);
        register("im", "get_friend_list", this::friendList);
        register("teacher", "get_teacher_list", this::teacherList);
        register("teacher", "show_teacher", this::showTeacher);
        register("evaluate", "get_evaluate_list", this::evaluateList);
        register("evaluate", "add_schoolEvaluate", r -> addEvaluate(r, true));
        register("evaluate", "add_teacherEvaluate", r -> addEvaluate(r, false));
        register("solution", "get_solution", this::solution);
        register("complain", "add_complain", this::addComplain);
        register("complain", "get_complain_list", this::complainList);
        register("complain", "modify_complain", this::modifyComplain);
        register("notice", "get_notice_list", this::noticeList);
    }

    private JsonObject sendCode(Req r, boolean signIn) {
        String mobile = r.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (signIn && store.userByMobile(mobile) == null) return fail("该手机号尚未注册");
        String code = String.format("%06d", RND.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code);
        return ok("验证码已发送");
    }

    private JsonObject userRegister(Req r) {
        String mobile = r.get("mobile"), code = r.get("verificationCode");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (store.userByMobile(mobile) != null) return fail("该手机号已注册");
        if (code == null || !code.equals(store.smsCodes.get(mobile))) return fail("验证码错误");
        Store.User u = new Store.User();
        u.cid = String.valueOf(store.nextId());
        u.mobile = mobile;
        u.passWord = random(8);
        u.ryToken = "ry" + random(16);
        u.name = "学员" + mobile.substring(7);
        u.sex = "";
        u.birthday = "";
        u.photo = "";
        store.users.put(u.cid, u);
        store.friends.put(u.cid, new JsonArray());
        return signedIn(u, "注册成功");
    }

    private JsonObject userSign(Req r) {
        String mobile = r.get("mobile"), code = r.get("verificationCode"), pw = r.get("passWord");
        Store.User u = store.userByMobile(mobile);
        if (u == null) return fail("该手机号尚未注册");
        boolean codeOk = code != null && !code.isEmpty() && code.equals(store.smsCodes.get(mobile));
        boolean pwOk = pw != null && !pw.isEmpty() && pw.equals(u.passWord);
        if (!codeOk && !pwOk) return fail(code != null ? "验证码错误" : "密码错误");
        if (!codeOk && u.token != null) return user(u, "登录成功"); // a sign-in again with the stored password keeps the session
        return signedIn(u, "登录成功");
    }

    /** The User model with a new token, which makes the user's old token invalid. */
    private JsonObject signedIn(Store.User u, String msg) {
        u.token = random(32);
        return user(u, msg);
    }

    /** The User model with the user's current token. */
    private JsonObject user(Store.User u, String msg) {
        JsonObject o = ok(msg), c = new JsonObject();
        o.addProperty("token", u.token);
        o.addProperty("cid", u.cid);
        o.addProperty("mobile", u.mobile);
        o.addProperty("passWord", u.passWord);
        o.addProperty("ryToken", u.ryToken);
        JsonObject school = store.school(u.schoolId), teacher = store.teacher(u.teacherId);
        String[][] fields = {{"userId", u.cid}, {"mobile", u.mobile}, {"passWord", u.passWord}, {"name", u.name}, {"sex", u.sex},
                {"birthday", u.birthday}, {"photo", u.photo}, {"lesson", u.lesson}, {"schoolId", u.schoolId}, {"teacherId", u.teacherId},
                {"schoolName", school == null ? null : Store.str(school, "name")},
                {"teacherName", teacher == null ? null : Store.str(teacher, "teacherName")}};
        for (String[] f : fields) c.addProperty(f[0], f[1]);
        o.add("clientUser", c);
        return o;
    }

    private JsonObject updateUserInfo(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        String name = r.get("name"), sex = r.get("sex"), birthday = r.get("birthday");
        if (sex != null && !sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) return fail("性别有误");
        if (birthday != null && !birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return fail("生日格式有误");
        if (name != null) u.name = name;
        if (sex != null) u.sex = sex;
        if (birthday != null) u.birthday = birthday;
        return ok("修改成功");
    }

    private JsonObject userPhoto(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        byte[] img = r.file("fileName");
        if (img == null || img.length == 0) return fail("请选择头像图片");
        u.photo = IMAGES + "/upload/" + u.cid + "_" + store.nextId() + ".jpg";
        store.uploads.put(u.photo, img);
        JsonObject o = ok("上传成功");
        o.addProperty("photo", u.photo);
        return o;
    }

    private JsonObject schoolList(Req r) {
        if (r.user() == null) return expired();
        String by = or(r.get("orderby"), or(r.get("order"), "score")), sort = or(r.get("sort"), "desc");
        if (!Arrays.asList("score", "distance", "price").contains(by) || !Arrays.asList("asc", "desc").contains(sort)) {
            return fail("排序方式有误");
        }
        double lat = number(r.get("latitude")), lng = number(r.get("longitude"));
        String name = or(r.get("name"), "").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : Store.objects(Store.arr(store.seed, "schools"))) {
            if (!Store.str(s, "name").contains(name)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"schoolId", "schoolNo", "name", "photo", "score", "enrollments", "cooperative", "address",
                    "city", "school_tel", "passRate"}) {
                if (s.has(k)) o.add(k, s.get(k));
            }
            o.addProperty("priceMin", priceMin(s));
            boolean located = lat != 0 || lng != 0;
            double d = located ? km(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble()) : 0;
            o.addProperty("distance", Math.round(d * 100) / 100.0);
            list.add(o);
        }
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> number(Store.str(o,
                by.equals("price") ? "priceMin" : by)));
        list.sort(sort.equals("desc") ? c.reversed() : c);
        return page(ok(), "school_list", list, r);
    }

    /** The lowest platform price of the school's packages, or the seeded price of a school without packages. */
    private static String priceMin(JsonObject s) {
        String min = Store.str(s, "priceMin");
        for (JsonObject p : Store.objects(Store.arr(s, "solutions"))) {
            String price = Store.str(p, "platPrice");
            if (min == null || number(price) < number(min)) min = price;
        }
        return min == null ? "0" : min;
    }

    /** Great-circle distance in km (haversine). */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject schoolDetail(Req r) {
        if (r.user() == null) return expired();
        JsonObject s = store.school(r.get("schoolId"));
        if (s == null) return fail("驾校不存在");
        JsonObject base = new JsonObject();
        for (String k : new String[]{"schoolId", "name", "photo", "certificate", "content", "address", "school_tel", "passRate",
                "score", "enrollments", "latitude", "longitude"}) {
            if (s.has(k)) base.add(k, s.get(k));
        }
        JsonObject o = ok();
        o.add("schoolbase", base);
        o.add("solutionList", Store.arr(s, "solutions"));
        JsonArray teachers = new JsonArray();
        for (JsonObject t : Store.objects(Store.arr(s, "teachers"))) teachers.add(coach(t));
        o.add("teacherList", teachers);
        o.add("evaluateList", Store.arr(s, "evaluates"));
        o.add("busrouteList", Store.arr(s, "buses"));
        return o;
    }

    /** A coach as the Coach model reads it (without his reviews). */
    private static JsonObject coach(JsonObject t) {
        JsonObject c = t.deepCopy();
        c.remove("evaluates");
        return c;
    }

    private JsonObject keywords(Req r) {
        JsonObject o = r.user() == null ? expired() : ok();
        o.addProperty("code", o.get("res_code").getAsInt());
        o.addProperty("message", o.get("res_msg").getAsString());
        o.add("data", r.user() == null ? new JsonArray() : Store.arr(store.seed, "keywords"));
        return o;
    }

    private JsonObject friendList(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        String name = or(r.get("name"), "").trim();
        JsonArray list = new JsonArray();
        for (JsonObject f : Store.objects(store.friends.getOrDefault(u.cid, new JsonArray()))) {
            JsonObject o = f.deepCopy();
            Store.User friend = store.userByCid(Store.str(f, "id"));
            if (friend != null) {
                o.addProperty("name", friend.name);
                o.addProperty("photo", friend.photo);
            }
            if (or(Store.str(o, "name"), "").contains(name)) list.add(o);
        }
        JsonObject o = ok();
        o.add("user_list", list);
        return o;
    }

    private JsonObject teacherList(Req r) {
        if (r.user() == null) return expired();
        String schoolId = r.get("schoolId");
        boolean all = schoolId == null || schoolId.isEmpty();
        if (!all && store.school(schoolId) == null) return fail("驾校不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : Store.objects(Store.arr(store.seed, "schools"))) {
            if (!all && !schoolId.equals(Store.str(s, "schoolId"))) continue;
            for (JsonObject t : Store.objects(Store.arr(s, "teachers"))) list.add(coach(t));
        }
        return page(ok(), "teacher_list", list, r);
    }

    private JsonObject showTeacher(Req r) {
        if (r.user() == null) return expired();
        JsonObject t = store.teacher(r.get("teacherId"));
        if (t == null) return fail("教练不存在");
        JsonObject info = new JsonObject();
        for (String k : new String[]{"id", "photo", "sex", "teacherNum", "seniority", "carType", "number", "schoolId", "schoolName"}) {
            if (t.has(k)) info.add(k, t.get(k));
        }
        info.addProperty("name", Store.str(t, "teacherName"));
        info.addProperty("score", t.get("score").getAsString());
        info.addProperty("age", t.get("age").getAsInt());
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject o = ok();
        o.add("teacher_info", infos);
        return page(o, "evaluate_list", Store.objects(Store.arr(t, "evaluates")), r);
    }

    private JsonObject evaluateList(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        JsonObject s = store.school(or(r.get("schoolId"), u.schoolId));
        if (s == null) return fail("驾校不存在");
        return page(ok(), "teacher_list", Store.objects(Store.arr(s, "evaluates")), r);
    }

    private JsonObject addEvaluate(Req r, boolean school) {
        Store.User u = r.user();
        if (u == null) return expired();
        JsonObject target = school ? store.school(u.schoolId) : store.teacher(u.teacherId);
        if (target == null) return fail(school ? "您还没有报名驾校" : "您还没有教练");
        double score = number(r.get("score"));
        if (score <= 0 || score > 5) return fail("请先评分");
        String text = or(r.get("evalute"), "").trim();
        if (text.isEmpty()) return fail("请填写评价内容");
        boolean anonymous = "yes".equals(r.get("anonymous"));
        JsonObject e = new JsonObject();
        e.addProperty("photo", anonymous || u.photo == null ? "" : u.photo);
        e.addProperty("username", anonymous ? "匿名用户" : u.name);
        e.addProperty("score", score);
        e.addProperty("evaluate", text);
        e.addProperty("evaluateEndDate", now());
        Store.prepend(target, "evaluates", e);
        return ok("评价成功");
    }

    private JsonObject solution(Req r) {
        JsonObject p = store.solution(r.get("schoolId"), r.get("solutionId"));
        JsonObject o = r.user() == null ? expired() : p == null ? fail("套餐不存在") : ok();
        JsonArray show = new JsonArray();
        if (o.get("res_code").getAsInt() == 1) {
            JsonObject info = p.deepCopy();
            info.addProperty("schoolName", Store.str(store.school(r.get("schoolId")), "name"));
            show.add(info);
        }
        o.add("show_info", show);
        return o;
    }

    private JsonObject addComplain(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        String content = or(r.get("content"), "").trim(), type = r.get("type"), comType = or(r.get("com_type"), "complain");
        if (content.isEmpty()) return fail("请填写投诉或建议的内容");
        if (!Arrays.asList("school", "teacher", "plat").contains(type) || !Arrays.asList("complain", "advice").contains(comType)) {
            return fail("类型有误");
        }
        JsonObject s = type.equals("plat") ? null : store.school(u.schoolId);
        JsonObject c = new JsonObject();
        String[][] fields = {{"complainId", "c" + store.nextId()}, {"userId", u.cid}, {"userName", u.name}, {"userPhoto", or(u.photo, "")},
                {"anonymous", "yes".equals(r.get("anonymous")) ? "yes" : "no"}, {"type", type}, {"com_type", comType},
                {"content", content}, {"complainDate", now()}, {"status", "未解决"}, {"reply", ""}, {"replyDate", ""},
                {"schoolId", s == null ? "" : Store.str(s, "schoolId")}, {"schoolName", s == null ? "" : Store.str(s, "name")},
                {"schoolPhoto", s == null ? "" : Store.str(s, "photo")}, {"cancelMark", "0"}};
        for (String[] f : fields) c.addProperty(f[0], f[1]);
        Store.prepend(store.seed, "complaints", c);
        return ok(comType.equals("advice") ? "建议已提交" : "投诉已提交");
    }

    private JsonObject complainList(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : Store.objects(Store.arr(store.seed, "complaints"))) {
            if (u.cid.equals(Store.str(c, "userId"))) list.add(c);
        }
        list.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "complainDate")).reversed());
        return page(ok(), "complain_mess", list, r);
    }

    private JsonObject modifyComplain(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        String status = r.get("status");
        if (!"已解决".equals(status) && !"未解决".equals(status)) return fail("状态有误");
        for (JsonObject c : Store.objects(Store.arr(store.seed, "complaints"))) {
            if (u.cid.equals(Store.str(c, "userId")) && Store.str(c, "complainId").equals(r.get("id"))) {
                c.addProperty("status", status);
                return ok("修改成功");
            }
        }
        return fail("投诉不存在");
    }

    private JsonObject noticeList(Req r) {
        Store.User u = r.user();
        if (u == null) return expired();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : Store.objects(Store.arr(store.seed, "notices"))) {
            if (u.cid.equals(Store.str(n, "studentId"))) list.add(n);
        }
        list.sort(Comparator.comparingLong((JsonObject n) -> n.has("operateDate") ? n.get("operateDate").getAsLong() : 0).reversed());
        return page(ok(), "notice_list", list, r);
    }

    // ---- helpers ----

    /** Adds the page of list that page_num (1-based, pages of 15) asks for under key. */
    private static JsonObject page(JsonObject o, String key, List<JsonObject> list, Req r) {
        int p = Math.max(1, (int) number(r.get("page_num")));
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(list.size(), p * PAGE); i++) a.add(list.get(i));
        o.add(key, a);
        return o;
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String or(String s, String fallback) {
        return s == null || s.isEmpty() ? fallback : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String random(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(RND.nextInt(chars.length())));
        return b.toString();
    }
}
