/*
 * Shows chat messages in three row kinds inflated from separate layouts: time notes, the user's
 * own messages and the other side's messages. getView inflates by the kind from getItemViewType
 * and caches the views in a ViewHolder. bindContent chooses between a remote image, a local file
 * image and plain text according to tag markers in the content. Resend clicks go to an optional
 * OnResendListener.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.data.UserModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 客服聊天消息列表（旧版聊天页，ListView）：
 * 时间提示、用户消息（可重发）、客服消息三种行；消息内容为文字或 [ynf_img]url[/ynf_img] 图片
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * The user and seller values equal the message type values, so getItemViewType can return the
     * type unchanged. TYPE_TIME is 2, which keeps every kind below getViewTypeCount.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_SELLER = 1;
    private static final int TYPE_TIME = 2;

    /** 这些特殊消息块旧版页面不显示 */
    private static final int[] SPECIAL_ITEM_IDS = {R.id.ll_chat_info_boon_item, R.id.ll_activity_view_t72,
            R.id.ll_chat_info_gift_item, R.id.ll_chat_info_modify_address, R.id.ll_chat_info_seller_item_evaluate};

    private final ArrayList<ChatMessageInfoModel> messages;
    private final Context context;
    private final UserModel user;
    private OnResendListener resendListener;

    public ChatAdapter(ArrayList<ChatMessageInfoModel> messages, Context context, UserModel user) {
        this.messages = messages;
        this.context = context;
        this.user = user;
    }

    public void setOnResendListener(OnResendListener listener) {
        this.resendListener = listener;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must stay above every value that getItemViewType returns, since the ListView
        // recycles rows by kind index.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = messages.get(position).getType();
        return type == TYPE_USER || type == TYPE_SELLER ? type : TYPE_TIME;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // Only new rows are inflated and searched. The ListView hands back a row of the same kind
        // for reuse, so the holder's views match that layout.
        if (convertView == null) {
            int layoutId = type == TYPE_USER ? R.layout.chat_info_buyer_item
                    : type == TYPE_SELLER ? R.layout.chat_info_seller_item : R.layout.chat_info_time_item;
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_chat_message_time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.tv_chat_message_content);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_chat_message_content);
            holder.resend = (Button) convertView.findViewById(R.id.btn_resend);
            // Blocks missing from a layout come back null and are skipped. Blocks that are found
            // are hidden once here at inflation, not on each bind.
            for (int id : SPECIAL_ITEM_IDS) {
                View special = convertView.findViewById(id);
                if (special != null) {
                    special.setVisibility(View.GONE);
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChatMessageInfoModel message = messages.get(position);
        // Time rows show the content text as the time, hide every other view and return early.
        if (type == TYPE_TIME) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(message.getContent());
            holder.avatar.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.resend.setVisibility(View.GONE);
            return convertView;
        }

        holder.time.setVisibility(View.GONE);
        bindContent(holder, message.getContent());
        if (type == TYPE_USER) {
            // The user's avatar comes from the UserModel given to the constructor, not from the
            // message.
            Glide.with(context).load(user.getIcon()).into(holder.avatar);
            // A msgstatus of 1 shows the resend button, and any other value hides it.
            holder.resend.setVisibility(message.getMsgstatus() == 1 ? View.VISIBLE : View.GONE);
            // The final message is captured on each bind, so a recycled row resends the message it
            // now shows. Without a listener the click does nothing.
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resendListener != null) {
                        resendListener.onResendMessage(message);
                    }
                }
            });
        } else {
            holder.resend.setVisibility(View.GONE);
            if (message.getSender() != null) {
                Glide.with(context).load(message.getSender().getIcon()).into(holder.avatar);
            }
        }
        return convertView;
    }

    private void bindContent(ViewHolder holder, final String content) {
        // The image and its click listener are cleared first, so a recycled row keeps neither the
        // old picture nor the old click target.
        holder.image.setImageDrawable(null);
        holder.image.setOnClickListener(null);
        // Both markers must appear. The url is the content with every marker removed, so
        // [ynf_img]a/b.jpg[/ynf_img] gives a/b.jpg, and any text around the markers stays in the
        // url.
        if (content != null && content.contains("[ynf_img]") && content.contains("[/ynf_img]")) {
            final String url = content.replace("[ynf_img]", "").replace("[/ynf_img]", "");
            holder.content.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the large image view through an intent action string and passes the
                    // url under the JUMP_DES_IMAGE_ACTIVITY_DATA extra.
                    Intent intent = new Intent("android.intent.action.ChatBigImage");
                    intent.putExtra("JUMP_DES_IMAGE_ACTIVITY_DATA", url);
                    context.startActivity(intent);
                }
            });
        } else if (content != null && content.contains("[ynf_img_local]") && content.contains("[/ynf_img_local]")) {
            // Local images load from the file path left after the local markers are removed, and
            // they get no click listener.
            String path = content.replace("[ynf_img_local]", "").replace("[/ynf_img_local]", "");
            holder.content.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(new File(path)).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            // Null content shows the chat_update string instead of empty text.
            holder.content.setText(content == null ? context.getString(R.string.chat_update) : content);
        }
    }

    static class ViewHolder {
        TextView time;
        ImageView avatar;
        TextView content;
        ImageView image;
        Button resend;
    }

    /** 发送失败的消息点击重发 */
    public interface OnResendListener {
        void onResendMessage(ChatMessageInfoModel message);
    }
}
