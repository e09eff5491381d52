/*
 * Shows the records of one message category, chosen by the string passed at construction. That
 * string picks the row layout in createItemView, the child views looked up in bindViews, and the
 * fields filled in bindData. All three switch on the same category names in the same groups, so
 * adding or moving a category means changing all three together. Because the category is fixed for
 * the adapter, every recycled row already has the right layout. The RecommendEvent and
 * LotteryResult rows also resize their icon to a width and height loaded once from shared
 * preferences.
 */
package com.jalnevo.ynf.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.MessageInfoRecordModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 消息界面的列表类,这个类负责某个消息列表
 *
 */
public class MessageTypeAdapter extends BaseAdapter {

	private Context context;
	/**消息记录实体*/
	private List<MessageInfoRecordModel> messages;
	/**消息类型*/
	private String messageType;
	/**公共的图片尺寸实体*/
	private WidthHeightModel imageSize;

	/**
	 * The image size is read here only once. Only the RecommendEvent and LotteryResult branches of
	 * bindViews use it, and for those categories the stored object must exist, or reading its
	 * width fails.
	 */
	public MessageTypeAdapter(Context context,List<MessageInfoRecordModel> messages,String messageType) {
		super();
		this.context = context;
		this.messages = messages;
		this.messageType = messageType;
		//获取公共图片的高度实体
		imageSize = (WidthHeightModel) SharedPreferenceUtil.getObject(this.context,
				"MESSAGE_CENTER_ITEM_IMAGME_MODEL",WidthHeightModel.class);
	}

