/*
 * Base fragment that inflates its layout once and keeps the root view when the view is recreated.
 * It calls its hooks in a fixed order: initBundle with the arguments during onCreate, then
 * onBindViewBefore and initWidget on first inflation only. It also tracks the attached Context and
 * offers the same blocking spinner dialog as the activity base.
 */
package net.quasaro.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.quasaro.app.widget.kprogresshud.KProgressHUD;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    protected View mRoot;

    protected LayoutInflater mInflater;

    protected Bundle mBundle;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so mContext is null outside the attached span.
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no arguments were set, so initBundle overrides must
        // accept null.
        mBundle = getArguments();
        initBundle(mBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a kept root is removed from its old container before
        // it is returned again, and the init hooks are not rerun.
        if (mRoot != null) {
            final ViewGroup viewGroup = (ViewGroup) mRoot.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mRoot);
            }
        } else {
            // attachToRoot is false because the fragment machinery adds the returned view itself.
            mRoot = inflater.inflate(getLayoutId(), container, false);
            mInflater = inflater;
            onBindViewBefore(mRoot);
            initWidget(mRoot);
        }
        return mRoot;
    }

    protected void initBundle(Bundle bundle) {
    }







    protected void initWidget(View root) {
    }

    protected void onBindViewBefore(View root) {
    }



    protected abstract int getLayoutId();





    KProgressHUD kProgressHUD;
    public void showPro() {
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    public void closePro() {
        if (kProgressHUD != null) {
            kProgressHUD.dismiss();
        }
    }


}
