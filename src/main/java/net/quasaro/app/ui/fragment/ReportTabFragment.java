/*
 * Shows an earnings report for one of four segments chosen on a segment control, and links to a
 * help page, a withdrawal screen and two list screens. A segment click sets type and calls
 * loadData, and onResume calls loadData too; loadData requests the report for the current type and
 * fills the text views from the reply. A reply is dropped if the fragment has been detached or a
 * different segment has been picked since the request. The balance from the last accepted reply is
 * what the withdrawal button passes on.
 */
package net.quasaro.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import net.quasaro.app.R;
import net.quasaro.app.api.ApiHttpClient;
import net.quasaro.app.base.BaseFragment;
import net.quasaro.app.bean.BaseBen;
import net.quasaro.app.bean.MeBean;
import net.quasaro.app.ui.activity.BaseListActivty;
import net.quasaro.app.ui.activity.wallet.PutMoneyActivity;
import net.quasaro.app.util.JsonUtils;
import net.quasaro.app.util.ToastUtils;
import net.quasaro.app.util.okhttp.CallBackUtil;
import net.quasaro.app.widget.segmentcontrol.SegmentControl;

import okhttp3.Call;

public class ReportTabFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Segment index 0 to 3, sent with the report request; it starts at 0, the first segment.
     */
    private int type = 0;
    /**
     * Read from the "tao_data" preferences on the first load and cached; it stays null if no token
     * is stored.
     */
    private String token;
    private TextView tv_showpic;
    private TextView tv_fukbishu;
    private TextView tv_yuguhongbao;
    private TextView tv_jiesuantype;
    private TextView tv_shpic;
    private TextView tv_bypic;
    private TextView tv_lastmonthName;
    private TextView tv_thismonthName;
    private TextView tv_thismonthValue;
    private TextView tv_yuguhongendbao;
    /**
     * Balance from the last accepted reply; while it is null the withdrawal button does nothing.
     */
    private String money;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reporttab;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        SegmentControl segmentControl = (SegmentControl) root.findViewById(R.id.segment_control);
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Each index 0 to 3 sets type to the same value and reloads; any other index is
                // ignored.
                switch (index) {
                    case 0:
                        type = 0;
                        loadData();
                        break;
                    case 1:
                        type = 1;
                        loadData();
                        break;
                    case 2:
                        type = 2;
                        loadData();
                        break;
                    case 3:
                        type = 3;
                        loadData();
                        break;
                }
            }
        });
        // These four views share onClick below, which tells them apart by view id.
        root.findViewById(R.id.iv_help).setOnClickListener(this);
        root.findViewById(R.id.iv_tixian).setOnClickListener(this);
        root.findViewById(R.id.lin_mingxi).setOnClickListener(this);
        root.findViewById(R.id.iv_tixianminx).setOnClickListener(this);
        tv_showpic = (TextView) root.findViewById(R.id.tv_showpic);
        tv_shpic = (TextView) root.findViewById(R.id.tv_shpic);
        tv_bypic = (TextView) root.findViewById(R.id.tv_bypic);
        tv_fukbishu = (TextView) root.findViewById(R.id.tv_fukbishu);
        tv_yuguhongbao = (TextView) root.findViewById(R.id.tv_yuguhongbao);
        tv_jiesuantype = (TextView) root.findViewById(R.id.tv_jiesuantype);
        tv_lastmonthName = (TextView) root.findViewById(R.id.tv_lastmonthName);
        tv_thismonthName = (TextView) root.findViewById(R.id.tv_thismonthName);
        tv_thismonthValue = (TextView) root.findViewById(R.id.tv_thismonthValue);
        tv_yuguhongendbao = (TextView) root.findViewById(R.id.tv_yuguhongendbao);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_help:
                Uri uri = Uri.parse("http://www.shop-help.example/h5/Help/index");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.iv_tixian:
                if (money != null) {
                    Intent intent1 = new Intent(getActivity(), PutMoneyActivity.class);
                    intent1.putExtra("money", money);
                    startActivity(intent1);
                }
                break;
            case R.id.lin_mingxi:
                // Both list buttons open the same screen, with type 2 here and type 1 for
                // iv_tixianminx.
                Intent intent2 = new Intent(getActivity(), BaseListActivty.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;
            case R.id.iv_tixianminx:
                Intent intent3 = new Intent(getActivity(), BaseListActivty.class);
                intent3.putExtra("type", 1);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the figures for the current type each time the fragment resumes, including its
        // first showing.
        loadData();
    }

    private void loadData() {
        if (token == null) {
            SharedPreferences settings = getActivity().getSharedPreferences("tao_data", Context.MODE_PRIVATE);
            token = settings.getString("token", null);
        }
        // The type asked for: a reply for an earlier segment is dropped once another is picked.
        final int asked = type;
        ApiHttpClient.getRepotHome(token, type, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failure only shows a toast; the views keep the figures from the last reply.
                ToastUtils.show(getActivity(), "网络异常，请稍后再试！");
            }

            @Override
            public void onResponse(String response) {
                // Detached (the user left): getResources would throw and no view is shown.
                if (getActivity() == null) return;
                // For example, if segment 1 is picked and then segment 2 before the reply arrives,
                // asked is 1 while type is 2, so the older reply is ignored.
                if (asked != type) return;
                BaseBen obase = JsonUtils.toBean(response, BaseBen.class);
                int code = obase.getCode();
                if (code == 200) {
                    MeBean meBean = JsonUtils.toBean(obase.getData(), MeBean.class);
                    // Stored as well as shown, so the withdrawal screen gets the same value.
                    money = meBean.getMoney();
                    tv_showpic.setText(money);
                    tv_shpic.setText(meBean.getLastmonth());
                    tv_bypic.setText(meBean.getThismonth());
                    tv_fukbishu.setText(meBean.getPaymentnumber());
                    tv_yuguhongbao.setText(meBean.getEstimatemonth());
                    tv_yuguhongendbao.setText(meBean.getEstimatemonthEnd());
                    tv_lastmonthName.setText(meBean.getLastmonthName());
                    tv_thismonthName.setText(meBean.getThismonthName());
                    tv_thismonthValue.setText(meBean.getThismonthValue());
                    // Each settlement value is compared with the literal pending text: a match
                    // gets the daijiesuan colour and any other value gets yijiesuan.
                    String lastmonthValue = meBean.getLastmonthValue();
                    String thismonthValue = meBean.getThismonthValue();
                    tv_jiesuantype.setText(lastmonthValue);
                    if (!lastmonthValue.equals("待结算")) {
                        tv_jiesuantype.setTextColor(ReportTabFragment.this.getResources().getColor(R.color.yijiesuan));
                    } else {
                        tv_jiesuantype.setTextColor(ReportTabFragment.this.getResources().getColor(R.color.daijiesuan));
                    }

                    if (!thismonthValue.equals("待结算")) {
                        tv_thismonthValue.setTextColor(ReportTabFragment.this.getResources().getColor(R.color.yijiesuan));
                    } else {
                        tv_thismonthValue.setTextColor(ReportTabFragment.this.getResources().getColor(R.color.daijiesuan));
                    }
                } else {
                    ToastUtils.show(getActivity(), obase.getMsg());
                }

            }


        });
    }
}
