/*
 * Shows a refund conversation using two row layouts, one for user messages and one for seller
 * messages. getItemViewType returns the model's message_type as it is, with a null item counting
 * as a user message, and getViewTypeCount declares two types. ListView therefore recycles user
 * rows and seller rows separately, and message_type must be 0 or 1. User rows show the title, an
 * optional time, and contentList joined with newlines. Seller rows show an optional time, the
 * content (with a resource fallback when it is blank) and a title chosen by refund_status.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.RefundMessageInfoModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 退款消息数据列表适配器
 */

public class RefundMessageAdapter extends BaseAdapter {
    private static final String TAG = "RefundInfoAdapter";

    /**
     * These constants double as view-type indexes, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private final static int TYPE_USER = 0; //用户消息
    private final static int TYPE_SELLER = 1; //卖家 消息

    private Context context;
    private List<RefundMessageInfoModel> messageList;//退款消息列表数据

    private LayoutInflater inflater;

    public RefundMessageAdapter(List<RefundMessageInfoModel> messageList, Context context) {
        this.context = context;
        this.messageList = messageList;
        // Fetching the system service here gives the same inflater as
        // LayoutInflater.from(context).
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return messageList != null ? messageList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        RefundMessageInfoModel model = (RefundMessageInfoModel) getItem(position);
        // message_type is used as the view type without any mapping.
        return model != null ? model.getMessage_type() : TYPE_USER;
    }


    class RefundMessageViewHolder {
        MyStyleTextView timeText; //消息发送时间
        MyStyleTextView titleText; //消息标题
        MyStyleTextView contentText; //消息内容
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundMessageViewHolder holder;
        if (convertView == null) {
            holder = new RefundMessageViewHolder();
            // Any type other than TYPE_USER gets the seller layout. Both layouts must carry the
            // same three view ids, because the holder lookup below is shared.
            if (getItemViewType(position) != TYPE_USER) {
                convertView = inflater.inflate(R.layout.order_refund_info_seller_item, null);
            } else {
                convertView = inflater.inflate(R.layout.order_refund_info_user_item, null);
            }
            holder.timeText = (MyStyleTextView) convertView
                    .findViewById(R.id.tv_refund_message_time);
            holder.titleText = (MyStyleTextView) convertView
                    .findViewById(R.id.tv_refund_message_title);
            holder.contentText = (MyStyleTextView) convertView
                    .findViewById(R.id.tv_refund_message_content);
            convertView.setTag(holder);
        } else {
            holder = (RefundMessageViewHolder) convertView.getTag();
        }

        RefundMessageInfoModel model = (RefundMessageInfoModel) getItem(position);
        Logger.log(TAG, Logger.getCallerInfo() + "model:" + model);
        if (model != null) {
            String contentStr = model.getContent();
            // Only the seller branch uses this fallback; user rows build their text from
            // contentList.
            if (StringUtils.isBlank(contentStr)) {
                contentStr = context.getString(R.string.my_order_refund_content_null);
            }

            Logger.log(TAG, Logger.getCallerInfo() + " called with: position = [" + position + "] +model:" + model);

            switch (getItemViewType(position)) {
                case TYPE_USER:
                    // String concatenation turns the title into text, whatever its type.
                    holder.titleText.setText("" + model.getTitle());
                    if (StringUtils.isBlank(model.getCreatetime())) {
                        holder.timeText.setVisibility(View.GONE);
                    } else {
                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.timeText.setText(model.getCreatetime());
                    }
                    List<String> contentList = model.getContentList();
                    StringBuffer sb = new StringBuffer();
                    // Entries are joined with a newline and no trailing one: ["a","b","c"] becomes
                    // "a\nb\nc". A null or empty list gives empty text.
                    if (contentList != null && contentList.size() > 0) {
                        for (int i = 0; i < contentList.size(); i++) {
                            String content = "" + contentList.get(i);
                            if ((contentList.size() - 1) != i) {
                                sb.append(content + "\n");
                            } else {
                                sb.append(content);
                            }
                        }
                    }
                    holder.contentText.setText(sb.toString());
                    break;
                case TYPE_SELLER:
                    if (StringUtils.isBlank(model.getCreatetime())) {
                        holder.timeText.setVisibility(View.GONE);
                    } else {
                        holder.timeText.setText(model.getCreatetime());
                        holder.timeText.setVisibility(View.VISIBLE);
                    }
                    holder.contentText.setText(contentStr);
                    // Statuses 0 to 4 each pick a title from resources. Any other value leaves the
                    // title as it was.
                    switch (model.getRefund_status()){
                        case 0:
                            holder.titleText.setText(context.getString(R.string.refund_delay));
                            break;
                        case 1: //退款拒绝
                            holder.titleText.setText(context.getString(R.string.refund_refused));
                            break;
                        case 2: //退款成功
                            holder.titleText.setText(context.getString(R.string.refund_ok));
                            break;
                        case 3: //取消退款
                            holder.titleText.setText(context.getString(R.string.refund_cancle));
                            break;
                        case 4: //退款已完成
                            holder.titleText.setText(context.getString(R.string.refund_finished));
                            break;
                    }
                    break;
            }
        }
        return convertView;
    }

}