	@Override
	public int getCount() {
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
		if(messages.size() > 0){
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageTypeViewHolder holder = null;
		// No view-type check is needed here, because every row of this adapter uses the layout for
		// the single messageType.
		if(convertView == null){
			convertView = createItemView(context,messageType);
			
			holder = new MessageTypeViewHolder();
			
			bindViews(messageType, convertView, holder);

			convertView.setTag(holder);
		}else{
			holder = (MessageTypeViewHolder) convertView.getTag();
		}

		// Data is bound on every call, for new rows as well as recycled ones, so a reused row
		// never keeps the previous record's text.
		bindData(messageType,position,holder);

		return convertView;
	}

	/**
	 * 绑定数据
	 * @param messageType 消息类型
	 * @param position
	 * @param holder
	 * @return void
	 */
	private void bindData(String messageType,int position,MessageTypeViewHolder holder) {
		// getItem returns null only when the list itself is null, which the info != null checks
		// below cover.
		MessageInfoRecordModel info = (MessageInfoRecordModel) getItem(position); 
		// Switching on a String throws NullPointerException when messageType is null, so a
		// non-null category is a precondition. Categories not listed bind nothing.
		switch (messageType) {
		case "MemberMessage"://会员消息
			if(info != null){
				// Long.valueOf turns the creation time into a long number of milliseconds before
				// formatTime renders it as yyyy-MM-dd HH:mm.
				String time = formatTime(Long.valueOf(info.getCreatetime()));
				holder.timeView.setText(time);

				holder.titleView.setText(info.getTitle());

				holder.contentView.setText(info.getMessage_content());
			}
			break;
		// These four categories share message_view_item_3 and, unlike MemberMessage, also load the
		// record's picture into the icon view.
		case "MedleyGroup"://组合拼团
		case "RefundLogistics"://退款(货)状态通知
		case "PreviewSale"://预售消息通知
		case "GroupBuy"://拼团消息
			if(info != null){
				String time = formatTime(Long.valueOf(info.getCreatetime()));
				holder.timeView.setText(time);

				holder.titleView.setText(info.getTitle());

				Glide.with(context).load(info.getMessage_pic()).dontAnimate().into(holder.iconView);

				holder.contentView.setText(info.getMessage_content());
			}
			break;
		// This branch binds the same three fields as MemberMessage; the two categories also share
		// a layout in createItemView.
		case "CouponShipCardWarn"://优惠券、运费券等快到期提醒
			if(info != null){
				String time = formatTime(Long.valueOf(info.getCreatetime()));
				holder.timeView.setText(time);

				holder.titleView.setText(info.getTitle());

				holder.contentView.setText(info.getMessage_content());
			}
			break;
		// These two categories share message_view_item_2; their icon view was already resized in
		// bindViews, so Glide draws into the fixed size.
		case "RecommendEvent"://推荐活动
		case "LotteryResult"://抽奖结果&批量抽奖结果
			if(info != null){
				String time = formatTime(Long.valueOf(info.getCreatetime()));
				holder.timeView.setText(time);

				holder.titleView.setText(info.getTitle());

				Glide.with(context).load(info.getMessage_pic()).dontAnimate().into(holder.iconView);
				holder.contentView.setText(info.getMessage_content());

			}
			break;
		default:
			break;
		}		
	}

	/**
	 * 绑定自view控件
	 * @param messageType 消息类型
	 * @param convertView
	 * @param holder
	 * @return void
	 */
	private void bindViews(String messageType,View convertView,MessageTypeViewHolder holder) {
		// Each branch must look up every view that the matching bindData branch writes to, or that
		// write meets a null view.
		switch (messageType) {
		case "MemberMessage"://会员消息
			holder.timeView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_time);
			holder.titleView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_title);
			holder.contentView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_content);
			break;
		case "MedleyGroup"://组合拼团
		case "RefundLogistics"://退款(货)状态通知
		case "PreviewSale"://预售消息通知
		case "GroupBuy"://拼团消息
			holder.timeView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_time);
			holder.titleView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_title);
			holder.expressView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_express);
			// This group finds its icon under tv_member_message_item_icon, while the
			// RecommendEvent group uses img_member_message_item_icon.
			holder.iconView = (ImageView) convertView.findViewById(R.id.tv_member_message_item_icon);
			holder.contentView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_content);
			break;
		case "CouponShipCardWarn"://优惠券、运费券等快到期提醒
			holder.timeView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_time);
			holder.titleView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_title);
			holder.contentView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_content);
			break;
		case "RecommendEvent"://推荐活动
		case "LotteryResult"://抽奖结果&批量抽奖结果
			holder.timeView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_time);
			holder.titleView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_member_message_item_icon);
			holder.contentView = (MyStyleTextView) convertView.findViewById(R.id.tv_member_message_item_content);
			
			// The cast requires the icon's parent to be a LinearLayout. The stored width and
			// height are applied as layout-param sizes, which Android reads as pixels.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
			
			params.width = imageSize.getWidth();
			params.height = imageSize.getHeight();
			
			// Setting the params back asks for a new layout pass, so the new size takes effect.
			holder.iconView.setLayoutParams(params);
			break;
		default:
			break;
		}
	}


	/**
	 * 通过消息类型来创建一个具体的view
	 * @param context
	 * @param messageType
	 * @return View
	 */
	private View createItemView(Context context, String messageType) {
		View view = null;
		// The equals calls throw on a null messageType, and a category matching no group leaves
		// the view null.
		if(messageType.equals("MemberMessage")//会员消息
				|| messageType.equals("CouponShipCardWarn")){//优惠券、运费券等快到期提醒
			view = View.inflate(context, R.layout.message_view_item_1, null);
		}else if(messageType.equals("MedleyGroup")//组合拼团
				|| messageType.equals("RefundLogistics")//退款(货)状态通知
				|| messageType.equals("PreviewSale")//预售消息通知
				|| messageType.equals("GroupBuy")){//拼团消息
			view = View.inflate(context, R.layout.message_view_item_3, null);
		}else if(messageType.equals("RecommendEvent")//推荐活动
				|| messageType.equals("LotteryResult")){//抽奖结果&批量抽奖结果
			view = View.inflate(context, R.layout.message_view_item_2, null);
		}

		return view;
	}
	/**
	 * Not every category fills every field: expressView is looked up only for the item_3 group,
	 * and iconView only for the two picture-showing groups.
	 */
	class MessageTypeViewHolder{
		/**标题*/
		MyStyleTextView titleView;
		/**消息内容*/
		MyStyleTextView contentView;
		/**消息类别*/
		MyStyleTextView expressView;
		/**消息时间*/
		MyStyleTextView timeView;
		/**消息图片*/
		ImageView iconView;
	}
	/**
	 * yyyy-MM-dd HH:mm
	 * 格式化时间
	 * 
	 * @return String
	 */
	private String formatTime(long createTime) {
		// 格式化时间
		String simpleDateFormat = "";
		try {
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared
			// between calls.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			// format(Object) reads a Number as milliseconds since the epoch; for example, 0 gives
			// "1970-01-01 08:00" on a device set to UTC+8.
			simpleDateFormat = format.format(createTime);

		} catch (Exception e) {
			// A formatting failure is only printed, and the empty initial value is returned.
			e.printStackTrace();
		}

		return simpleDateFormat;
	}
}
