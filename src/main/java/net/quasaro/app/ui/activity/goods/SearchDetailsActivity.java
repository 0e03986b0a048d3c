/*
 * Shows one goods item's details (a title with a badge, an image pager, sales, shop, prices and
 * coupon) and lets the user open the item, open a fetched goods link, build a share command, or
 * toggle collection. The item comes either as a serialized GoodsBean in the "goods" extra or, when
 * that is absent, from loadId, which requests the id stored under "goodsid" in the tao_push
 * preferences. Either path ends in initGoodsBean, which fills the views, attaches the click
 * handlers and starts loadIsShouc and a silent loadUrl(0) prefetch. The fields goodsBean, gourl,
 * price and iscollection are shared between these callbacks and later clicks.
 */
package net.quasaro.app.ui.activity.goods;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.ui.adapter.SearchDetailsAdapter;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.TaoUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.UiUtil;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 搜索 --->商品详情
 */
public class SearchDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item being shown; set from the intent extra or from the loadId response, and null until one
     * of those succeeds.
     */
    GoodsBean goodsBean;
    private TextView tv_shouc;
    /**
     * Goods link returned by goodsDetails; null until a loadUrl call succeeds, then reused by the
     * re_lingj and re_fenx clicks instead of requesting it again.
     */
    private String gourl;
    private ImageView iv_shouc;
    /**
     * Local copy of the item's collected state; loadIsShouc sets it, and setCollection sends it
     * and flips it after a 200 reply.
     */
    private boolean iscollection=false;
    LinearLayout lin_showdata;
    /**
     * Price after any coupon, computed in initGoodsBean and later sent by create as the share
     * price.
     */
    private String price;
    /**
     * Container for the no-data, no-network and loading panels; it is hidden whenever item data is
     * shown.
     */
    RelativeLayout re_baseload;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchdetails;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void initView() {
        super.initView();
        // Adds this screen to the AppManager activity list.
        AppManager.getAppManager().addActivity(this);
        lin_showdata = (LinearLayout) findViewById(R.id.lin_showdata);
        re_baseload = (RelativeLayout) findViewById(R.id.re_baseload);
        //如果传入了商品数据则直接显示
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goods");
        // With a passed bean no request is needed, so the loading container is hidden at once and
        // the views are filled directly.
        if (goodsBean!=null){
            re_baseload.setVisibility(View.GONE);
            //初始化数据
            initGoodsBean();
        }else {
            //来自系统通知栏
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears the notification posted under id 111123; the no-data text is set in advance
            // so the panel reads correctly if loadId finds no item.
            manager.cancel(111123);
            TextView tv_notdata = (TextView) findViewById(R.id.tv_notdata);
            tv_notdata.setText("该商品已下架！");
            loadId();
        }
    }

    /**
     * 获取信息
     */
    private void loadId(){
        // Content stays hidden until a response parses into a GoodsBean.
        lin_showdata.setVisibility(View.GONE);
        SharedPreferences preferences2 = getSharedPreferences("tao_push", Context.MODE_PRIVATE);
        String goodsid = preferences2.getString("goodsid", "");
        // An empty or missing stored id leaves nothing to load, so the no-data panel is shown and
        // no request is made.
        if (TextUtils.isEmpty(goodsid)){
            findViewById(R.id.rl_notdata).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_notnetwork).setVisibility(View.GONE);
            findViewById(R.id.rl_lodind).setVisibility(View.GONE);
            lin_showdata.setVisibility(View.GONE);
            re_baseload.setVisibility(View.VISIBLE);
            return;
        }
        SharedPreferences preferences = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        // The token is null when none was stored, and it is passed on as is.
        String token = preferences.getString("token",null);
        ApiHttpClient.goodsIdDetails(token, goodsid, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                closePro();
                findViewById(R.id.rl_notdata).setVisibility(View.GONE);
                findViewById(R.id.rl_notnetwork).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_lodind).setVisibility(View.GONE);
                lin_showdata.setVisibility(View.GONE);
                re_baseload.setVisibility(View.VISIBLE);
                // Tapping the no-network panel re-runs loadId, which reads the stored id again and
                // repeats the request.
                findViewById(R.id.rl_notnetwork).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadId();
                    }
                });
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onResponse(String response) {
                closePro();
                BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                re_baseload.setVisibility(View.GONE);
                // Only code 200 counts as success; any other code shows the no-data panel.
                if (baseBen.getCode() == 200) {
                    goodsBean = JsonUtils.toBean(baseBen.getData(), GoodsBean.class);
                    // If the data does not parse to a bean, the method returns with re_baseload
                    // already hidden and the content still hidden.
                    if (goodsBean == null) {
                        return;
                    }
                    lin_showdata.setVisibility(View.VISIBLE);
                    initGoodsBean();
                }else {
                    findViewById(R.id.rl_notdata).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_notnetwork).setVisibility(View.GONE);
                    findViewById(R.id.rl_lodind).setVisibility(View.GONE);
                    lin_showdata.setVisibility(View.GONE);
                    re_baseload.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initGoodsBean() {
        if (goodsBean==null){
            return;
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_showpic = (TextView) findViewById(R.id.tv_showpic);

        iv_shouc = (ImageView) findViewById(R.id.iv_shouc);
        tv_shouc = (TextView) findViewById(R.id.tv_shouc);
        iv_shouc.setOnClickListener(this);


        // Measures the title with unspecified constraints so that its measured height can size the
        // badge drawn in front of the title text.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv_title.measure(w, h);

        int titleHeight = tv_title.getMeasuredHeight();
        // The badge is 1.8 times as wide as the title is tall; a 50 px title height gives a 90 x
        // 50 badge.
        int imageWidth = (int) (titleHeight * 1.8);
        // Three leading spaces leave room for the badge: the span replaces only index 0 to 1 with
        // the image, so two spaces remain as a gap before the title.
        SpannableString spannableString = new SpannableString("   "+goodsBean.getTitle());
        Drawable tiamao = getResources().getDrawable(R.mipmap.list_tianmao);
        Drawable taobao = getResources().getDrawable(R.mipmap.list_taobao);
        tv_showpic.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG); //中划线


        // A user_type of "1" picks the list_tianmao badge and its price label; any other value
        // picks list_taobao.
        if(goodsBean.getUser_type().equals("1")){
            tiamao.setBounds(0, 0, imageWidth, titleHeight);
            ImageSpan imageSpan = new ImageSpan(tiamao);
            spannableString.setSpan(imageSpan,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_showpic.setText("天猫价："+"￥"+goodsBean.getZk_final_price());
        }else{
            taobao.setBounds(0, 0, imageWidth, titleHeight);
            ImageSpan imageSpan = new ImageSpan(taobao);
            spannableString.setSpan(imageSpan,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_showpic.setText("淘宝价："+"￥"+goodsBean.getZk_final_price());
        }
        tv_title.setText(spannableString);
        //商品图片轮播
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        final TextView tv_showviewpage = (TextView) findViewById(R.id.tv_showviewpage);
        // The image count is fixed here and captured by the listener, so the counter shows
        // position+1 over this total; position 2 of 5 images shows "3/5".
        final int size = goodsBean.getSmall_images().size();
        tv_showviewpage.setText("1/"+size);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                tv_showviewpage.setText((position+1)+"/"+size);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int screenWidth = UiUtil.getScreenWidth(this);
        // Only the width and height of these params are read; the pager gets new RelativeLayout
        // params built from them.
        ViewPager.LayoutParams laparams = new ViewPager.LayoutParams();
        laparams.width=screenWidth;
        // The height equals the width, so the picture area is square; for example, 1080 px wide
        // gives 1080 x 1080.
        laparams.height= screenWidth;
        viewpager.setLayoutParams(new RelativeLayout.LayoutParams(laparams.width,laparams.height));
        SearchDetailsAdapter adapter = new SearchDetailsAdapter(goodsBean.getSmall_images(),this);
        viewpager.setAdapter(adapter);
        TextView tv_yuex = (TextView) findViewById(R.id.tv_yuex);
        TextView tv_go = (TextView) findViewById(R.id.tv_go);
        tv_yuex.setText("月销 "+goodsBean.getVolume()+"件");
        TextView tv_shoptitle = (TextView) findViewById(R.id.tv_shoptitle);
        tv_shoptitle.setText("店名："+goodsBean.getShop_title());
        TextView tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
        tv_hongbao.setText("预估红包：￥"+goodsBean.getCommission_pic());

        TextView tv_pic = (TextView) findViewById(R.id.tv_pic);
        // A remaining count of exactly "0" means no coupon: the coupon row is hidden and the
        // stored price is the listed price unchanged.
        if(goodsBean.getCoupon_remain_count().equals("0")){
            findViewById(R.id.lin_showjuan).setVisibility(View.GONE);
            tv_go.setText("立即购买");
            tv_pic.setText("￥"+goodsBean.getZk_final_price());
            price = goodsBean.getZk_final_price();
        }else{
            String coupon_info = goodsBean.getCoupon_info();
            // BigDecimal keeps the decimal strings exact: "39.90" minus a coupon of "10" gives
            // "29.90", which becomes both the shown price and the share price.
            BigDecimal bigDecimal = new BigDecimal(goodsBean.getZk_final_price());
            BigDecimal subtract = bigDecimal.subtract(new BigDecimal(coupon_info));
            price = subtract.toString();
            tv_pic.setText("￥"+subtract.toString());
            TextView tv_showjuan = (TextView) findViewById(R.id.tv_showjuan);
            tv_showjuan.setText("￥"+coupon_info);
            findViewById(R.id.lin_showjuan).setVisibility(View.VISIBLE);
            tv_go.setText("立即领劵");
        }

        //额外的价格
        String other_price = goodsBean.getOther_price();
        String other_price_name = goodsBean.getOther_price_name();
        // The extra-price row shows only for a non-empty value other than "0" and "0.00"; for
        // example "5.00" with its name shows as name plus "￥5.00".
        if (!TextUtils.isEmpty(other_price)&&!"0".equals(other_price)&&!"0.00".equals(other_price)){
            TextView tv_ewai = (TextView) findViewById(R.id.tv_ewai);
            findViewById(R.id.lin_esai).setVisibility(View.VISIBLE);
            tv_ewai.setText(other_price_name+"￥"+other_price);
        }else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            findViewById(R.id.lin_esai).setVisibility(View.INVISIBLE);
        }

        // Click handlers are attached only here, after goodsBean has been set.
        findViewById(R.id.re_xiangqing).setOnClickListener(this);
        findViewById(R.id.re_fenx).setOnClickListener(this);
        findViewById(R.id.re_lingj).setOnClickListener(this);


        //是否收藏
        loadIsShouc();
        //请求商品链接
        loadUrl(0);
    }

    /**
     * type 为 1 时打开链接，为 2 时生成淘口令
     */
    private void loadUrl(final int type){
        // Type 0 is the silent prefetch from initGoodsBean. Types 1 and 2 follow a showPro in
        // onClick, so each of their outcomes calls closePro, except type 2 success, where create
        // closes it from its own request.
        SharedPreferences preferences = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        String token = preferences.getString("token",null);
        ApiHttpClient.goodsDetails(goodsBean.getNum_iid(), token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (type==1){
                    closePro();
                    ToastUtils.show(SearchDetailsActivity.this,"网络加载失败，请稍后再试！");
                } else if (type==2){
                    closePro();
                    ToastUtils.show(SearchDetailsActivity.this,"网络加载失败，请稍后再试！");
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        // Caches the link for later clicks whatever the type.
                        gourl = baseBen.getData();
                        if (type==1){
                            closePro();
                            TaoUtils.open(SearchDetailsActivity.this,gourl);
                        } else if (type==2){
                            create();
                        }
                    } else if (type != 0) {
                        closePro();
                        ToastUtils.show(SearchDetailsActivity.this, baseBen.getMsg());
                    }
                } catch (Exception e) {
                    // Parse errors are silent for the type 0 prefetch, just as failures and
                    // non-200 codes are.
                    if (type != 0) {
                        closePro();
                        ToastUtils.show(SearchDetailsActivity.this, R.string.data_error);
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether this item is collected: code 200 means collected and any other code
     * means not. Network or parse failures leave the icon, label and flag unchanged.
     */
    private void loadIsShouc() {
        SharedPreferences preferences = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        String token = preferences.getString("token",null);
        ApiHttpClient.iscollection(goodsBean.getNum_iid(), token, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(String response) {
                try {
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        iscollection = true;
                        iv_shouc.setImageResource(R.mipmap.icon_yishouc);
                        tv_shouc.setText("取消收藏");
                    }else{
                        iscollection = false;
                        iv_shouc.setImageResource(R.mipmap.icon_weichouc);
                        tv_shouc.setText("收藏");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_xiangqing:
                if (goodsBean==null){
                    return;
                }
                // Opens the item's own item_url, not the fetched gourl.
                TaoUtils.open(SearchDetailsActivity.this,goodsBean.getItem_url());
                break;
            case R.id.re_fenx:
                if (goodsBean==null){
                    return;
                }
                // Progress shows before the branch, and both loadUrl(2) and create close it from
                // their callbacks.
                showPro();
                if(gourl==null){
                    loadUrl(2);
                }else{
                    create();
                }
                break;
            case R.id.re_lingj:
                // Uses the cached gourl when it is non-empty; otherwise it loads the link with
                // type 1, which opens it on success.
                if (!(gourl==null||gourl.equals(""))){
                    TaoUtils.open(SearchDetailsActivity.this,gourl);
                }else{
                    showPro();
                    loadUrl(1);
                }
                break;
            case R.id.iv_shouc:
                if (goodsBean==null){
                    return;
                }
                setCollection();
                break;
        }
    }

    /**
     * 收藏
     */
    private void setCollection() {
        // Sends the current iscollection value together with the item's fields. The local flag,
        // icon and label flip only after a 200 reply, so a failed call leaves them at the last
        // known state.
        SharedPreferences preferences = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        String token = preferences.getString("token",null);
        ApiHttpClient.setcollection(iscollection, goodsBean.getNum_iid(), token, goodsBean.getShop_title(), goodsBean.getPict_url(), goodsBean.getTitle(), goodsBean.getZk_final_price(), goodsBean.getUser_type(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

                ToastUtils.show(SearchDetailsActivity.this, R.string.net_work_error);
            }

            @Override
            public void onResponse(String response) {
                try {
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        if (iscollection){
                            iscollection = false;
                            iv_shouc.setImageResource(R.mipmap.icon_weichouc);
                            tv_shouc.setText("收藏");
                            ToastUtils.show(SearchDetailsActivity.this,"取消成功！");
                        }else{
                            iscollection = true;
                            iv_shouc.setImageResource(R.mipmap.icon_yishouc);
                            tv_shouc.setText("取消收藏");
                            ToastUtils.show(SearchDetailsActivity.this,"收藏成功！");
                        }
                    }else{
                        ToastUtils.show(SearchDetailsActivity.this,baseBen.getMsg());
                    }
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Builds a share command from gourl, the first small image, the title, the coupon-adjusted
     * price, the list price, the coupon and the user type; a null image list returns without a
     * request.
     */
    private void create() {
        List<String> data = goodsBean.getSmall_images();
        if (data==null){
            return;
        }
        ApiHttpClient.createcommand(gourl, data.get(0), goodsBean.getTitle(), price,goodsBean.getZk_final_price(),goodsBean.getCoupon_info(),goodsBean.getUser_type(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                closePro();
                ToastUtils.show(SearchDetailsActivity.this,"网络加载失败，请稍后再试！");
            }
            @Override
            public void onResponse(String response) {
                closePro();
                try {
                    BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                    if (baseBen.getCode() == 200) {
                        String data = baseBen.getData();
                        // The data string is itself JSON. Its password and imgurl keys become the
                        // kou and imgurl extras for TaoCommandActivity, and a missing key throws a
                        // JSONException that lands in the catch below.
                        JSONObject jsonObject = new JSONObject(data);
                        Intent intent = new Intent(SearchDetailsActivity.this, TaoCommandActivity.class);
                        intent.putExtra("kou", jsonObject.getString("password"));
                        intent.putExtra("imgurl", jsonObject.getString("imgurl"));
                        intent.putExtra("title", goodsBean.getTitle());
                        intent.putExtra("coupon_info", goodsBean.getCoupon_info());
                        intent.putExtra("zk_final_price", goodsBean.getZk_final_price());
                        intent.putExtra("coupon_remain_count", goodsBean.getCoupon_remain_count());
                        // The cast lets putExtra take the image list as a Serializable extra.
                        intent.putExtra("small_images", (Serializable) goodsBean.getSmall_images());
                        startActivity(intent);
                    } else {
                        ToastUtils.show(SearchDetailsActivity.this, baseBen.getMsg());
                    }
                }catch (Exception e){
                    // Any exception from parsing the reply or building the intent shows this
                    // generic data-error toast.
                    ToastUtils.show(SearchDetailsActivity.this,"数据异常");
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
