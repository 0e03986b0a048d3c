/*
 * Envelope that callers parse first with JsonUtils.toBean. They check getCode against 200, then
 * parse getData a second time into a specific bean or list. A missing code leaves the int at 0.
 */
package net.quasaro.app.bean;

/**
 * The reply of every request: {"code":..,"msg":..,"data":..}; 200 is success. data holds the
 * compact JSON text of whatever the server put there (an object, an array or a string).
 */
public class BaseBen {
    private int code;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
