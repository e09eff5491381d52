/*
 * Lists winners. Each row shows an avatar, the winner's mobile number and their lottery code. A
 * divider appears under every row except the last. Each bind sets the code text and the divider
 * visibility in both branches, so recycled rows never keep values from a previous user.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class WinnerListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<UserModel> users;

    public WinnerListAdapter(Context context, List<UserModel> users) {
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (users != null) {
            return users.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getUserAt(position);
    }

    public UserModel getUserAt(int position) {
        if (users != null) {
            return users.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a row only when no view is given, and caches its four child views in the
        // holder.
        if(view == null) {
        	view = inflater.inflate(R.layout.winner_list_item, null);
        	holder = new ViewHolder();
        	holder.icon = (ImageView) view.findViewById(R.id.iv_winner_list_item_icon);
        	holder.nameText = (MyStyleTextView) view.findViewById(R.id.tv_winner_list_item_name);
        	holder.codeText = (MyStyleTextView) view.findViewById(R.id.tv_winner_list_item_code);
        	holder.divider = view.findViewById(R.id.v_winner_list_item_line);
        	view.setTag(holder);
        } else {
        	holder = (ViewHolder) view.getTag();
        }

        UserModel user = getUserAt(position);
        if(user != null) {
        	// An empty code clears the text, so a reused row never shows another user's code. A
        	// non-empty code is put into the lottery_code format.
        	if(!StringUtils.isEmpty(user.getLottery_code())) {
        		holder.codeText.setText(context.getString(R.string.lottery_code, user.getLottery_code()));
        	}else {
        		holder.codeText.setText("");
        	}
        	// The name field shows the mobile number, not a user name.
        	holder.nameText.setText(user.getMobile_phone());
        	Glide.with(context).load(user.getIcon()).into(holder.icon);
        }
        
        // 最后一项不显示分隔线
        if(position == getCount() - 1) {
        	// Compared against getCount, so with 3 users only position 2 hides its divider. The
        	// divider is set again on every bind because rows are reused.
        	holder.divider.setVisibility(View.GONE);
        }else {
        	holder.divider.setVisibility(View.VISIBLE);
        }

        return view;
	}

    class ViewHolder {
    	ImageView icon;
    	MyStyleTextView nameText;
    	MyStyleTextView codeText;
    	View divider;
    }
}
