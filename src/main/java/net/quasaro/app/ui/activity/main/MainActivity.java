/*
 * Hosts the five bottom tabs in fl_content and runs two side checks. Once at creation, it asks
 * gethomestart for popup images and opens ShowHomeDiaActivity with them. On every resume, it sends
 * new clipboard text to koulingAnalysis and opens ShowCopyActivity with either the parsed goods or
 * the raw text. showTab and newTab share the fragments and current fields; both network paths read
 * the token saved under "tao_data".
 */
package net.quasaro.app.ui.activity.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.GoodsBean;
import net.quasaro.app.bean.HomeImgBean;
import net.quasaro.app.ui.activity.ShowCopyActivity;
import net.quasaro.app.ui.activity.user.ShowHomeDiaActivity;
import net.quasaro.app.ui.fragment.AdListFragment;
import net.quasaro.app.ui.fragment.BaseDataListFragment;
import net.quasaro.app.ui.fragment.CollectionFragment;
import net.quasaro.app.ui.fragment.MeTabFragment;
import net.quasaro.app.ui.fragment.ReportTabFragment;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

/**
 * 主页：首页、活动、收藏、报表、我的 五个tab
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index i here matches fragments[i] and case i in newTab; onClick relies on this order.
     */
    private TextView[] tabs;
    /**
     * One instance per tab, made on its first tap. A hidden tab is detached, not removed, so it is
     * stopped but never destroyed (the list fragments tear down their XRecyclerView in onDestroy),
     * and attaching it again gets back the root view that BaseFragment keeps.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * -1 means nothing is shown yet, so the first showTab has nothing to detach.
     */
    private int current = -1;
    /**
     * The clipboard text last sent for analysis, so the same text is not offered again.
     */
    private String lastCopy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_ad),
                findViewById(R.id.tv_tab_collection), findViewById(R.id.tv_tab_report), findViewById(R.id.tv_tab_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        // Runs once per activity creation; resuming does not repeat the popup request.
        loadHomeStart();
    }

    private String getToken() {
        return getSharedPreferences("tao_data", MODE_PRIVATE).getString("token", null);
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already shown does nothing, because showTab returns early when
        // index equals current.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            // Detaching keeps the fragment in the manager, so the fragments array keeps every tab
            // made so far.
            ft.detach(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.fl_content, fragments[index]);
        } else {
            ft.attach(fragments[index]);
        }
        // current is updated right after commit, so a quick second tap is compared against the new
        // tab.
        ft.commit();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.select_list : R.color.select_list_nor));
        }
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                // No arguments: type 0, the home header and goods list.
                return new BaseDataListFragment();
            case 1:
                return new AdListFragment();
            case 2:
                return new CollectionFragment();
            case 3:
                return new ReportTabFragment();
            default:
                return new MeTabFragment();
        }
    }

    /**
     * 首页弹框
     */
    private void loadHomeStart() {
        ApiHttpClient.gethomestart(getToken(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
                    if (bean.getCode() == 200) {
                        // data holds array text; a null or empty list opens nothing.
                        List<HomeImgBean> list = JsonUtils.toList(bean.getData(), HomeImgBean.class);
                        if (list != null && !list.isEmpty()) {
                            Intent intent = new Intent(MainActivity.this, ShowHomeDiaActivity.class);
                            // The declared List type is not Serializable, so copying into an
                            // ArrayList selects the putExtra(String, Serializable) overload;
                            // HomeImgBean is Serializable as well.
                            intent.putExtra("homelist", new ArrayList<>(list));
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so text copied in another app is seen when the
        // user comes back.
        checkClipboard();
    }

    /**
     * 剪贴板口令解析
     */
    private void checkClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) return;
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return;
        // coerceToText also turns a URI or Intent clip into text, so non-text clips are analysed
        // as well.
        CharSequence cs = clip.getItemAt(0).coerceToText(this);
        final String text = cs == null ? "" : cs.toString();
        // Example: copying "abc" triggers one request, and resuming again with "abc" still on the
        // clipboard returns here, while " abc" differs and is sent. Text made only of whitespace
        // never goes out.
        if (TextUtils.isEmpty(text.trim()) || text.equals(lastCopy)) return;
        // Stored before the reply arrives, so a failed request is not retried for the same text.
        // lastCopy lives only in this instance, so a new MainActivity analyses the clipboard
        // again.
        lastCopy = text;
        ApiHttpClient.koulingAnalysis(getToken(), text, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                GoodsBean goodsBean = null;
                try {
                    BaseBen bean = JsonUtils.toBean(response, BaseBen.class);
                    if (bean.getCode() == 200) {
                        goodsBean = JsonUtils.toBean(bean.getData(), GoodsBean.class);
                    }
                } catch (Exception e) {
                    goodsBean = null;
                }
                // Without goods the card offers a search for the copied text.
                Intent intent = new Intent(MainActivity.this, ShowCopyActivity.class);
                // A non-200 code, unreadable data or a parse error all leave null here; any 200
                // reply whose data parses counts as found.
                if (goodsBean != null) {
                    intent.putExtra("goodsBean", goodsBean);
                } else {
                    intent.putExtra("key", text);
                }
                startActivity(intent);
            }
        });
    }
}
