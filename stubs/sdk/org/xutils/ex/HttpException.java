// Stand-in for xUtils 3 (org.xutils, not served): the error handed to onError for a non-2xx answer.
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {
    private final int code;
    private final String result;

    public HttpException(int code, String message, String result) {
        super(message);
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
