/*
 * Mutable holder for two string fields and one int field, each read and written through a plain
 * getter and setter with no checks.
 */
package net.quasaro.app.bean;

public class ActivityListBean {
    private String imgurl;
    private String openimgurl;
    /**
     * Stays 0 until set.
     */
    private int opentype;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getOpenimgurl() {
        return openimgurl;
    }

    public void setOpenimgurl(String openimgurl) {
        this.openimgurl = openimgurl;
    }

    public int getOpentype() {
        return opentype;
    }

    public void setOpentype(int opentype) {
        this.opentype = opentype;
    }
}
