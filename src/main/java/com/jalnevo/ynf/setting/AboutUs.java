/*
 * Shows an about screen: a remote QR-code image, the title bar and the installed app's version
 * name, plus a button that shares the page. onCreate wires the views and reads the version. The
 * share button rebuilds a bitmap of one layout view and hands it to ShareUtil with a title and a
 * download link. onActivityResult passes every result on to the Umeng share SDK so that share
 * flows started from the dialog can complete.
 */
package com.jalnevo.ynf.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class AboutUs extends AppBaseActivity implements View.OnClickListener {

    public static final String qrCodeUrl = "https://image.shop.example/shop/web/apk/QR_Code_1.0.0_400.png";

    /**
     * Layout view whose drawing-cache bitmap becomes the image attached to a share; assigned in
     * onCreate and read in onClick.
     */
    private View shareView;
    private ShareUtil shareUtil;

    private ImageView qrCodeView;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_us);

        qrCodeView = (ImageView) findViewById(R.id.iv_url_code);
        // Glide loads the image in the background and ties the request to this activity, so the
        // view is filled once the download finishes.
        Glide.with(this).load(qrCodeUrl).into(this.qrCodeView);

        initTitleBar();

        try {
            // Reads this app's own package info, so versionName is the installed version. If the
            // lookup throws NameNotFoundException it is only logged, and the version text keeps
            // whatever the layout set.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);

            MyStyleTextView version = (MyStyleTextView) findViewById(R.id.tv_version_info);
            version.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(this, "AboutUs", e);
        }

        shareView = findViewById(R.id.orderlist_empty_layout);
        // Builds the bitmap once when the screen opens. The share branch of onClick builds it
        // again before reading it, so the shared image matches the view at that moment.
        shareView.buildDrawingCache(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share SDK first, whatever the request code, because its share
        // and login flows report back through this callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                break;
        }
    }

    /**
     * Sets the title and shows the back button and the first right button, which is the share
     * action; both send clicks to onClick. The second right button is hidden.
     */
    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.about_us));
        ImageButton backbBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backbBtn.setVisibility(View.VISIBLE);
        backbBtn.setOnClickListener(this);

        ImageButton shareImageButton = (ImageButton) findViewById(R.id.btn_title_right_1);
        shareImageButton.setVisibility(View.VISIBLE);
        shareImageButton.setOnClickListener(this);

        Button button2 = (Button) findViewById(R.id.btn_title_right_2);
        button2.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_title_right_1:
                // Rebuilds the cache right before getDrawingCache, so the bitmap reflects the
                // current state of the view.
                shareView.buildDrawingCache();
                // Builds the share with the about-us title, a text that appends the app download
                // link, and the same link as the target; the shared image is the view bitmap
                // passed on the next line.
                shareUtil = new ShareUtil(this, null, getString(R.string.share_about_us_title), " ",
                        "应用分享 " + "https://m.shop.example/shop/web/app?ch=10000",
                        "https://m.shop.example/shop/web/app?ch=10000", false);
                shareUtil.showShareDialog(shareView.getDrawingCache());
                //神策埋点：分享
                SensorsDataUtil.trackShare(AboutUs.this, "other");
                break;
            default:
                break;
        }
        // Reports every click to the Sensors Data SDK after the switch, whichever id was handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
