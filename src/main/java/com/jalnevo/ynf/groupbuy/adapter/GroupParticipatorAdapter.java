package com.jalnevo.ynf.groupbuy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.app.util.DensityUtil;
import com.app.util.LayoutParamsUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.CircleImageView;

import java.util.List;

/**
 * Shows participant avatars as square circular images from a list of URL strings, falling back to
 * a default user icon when a URL is empty. Each bind resizes the image from the screen width and
 * fixed dp amounts, then loads the URL with Glide.
 */
public class GroupParticipatorAdapter extends BaseAdapter{

    private Context context;
    /**
     * URL strings, one per avatar; a null list gives no rows.
     */
    private List<String> icon;
    /**
     * Substring each URL is checked against in getView.
     */
    private String keyword;
    public GroupParticipatorAdapter(Context context, List<String> icon, String keyword){
        this.context = context;
        this.icon = icon;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        if(icon != null)
            return icon.size();
        return 0;
    }

    /**
     * Unchecked List.get; only positions below getCount are valid.
     */
    public String getUrl(int position) {
        if(icon != null)
            return icon.get(position);
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_buy_icon_item,null);
            holder = new ViewHolder();
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_group_participator_icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires the icon's parent in the item layout to be a RelativeLayout. The width
        // is the screen width minus 2 × 15 dp and 3 × 30 dp, divided by 5 with integer division.
        // For example, at 1080 px with dpToPx giving 45 and 90 px, it is (1080 − 90 − 270) / 5 =
        // 144 px.
        RelativeLayout.LayoutParams imgBannerParams = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
        imgBannerParams.width = (LayoutParamsUtil.screenWidth
                - DensityUtil.dpToPx(context,15.0F) * 2
                - DensityUtil.dpToPx(context,30.0F) * 3) / 5;
        // Height copies width so the icon stays square.
        imgBannerParams.height = imgBannerParams.width;
        holder.icon.setLayoutParams(imgBannerParams);

        String icon = getUrl(position);
        if(!StringUtils.isEmpty(icon)){
            if(!StringUtils.isEmpty(keyword) && icon.contains(keyword)){
                Glide.with(context)
                        .load(icon).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.icon);
            }else{
                Glide.with(context)
                        .load(icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.icon);
            }
        }else{
            // An empty URL gets the default drawable, which also replaces whatever a recycled row
            // showed.
            holder.icon.setImageResource(R.drawable.user_icon_default);
        }
        return convertView;
    }
    class ViewHolder {
        CircleImageView icon;
    }
}
