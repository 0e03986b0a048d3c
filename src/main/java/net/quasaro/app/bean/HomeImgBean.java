/*
 * Fastjson bean for an advert or popup image with its click target, read by GaogLoadUtil, by the
 * start popup in MainActivity and by UiUtil.OpenAd.
 */
package net.quasaro.app.bean;

import java.io.Serializable;

/**
 * Serializable: a list of these travels in an Intent (ShowHomeDiaActivity).
 */
public class HomeImgBean implements Serializable {
    private String images;  //图片
    /**
     * Kept as text because UiUtil.OpenAd matches it with equals against "1" and "2"; any other
     * value, null included, gives a tap no effect.
     */
    private String opentype;  //0 不跳 1 外部浏览器 2 应用内
    private String openurl;
    private String title;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getOpenurl() {
        return openurl;
    }

    public void setOpenurl(String openurl) {
        this.openurl = openurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
