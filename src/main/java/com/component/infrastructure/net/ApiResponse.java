/*
 * Wraps a server reply: a status code, a message, a typed payload and the raw JSON text it came
 * from. HttpRequest builds it from response text through Gson, which fills the code, msg and data
 * fields by name, then stores the raw text with setJson.
 */
package com.component.infrastructure.net;

/**
 * 网络请求返回实体类
 */
public class ApiResponse<T> {

    private int code;
    private String msg;
    private T data;

    /**
     * Raw response body; it takes no part in equals, hashCode or either string form.
     */
    private String json;

    public ApiResponse(int code, String msg) {
        this.msg = msg;
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isSuccess() {
        // Only a code of exactly 200 counts as success; this is the code field read from the body,
        // not the HTTP status.
        return 200 == code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Leaves out data, so logging a response does not print its whole payload.
     */
    public String toString2() {
        return "ApiResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApiResponse)) return false;

        ApiResponse<?> that = (ApiResponse<?>) o;

        // Compares code, msg and data; two null messages or two null payloads count as equal.
        if (getCode() != that.getCode()) return false;
        if (getMsg() != null ? !getMsg().equals(that.getMsg()) : that.getMsg() != null)
            return false;
        return getData() != null ? getData().equals(that.getData()) : that.getData() == null;
    }

    @Override
    public int hashCode() {
        int result = getCode();
        result = 31 * result + (getMsg() != null ? getMsg().hashCode() : 0);
        result = 31 * result + (getData() != null ? getData().hashCode() : 0);
        return result;
    }
}
