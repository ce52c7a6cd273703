// Stand-in for xUtils 3 (org.xutils, not served): real HTTP with java.net.HttpURLConnection, sent to the
// address of the setting ddjd.server (system property; env DDJD_SERVER; default 127.0.0.1:8096), keeping path and query.
package org.xutils.http;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpManagerImpl implements HttpManager {
    public static final HttpManagerImpl INSTANCE = new HttpManagerImpl();

    private HttpManagerImpl() {
    }

    @Override
    public <T> Callback.Cancelable get(final RequestParams entity, Callback.CommonCallback<T> callback) {
        return HttpTask.start(() -> execute(entity, false), callback);
    }

    @Override
    public <T> Callback.Cancelable post(final RequestParams entity, Callback.CommonCallback<T> callback) {
        return HttpTask.start(() -> execute(entity, true), callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSync(RequestParams entity, Class<T> resultType) throws Throwable {
        // Real xUtils also returns other result types, such as byte[], File or JSONObject; this
        // stub accepts only String, Object and CharSequence.
        if (resultType != String.class && resultType != Object.class && resultType != CharSequence.class) {
            throw new IllegalArgumentException("only String results are supported: " + resultType);
        }
        return (T) execute(entity, false);
    }

    static String execute(RequestParams p, boolean post) throws IOException {
        String url = redirect(p.getUri());
        byte[] answer;
        if (!post) {
            String q = p.encodedQuery();
            if (!q.isEmpty()) url += (url.indexOf('?') >= 0 ? "&" : "?") + q;
            answer = request(url, null, null);
        } else if (p.needsMultipart()) {
            String boundary = "----xutils" + System.nanoTime();
            answer = request(url, "multipart/form-data; boundary=" + boundary, p.multipartBody(boundary));
        } else {
            answer = request(url, "application/x-www-form-urlencoded; charset=UTF-8",
                    p.encodedQuery().getBytes(StandardCharsets.UTF_8));
        }
        return new String(answer, StandardCharsets.UTF_8);
    }

    /** The server setting: "host:port". */
    public static String server() {
        String s = System.getProperty("ddjd.server");
        if (s == null || s.trim().isEmpty()) s = System.getenv("DDJD_SERVER");
        if (s == null || s.trim().isEmpty()) s = "127.0.0.1:8096";
        s = s.trim();
        int i = s.indexOf("://");
        if (i >= 0) s = s.substring(i + 3);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** Replaces scheme://host:port of url by http://server(), keeping path and query. */
    public static String redirect(String url) {
        String rest = url == null ? "" : url.trim();
        int i = rest.indexOf("://");
        if (i >= 0) {
            rest = rest.substring(i + 3);
            int j = 0;
            while (j < rest.length() && "/?#".indexOf(rest.charAt(j)) < 0) j++;
            rest = rest.substring(j);
        }
        int hash = rest.indexOf('#');
        if (hash >= 0) rest = rest.substring(0, hash);
        if (!rest.startsWith("/")) rest = "/" + rest;
        return "http://" + server() + rest.replace(" ", "%20");
    }

    /** GET (body null) or POST; answers the body of a 2xx reply, else throws HttpException. */
    public static byte[] request(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setUseCaches(false);
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? c.getInputStream() : c.getErrorStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            if (!ok) {
                String msg = c.getResponseMessage();
                throw new HttpException(code, msg != null ? msg : "HTTP " + code,
                        new String(data, StandardCharsets.UTF_8));
            }
            return data;
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
