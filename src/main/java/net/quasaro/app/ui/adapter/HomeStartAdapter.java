/*
 * Feeds a ViewPager with image pages built from HomeImgBean items. Each page view is inflated once
 * per position, cached in arrayMap, reattached on later instantiation and only detached by
 * destroyItem. A tap acts on the bean's openurl according to opentype. "1" shows a confirmation
 * dialog that cannot be cancelled and, on confirm, opens the URL with an ACTION_VIEW intent. "2"
 * passes the URL to TaoUtils.open. Any other opentype, or an empty openurl, does nothing.
 */
package net.quasaro.app.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.StringUtils;

import net.quasaro.app.R;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.util.TaoUtils;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class HomeStartAdapter extends PagerAdapter {
    private Map<Integer, View> arrayMap = new HashMap<>();
    List<HomeImgBean> homeImgBeanList;

    public HomeStartAdapter(List<HomeImgBean> homeImgBeen, Activity context) {
        this.homeImgBeanList = homeImgBeen;
        this.context = context;
    }

    private Activity context;


    @Override
    public int getCount() {
        return homeImgBeanList == null?0:homeImgBeanList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!arrayMap.containsKey(position)) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_start, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            HomeImgBean homeImgBean = homeImgBeanList.get(position);
            Glide.with(context).load(homeImgBean.getImages()).into(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read from the list again at tap time, using the position
                    // captured when the page was built.
                    HomeImgBean homeImgBean = homeImgBeanList.get(position);
                    String opentype = homeImgBean.getOpentype();
                    String openurl = homeImgBean.getOpenurl();
                    // TextUtils.isEmpty also returns true for null, so a missing URL ends the tap
                    // here, before opentype is read.
                    if (TextUtils.isEmpty(openurl)) {
                        return;
                    }
                    // equals is called on opentype, so a null opentype throws once openurl is
                    // non-empty.
                    if (opentype.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("温馨提示：您即将离开优汇淘访问第三方商家的网站，全部服务与责任将由第三方商家为您提供和承担。")
                                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (!StringUtils.isEmpty(openurl)) {
                                            Uri uri = Uri.parse(openurl);
                                            // The system resolves ACTION_VIEW from the Uri's
                                            // scheme. If no app can handle it, startActivity
                                            // throws ActivityNotFoundException.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            context.startActivity(intent);
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .setCancelable(false);
                        AlertDialog ad = builder.create();
                        ad.show();
                    } else if (opentype.equals("2")) {
                        TaoUtils.open(context, openurl);
                    }

                }
            });
            arrayMap.put(position, view);
        }
        View view = arrayMap.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays cached in arrayMap for reuse if this position is instantiated again.
        container.removeView(arrayMap.get(position));
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key object, so an identity comparison
        // matches a page to its key.
        return view == object;
    }
}
