/*
 * Fastjson bean for one icon entry: image address, label, target address and a numeric open type.
 * Unlike the text opentype in HomeImgBean, this one is an int, so a missing key reads as 0 and
 * UiUtil.OpenAd cannot take it directly.
 */
package net.quasaro.app.bean;

public class HomeIconBean {
    private String images;
    private String name;
    private String openurl;
    private int opentype;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenurl() {
        return openurl;
    }

    public void setOpenurl(String openurl) {
        this.openurl = openurl;
    }

    public int getOpentype() {
        return opentype;
    }

    public void setOpentype(int opentype) {
        this.opentype = opentype;
    }
}
