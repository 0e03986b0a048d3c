/*
 * Builds the "me" tab: profile details, order shortcuts, a fans count, copying the shopping code,
 * help and membership upgrade. initWidget routes every clickable view to onClick and loads an ad
 * image once. onResume calls loaddata, so the profile is fetched again each time the fragment
 * resumes. The profile reply fills the text views and sets phone, openupgradeurl and userCode.
 * onClick reads those fields, so the copy and upgrade actions do nothing until a profile load has
 * succeeded. Most clicks open an activity. The fans entry first fetches counts, then opens the
 * order list with them.
 */
package net.quasaro.app.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mtopsdk.common.util.StringUtils;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseFragment;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.MeBean;
import net.quasaro.app.ui.activity.order.MyOrderListActivty;
import net.quasaro.app.ui.activity.user.AboutActivity;
import net.quasaro.app.ui.activity.user.InvitationActivity;
import net.quasaro.app.ui.activity.user.SettingActivity;
import net.quasaro.app.ui.activity.user.SuggestionsActivity;
import net.quasaro.app.ui.activity.user.WebViewActivity;
import net.quasaro.app.util.GaogLoadUtil;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.TaoUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 我
 */
public class MeTabFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_phone;
    private TextView tv_tv_type;
    private LinearLayout lin_geti;
    private TextView tv_gouwuma;
    private LinearLayout lin_getibg;
    private TextView tv_usertype;
    private String phone;
    /**
     * Read from preferences in loaddata only while null; once set it is kept for this instance.
     * The fans click does nothing while it is null.
     */
    private String token = null;
    /**
     * Filled from the profile reply; while null, tapping tv_kaitong does nothing.
     */
    private String openupgradeurl;
    /**
     * Filled from the profile reply; while null, tapping tv_fuzhi copies nothing.
     */
    private String userCode;
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Each of these views is told apart in onClick by its id.
        root.findViewById(R.id.lin_yijfk).setOnClickListener(this);
        root.findViewById(R.id.lin_about).setOnClickListener(this);
        root.findViewById(R.id.iv_set).setOnClickListener(this);
        root.findViewById(R.id.lin_myorder).setOnClickListener(this);
        root.findViewById(R.id.lin_myorder1).setOnClickListener(this);
        root.findViewById(R.id.lin_myorder2).setOnClickListener(this);
        root.findViewById(R.id.lin_myorder3).setOnClickListener(this);
        root.findViewById(R.id.tv_fuzhi).setOnClickListener(this);
        root.findViewById(R.id.lin_fensi).setOnClickListener(this);
        root.findViewById(R.id.tv_kaitong).setOnClickListener(this);
        root.findViewById(R.id.lin_yaoqing).setOnClickListener(this);
        root.findViewById(R.id.lin_help).setOnClickListener(this);
        /**获取控件*/
        tv_phone = (TextView) root.findViewById(R.id.tv_phone);
        tv_tv_type = (TextView) root.findViewById(R.id.tv_tv_type);
        lin_geti = (LinearLayout) root.findViewById(R.id.lin_geti);
        tv_gouwuma = (TextView) root.findViewById(R.id.tv_gouwuma);
        lin_getibg = (LinearLayout) root.findViewById(R.id.lin_getibg);
        tv_usertype = (TextView) root.findViewById(R.id.tv_usertype);

        /***广告图片*/
        ImageView iv_gg = (ImageView) root.findViewById(R.id.iv_gg);
        // The ad image is loaded once at setup, unlike the profile, which reloads on every resume.
        GaogLoadUtil.loadImg(getActivity(), iv_gg, 3);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_metab;
    }

    @Override
    public void onResume() {
        // Reloading here refreshes the profile after returning from any activity this tab opened,
        // such as settings.
        super.onResume();
        /**加载用户数据*/
        loaddata();
    }

    /**
     * 加载数据
     */
    private void loaddata() {
        if (token == null) {
            token = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE).getString("token", null);
        }
        ApiHttpClient.getUserMe(token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Network failure only shows a toast; the fields keep their earlier values.
                ToastUtils.show(getActivity(), "网络异常，请稍后再试！");

            }

            @Override
            public void onResponse(final String response) {
                // A reply that arrives before initWidget has bound the views is dropped.
                if (tv_phone == null) {
                    return;
                }
                BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                int code = baseBen.getCode();
                if (code == 200) {
                    // The envelope's data is itself a JSON string, decoded here into the profile
                    // bean.
                    MeBean meBean = JsonUtils.toBean(baseBen.getData(), MeBean.class);
                    phone = meBean.getPhone();
                    tv_phone.setText(phone);
                    openupgradeurl = meBean.getOpenupgradeurl();
                    userCode = meBean.getUsercode();
                    tv_gouwuma.setText(userCode);
                    tv_usertype.setText(meBean.getShowtypename());
                    // Type 0 shows lin_getibg; any other type hides it.
                    if (meBean.getType()==0){
                        lin_getibg.setVisibility(View.VISIBLE);
                    }else {
                        lin_getibg.setVisibility(View.GONE);
                    }
                } else {
                    // A non-200 reply shows the server's message and leaves the fields unchanged.
                    String msg = baseBen.getMsg();
                    ToastUtils.show(getActivity(), msg);

                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_yijfk:
                //意见反馈
                Intent intentyi = new Intent(getActivity(), SuggestionsActivity.class);
                startActivity(intentyi);
                break;
            case R.id.iv_set:
                //设置
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // The phone is passed to settings only once a profile load has set it.
                if (phone != null) {
                    intent.putExtra("phone", phone);
                }
                startActivity(intent);
                break;
            case R.id.lin_about:
                //关于
                Intent intenta = new Intent(getActivity(), AboutActivity.class);
                startActivity(intenta);
                break;
            case R.id.lin_fensi:
                if (token == null) {
                    return;
                }
                //粉丝量
                showPro();
                // A progress dialog is shown before the request and closed in both callbacks.
                ApiHttpClient.myFansNum(token, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.show(getActivity(), R.string.net_work_error);
                        closePro();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Closing comes first, so the dialog is dismissed even if parsing below
                        // fails.
                        closePro();
                        BaseBen baseBen = JsonUtils.toBean(response, BaseBen.class);
                        int code = baseBen.getCode();
                        if (code == 200) {
                            String data = baseBen.getData();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // Each count falls back to "0" when its key is absent or JSON
                                // null; {"allcount":5} yields "5", "0" and "0".
                                String allcount = "0";
                                if (!jsonObject.isNull("allcount")) {
                                    allcount = jsonObject.getString("allcount");
                                }
                                String countzhi ="0";
                                if (!jsonObject.isNull("countzhi")) {
                                    countzhi = jsonObject.getString("countzhi");
                                }
                                String counttui = "0";
                                if (!jsonObject.isNull("counttui")) {
                                    counttui = jsonObject.getString("counttui");
                                }
                                Intent intentm = new Intent(getActivity(), MyOrderListActivty.class);
                                // Type -1 marks the fans entry; the order shortcuts pass 1, 2 or
                                // 3, or no type at all.
                                intentm.putExtra("type", -1);
                                intentm.putExtra("allcount", allcount);
                                intentm.putExtra("countzhi", countzhi);
                                intentm.putExtra("counttui", counttui);
                                startActivity(intentm);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-200 reply hands the server message to TaoUtils.open instead of
                            // opening the list.
                            TaoUtils.open(getActivity(), baseBen.getMsg());
                        }


                    }
                });
                break;
            case R.id.lin_help:
                //查看帮助
                /**加载网页*/
                String helpUrl="http://www.shop-help.example/h5/help";
                // The URL is a non-empty constant, so the check passes and the page opens in an
                // external app through ACTION_VIEW.
                if (!StringUtils.isEmpty(helpUrl)) {
                    Uri uri = Uri.parse(helpUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(it);
                }
                break;
            case R.id.lin_myorder:
                //点击全部
                Intent intentq = new Intent(getActivity(), MyOrderListActivty.class);
                startActivity(intentq);
                break;
            case R.id.lin_myorder1:
                //订单类型1
                Intent intentdai = new Intent(getActivity(), MyOrderListActivty.class);
                intentdai.putExtra("type", 1);
                startActivity(intentdai);
                break;
            case R.id.lin_myorder2:
                //订单类型2
                Intent intent2 = new Intent(getActivity(), MyOrderListActivty.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;
            case R.id.lin_myorder3:
                //订单类型3
                Intent intent3 = new Intent(getActivity(), MyOrderListActivty.class);
                intent3.putExtra("type", 3);
                startActivity(intent3);
                break;
            case R.id.lin_yaoqing:
                //邀请有礼
                Intent intenty = new Intent(getActivity(), InvitationActivity.class);
                startActivity(intenty);
                break;
            case R.id.tv_fuzhi:
                //复制购物码
                if (userCode != null) {
                    // Copying uses a plain-text clip labelled "Label" and confirms with a toast.
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("Label", userCode));
                    ToastUtils.show(getActivity(), "复制成功!");
                }
                break;
            case R.id.tv_kaitong:
                /**会员升级*/
                if (openupgradeurl != null) {
                    // The upgrade URL comes from the last profile reply and is opened in the
                    // in-app web view.
                    Intent intentpay = new Intent(getActivity(), WebViewActivity.class);
                    intentpay.putExtra("openurl", openupgradeurl);
                    startActivity(intentpay);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        // Only delegates to the base class; nothing is stopped or saved here.
        super.onPause();
    }


}
