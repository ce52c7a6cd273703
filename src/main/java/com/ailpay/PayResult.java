/*
 * Parses a payment result string of the form key={value};key={value} and keeps only the
 * resultStatus and result values. The constructor calls getValue once per key. memo is listed in
 * KEYS only so that it marks where the value before it ends.
 */
package com.ailpay;

/**
 * 解析支付宝 PayTask.pay 返回的字符串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private static final String[] KEYS = {"resultStatus", "memo", "result"};
    private String resultStatus;
    private String result;

    /**
     * A null rawResult leaves both fields null, and a key that is absent from the string also
     * yields null.
     */
    public PayResult(String rawResult) {
        if (rawResult != null) {
            resultStatus = getValue(rawResult, "resultStatus");
            result = getValue(rawResult, "result");
        }
    }

    /** key={value} 中的 value，value 中可含 ; 和 } */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // The "={" in the prefix stops "result" from matching the start of "resultStatus={".
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        start = content.indexOf(prefix, start) + prefix.length();
        int end = content.lastIndexOf("}");
        // The value ends at the earliest "};key={" after start, otherwise at the last "}". For
        // memo in "resultStatus={9000};memo={a;b};result={x}", end stops before "};result={", so
        // the value is "a;b".
        for (String other : KEYS) {
            int i = content.indexOf("};" + other + "={", start);
            if (i >= start && i < end) {
                end = i;
            }
        }
        return end >= start ? content.substring(start, end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
