/*
 * Builds the member tab entirely in code and fills it from MemberInfoContract presenter results.
 * Each time the fragment resumes while visible, or is shown again, loadMemberInfo reads the
 * logged-in user. If no presenter exists or the user name changed, it creates a MyVipPresenter for
 * that user before asking for data. Results arrive through showMemberInfo, which fills the level,
 * growth, points and rights views, and through showMemberError, which opens the returned address
 * in a web screen.
 */
package com.jalnevo.ynf.mvp.activity.myvip;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.RightModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.contract.MemberInfoContract;
import com.jalnevo.ynf.mvp.model.GetMemberInfoResponse;
import com.jalnevo.ynf.mvp.presenter.MyVipPresenter;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.user.MoreRights;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.List;

/**
 * 首页「会员」tab：会员等级、成长值、可用积分、我的权益，积分商城入口。
 * 界面没有布局文件，视图在代码中创建。
 */
public class MyVipFragment extends AppBaseFragment implements MemberInfoContract.View2 {

    private static final String TAG = "MyVipFragment";

    /**
     * Set only through setPresenter; a new one is expected whenever loadMemberInfo builds a
     * presenter for a different user.
     */
    private MemberInfoContract.Presenter presenter;
    // 当前请求会员信息所用的用户名
    private String memberId;
    /**
     * Created in onCreateView; the loading methods check for null, so calls before the view exists
     * do nothing.
     */
    private LoadingDialog loadingDialog;

    /**
     * View fields stay null until onCreateView runs; showMemberInfo checks levelText so results
     * arriving earlier are skipped.
     */
    private TextView levelText;
    private TextView scoreText;
    private ProgressBar levelProgress;
    private TextView pointsText;
    private TextView expireText;
    private LinearLayout rightsLayout;

    public MyVipFragment() {
    }

    @Override
    public void setPresenter(MemberInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, Logger.callerInfo());
        loadingDialog = new LoadingDialog(getActivity(), true);
        int mainColor = getResources().getColor(R.color.color_main);

        ScrollView scrollView = new ScrollView(getActivity());
        // Lets the content stretch to the screen height even when it is shorter than the screen.
        scrollView.setFillViewport(true);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = addText(content, "会员", 18, true);
        title.setGravity(Gravity.CENTER);

        levelText = addText(content, "", 16, true);
        levelText.setTextColor(mainColor);
        scoreText = addText(content, "", 14, false);
        // The horizontal style gives a determinate bar; a max of 100 matches the percentage
        // computed in showMemberInfo.
        levelProgress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        levelProgress.setMax(100);
        content.addView(levelProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        pointsText = addText(content, "", 16, true);
        expireText = addText(content, "", 13, false);

        Button creditShopButton = new Button(getActivity());
        creditShopButton.setText("积分商城");
        creditShopButton.setTextColor(mainColor);
        creditShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.log(TAG, Logger.callerInfo() + "积分商城");
                // Only asks the presenter to refresh; nothing here opens a page, and the tap does
                // nothing if no presenter exists yet.
                if (presenter != null) {
                    presenter.refreshMemberInfo();
                }
                // Reports the click to the analytics SDK after the handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        content.addView(creditShopButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addText(content, "我的权益", 16, true);
        rightsLayout = new LinearLayout(getActivity());
        rightsLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(rightsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView moreRights = addText(content, getString(R.string.vip_my_more_right), 14, false);
        moreRights.setTextColor(mainColor);
        moreRights.setGravity(Gravity.CENTER);
        moreRights.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MoreRights.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while this fragment is hidden among tabs; the check skips loading
        // for an unseen tab, and onHiddenChanged covers the moment it is shown.
        if (!isHidden()) {
            loadMemberInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadMemberInfo();
        }
    }

    // 按当前登录用户请求会员信息，切换过账号则为新用户重建presenter
    private void loadMemberInfo() {
        UserModel user = LoginService.getUserInfo(getActivity());
        // With no logged-in user no request is made, and the views keep what they showed before.
        if (user == null) {
            return;
        }
        String userName = user.getUser_name();
        // For example, after loading for user A, logging in as user B makes the names differ, so
        // memberId becomes B and a new presenter is built; staying as B reuses it.
        // TextUtils.equals treats two nulls as equal.
        if (presenter == null || !TextUtils.equals(userName, memberId)) {
            memberId = userName;
            // The new presenter is not assigned here; the call below relies on its constructor
            // passing it back through setPresenter.
            new MyVipPresenter((AppBaseActivity) getActivity(), this, memberId);
        }
        presenter.loadMemberInfo();
    }

    @Override
    public void showMemberInfo(GetMemberInfoResponse memberInfo) {
        Logger.log(TAG, Logger.callerInfo() + "memberInfo:" + memberInfo);
        // A null response, or one arriving before onCreateView, is ignored.
        if (memberInfo == null || levelText == null) {
            return;
        }
        GetMemberInfoResponse.UserScoreBean userScore = memberInfo.getUserScore();
        // Without userScore, the level, growth and progress views keep their previous content.
        if (userScore != null) {
            levelText.setText(userScore.getCur_member_level_desc());
            scoreText.setText("成长值 " + userScore.getCur_member_score() + "/" + userScore.getNext_member_score());
            // Scales the ratio to the bar's 0–100 range and truncates it; for example, 0.456 gives
            // 45.
            levelProgress.setProgress((int) (userScore.getLevel_ratio() * 100));
        }
        pointsText.setText("可用积分 " + memberInfo.getPoints());
        // An empty or null expiring-credit value is shown as 0.
        expireText.setText("即将过期积分 " + (TextUtils.isEmpty(memberInfo.getBeingExpireCredit()) ? "0" : memberInfo.getBeingExpireCredit()));

        // Cleared first so each result replaces the rights list instead of appending to it.
        rightsLayout.removeAllViews();
        List<RightModel> rights = memberInfo.getMyRightsList();
        if (rights != null) {
            for (RightModel right : rights) {
                // Each right adds two rows: its name in bold and its rule text below.
                addText(rightsLayout, right.getRights_name(), 14, true);
                addText(rightsLayout, right.getRights_rule(), 12, false);
            }
        }
    }

    /**
     * 积分商城单点登录（loginDuiBa）返回的地址由此传入，在网页中打开
     */
    @Override
    public void showMemberError(String msg) {
        Logger.log(TAG, Logger.callerInfo() + "msg:" + msg);
        // Nothing opens for an empty address or when the fragment is no longer attached to an
        // activity.
        if (TextUtils.isEmpty(msg) || getActivity() == null) {
            return;
        }
        // Starts the web screen by its action name and passes the address, a fixed title and a
        // refresh flag of false as extras.
        Intent intent = new Intent("android.intent.action.WebActivity");
        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", msg);
        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "积分商城");
        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
        startActivity(intent);
    }

    /**
     * The generic loading callbacks reuse the member loading dialog.
     */
    @Override
    public void showLoading() {
        showMemberLoading();
    }

    @Override
    public void dismissLoading() {
        dismissMemberLoading();
    }

    @Override
    public void showMemberLoading() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void dismissMemberLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * Appends a full-width text row with 6dp vertical padding to parent and returns it so callers
     * can restyle it.
     */
    private TextView addText(LinearLayout parent, String text, int sizeSp, boolean bold) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        textView.setPadding(0, dp(6), 0, dp(6));
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Converts dp to pixels for the screen density and truncates; for example, 16dp at density 2.0
     * gives 32.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
