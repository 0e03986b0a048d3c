/*
 * Fastjson bean for one entry of a people list: phone, display name, registration time and a flag.
 */
package net.quasaro.app.bean;

public class FansBean {
    private String phone;
    /**
     * Seconds held as text; Java millisecond APIs need the value times 1000.
     */
    private String time;  //注册时间，秒
    private String showname;
    /**
     * Only 1 carries the marked meaning; a missing key leaves 0.
     */
    private int issuperior;  //1 推荐

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public int getIssuperior() {
        return issuperior;
    }

    public void setIssuperior(int issuperior) {
        this.issuperior = issuperior;
    }
}
