/*
 * Stand-in replacement of the app's own server (server side, not part of the app): the in-memory
 * data of DdjdServer. It is seeded from ddjd-data.json (schools with their packages, coaches, bus
 * routes and reviews; users with their friends; notices; complaints; search keywords) and keeps
 * the users, sessions, SMS codes and uploaded pictures while the server runs.
 */
package com.syvovan.ddjd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
    public final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, JsonArray> friends = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Set<String> seededImages = new HashSet<>();
    private long lastId = 100000;

    public static final class User {
        public String cid, mobile, passWord, token, name, sex, birthday, photo, lesson, ryToken;
        public String schoolId, teacherId;
    }

    Store(JsonObject seed, String imageBase) {
        this.seed = seed;
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.cid = str(o, "cid");
            u.mobile = str(o, "mobile");
            u.passWord = str(o, "passWord");
            u.name = str(o, "name");
            u.sex = str(o, "sex");
            u.birthday = str(o, "birthday");
            u.photo = str(o, "photo");
            u.lesson = str(o, "lesson");
            u.ryToken = str(o, "ryToken");
            u.schoolId = str(o, "schoolId");
            u.teacherId = str(o, "teacherId");
            users.put(u.cid, u);
            friends.put(u.cid, arr(o, "friends"));
        }
        for (JsonElement e : arr(seed, "schools")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.has("cooperative")) s.addProperty("cooperative", "NO");
            if (!s.has("content")) s.addProperty("content", "");
            arr(s, "evaluates");
            for (String k : new String[]{"solutions", "teachers", "buses"}) {
                for (JsonElement c : arr(s, k)) {
                    c.getAsJsonObject().addProperty("schoolId", str(s, "schoolId"));
                    c.getAsJsonObject().addProperty("schoolName", str(s, "name"));
                    if (k.equals("teachers")) arr(c.getAsJsonObject(), "evaluates");
                }
            }
        }
        collectImages(seed, imageBase + "/");
    }

    private void collectImages(JsonElement e, String prefix) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectImages(m.getValue(), prefix);
        else if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) collectImages(c, prefix);
        else if (e.isJsonPrimitive() && e.getAsString().startsWith(prefix)) seededImages.add(e.getAsString());
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    public User userByCid(String cid) {
        return cid == null ? null : users.get(cid);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    User userByToken(String token) {
        for (User u : users.values()) if (u.token != null && u.token.equals(token)) return u;
        return null;
    }

    public JsonObject school(String schoolId) {
        for (JsonElement e : arr(seed, "schools")) {
            if (e.getAsJsonObject().get("schoolId").getAsString().equals(schoolId)) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject teacher(String teacherId) {
        for (JsonElement s : arr(seed, "schools")) {
            for (JsonElement t : arr(s.getAsJsonObject(), "teachers")) {
                if (str(t.getAsJsonObject(), "id").equals(teacherId)) return t.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject solution(String schoolId, String solutionId) {
        JsonObject s = school(schoolId);
        if (s != null) for (JsonElement p : arr(s, "solutions")) {
            if (str(p.getAsJsonObject(), "solutionId").equals(solutionId)) return p.getAsJsonObject();
        }
        return null;
    }

    /** The array under key, created empty (and kept in o) when it is missing. */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    /** Puts o first in the array under key (newest first). */
    static void prepend(JsonObject owner, String key, JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        a.addAll(arr(owner, key));
        owner.add(key, a);
    }
}
