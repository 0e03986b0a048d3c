/*
 * Pages through a list of image URLs in a ViewPager, one item_searchdrtails_top page per URL, with
 * each image loaded by Glide. Each page view is created once per position and kept in arrayMap.
 * Because destroyItem only detaches a view, a later instantiateItem re-adds the same view without
 * reloading the image.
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

/**
 * 商品的信息界面ViewPager的适配器
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class SearchDetailsAdapter extends PagerAdapter {

    /**
     * 图片地址集合
     */
    List<String> list;//集合
    private Activity context;//上下文
    /**
     * 按页面位置缓存已创建的视图
     */
    private Map<Integer, View> arrayMap = new HashMap<>();


    /**
     * 构造
     * @param list
     * @param context
     */
    public SearchDetailsAdapter(List<String> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    //数量
    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never called for any position.
        return list == null ? 0 : list.size();
    }



    /**
     * 实例化
     * @param container
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //如果此集合没有找到此页面位置的数据，则创建并添加到集合中去
        if (!arrayMap.containsKey(position)) {
            //初始化
            View view = LayoutInflater.from(context).inflate(R.layout.item_searchdrtails_top, null);
            //查找图片控件
            final ImageView iv = (ImageView)view.findViewById(R.id.iv);
            //获取图片
            Glide.with(context).load(list.get(position)).into(iv);
            //添加到集合中去
            arrayMap.put(position, view);
        }
        //从集合中取出视图
        View view =arrayMap.get(position);
        //添加视图
        container.addView(view);
        //返回视图
        return view;
    }

    /**
     * 销毁页面视图
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the pager but stays in arrayMap, so the map holds one view per
        // position ever shown, up to getCount entries.
        container.removeView(arrayMap.get(position));
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison matches a page to its view.
        return view == object;
    }
}
