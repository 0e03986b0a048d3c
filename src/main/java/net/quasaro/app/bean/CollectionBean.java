/*
 * Fastjson bean for one goods entry, using the same JSON keys as the matching fields of GoodsBean,
 * all held as text. Unlike GoodsBean it is not Serializable, so it cannot be passed as an Intent
 * extra as it stands. A missing key leaves its field null.
 */
package net.quasaro.app.bean;

public class CollectionBean {
    private String num_iid;
    private String pict_url;
    private String user_type;
    private String shop_title;
    private String title;
    /**
     * The price as the server's text; parse it before any arithmetic.
     */
    private String zk_final_price;

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }
}
