/*
 * Fastjson bean for one red-envelope log row. Every field is text: the two times, given in
 * seconds, need parsing and multiplying by 1000 for millisecond date APIs, and money needs parsing
 * before arithmetic. state is shown as delivered.
 */
package net.quasaro.app.bean;

public class PutRedenvelopesLog {
    private String money;
    private String state;  //原样显示
    private String title;
    private String createtime;  //秒
    private String endtime;  //秒

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
