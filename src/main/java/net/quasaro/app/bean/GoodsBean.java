/*
 * Fastjson bean for one goods item; MainActivity puts an instance under the "goodsBean" extra for
 * ShowCopyActivity. Every scalar is kept as the server's text, so prices, counts and sales must be
 * parsed before arithmetic or comparison. A missing key leaves its field null.
 */
package net.quasaro.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel in an Intent. small_images is a List of Strings; fastjson fills
 * it with an ArrayList, which is serializable.
 */
public class GoodsBean implements Serializable {
    private String num_iid;  //商品id
    private String title;
    private String pict_url;  //主图
    /**
     * Null when the key is missing, so readers must check before iterating. Its value must stay
     * serializable for the Intent extra to work.
     */
    private List<String> small_images;  //小图列表
    private String zk_final_price;  //现价
    private String coupon_info;  //优惠券
    private String coupon_remain_count;  //券剩余数
    private String volume;  //月销
    private String shop_title;  //店铺名称
    private String user_type;  //1 天猫
    private String commission_pic;  //预估红包
    private String other_price;
    private String other_price_name;
    /**
     * TaoUtils.open shows links like this one in WebViewActivity; an empty value makes it do
     * nothing.
     */
    private String item_url;  //商品链接

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public List<String> getSmall_images() {
        return small_images;
    }

    public void setSmall_images(List<String> small_images) {
        this.small_images = small_images;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }

    public String getCoupon_remain_count() {
        return coupon_remain_count;
    }

    public void setCoupon_remain_count(String coupon_remain_count) {
        this.coupon_remain_count = coupon_remain_count;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getCommission_pic() {
        return commission_pic;
    }

    public void setCommission_pic(String commission_pic) {
        this.commission_pic = commission_pic;
    }

    public String getOther_price() {
        return other_price;
    }

    public void setOther_price(String other_price) {
        this.other_price = other_price;
    }

    public String getOther_price_name() {
        return other_price_name;
    }

    public void setOther_price_name(String other_price_name) {
        this.other_price_name = other_price_name;
    }

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }
}
