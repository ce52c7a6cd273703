// Stand-in for xUtils 3 (org.xutils, not served): request address and body parameters (the app's MyHttpParams extends it).
package org.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Real xUtils params also take headers, query-string parameters and a raw body; this stub keeps
 * only body parameters.
 */
public class RequestParams {
    private final String uri;
    /** Values are String or File; a later value for the same key replaces the earlier one, order is kept. */
    private final Map<String, Object> bodyParams = new LinkedHashMap<>();
    private boolean multipart;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.put(name, value);
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    boolean needsMultipart() {
        return multipart || hasFile();
    }

    private boolean hasFile() {
        for (Object v : bodyParams.values()) {
            if (v instanceof File) return true;
        }
        return false;
    }

    /** k=v&... of the text parameters (UTF-8 URL-encoded; null values skipped, files by path). */
    String encodedQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
            Object v = e.getValue();
            if (e.getKey() == null || v == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(enc(e.getKey())).append('=')
                    .append(enc(v instanceof File ? ((File) v).getPath() : v.toString()));
        }
        return sb.toString();
    }

    /** The form-data body: text parts, and each File as a part named by its key with its file name. */
    byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
            Object v = e.getValue();
            if (e.getKey() == null || v == null) continue;
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
            byte[] data;
            if (v instanceof File) {
                File f = (File) v;
                String type = URLConnection.guessContentTypeFromName(f.getName());
                head.append("; filename=\"").append(f.getName()).append("\"\r\nContent-Type: ")
                        .append(type != null ? type : "application/octet-stream");
                data = Files.readAllBytes(f.toPath());
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
                data = v.toString().getBytes(StandardCharsets.UTF_8);
            }
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        try {
            String q = encodedQuery();
            if (q.isEmpty()) return String.valueOf(uri);
            return uri + (uri != null && uri.indexOf('?') >= 0 ? "&" : "?") + q;
        } catch (RuntimeException e) {
            return String.valueOf(uri);
        }
    }
}
