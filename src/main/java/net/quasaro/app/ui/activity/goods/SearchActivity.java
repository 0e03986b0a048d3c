/*
 * Drives a search screen: a text field submitted by the search button or the keyboard's search
 * action, plus two tag layouts filled from the server, one with hot searches and one with the
 * user's past searches. Both loaders read the same token from the "tao_data" preferences and fill
 * hotList or historyList, which the tag click listeners index by position. Every submission goes
 * through send, which opens SearchListActivity with the term under the "key" extra, and only typed
 * terms are posted back as history. Clearing history asks for confirmation, deletes on the server,
 * then empties historyList and the second layout.
 */
package net.quasaro.app.ui.activity.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseActivity;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.HotSearchBeaan;
import net.quasaro.app.util.AppManager;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.TaoUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.widget.flowlayout.AutoFlowLayout;

import okhttp3.Call;

/**
 * Implements the click listener itself, so the clear icon, the search button and the clear-history
 * label share one onClick that dispatches by view id.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_qingkong;
    private android.widget.EditText et_name;

    private android.widget.TextView tv_sousuo;
    /**
     * Replaced as a whole on each successful hot-search response; item clicks on the first layout
     * look up entries by position here.
     */
    List<HotSearchBeaan> hotList = new ArrayList<>();
    /**
     * User history entries; clicks on autoFlowLayout2 read getContent from the entry at the
     * clicked position, and clearing history empties this list.
     */
    List<HotSearchBeaan> historyList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Held as a field, unlike the hot-search layout, because the clear-history callback must empty
     * it after the server confirms.
     */
    AutoFlowLayout autoFlowLayout2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        super.initView();
        AppManager.getAppManager().addActivity(this);
        et_name =  findViewById(R.id.et_name);
        tv_sousuo =  findViewById(R.id.tv_sousuo);
        iv_qingkong =  findViewById(R.id.iv_qingkong);
        // Only the clear icon and the clear-history label get the listener here; tv_sousuo gets it
        // from the text watcher, so tapping search does nothing until text is entered.
        iv_qingkong.setOnClickListener(this);
        autoFlowLayout2 =  findViewById(R.id.afl_cotent2);
        findViewById(R.id.tv_qingk_lisi).setOnClickListener(this);
        // Cached so that both loaders can inflate one tag view per entry.
        mLayoutInflater=LayoutInflater.from(this);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and the search button are only active while there is input
                if(et_name.getText().toString().trim().equals("")){
                    iv_qingkong.setVisibility(View.GONE);
                    tv_sousuo.setOnClickListener(null);

                } else {
                    iv_qingkong.setVisibility(View.VISIBLE);
                    tv_sousuo.setOnClickListener(SearchActivity.this);
                }
            }
        });
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the field's default handling.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    // Passing null tells send to read the term from the field itself.
                    send(null);
                    return true;
                }
                return false;
            }
        });
        // The two requests run independently and each response fills its own layout, so either may
        // finish first.
        getLclSearch();
        getHotSearch();
    }

    private void getHotSearch() {
        // If no token is stored, null is passed to the API call as it is.
        SharedPreferences sp = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        String token = sp.getString("token",null);
        ApiHttpClient.getHotSearch(token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only code 200 counts as success; any other code shows the server's message
                    // through TaoUtils.open, and parse or view errors are swallowed by the catch
                    // below.
                    BaseBen baseBen = JsonUtils.toBean(response,BaseBen.class);
                    if(baseBen.getCode()==200){
                        hotList = JsonUtils.toList(baseBen.getData(),HotSearchBeaan.class);
                        AutoFlowLayout autoFlowLayout =  findViewById(R.id.afl_cotent);
                        autoFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view) {
                                // Positions line up with hotList because the tags are added below
                                // in that same order.
                                HotSearchBeaan hotSearchBeaan = hotList.get(position);
                                // Hot entries pass getName, so a name such as "abc【shoes】" is cut
                                // to "shoes" by send before searching.
                                send(hotSearchBeaan.getName());

                            }
                        });


                        for (HotSearchBeaan s:hotList){
                            // Each tag is a sub_item view showing the entry's name in tv_attr_tag;
                            // the single-line and max-lines settings let the tags wrap over as
                            // many rows as needed.
                            autoFlowLayout.setLineCenter(false);
                            View inflate = mLayoutInflater.inflate(R.layout.sub_item, null);
                            TextView textView        = (TextView) inflate.findViewById(R.id.tv_attr_tag);
                            textView.setText(s.getName());
                            autoFlowLayout.setSingleLine(false);
                            autoFlowLayout.setMaxLines(Integer.MAX_VALUE);
                            autoFlowLayout.addView(inflate);
                        }
                    }else {

                        TaoUtils.open(SearchActivity.this,baseBen.getMsg());

                    }
                }catch (Exception e){
                }
            }
        });
    }

    private void getLclSearch() {
        SharedPreferences sp = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
        String token = sp.getString("token",null);
        ApiHttpClient.getUserSearchLogo(token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    BaseBen baseBen = JsonUtils.toBean(response,BaseBen.class);
                    if(baseBen.getCode()==200){
                        // Same parsing as the hot list, but the entries are shown and searched by
                        // getContent instead of getName.
                        historyList = JsonUtils.toList(baseBen.getData(),HotSearchBeaan.class);

                        autoFlowLayout2.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, View view) {
                                HotSearchBeaan hotSearchBeaan = historyList.get(position);
                                // History entries supply getContent rather than getName, unlike
                                // hot entries.
                                send(hotSearchBeaan.getContent());

                            }
                        });


                        for (HotSearchBeaan s:historyList){
                            autoFlowLayout2.setLineCenter(false);
                            View inflate = mLayoutInflater.inflate(R.layout.sub_item, null);
                            TextView textView        = (TextView) inflate.findViewById(R.id.tv_attr_tag);
                            textView.setText(s.getContent());
                            autoFlowLayout2.setSingleLine(false);
                            autoFlowLayout2.setMaxLines(Integer.MAX_VALUE);
                            autoFlowLayout2.addView(inflate);
                        }
                    }else {

                        TaoUtils.open(SearchActivity.this,baseBen.getMsg());

                    }
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_qingkong:

                // Emptying the field fires afterTextChanged, which hides this icon and detaches
                // the search button's listener.
                et_name.setText("");

                break;
            case R.id.tv_sousuo:
                // Reachable only while the field holds non-blank text, because the listener is
                // attached only then.
                send(null);

                break;
            case R.id.tv_qingk_lisi:
               // A confirmation dialog guards the clear; the negative button has no listener and
               // only dismisses.
               final AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setTitle("提示").setMessage("是否清空所有历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // showPro is paired with closePro in both callbacks, so the
                                // progress indicator ends on success, on an error code and on
                                // network failure.
                                showPro();
                                SharedPreferences sp = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
                                String token = sp.getString("token",null);
                                ApiHttpClient.delUserSearchLogo(token, new CallBackUtil.CallBackString() {
                                    @Override
                                    public void onFailure(Call call, Exception e) {
                                        closePro();
                                        ToastUtils.show(SearchActivity.this,"网络异常，请稍后再试！");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        closePro();
                                        BaseBen baseBen = JsonUtils.toBean(response,BaseBen.class);
                                        if(baseBen.getCode()==200){
                                            ToastUtils.show(SearchActivity.this,"清空成功！");
                                            // After a 200 response, both the local list and the
                                            // inflated tags are dropped so the screen matches the
                                            // emptied server history.
                                            if (historyList!=null)
                                            historyList.clear();
                                            autoFlowLayout2.clearViews();
                                        }else {
                                            ToastUtils.show(SearchActivity.this,baseBen.getMsg());
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", null);
                builder.create().show();
                break;
        }
    }

    /**
     * Runs a search from a tag term when name is non-null, or from the field when it is null; both
     * paths hide the keyboard and open SearchListActivity with the term under "key".
     */
    private void send(String name){
        // A tag like "xxx【keyword】" searches only for the text between the brackets
        if(name!=null) {
            // indexOf finds the first opening bracket and lastIndexOf the last closing one, so
            // "a【b】c】" becomes "b】c"; if either bracket is missing, the name is used unchanged.
            int i = name.indexOf("【");
            int ii = name.lastIndexOf("】");
            if (i != -1 && ii != -1) {
                name = name.substring(i + 1, ii);
            }
        }
        if(name==null) {
            String  s = et_name.getText().toString().trim();
            // A blank field ends the call without feedback; the trim keeps whitespace-only input
            // from starting a search.
            if(s==null||s.equals("")){

                return;
            }
            // The keyboard is hidden before the result screen starts, so it does not stay open
            // over it.
            closeKeybord(et_name,this);
            Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
            intent.putExtra("key",et_name.getText().toString().trim());
            startActivity(intent);
            SharedPreferences sp = getSharedPreferences("tao_data", Context.MODE_PRIVATE);
            String token = sp.getString("token",null);
            // Only typed searches are recorded in server history; the response and any failure are
            // ignored, and the result screen has already been started by then.
            ApiHttpClient.addUserSearchLogo(token,s, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {

                }
            });
        }else {
            // Tag searches skip the history post and go straight to the result screen.
            closeKeybord(et_name,this);
            Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
            intent.putExtra("key",name);
            startActivity(intent);

        }
    }


    private void closeKeybord(EditText mEditText,Context mContext){
        // Uses the field's window token, so the hide takes effect only while the field is attached
        // to a window.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
