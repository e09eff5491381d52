/*
 * Lists subjects, each row showing a subject image above a horizontal strip of its goods rendered
 * by HotSaleRankAdapter2 in mode 1, so the goods show watermarks and no rank badges. It reuses the
 * rank row layout, showing the image background and hiding the name button. Each call to getView
 * builds that subject's goods list by cutting it to show_number and appending a blank more entry.
 * Tapping the image or the more tile opens the subject's web page, and tapping a goods tile opens
 * goods detail, each together with an analytics event.
 */
package com.jalnevo.ynf.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.devsmart.android.ui.HorizontalListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.bdata.SubjectModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.ActivityStatistics;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SubjectAdapter extends BaseAdapter {


    private Context context;
    private Fragment fragment;
    private List<SubjectModel> subjects;
    WidthHeightModel imageSize;
    WidthHeightModel listSize;
    /**
     * Every goods strip in this adapter is created with mode 1.
     */
    private int displayMode = 1;
    /**
     * Appended to the WAP protocol prefix and followed by the subject id to form the subject page
     * URL.
     */
    private static final String SUBJECT_PATH = "/goods/subject.html?id=";
    public static final String SUBJECT_MODE = "SUBJECTMODE";

    public SubjectAdapter(Fragment fragment, List<SubjectModel> subjects) {
        this.fragment = fragment;
        this.subjects = subjects;
        context = this.fragment.getActivity();
        // imageSize scales the subject image URL, and listSize supplies the strip height.
        imageSize = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "HOME_SUBJECT_IMAGE_MODEL",
                WidthHeightModel.class);
        listSize = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "HOME_SUBJECT_HLV_MODEL",
                WidthHeightModel.class);
    }


    @Override
    public int getCount() {
        if (subjects != null) {
            return subjects.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (subjects != null) {
            return subjects.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (subjects.size() > 0) {
            return position;
        }

        return 0;
    }

    class SubjectViewHolder {
        RelativeLayout background;
        ImageView imageView;
        HorizontalListView listView;
        Button moreButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so listeners and
        // adapters are always bound to this position's subject.
        View view = View.inflate(context, R.layout.home_hot_sale_rank_item, null);
        SubjectViewHolder holder = new SubjectViewHolder();
        holder.background = (RelativeLayout) view.findViewById(R.id.rl_home_subjects_bg);
        holder.imageView = (ImageView) view.findViewById(R.id.iv_home_hot_sale_rank_list);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The layout size is read from the same stored key on every call, while the image URL uses
        // the copy read in the constructor.
        WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "HOME_SUBJECT_IMAGE_MODEL",
                WidthHeightModel.class);
        params.width = widthHeightModel.getWidth();
        params.height = widthHeightModel.getHeight();
        holder.imageView.setLayoutParams(params);
        holder.listView = (HorizontalListView) view.findViewById(R.id.hlv_home_hot_sale_rank_list);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the strip height is set; the width stays WRAP_CONTENT.
        params1.height = listSize.getHeight();
        holder.listView.setLayoutParams(params1);
        holder.moreButton = (Button) view.findViewById(R.id.btn_home_hot_sale_rank_list);

        view.setTag(holder);

        // subject is null only when the subjects list is null.
        final SubjectModel subject = (SubjectModel) getItem(position);

        if (subject != null) {
            Glide.with(fragment)
                    .load(StringUtils.getImageUrl(
                            imageSize.getWidth(),
                            imageSize.getHeight(), subject.getImage()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imageView);

            holder.background.setVisibility(View.VISIBLE);
            holder.background.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // The event id joins "1.7." with the position, so position 2 gives "1.7.2";
                    // the label is a fixed text followed by the position.
                    SensorsDataUtil.trackAd(context, true, "1.7." + position,
                            "\u4e13\u9898\u8be6\u60c5" + position);
                    openSubjectPage(subject);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.moreButton.setVisibility(View.GONE);

            // The goods list is rebuilt on every getView call rather than cached.
            final List<HotSaleRankModel> goodsList = buildGoodsList(subject);
            HotSaleRankAdapter2 adapter = new HotSaleRankAdapter2(fragment, goodsList, displayMode);
            holder.listView.setAdapter(adapter);

            bindItemClick(holder, subject, goodsList);
        }

        return view;
    }

    private void openSubjectPage(SubjectModel subject) {
        // For a subject id of 42, the URL is the WAP prefix followed by
        // "/goods/subject.html?id=42".
        String url = YNFApplication.PROTOCOL_WAP + SUBJECT_PATH + subject.getId();
        Intent webIntent = new Intent();
        webIntent.setAction("android.intent.action.WebActivity");
        webIntent.putExtra("JUMP_TO_WEBACTIVITY_URL", url);
        webIntent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", context.getString(R.string.home_subjects_recommend));
        // Passes false for the JUMP_TO_WEBACTIVITY_REFRESH extra.
        webIntent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
        context.startActivity(webIntent);
    }

    private void bindItemClick(final SubjectViewHolder holder, final SubjectModel subject, final List<HotSaleRankModel> goodsList) {
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // an item without id is the trailing "more" entry
                if (StringUtils.isEmpty(goodsList.get(position).getId())) {
                    openSubjectPage(subject);
                } else {
                    // The goods event id joins "1.8." with the tapped position, e.g. "1.8.0" for
                    // the first goods.
                    SensorsDataUtil.trackAd(context, true, "1.8." + position,
                            "\u4e13\u9898\u5546\u54c1" + position);
                    // The id comes from the truncated list the strip displays.
                    String goodsId = goodsList.get(position).getId();
                    ActivityStatistics.trackSubjectGoodsClick(context, goodsId, false);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.GoodsDetail");
                    intent.putExtra("jump_to_goods_detail_goods_id", goodsId);
                    context.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private List<HotSaleRankModel> buildGoodsList(SubjectModel model) {
        List<HotSaleRankModel> goodsList = new ArrayList<HotSaleRankModel>();

        // With 8 goods and a show_number of 5, the strip gets 5 goods plus the blank more entry.
        if (model.getGoodsList().size() > model.getShow_number()) {
            goodsList.addAll(model.getGoodsList().subList(0, model.getShow_number()));
        } else {
            goodsList.addAll(model.getGoodsList());
        }

        HotSaleRankModel moreItem = new HotSaleRankModel();
        goodsList.add(moreItem);

        return goodsList;
    }
}
