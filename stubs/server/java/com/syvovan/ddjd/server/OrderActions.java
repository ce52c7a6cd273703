/*
 * Part of the replacement of the app's own server (stubs/server): the order, coupon and
 * appointment actions (userOrder/*, coupon/*, appoint/*). Written from the app's callers; the
 * coupons, the coaches' time slots and the full days come from the seed ("coupons", "timeSlots",
 * "fullDayOffsets"); orders, booking groups, bookings and claimed coupons live in memory here.
 * An order or a booking group counts as paid only through DdjdServer.paymentNotice(id).
 * A paid enrolment makes the learner a member of the order's school.
 */
package com.syvovan.ddjd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OrderActions {
    static final int UNPAID = 0, PAID = 1, CANCELLED = 2, DONE = 3;
    static final String[] STATUS = {"未支付", "已支付", "已取消", "已完成"};
    static final String ENROL = "报名", APPOINT = "预约";
    static final int PAGE = 15;

    static final class Order {
        String id, cid, type, serial, time, schoolId, solutionId, schoolName, solutionName, teacherName;
        String name, sex, num, mobile, payMethod, couponId;
        double ddmoney, schoolMoney, cope, coupon, paid;
        int status = UNPAID;
        final List<Appt> items = new ArrayList<>();
    }

    static final class Appt {
        String id, serial, teacherId, slot, scope;
        LocalDate date;
        double money;
        boolean cancelled, checked, endorsed;
        Order group;
    }

    /** A business refusal: answered as res_code 0 with its message. */
    static final class Refusal extends RuntimeException {
        Refusal(String msg) { super(msg, null, false, false); }
    }

    interface Handler { JsonObject run(DdjdServer.Req r, Store.User u) throws Exception; }

    private final DdjdServer server;
    private final Store store;
    private final JsonObject seed;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Appt> appts = new LinkedHashMap<>();
    private final Map<String, Set<String>> claimed = new HashMap<>();
    private final Set<String> usedCoupons = new HashSet<>();
    private int serial = 100000;

    private OrderActions(DdjdServer s) {
        server = s;
        store = s.store();
        seed = store.seed;
    }

    public static void register(DdjdServer s) {
        OrderActions o = new OrderActions(s);
        s.setPaymentNoticeHook(o::paymentNotice);
        o.registerAll();
    }

    private void on(String object, String action, boolean auth, Handler h) {
        server.register(object, action, req -> {
            synchronized (this) {
                Store.User u = req.user();
                if (auth && u == null) return DdjdServer.expired();
                try {
                    return h.run(req, u);
                } catch (Refusal e) {
                    return DdjdServer.fail(e.getMessage());
                }
            }
        });
    }

    private void registerAll() {
        on("coupon", "get_coupon_list", true, this::couponList);
        on("userOrder", "get_userOrdercCoupon", true, this::useCoupon);
        on("userOrder", "get_userOrder", true, this::createOrder);
        on("userOrder", "get_userOrderValidate", true, (r, u) -> payData(own(u, r.get("groupId"), ENROL), r.get("payType"), false));
        // The app sends no cid/token here (WXPayEntryActivity): the state of an order is not private.
        on("userOrder", "get_userOrdercStatus", false, this::orderStatus);
        on("userOrder", "userOrder_list", true, this::orderList);
        on("userOrder", "get_userOrder_info", true, (r, u) -> detail(own(u, r.get("groupId"), null)));
        on("userOrder", "get_userOrderPayInfo", true, (r, u) -> payInfo(u, own(u, r.get("groupId"), ENROL)));
        on("appoint", "get_date_status_list", true, this::dateStatus);
        on("appoint", "get_time_list", true, this::timeList);
        on("appoint", "exec_appoint", true, this::appoint);
        on("appoint", "exec_endorse", true, this::endorse);
        on("appoint", "exec_order_validate", true, this::validateGroup);
        on("appoint", "exec_cancel", true, this::cancel);
        on("appoint", "exec_check_in", true, this::checkIn);
        server.register("appoint", "get_appoint_list", req -> {
            synchronized (this) {
                Store.User u = req.user();
                JsonObject res = u == null ? DdjdServer.expired() : DdjdServer.ok();
                JsonArray list = new JsonArray();
                if (u != null) res.add("student_appoint_list", list);
                if (u != null) for (Appt a : page(userAppts(u), req.get("page_num"))) list.add(apptRow(a));
                return res;
            }
        });
        on("appoint", "get_appoint_order_detail", true, (r, u) -> {
            Order g = own(u, r.get("groupId"), APPOINT);
            if (g.status != UNPAID) throw new Refusal(stateMsg(g));
            return post(g, "成功");
        });
    }

    /** The payment provider's notice: the only way an order or group becomes paid. */
    synchronized void paymentNotice(String id) {
        Order o = id == null ? null : orders.get(id);
        if (o != null && o.status == UNPAID) {
            o.status = PAID;
            spendCoupon(o);
            if (ENROL.equals(o.type)) store.userByCid(o.cid).schoolId = o.schoolId;
        }
    }

    // ---------------------------------------------------------------- coupons

    private List<JsonObject> coupons() {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has("coupons")) for (JsonElement e : seed.getAsJsonArray("coupons")) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject coupon(String id) {
        for (JsonObject c : coupons()) if (str(c, "id", "").equals(id)) return c;
        return null;
    }

    private boolean holds(Store.User u, JsonObject c) {
        String id = str(c, "id", "");
        return c.has("preset") && c.get("preset").getAsBoolean() || claimed.getOrDefault(u.cid, Set.of()).contains(id);
    }

    private boolean used(Store.User u, JsonObject c) { return usedCoupons.contains(u.cid + "/" + str(c, "id", "")); }

    private static boolean expired(JsonObject c) {
        String end = str(c, "countEndTime", "");
        return !end.isEmpty() && end.compareTo(LocalDate.now().toString()) < 0;
    }

    /** Whether coupon c may be used for an order of applyType ("0" enrolment, "1" appointment; "2" = any). */
    private static boolean fits(JsonObject c, String type, String mode, String schoolId, String solutionId) {
        if (expired(c)) return false;
        if ("2".equals(type) || type == null) return true;
        String ct = str(c, "applyType", "2"), cm = str(c, "applyMode", "2"), cs = str(c, "schoolId", null), cp = str(c, "solutionId", null);
        return (ct.equals("2") || ct.equals(type)) && (mode == null || mode.isEmpty() || cm.equals("2") || cm.equals(mode))
                && (cs == null || cs.equals(schoolId)) && (cp == null || cp.equals(solutionId));
    }

    /** The amount coupon couponId takes off cope for the user, by its type (cash, threshold, discount); a null school or package is not checked. */
    private double couponOff(Store.User u, String couponId, String type, double cope, String schoolId, String solutionId) {
        JsonObject c = coupon(couponId);
        if (c == null || !holds(u, c)) throw new Refusal("该优惠券不存在");
        if (used(u, c)) throw new Refusal("该优惠券已使用");
        if (!fits(c, type, null, schoolId == null ? str(c, "schoolId", null) : schoolId, solutionId == null ? str(c, "solutionId", null) : solutionId)) throw new Refusal(expired(c) ? "该优惠券已过期" : "该优惠券不适用于此订单");
        double off;
        switch (str(c, "couponType", "0")) {
            case "1":
                if (cope + 0.005 < num(c, "moneyNeed")) throw new Refusal("未满" + fmt(num(c, "moneyNeed")) + "元，不能使用该优惠券");
                off = num(c, "moneySub");
                break;
            case "2":
                off = cope - round(cope * num(c, "moneyDiscount") / 10);
                break;
            default:
                off = num(c, "money");
        }
        return round(Math.max(0, Math.min(off, cope)));
    }

    private void spendCoupon(Order o) {
        if (o.couponId != null) usedCoupons.add(o.cid + "/" + o.couponId);
    }

    private static JsonObject couponRow(JsonObject c) {
        JsonObject o = new JsonObject();
        String type = str(c, "couponType", "0");
        for (String k : new String[]{"id", "name", "rule", "scope", "countBeginTime", "countEndTime"}) o.addProperty(k, str(c, k, ""));
        put(o, "couponNo", c.get("couponNo").getAsInt(), "couponType", type, "couponTypeDisplay", type.equals("1") ? "满减券" : type.equals("2") ? "折扣券" : "代金券");
        for (String k : new String[]{"money", "moneyDiscount", "moneyNeed", "moneySub"}) o.addProperty(k, num(c, k));
        return o;
    }

    private JsonObject couponList(DdjdServer.Req r, Store.User u) {
        String type = r.get("applyType"), mode = r.get("applyMode");
        boolean enrol = "0".equals(type);
        String schoolId = enrol ? r.get("schoolId") : u.schoolId, solutionId = enrol ? r.get("solutionId") : null;
        JsonObject res = DdjdServer.ok();
        String schoolName = name(schoolId == null ? null : store.school(schoolId));
        res.addProperty("schoolName", schoolName.isEmpty() ? "全部驾校通用" : schoolName);
        JsonArray list = new JsonArray();
        res.add("coupon_list", list);
        if ("1".equals(r.get("coupon"))) { // claim a coupon by its code; an unknown code answers an empty list
            JsonObject c = null;
            for (JsonObject k : coupons()) if (k.get("couponNo").getAsString().equals(trim(r.get("couponNo")))) c = k;
            if (c == null) return res;
            if (expired(c)) throw new Refusal("该优惠券已过期");
            if (holds(u, c)) throw new Refusal(used(u, c) ? "该优惠券已使用" : "该优惠券已领取");
            claimed.computeIfAbsent(u.cid, k -> new LinkedHashSet<>()).add(str(c, "id", ""));
            if (!fits(c, type, mode, schoolId, solutionId)) throw new Refusal("优惠券已领取，但不适用于此订单");
            list.add(couponRow(c));
            return res;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : coupons()) if (holds(u, c) && !used(u, c) && fits(c, type, mode, schoolId, solutionId)) mine.add(c);
        for (JsonObject c : page(mine, r.get("page_num"))) list.add(couponRow(c));
        return res;
    }

    private JsonObject useCoupon(DdjdServer.Req r, Store.User u) {
        double cope = num(r.get("copeMoney"));
        if (Double.isNaN(cope) || cope < 0) throw new Refusal("订单金额有误");
        String id = r.get("id");
        double off = couponOff(u, id, r.get("orderType"), cope, "1".equals(r.get("orderType")) ? u.schoolId : null, null);
        return put(DdjdServer.ok(), "couponId", id, "couponMoney", fmt(off), "paidMoney", fmt(cope - off));
    }

    // ---------------------------------------------------------------- enrolment orders

    private JsonObject createOrder(DdjdServer.Req r, Store.User u) {
        String schoolId = r.get("schoolId"), solutionId = r.get("solutionId");
        JsonObject sol = schoolId == null || solutionId == null ? null : store.solution(schoolId, solutionId);
        if (sol == null) throw new Refusal("该套餐不存在");
        if (empty(r.get("name")) || empty(r.get("sex")) || empty(r.get("num"))) throw new Refusal("请填写报名信息");
        double cope = num(r.get("copeMoney")), paid = num(r.get("paidMoney")), price = sol.has("platPrice") ? num(sol, "platPrice") : Double.NaN;
        if (Double.isNaN(cope) || Double.isNaN(paid) || !Double.isNaN(price) && Math.abs(price - cope) > 0.005)
            throw new Refusal("订单金额有误");
        String couponId = empty(r.get("couponId")) ? null : r.get("couponId");
        double off = couponId == null ? 0 : couponOff(u, couponId, "0", cope, schoolId, solutionId);
        if (Math.abs(cope - off - paid) > 0.005) throw new Refusal("订单金额有误");
        Order o = null; // an unpaid order for the same package is updated (paying again from my orders)
        for (Order k : orders.values())
            if (k.type.equals(ENROL) && k.cid.equals(u.cid) && k.status == UNPAID && schoolId.equals(k.schoolId) && solutionId.equals(k.solutionId)) o = k;
        if (o == null) o = newOrder(u, ENROL, schoolId);
        o.solutionId = solutionId;
        o.solutionName = name(sol);
        o.name = r.get("name");
        o.sex = r.get("sex");
        o.num = r.get("num");
        o.mobile = empty(r.get("mobile")) ? (o.mobile != null ? o.mobile : u.mobile) : r.get("mobile");
        o.payMethod = r.get("payMethod");
        o.ddmoney = orZero(num(r.get("ddmoney")));
        o.schoolMoney = orZero(num(r.get("schoolMoney")));
        o.cope = cope;
        o.couponId = couponId;
        o.coupon = off;
        o.paid = paid;
        return put(ok("下单成功"), "id", o.id, "serialNo", Integer.parseInt(o.serial));
    }

    private Order newOrder(Store.User u, String type, String schoolId) {
        Order o = new Order();
        o.id = String.valueOf(store.nextId());
        o.cid = u.cid;
        o.type = type;
        o.serial = String.valueOf(++serial);
        o.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        o.schoolId = schoolId;
        o.schoolName = name(schoolId == null ? null : store.school(schoolId));
        o.teacherName = "";
        orders.put(o.id, o);
        return o;
    }

    /** The user's own order or group with that id (of that type when type is given). */
    private Order own(Store.User u, String id, String type) {
        Order o = id == null ? null : orders.get(id);
        if (o == null || !o.cid.equals(u.cid) || type != null && !type.equals(o.type)) throw new Refusal("订单不存在");
        return o;
    }

    /** Payment data for an unpaid order: enrolment (payInfo / top-level WeChat fields) or group (ali_orderSign / wx_params). */
    private JsonObject payData(Order o, String payType, boolean group) {
        if (o.status != UNPAID) throw new Refusal(stateMsg(o));
        if (o.paid < 0.005) throw new Refusal("订单无需支付");
        JsonObject res = DdjdServer.ok();
        String subject = (o.schoolName + o.type + "学车").trim();
        if ("alipay".equals(payType)) {
            String info = "out_trade_no=\"" + o.id + "\"&subject=\"" + subject + "\"&total_fee=\"" + fmt(o.paid) + "\"&payment_type=\"1\"";
            // The sign appended here is the hex SHA-256 digest of the order string, made without
            // any key, even though sign_type says RSA; an Alipay RSA signature is made with the
            // merchant's private key over the parameters and sent Base64-encoded.
            res.addProperty(group ? "ali_orderSign" : "payInfo", info + "&sign=\"" + sign(info) + "\"&sign_type=\"RSA\"");
        } else if ("weixin".equals(payType)) {
            JsonObject wx = group ? new JsonObject() : res;
            put(wx, "appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + o.id, "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the first 32 hex characters of a SHA-256 digest of this object's JSON
            // text, made without any key and upper-cased. WeChat Pay instead signs the key=value
            // pairs sorted by key, joined with '&' and followed by the merchant API key, using MD5
            // or HMAC-SHA256.
            wx.addProperty("sign", sign(wx.toString()).substring(0, 32).toUpperCase());
            if (group) res.add("wx_params", wx);
        } else {
            throw new Refusal("请选择支付方式");
        }
        res.addProperty("groupId", o.id);
        return res;
    }

    private JsonObject orderStatus(DdjdServer.Req r, Store.User u) {
        String id = r.get("groupId");
        Order o = id == null ? null : orders.get(id);
        if (o == null) return DdjdServer.fail("订单不存在");
        JsonObject res = o.status == PAID || o.status == DONE ? DdjdServer.ok() : DdjdServer.fail("");
        return put(res, "res_msg", o.status == PAID ? "订单支付成功" : stateMsg(o), "orderStatus", STATUS[o.status]);
    }

    private JsonObject orderList(DdjdServer.Req r, Store.User u) {
        String want = empty(r.get("orderStatus")) ? "1" : r.get("orderStatus");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean match = want.equals("0") ? o.status == UNPAID : want.equals("2") ? o.status == CANCELLED : o.status == PAID || o.status == DONE;
            if (o.cid.equals(u.cid) && match) mine.add(o);
        }
        Collections.reverse(mine);
        JsonObject res = DdjdServer.ok();
        JsonArray list = new JsonArray();
        for (Order o : page(mine, r.get("page_num"))) {
            JsonObject row = orderRow(o, o);
            JsonArray group = new JsonArray();
            for (Appt a : o.items) {
                group.add(put(orderRow(o, null), "id", a.id, "serialNo", a.serial, "copeMoney", a.money, "paidMoney", a.money, "couponMoney", 0.0));
            }
            row.add("appointGroup", group);
            list.add(row);
        }
        res.add("userOrderList", list);
        return res;
    }

    private static JsonObject orderRow(Order o, Order money) {
        JsonObject row = put(new JsonObject(), "id", o.id, "groupId", o.id, "consumeNo", o.id, "serialNo", o.serial, "orderTimes", o.time,
                "orderType", o.type, "orderStatus", STATUS[o.status], "schoolName", o.schoolName, "teacherName", o.teacherName);
        return money == null ? row : put(row, "copeMoney", o.cope, "couponMoney", o.coupon, "paidMoney", o.paid);
    }

    private static JsonObject detail(Order o) {
        JsonArray list = new JsonArray();
        for (Appt a : o.items)
            list.add(put(new JsonObject(), "id", a.id, "groupId", o.id, "serialNo", a.serial, "date", a.date.toString(),
                    "time_scope", a.scope + (a.cancelled ? "（已取消）" : ""), "paidMoney", fmt(a.money)));
        return put(orderRow(o, null), "res_code", 1, "res_msg", "成功", "copeMoney", fmt(o.cope), "couponMoney", fmt(o.coupon),
                "paidMoney", fmt(o.paid), "userAppointList", list);
    }

    private JsonObject payInfo(Store.User u, Order o) {
        if (o.status != UNPAID) throw new Refusal(stateMsg(o));
        JsonObject i = new JsonObject();
        String[][] kv = {{"id", o.id}, {"groupId", o.id}, {"serialNo", o.serial}, {"userId", o.cid}, {"orderStatus", STATUS[o.status]},
                {"schoolId", o.schoolId}, {"schoolName", o.schoolName}, {"solutionId", o.solutionId}, {"solutionName", o.solutionName},
                {"name", o.name}, {"sex", o.sex}, {"num", o.num}, {"mobile", o.mobile}, {"birthday", u.birthday}, {"payMethod", o.payMethod},
                {"copeMoney", fmt(o.cope)}, {"ddmoney", fmt(o.ddmoney)}, {"schoolMoney", fmt(o.schoolMoney)},
                {"couponMoney", fmt(o.coupon)}, {"paidMoney", fmt(o.paid)}};
        for (String[] p : kv) i.addProperty(p[0], p[1] == null ? "" : p[1]);
        JsonArray list = new JsonArray();
        list.add(i);
        return put(DdjdServer.ok(), "userOrderInfo", list);
    }

    // ---------------------------------------------------------------- appointments

    /** The coach's slots on that day: a teacher's own entries win over the "*" ones. */
    private List<JsonObject> slots(String teacherId, LocalDate d) {
        List<JsonObject> own = new ArrayList<>(), any = new ArrayList<>();
        if (seed.has("timeSlots")) for (JsonElement e : seed.getAsJsonArray("timeSlots")) {
            JsonObject t = e.getAsJsonObject();
            String tid = str(t, "teacherId", "*");
            boolean day = false;
            for (JsonElement w : t.getAsJsonArray("weekdays")) day |= w.getAsInt() == d.getDayOfWeek().getValue();
            if (!day || !tid.equals("*") && !tid.equals(teacherId)) continue;
            for (JsonElement s : t.getAsJsonArray("slots")) (tid.equals("*") ? any : own).add(s.getAsJsonObject());
        }
        return own.isEmpty() ? any : own;
    }

    private boolean taken(String teacherId, LocalDate d, String slot, Appt except) {
        for (Appt a : appts.values())
            if (a != except && !a.cancelled && a.teacherId.equals(teacherId) && a.date.equals(d) && a.slot.equals(slot)) return true;
        return false;
    }

    private boolean seedFull(LocalDate d) {
        if (seed.has("fullDayOffsets")) // days fully booked by other learners, counted from today
            for (JsonElement e : seed.getAsJsonArray("fullDayOffsets")) if (LocalDate.now().plusDays(e.getAsInt()).equals(d)) return true;
        return false;
    }

    private List<JsonObject> free(String teacherId, LocalDate d) {
        List<JsonObject> l = new ArrayList<>();
        if (teacherId == null || d.isBefore(LocalDate.now()) || seedFull(d)) return l;
        for (JsonObject s : slots(teacherId, d)) if (!taken(teacherId, d, str(s, "id", ""), null)) l.add(s);
        return l;
    }

    private JsonObject dateStatus(DdjdServer.Req r, Store.User u) {
        int hours = 0;
        for (Appt a : userAppts(u)) if (a.checked) hours++;
        JsonArray thisFull = new JsonArray(), nextFull = new JsonArray(), notFull = new JsonArray();
        LocalDate today = LocalDate.now(), end = today.plusMonths(1).withDayOfMonth(today.plusMonths(1).lengthOfMonth());
        for (LocalDate d = today; !d.isAfter(end); d = d.plusDays(1)) {
            if (u.teacherId == null) break;
            boolean full = seedFull(d) || !slots(u.teacherId, d).isEmpty() && free(u.teacherId, d).isEmpty();
            if (full) (d.getMonth() == today.getMonth() ? thisFull : nextFull).add(d.toString());
            else if (!free(u.teacherId, d).isEmpty()) notFull.add(d.toString());
        }
        return put(DdjdServer.ok(), "lesson", u.lesson == null ? "" : u.lesson, "progress", hours + "学时", "teacherName", teacherName(u.teacherId),
                "date_this_month_full_list", thisFull, "date_next_month_full_list", nextFull, "date_nofull_list", notFull);
    }

    private JsonObject timeList(DdjdServer.Req r, Store.User u) {
        JsonArray list = new JsonArray();
        for (JsonObject s : free(u.teacherId, date(r.get("date")))) {
            double price = num(s, "price");
            list.add(put(new JsonObject(), "id", str(s, "id", ""), "display", str(s, "display", ""),
                    "alias", str(s, "display", "") + (price > 0 ? "  ¥" + fmt(price) : "  免费体验")));
        }
        return put(DdjdServer.ok(), "teacher_time_list", list);
    }

    /** The chosen slots of a booking request, checked: the coach has them that day and they are free. */
    private List<JsonObject> chosen(Store.User u, DdjdServer.Req r, LocalDate d, Appt except) {
        if (u.teacherId == null || empty(u.teacherId)) throw new Refusal("您还没有教练，不能预约");
        if (!"科目二".equals(u.lesson) && !"科目三".equals(u.lesson)) throw new Refusal("当前不可以预约学车");
        if (d.isBefore(LocalDate.now())) throw new Refusal("不能预约今天以前的日期");
        Set<String> ids = new LinkedHashSet<>();
        for (String id : (r.get("time_id_list") == null ? "" : r.get("time_id_list")).split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) throw new Refusal("请选择预约时间");
        if (seedFull(d)) throw new Refusal("该日已约满");
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids) {
            JsonObject s = null;
            for (JsonObject k : slots(u.teacherId, d)) if (str(k, "id", "").equals(id)) s = k;
            if (s == null) throw new Refusal("该时段不存在");
            if (taken(u.teacherId, d, id, except)) throw new Refusal(str(s, "display", "") + "已被预约");
            l.add(s);
        }
        return l;
    }

    private JsonObject appoint(DdjdServer.Req r, Store.User u) {
        LocalDate d = date(r.get("date"));
        List<JsonObject> slots = chosen(u, r, d, null);
        Order g = newOrder(u, APPOINT, u.schoolId);
        g.teacherName = teacherName(u.teacherId);
        for (JsonObject s : slots) {
            Appt a = new Appt();
            a.id = String.valueOf(store.nextId());
            a.serial = String.valueOf(++serial);
            a.teacherId = u.teacherId;
            a.date = d;
            a.slot = str(s, "id", "");
            a.scope = str(s, "display", "");
            a.money = orZero(num(s, "price"));
            a.group = g;
            g.items.add(a);
            appts.put(a.id, a);
        }
        reprice(g);
        return post(g, "预约成功，请在10分钟内支付");
    }

    private static void reprice(Order g) {
        g.cope = 0;
        for (Appt a : g.items) if (!a.cancelled) g.cope += a.money;
        g.couponId = null;
        g.coupon = 0;
        g.paid = g.cope;
    }

    private JsonObject endorse(DdjdServer.Req r, Store.User u) {
        Appt a = ownAppt(u, r.get("appoint_id"));
        if (a.cancelled) throw new Refusal("该预约已取消");
        if (a.checked) throw new Refusal("已签到的预约不能改签");
        if (a.endorsed) throw new Refusal("每个预约只能改签一次");
        if (a.date.isBefore(LocalDate.now())) throw new Refusal("该预约已过期");
        LocalDate d = date(r.get("date"));
        List<JsonObject> slots = chosen(u, r, d, a);
        if (slots.size() != 1) throw new Refusal("改签只能选择一个时段");
        a.date = d;
        a.slot = str(slots.get(0), "id", "");
        a.scope = str(slots.get(0), "display", "");
        a.teacherId = u.teacherId;
        a.endorsed = true;
        return post(a.group, "改签成功");
    }

    private JsonObject validateGroup(DdjdServer.Req r, Store.User u) {
        Order g = own(u, r.get("groupId"), APPOINT);
        String payType = r.get("payType"), cope = r.get("copeMoney"), pay = r.get("payMoney"), couponId = r.get("couponId");
        if (g.status == DONE && "nopay".equals(payType)) return ok("预约成功");
        if (g.status != UNPAID) throw new Refusal(stateMsg(g));
        if (!empty(cope) && !(Math.abs(num(cope) - g.cope) < 0.005)) throw new Refusal("订单金额有误");
        if (!empty(couponId)) {
            g.coupon = couponOff(u, couponId, "1", g.cope, u.schoolId, null);
            g.couponId = couponId;
            g.paid = round(g.cope - g.coupon);
        } else if (!empty(pay)) {
            reprice(g);
        }
        if (!empty(pay) && !(Math.abs(num(pay) - g.paid) < 0.005)) throw new Refusal("订单金额有误");
        if ("nopay".equals(payType)) {
            if (g.paid >= 0.005) return ok("订单有效，请支付");
            g.status = DONE; // nothing to pay: the booking is complete without a payment
            spendCoupon(g);
            return ok("预约成功");
        }
        return payData(g, payType, true);
    }

    private JsonObject cancel(DdjdServer.Req r, Store.User u) {
        if (!empty(r.get("group_id"))) {
            Order g = own(u, r.get("group_id"), APPOINT);
            if (g.status != UNPAID) throw new Refusal(g.status == CANCELLED ? "订单已取消" : "订单已完成，不能整单取消");
            g.status = CANCELLED;
            for (Appt a : g.items) a.cancelled = true;
            return ok("取消成功");
        }
        Appt a = ownAppt(u, r.get("appoint_id"));
        if (a.cancelled) throw new Refusal("该预约已取消");
        if (a.checked) throw new Refusal("已签到的预约不能取消");
        a.cancelled = true;
        Order g = a.group;
        if (g.status == UNPAID) {
            reprice(g);
            boolean left = false;
            for (Appt k : g.items) left |= !k.cancelled;
            if (!left) g.status = CANCELLED;
        }
        return ok("取消成功");
    }

    private JsonObject checkIn(DdjdServer.Req r, Store.User u) {
        Appt a = ownAppt(u, r.get("appoint_id"));
        if (a.cancelled) throw new Refusal("该预约已取消");
        if (a.group.status == UNPAID) throw new Refusal("该预约还未支付，不能签到");
        if (a.checked) throw new Refusal("已签到");
        if (!a.date.equals(LocalDate.now())) throw new Refusal("只能在预约当天签到");
        a.checked = true;
        return ok("签到成功");
    }

    private Appt ownAppt(Store.User u, String id) {
        Appt a = id == null ? null : appts.get(id);
        if (a == null || !a.group.cid.equals(u.cid)) throw new Refusal("该预约不存在");
        return a;
    }

    private List<Appt> userAppts(Store.User u) {
        List<Appt> l = new ArrayList<>();
        for (Appt a : appts.values()) if (a.group.cid.equals(u.cid)) l.add(a);
        Collections.reverse(l);
        return l;
    }

    /** A row of MineYY.student_appoint_list: the states are "yes" (done), "no" (may be done) or "none". */
    private static JsonObject apptRow(Appt a) {
        boolean past = a.date.isBefore(LocalDate.now());
        String state, check = "none", endorse = "none", cancel = "none";
        if (a.cancelled) { state = "已取消"; cancel = "yes"; }
        else if (a.group.status == UNPAID) { state = "待支付"; cancel = "no"; }
        else if (a.checked) { state = "已签到"; check = "yes"; }
        else if (past) state = "已过期";
        else { state = "待上课"; check = "no"; endorse = a.endorsed ? "yes" : "no"; }
        return put(new JsonObject(), "id", a.id, "serialNo", a.serial, "money", a.money, "date", a.date.toString(), "time_scope", a.scope,
                "time_status", state, "checkInStatus", check, "endorseStatus", endorse, "cancelStatus", cancel);
    }

    /** A booking group in the YYXCPost shape. */
    private static JsonObject post(Order g, String msg) {
        JsonArray list = new JsonArray();
        for (Appt a : g.items)
            if (!a.cancelled || g.status == CANCELLED)
                list.add(put(new JsonObject(), "id", a.id, "serialNo", a.serial, "date", a.date.toString(), "time_scope", a.scope, "copeMoney", a.money));
        return put(ok(msg), "group_id", g.id, "date", list.size() > 0 ? list.get(0).getAsJsonObject().get("date").getAsString() : g.time.substring(0, 10),
                "schoolName", g.schoolName, "teacherName", g.teacherName, "total_cope_money", g.cope, "group_order_no_list", list);
    }

    // ---------------------------------------------------------------- helpers

    private String teacherName(String teacherId) {
        JsonObject t = teacherId == null ? null : store.teacher(teacherId);
        return t == null ? "" : str(t, "teacherName", str(t, "name", ""));
    }

    private static String stateMsg(Order o) { return "订单" + STATUS[o.status]; }

    private static String name(JsonObject o) { return o == null ? "" : str(o, "name", ""); }

    private static JsonObject ok(String msg) { return put(DdjdServer.ok(), "res_msg", msg); }

    /** Adds the key/value pairs (strings, numbers, JSON values) to o. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    private static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("[/-]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            throw new Refusal("请选择预约日期");
        }
    }

    private static <T> List<T> page(List<T> l, String pageNum) {
        int n = 1;
        try { n = Math.max(1, Integer.parseInt(trim(pageNum))); } catch (Exception ignored) { }
        int from = Math.min(l.size(), (n - 1) * PAGE);
        return l.subList(from, Math.min(l.size(), from + PAGE));
    }

    private static String str(JsonObject o, String k, String def) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static double num(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? num(o.get(k).getAsString()) : 0; }

    private static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; }
    }

    private static double orZero(double d) { return Double.isNaN(d) ? 0 : d; }

    private static double round(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    private static String fmt(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String trim(String s) { return s == null ? "" : s.trim(); }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty() || s.equals("null"); }

    private static String sign(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
