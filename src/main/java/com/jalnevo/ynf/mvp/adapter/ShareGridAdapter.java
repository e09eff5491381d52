/*
 * Supplies a grid of fixed share icons, one cell per drawable in iconResIds, using the
 * home_entry_item layout with its title hidden. getView inflates and sizes a cell only when no
 * recycled view is passed in. The icon's width and height come from a model read from shared
 * preferences, and the cell's views are cached in a ViewHolder stored as the view tag. On every
 * call the icon is loaded through Glide from its drawable resource id.
 */
package com.jalnevo.ynf.mvp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class ShareGridAdapter extends BaseAdapter {
    private Context context;

    public ShareGridAdapter(Context context) {
        this.context = context;
    }


    // 图标Id
    private int[] iconResIds = {
            R.drawable.share_wxchat,R.drawable.share_wxsession,R.drawable.share_qzone, R.drawable.share_qq,R.drawable.share_weibo,R.drawable.commisssion_share_copy_url};

    @Override
    public int getCount() {
        // Guards an empty or null array, so the grid shows zero cells.
        if (iconResIds == null || iconResIds.length == 0) {
            return 0;
        }
        return iconResIds.length;
    }

    @Override
    public Object getItem(int position) {
        if (iconResIds == null || iconResIds.length == 0) {
            return null;
        }
        // Returns the boxed drawable id. A position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return iconResIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, because the icon list is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a newly inflated cell is sized and tagged. A recycled cell already carries its
        // holder and layout parameters.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_entry_item, null);
            holder = new ViewHolder();
            holder.title = (MyStyleTextView) convertView.findViewById(R.id.tv_home_entry_itme_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_home_entry_itme_icon);

            // The cast requires the icon's parent in home_entry_item to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            // The size model must already be stored under HOME_CIRCLE_ENTRY_MODEL before the first
            // cell is built, because its width and height are read without a null check.
            WidthHeightModel model = (WidthHeightModel) SharedPreferenceUtil.getObject(context,
                    "HOME_CIRCLE_ENTRY_MODEL", WidthHeightModel.class);
            params.width = model.getWidth();
            params.height = model.getHeight();
            holder.icon.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != iconResIds && iconResIds.length != 0) {
            // The title is hidden on every bind, so only the icon is shown.
            holder.title.setVisibility(View.GONE);
            // The resource id is boxed to an Integer so that Glide treats it as a drawable
            // resource.
            Glide.with(context).load(Integer.valueOf(iconResIds[position])).into(holder.icon);
        }
        return convertView;
    }

    /**
     * Caches the title and icon views of one cell so recycled cells skip findViewById.
     */
    class ViewHolder {
        MyStyleTextView title;
        ImageView icon;
    }
}
