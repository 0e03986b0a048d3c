/*
 * Feeds a ViewPager with one image page per HomeImgBean. Each page is inflated on the first
 * instantiation of its position and cached in arrayMap. Later calls reattach the cached view, and
 * destroyItem only detaches it. Tapping a page's image opens that bean through UiUtil.OpenAd.
 */
package net.quasaro.app.ui.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quasaro.app.R;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.util.UiUtil;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class HomeAdapter extends PagerAdapter {
    /**
     * Page views by position. Entries are never removed, so every page created stays in memory for
     * the adapter's lifetime.
     */
    private Map<Integer, View> arrayMap = new HashMap<>();
    List<HomeImgBean> homeImgBeanList;

    public HomeAdapter(List<HomeImgBean> homeImgBeen, Activity context) {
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
        // The Glide load and listener setup run only once per position. Later changes to the bean
        // at that position therefore do not reach a page that was already built.
        if (!arrayMap.containsKey(position)) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            HomeImgBean homeImgBean = homeImgBeanList.get(position);
            Glide.with(context).load(homeImgBean.getImages()).into(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.OpenAd(context,homeImgBeanList.get(position));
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
        // The view stays in arrayMap, so the same view is added back if the pager instantiates
        // this position again.
        container.removeView(arrayMap.get(position));
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }
}
