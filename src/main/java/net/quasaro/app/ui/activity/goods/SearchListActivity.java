/*
 * Shows search results for the keyword passed in the "key" extra, and hands the list itself to a
 * BaseDataListFragment placed in fag_base. The query state lives in three fields: key, sort and
 * isshow. After initView, each change to them ends in onRefreshs, which passes all three to the
 * fragment's setLoad. The sort headers change sort and the slide switch changes isshow. A search
 * from the text box changes key and also uploads the keyword with the stored token.
 */
package net.quasaro.app.ui.activity.goods;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.ui.fragment.BaseDataListFragment;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.GaogLoadUtil;
import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.widget.SlideSwitch;

import okhttp3.Call;

public class SearchListActivity extends BaseActivity implements View.OnClickListener {

    EditText et_name;
    TextView tv_zhonghe,tv_pic,tv_xiaoliang;
    ImageView iv_pic,iv_xiaol;
    String key;
    BaseDataListFragment baseDataListFragment;
    /**
     * Sort code handed to the fragment: 0 for the rl_zh header, 1 or 2 for rl_xiaoliang, 3 or 4
     * for rl_shop. It starts at 0 by Java default.
     */
    int sort;
    /**
     * Holds "0" or "1", set by the slide switch's close and open callbacks. It starts as "0" to
     * match the switch being set off in initView.
     */
    String isshow="0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initView() {
        super.initView();

