/*
 * Fastjson bean for one money log row, with an order number, the amount as text, the time in
 * seconds as text, and an outcome.
 */
package net.quasaro.app.bean;

public class PutMoneyLog {
    private String ordernumber;
    /**
     * Any value other than 1, including the 0 left by a missing key, is not success; reason then
     * carries the text to show.
     */
    private int state;  //1 成功
    private String reason;  //失败原因
    private String money;
    private String time;  //秒

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
