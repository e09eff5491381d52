/*
 * Feeds a list with one row per MessageModel, showing its picture, an unread red dot, its title,
 * the last message text and the last send time. getCount and getItem treat a null list as empty.
 * getView reuses recycled rows through a view holder stored as the row's tag, then fills that
 * holder from the model at the requested position.
 */
package com.jalnevo.ynf.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.message.data.MessageModel;
import com.app.util.DateUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 消息中心主界面类
 *
 */
public class MessageCenterAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, not copied, so changes the caller makes to it show up the
	 * next time the list view asks this adapter.
	 */
	private Context context;
	private List<MessageModel> messages;

	public MessageCenterAdapter(Context context, List<MessageModel> messages) {
		super();
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		if(messages != null){
			return messages.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(messages != null){
			return messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, and an empty list returns 0.
		if(messages.size() > 0){
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageCenterViewHolder holder = null;
		View view = convertView;
		// Child views are looked up only when a row is first inflated; the holder kept in the tag
		// lets recycled rows skip findViewById.
		if(view == null){
			holder = new MessageCenterViewHolder();
			
			view = View.inflate(context, R.layout.message_center_item,
					null);
			holder.pictureView = (ImageView) view.findViewById(R.id.iv_message_center_item);
			holder.redDotView = (ImageView) view.findViewById(R.id.iv_message_center_item_red);
			holder.titleView = (MyStyleTextView) view.findViewById(R.id.tv_title_message_center_item);
			holder.timeView = (MyStyleTextView) view.findViewById(R.id.tv_time_message_center_item);
			holder.contentView = (MyStyleTextView) view.findViewById(R.id.tv_msg_message_center_item);
			
			view.setTag(holder);
		}else{
			holder = (MessageCenterViewHolder) view.getTag();
		}

		MessageModel message = messages.get(position);
		
		if(message != null){
			// centerCrop fills the image view, and dontAnimate keeps recycled rows from fading
			// between the old and new picture. DiskCacheStrategy.SOURCE keeps the downloaded
			// source data in Glide's disk cache.
			Glide.with(context).load(message.getMessage_pic()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.pictureView);
			
			// Both branches are needed because a recycled row may still show the dot from the item
			// it held before.
			if(message.isHasNew()){//是否有新消息
				holder.redDotView.setVisibility(View.VISIBLE);
			}else{
				holder.redDotView.setVisibility(View.GONE);
			}
			
			holder.titleView.setText(message.getTitle());
			
			holder.contentView.setText(message.getLastMessageContent());
			
			// A message sent today shows only its time, and an older one shows its date; DateUtil
			// chooses both formats.
			if(DateUtil.isToday(message.getLastMessageSendTime())){//判断是否是今天
				holder.timeView.setText(DateUtil.formatTime(message.getLastMessageSendTime()));//显示时间
			}else{
				holder.timeView.setText(DateUtil.formatDate(message.getLastMessageSendTime()));//显示日期
			}
			
		}

		return view;
	}

	class MessageCenterViewHolder{
		/**图片*/
		ImageView pictureView;
		/**红色小点*/
		ImageView redDotView;
		/**标题*/
		MyStyleTextView titleView;
		/**内容*/
		MyStyleTextView contentView;
		/**时间*/
		MyStyleTextView timeView;
	}

}