        AppManager.getAppManager().addActivity(this);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);

        // May be null if the extra is absent. The same value is both the fragment's first key and
        // the text placed in the search box.
        key = getIntent().getStringExtra("key");
        tv_zhonghe = (TextView) findViewById(R.id.tv_zhonghe);
        tv_pic = (TextView) findViewById(R.id.tv_pic);

        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_xiaol = (ImageView) findViewById(R.id.iv_xiaol);

        findViewById(R.id.rl_xiaoliang).setOnClickListener(this);
        findViewById(R.id.rl_zh).setOnClickListener(this);
        findViewById(R.id.rl_shop).setOnClickListener(this);

        SlideSwitch slideSwitch= ((SlideSwitch) findViewById(R.id.slideswitch));
        slideSwitch.setState(false);

        //加载数据
        FragmentManager fragmentManager = getSupportFragmentManager();
        baseDataListFragment = new BaseDataListFragment();
        Bundle bundle = new Bundle();
        // The fragment gets its first query through these arguments; later changes reach it
        // through setLoad instead.
        bundle.putInt("type", 1);
        bundle.putString("key", key);
        baseDataListFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fag_base, baseDataListFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();

        final ImageView iv_qingkong = (ImageView) findViewById(R.id.iv_qingkong);
        iv_qingkong.setOnClickListener(this);

        final TextView tv_sousuo = (TextView) findViewById(R.id.tv_sousuo);
        GaogLoadUtil.loadImg(this, (ImageView) findViewById(R.id.iv_gongao), 2);

        et_name = (EditText) findViewById(R.id.et_name);
        // The watcher is added after this call, so the initial key does not trigger it. The clear
        // icon and the tv_sousuo listener keep their layout state until the first edit.
        et_name.setText(key);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the clear icon hides and tv_sousuo
                // stops responding until there is real text.
                if(et_name.getText().toString().trim().equals("")){
                    iv_qingkong.setVisibility(View.GONE);
                    tv_sousuo.setOnClickListener(null);
                }else {
                    iv_qingkong.setVisibility(View.VISIBLE);
                    tv_sousuo.setOnClickListener(SearchListActivity.this);
                }
            }
        });

        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves every
                // other action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    send(null);
                    return true;
                }
                return false;
            }
        });


        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {//开关打开
                isshow="1";
                onRefreshs();
            }

            @Override
            public void close() {//开关关闭
                isshow="0";
                onRefreshs();
            }
        });
    }
    /**
     * Pushes the current key, isshow and sort to the fragment. Nothing happens while the fragment
     * field is null.
     */
    private void onRefreshs() {
        if (baseDataListFragment != null) {
            baseDataListFragment.setLoad(key,isshow, sort);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_qingkong://清空搜索框
                et_name.setText("");
                break;
            case R.id.rl_shop:
                // Repeated taps toggle between 3 and 4, and coming from any other sort it starts
                // at 3. Example: sort 1 becomes 3 with the shangxia icon, the next tap gives 4
                // with icon_s, and another tap gives 3 again.
                if(sort==3){
                    iv_pic.setImageResource(R.mipmap.icon_s);
                    sort = 4;
                }else if(sort==4){
                    iv_pic.setImageResource(R.mipmap.shangxia);
                    sort = 3;
                }else{
                    iv_pic.setImageResource(R.mipmap.shangxia);
                    sort = 3;
                }
                // Highlights the tv_pic header and resets the other two headers and the other
                // arrow icon to their normal look.
                tv_zhonghe.setTextColor(getResources().getColor(R.color.select_list_nor));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.select_list_nor));
                tv_pic.setTextColor(getResources().getColor(R.color.select_list));
                iv_xiaol.setImageResource(R.mipmap.icon_x);

                onRefreshs();
                break;
            case R.id.rl_xiaoliang:
                // Same toggle pattern for this header, between 1 and 2, with the tv_pic arrow
                // reset to icon_x.
                if(sort==1){
                    iv_xiaol.setImageResource(R.mipmap.icon_s);
                    sort = 2;
                }else if(sort==2){
                    iv_xiaol.setImageResource(R.mipmap.shangxia);
                    sort = 1;
                }else{
                    iv_xiaol.setImageResource(R.mipmap.shangxia);
                    sort = 1;
                }
                tv_zhonghe.setTextColor(getResources().getColor(R.color.select_list_nor));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.select_list));
                tv_pic.setTextColor(getResources().getColor(R.color.select_list_nor));
                iv_pic.setImageResource(R.mipmap.icon_x);

                onRefreshs();
                break;
            case R.id.rl_zh:
                // Sort 0 has no direction, so both arrow icons go back to icon_x.
                sort = 0;
                tv_zhonghe.setTextColor(getResources().getColor(R.color.select_list));
                tv_xiaoliang.setTextColor(getResources().getColor(R.color.select_list_nor));
                tv_pic.setTextColor(getResources().getColor(R.color.select_list_nor));
                iv_pic.setImageResource(R.mipmap.icon_x);
                iv_xiaol.setImageResource(R.mipmap.icon_x);
                onRefreshs();
                break;
            case R.id.tv_sousuo:
                send(null);
                break;
        }
    }
    private void send(String key) {
        // A non-null key is cut to the text between the first 【 and the last 】 when both are
        // present, so "x【red shoes】y" becomes "red shoes". Otherwise the key is used whole.
        if (key != null) {//取出【】之间的关键字
            int index = key.indexOf("【");
            int index2 = key.lastIndexOf("】");

            if (index != -1 && index2 != -1) {
                key = key.substring(index + 1, index2);
            }
        }
        if (key == null) {//表示从搜索框点击的才搜索
            // Empty or whitespace-only input does nothing. A real search hides the keyboard,
            // stores the trimmed text in the field, refreshes the fragment and then uploads the
            // keyword.
            key = et_name.getText().toString().trim();//key为输入的文字
            if (key != null && !key.equals("")) {
                closeKeybord(et_name, this);
                this.key = key;
                onRefreshs();

                //上传历史关键字
                SharedPreferences sp = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
                // The token is null when none is stored and is passed on to addUserSearchLogo as
                // it is. Both callbacks are empty, so the upload result never changes the screen.
                String token = sp.getString("token", null);
                ApiHttpClient.addUserSearchLogo(token, key, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
            }
        } else {
            // A key passed in refreshes the list but is not uploaded.
            closeKeybord(et_name, this);
            this.key = key;
            onRefreshs();
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param EdText 输入框
     * @param c      上下文
     */
    private void closeKeybord(EditText EdText, Context c) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(EdText.getWindowToken(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }




}
