/*
 * Renders a chat conversation as a multi-type list. Each ChatMessageInfoModel's type picks one of
 * three row layouts through the Buyer, Seller and Timer delegates: 0 for own messages, 1 for
 * seller messages and 2 for time labels. All three delegates hand binding back to the shared
 * convert method. convert rebuilds a ViewHolder from the row's views on every bind, then branches
 * on contenttype and on bracket markers in the content to show text, images, goods, gift or
 * activity cards, an order-address confirmation card or a service evaluation form, with parseModel
 * deserializing JSON content through fastjson. The confirmation and evaluation cards send requests
 * through HttpApi and, on success, rewrite the message content and call notifyDataSetChanged so
 * the next bind draws the finished state, while resend and gift-receive taps go to the
 * onResendListener installed by setOnResendListener.
 */
package com.jalnevo.ynf.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.component.external.adapter.recycleview.MultiItemTypeAdapter;
import com.component.external.adapter.recycleview.base.ItemViewDelegate;

import com.component.infrastructure.net.ApiResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ChatActiveDetailModel;
import com.jalnevo.ynf.data.ChatGoodsdetailModel;
import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.data.ChatReceiveGiftModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.model.ChatEvaluate;
import com.jalnevo.ynf.mvp.model.request.ConfirmOrderRequest;
import com.jalnevo.ynf.order.MyAddress;
import com.jalnevo.ynf.user.Chat;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ChatListAdapter extends MultiItemTypeAdapter<ChatMessageInfoModel> {
    private static final String TAG = "ChatListAdapter";
    /**
     * Same list reference handed to the superclass; getmListData returns it as is, so callers see
     * and change the rows this adapter draws.
     */
    private final List<ChatMessageInfoModel> mListData;
    /**
     * Current user; only its icon is read, as the avatar of type 0 rows, while type 1 rows take
     * the avatar from the message sender.
     */
    private final UserModel mUser;
    /**
     * Held as an Activity because rows start activities, including startActivityForResult for
     * address changes, and the confirm and survey requests cast it to AppBaseActivity.
     */
    private final Activity mContext;
    /**
     * Used only to inflate one thumbnail per goods line when an order confirmation card has
     * several goods.
     */
    private final LayoutInflater inflater;
    /**
     * Receives resend and gift-receive taps; it stays null until setOnResendListener is called and
     * the click handlers call it directly, so it has to be set before rows are tapped.
     */
    private onResendListener mListener;
    /**
     * Row type codes returned by ChatMessageInfoModel.getType(); the delegates compare against the
     * literals 0, 1 and 2, so these values must stay in step with Buyer, Seller and Timer.
     */
    private static final int userType = 0;
    private static final int sellerType = 1;
    private static final int time = 2;

    /**
     * Registers one delegate per row type; each delegate tests a different value of
     * getItemViewType, so a message of type 0, 1 or 2 is matched by exactly one of them.
     */
    public ChatListAdapter(List<ChatMessageInfoModel> data, Activity context, UserModel user) {
        super(context, data);
        mListData = data;
        mContext = context;
        mUser = user;
        addItemViewDelegate(new Buyer());
        addItemViewDelegate(new Seller());
        addItemViewDelegate(new Timer());
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Loads an image with Glide, showing a thumbnail at 60% of full size first, caching both
     * original and transformed data on disk, using the same drawable as placeholder and error
     * image, and with dontAnimate turning off the transition when the image arrives.
     */
    public static void loadIntoUseFitWidth(Context context,
                                           String imageUrl, int resourcePic, ImageView imageView) {
        Glide.with(context).load(imageUrl).thumbnail(0.6F).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(resourcePic).error(resourcePic).dontAnimate()
                .into(imageView);
    }

    /**
     * The row type is read straight from the message, so every branch in convert and every
     * delegate match rests on the model's type field.
     */
    public int getItemViewType(ChatMessageInfoModel item) {

        return item.getType();
    }

    /**
     * Returns the list the adapter was built with, not a copy.
     */
    public List<ChatMessageInfoModel> getmListData() {
        return mListData;
    }

    /**
     * Binds one row of any type. Views are looked up again on every call into a new local
     * ViewHolder, so nothing survives between binds except the views themselves; the branches
     * below therefore reset visibility, text and images so a reused row shows no leftovers from
     * its previous message.
     */
    public void convert(com.component.external.adapter.recycleview.base.ViewHolder helper, final ChatMessageInfoModel model, int position) {
        // Glide does not accept a destroyed activity, so binding stops here once the host activity
        // is gone.
        if (mContext == null
                || mContext.isDestroyed()) {
            return;
        }

        ViewHolder holder = new ViewHolder();

        holder.tvTime = helper.getView(R.id.tv_chat_message_time);
        holder.ivAvatar = helper.getView(R.id.iv_avatar);
        holder.tvContent = helper.getView(R.id.tv_chat_message_content);
        holder.ivContent = helper.getView(R.id.iv_chat_message_content);
        holder.btnResend = helper.getView(R.id.btn_resend);
        // Cleared before branching because a reused row view may still hold the previous message's
        // text.
        holder.tvContent.setText("");

        // Type 0 rows get only the goods card; type 1 rows get the goods card, gift card, order
        // confirmation card and evaluation form. Both layouts use the same ids for the goods card,
        // which is why item1 and item3 look up identical ids.
        if (getItemViewType(model) == userType) {
            holder.item1 = new BuyerItem();
            holder.item1.BuyerView = helper.getView(R.id.ll_chat_info_boon_item);
            holder.item1.BuyerView.setBackgroundResource(
                    R.drawable.shape_rectangle_corners_4dp_solid_white);
            holder.item1.ivItemPic = holder.item1.BuyerView.findViewById(R.id.iv_chat_boon_goods_img);
            holder.item1.tvItemDescription = holder.item1.BuyerView.findViewById(R.id.tv_chat_boon_goods_description);
            holder.item1.tvItemPrice = holder.item1.BuyerView.findViewById(R.id.tv_chat_boon_goods_price);
            holder.item1.btnSend = holder.item1.BuyerView.findViewById(R.id.btn_chat_boon_goods_send);
        } else if (getItemViewType(model) == sellerType) {
            holder.item3 = new SellerItem3();
            holder.item3.SellerView3 = helper.getView(R.id.ll_chat_info_boon_item);
            holder.item3.SellerView3.setBackgroundResource(
                    R.drawable.shape_rectangle_corners_4dp_solid_white);
            holder.item3.ivItemPic3 = holder.item3.SellerView3.findViewById(R.id.iv_chat_boon_goods_img);
            holder.item3.tvItemDescription3 = holder.item3.SellerView3.findViewById(R.id.tv_chat_boon_goods_description);
            holder.item3.tvItemPrice3 = holder.item3.SellerView3.findViewById(R.id.tv_chat_boon_goods_price);
            holder.item3.btnSend3 = holder.item3.SellerView3.findViewById(R.id.btn_chat_boon_goods_send);

            holder.item2 = new SellerItem();
            holder.item2.SellerView = helper.getView(R.id.ll_chat_info_gift_item);
            holder.item2.tvItemName = holder.item2.SellerView.findViewById(R.id.tv_chat_info_gift_name);
            holder.item2.tvItemDescription = holder.item2.SellerView.findViewById(R.id.tv_chat_info_gift_description);
            holder.item2.btnReceive = holder.item2.SellerView.findViewById(R.id.btn_chat_info_gift_receive);

            // initView writes through holder.confirmAddressItem, which is this same new object, so
            // render can read the card's own fields directly.
            holder.confirmAddressItem = new ConfirmAddressItemView();
            holder.confirmAddressItem.initView(holder, helper);
            holder.evaluateItemView = new EvaluateItemView();
            holder.evaluateItemView.initView(holder, helper);
        }

        // The activity card exists in both the buyer and seller layouts; it is hidden here and
        // only the seller contenttype 72 branch shows it again.
        if (getItemViewType(model) == userType
                || getItemViewType(model) == sellerType) {
            holder.activityView = new ActivityItem();
            holder.activityView.rootView = helper.getView(R.id.ll_activity_view_t72);
            holder.activityView.ivItemPic = holder.activityView.rootView.
                    findViewById(R.id.iv_chat_boon_goods_img_t72);
            holder.activityView.tvItemDescription = holder.activityView.rootView.
                    findViewById(R.id.tv_chat_boon_goods_description_t72);
            holder.activityView.rootView.setVisibility(View.GONE);
        }

        // Drops any image left from an earlier bind before a new load may start.
        holder.ivContent.setImageDrawable(null);

        // Time rows show the content string itself as the label.
        if (model.getType() == time) {
            holder.tvTime.setVisibility(View.VISIBLE);

            holder.tvTime.setText(model.getContent());
        } else if (model.getType() == sellerType) {
            // The time label is hidden on message rows because the seller and buyer layouts also
            // contain it.
            holder.tvTime.setVisibility(View.GONE);
            // Turns web URLs in plain text messages into tappable links.
            holder.tvContent.setAutoLinkMask(Linkify.WEB_URLS);
            // Empty content is never parsed; it falls to the chat_update string resource below.
            if (!StringUtils.isEmpty(model.getContent())) {
                holder.ivContent.setVisibility(View.GONE);
                holder.tvContent.setText("");
                // Both special cards are hidden first, so at most the matching contenttype branch
                // below shows one of them.
                holder.confirmAddressItem.view.setVisibility(View.GONE);
                holder.evaluateItemView.view.setVisibility(View.GONE);

                // Contenttype codes handled here: 27 order confirmation, 83 evaluation, 71 gift,
                // 72 activity, 2 goods. Any other code is shown as an image if the content carries
                // both [ynf_img] markers, and as text otherwise.
                if (model.getContenttype() == 27) {//订单确认
                    holder.item2.SellerView.setVisibility(View.GONE);
                    holder.item3.SellerView3.setVisibility(View.GONE);
                    holder.ivContent.setVisibility(View.GONE);
                    holder.tvContent.setVisibility(View.GONE);

                    holder.confirmAddressItem.view.setVisibility(View.VISIBLE);
                    // Fills the card from the order JSON in the content; parseModel's case 27
                    // calls the same render again inside its try/catch.
                    holder.confirmAddressItem.render(model, holder);

                    parseModel(model, holder);
                } else if (model.getContenttype() == 83) {//评价
                    holder.item2.SellerView.setVisibility(View.GONE);
                    holder.item3.SellerView3.setVisibility(View.GONE);
                    holder.ivContent.setVisibility(View.GONE);
                    holder.tvContent.setVisibility(View.GONE);

                    holder.evaluateItemView.view.setVisibility(View.VISIBLE);

                    parseModel(model, holder);
                } else if (model.getContenttype() == 71) {//领去的礼物
                    holder.item2.SellerView.setVisibility(View.VISIBLE);
                    holder.item3.SellerView3.setVisibility(View.GONE);
                    holder.ivContent.setVisibility(View.GONE);
                    holder.tvContent.setVisibility(View.GONE);

                    parseModel(model, holder);
                } else if (model.getContenttype() == 72) {
                    holder.item2.SellerView.setVisibility(View.GONE);
                    holder.item3.SellerView3.setVisibility(View.VISIBLE);
                    holder.ivContent.setVisibility(View.GONE);
                    holder.tvContent.setVisibility(View.GONE);

                    holder.item3.SellerView3.setVisibility(View.GONE);

                    // The activity card takes the place of the goods card for this contenttype;
                    // parseModel fills its image and title.
                    holder.activityView.rootView.setVisibility(View.VISIBLE);
                    parseModel(model, holder);
                } else if (model.getContenttype() == 2) {
                    holder.item2.SellerView.setVisibility(View.GONE);
                    holder.item3.SellerView3.setVisibility(View.VISIBLE);
                    holder.ivContent.setVisibility(View.GONE);
                    holder.tvContent.setVisibility(View.GONE);

                    parseModel(model, holder);
                } else if (model.getContent().contains(
                        "[ynf_img]") && model.getContent().contains("[/ynf_img]")) {
                    holder.item2.SellerView.setVisibility(View.GONE);
                    holder.item3.SellerView3.setVisibility(View.GONE);
                    holder.ivContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.GONE);
                    // Image messages carry the path between [ynf_img] and [/ynf_img], and both
                    // markers must be present; for example [ynf_img]pic.jpg[/ynf_img] loads
                    // pic.jpg after removeYnfImg strips the markers.
                    String ivRes = model.getContent();
                    loadIntoUseFitWidth(mContext,
                            removeYnfImg(ivRes),
                            R.drawable.default_1,
                            holder.ivContent);
                } else {// 文字信息
                    holder.item2.SellerView.setVisibility(View.GONE);
                    holder.item3.SellerView3.setVisibility(View.GONE);

                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setText(model.getContent());
                    holder.ivContent.setVisibility(View.GONE);
                }
            } else {
                // Empty seller content shows the chat_update string resource instead of a card.
                holder.item2.SellerView.setVisibility(View.GONE);
                holder.item3.SellerView3.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContent.setVisibility(View.GONE);
                holder.tvContent.setText(R.string.chat_update);
            }

            // Seller avatars come from the message sender, unlike own rows, which use mUser's
            // icon.
            Glide.with(mContext).load(model.getSender().getIcon()).
                    thumbnail(0.6F).into(holder.ivAvatar);
        } else if (model.getType() == userType) {
            // Own-message rows: the local image marker pair is only recognised here, not on seller
            // rows.
            holder.tvTime.setVisibility(View.GONE);
            holder.tvContent.setAutoLinkMask(Linkify.WEB_URLS);

            if (!StringUtils.isEmpty(model.getContent())) {
                // A goods message sent by the user shows the buyer goods card, filled by
                // parseModel case 2.
                if (model.getContenttype() == 2) {
                    holder.item1.BuyerView.setVisibility(View.VISIBLE);
                    holder.ivContent.setVisibility(View.GONE);// 右边的图片设置不可见
                    holder.tvContent.setVisibility(View.GONE);
                    parseModel(model, holder);
                } else if (model.getContent().contains("[ynf_img_local]") &&
                        model.getContent().contains("[/ynf_img_local]")) {
                    // Local images use their own [ynf_img_local] marker pair; the stripped path
                    // goes to Glide unchanged, and the declared IOException is only logged.
                    try {
                        setImageResourceByStrPath(removeYnfImgLocal(model.getContent()), holder);
                    } catch (IOException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                    holder.tvContent.setVisibility(View.GONE);
                    holder.item1.BuyerView.setVisibility(View.GONE);
                } else if (model.getContent().contains("[ynf_img]") &&
                        model.getContent().contains("[/ynf_img]")) {

                    // 如果这个消息是图片消息
                    holder.ivContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.GONE);
                    holder.item1.BuyerView.setVisibility(View.GONE);
                    loadIntoUseFitWidth(mContext, removeYnfImg(model.getContent()),
                            R.drawable.default_1, holder.ivContent);
                } else {// 文字信息
                    holder.item1.BuyerView.setVisibility(View.GONE);

                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.ivContent.setVisibility(View.GONE);

                    holder.tvContent.setText(model.getContent());
                }
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.ivContent.setVisibility(View.GONE);
                holder.item1.BuyerView.setVisibility(View.GONE);

                holder.tvContent.setText(R.string.chat_update);
            }
            // 只有自己发的消息才有重发一说
            if (model.getMsgstatus() == 1) {
                // Only msgstatus 1 shows the resend button; any other value hides it, so the
                // button is reset on every bind of an own message.
                holder.btnResend.setVisibility(View.VISIBLE);

            } else {
                holder.btnResend.setVisibility(View.GONE);
            }
            // The listener captures this row's model, so a tap resends exactly the message bound
            // here.
            holder.btnResend.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    mListener.resend(model);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            // Own messages use the current user's icon as avatar.
            Glide.with(mContext).load(mUser.getIcon()).into(holder.ivAvatar);
        } else {
            // Reached only for types other than 0, 1 and 2; the row shows the chat_update string.
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.ivContent.setVisibility(View.GONE);
            holder.tvContent.setText(R.string.chat_update);
        }

        // Set for every row, including rows where ivContent is hidden. Both marker pairs are
        // stripped, so a remote or local path reaches the viewer started through the implicit
        // action string, and the static Chat.fromPictrue flag is set before it starts.
        holder.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.ChatBigImage");
                intent.putExtra("JUMP_DES_IMAGE_ACTIVITY_DATA",
                        removeYnfImgLocal(removeYnfImg(model.getContent())));
                Chat.fromPictrue = true;
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    /**
     * Rebinding replaces the button's listener, so a tap reports the gift model of the message
     * currently bound to this row.
     */
    private void setButtonClick(Button button, final ChatReceiveGiftModel chatReceiveGiftModel) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                mListener.ButtonReceive(chatReceiveGiftModel);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    /**
     * Only a Glide load happens here despite the throws clause; the view is made visible before
     * the load starts.
     */
    private void setImageResourceByStrPath(String localPicStrPath, ViewHolder holder)
            throws IOException {
        holder.ivContent.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(localPicStrPath).into(holder.ivContent);
    }

    public void setOnResendListener(onResendListener listener) {
        mListener = listener;
    }

    /**
     * Callback for row actions the adapter leaves to its host: resending a message and receiving a
     * gift.
     */
    public interface onResendListener {
        void resend(ChatMessageInfoModel model);

        void ButtonReceive(ChatReceiveGiftModel model);
    }

    /**
     * Removes every occurrence of both markers, not just an outer pair; [ynf_img]a.png[/ynf_img]
     * becomes a.png.
     */
    private String removeYnfImg(String str) {
        return str.replace("[ynf_img]", "").replace("[/ynf_img]", "");
    }

    /**
     * Same as removeYnfImg for the local markers; applying both in sequence, as the image click
     * does, yields a bare path whichever pair the content used.
     */
    private String removeYnfImgLocal(String str) {
        return str.replace("[ynf_img_local]", "").replace("[/ynf_img_local]", "");
    }

    /**
     * Maps servicestatus onto the receive button: 0 and 1 keep it enabled on the red background
     * with different labels, and any other value disables it with the chat_info_gift_unreceive
     * background.
     */
    private void setStatus(ChatReceiveGiftModel chatReceiveGiftModel, ViewHolder holder) {
        Resources resource = mContext.getResources();
        int servicestatus = chatReceiveGiftModel.getServicestatus();

        if (servicestatus == 0) {
            holder.item2.btnReceive.setText(mContext.getString(R.string.chat_recevice));
            holder.item2.btnReceive.setEnabled(true);
            holder.item2.btnReceive.setBackground(resource.
                    getDrawable(R.drawable.shape_circle_corners_2dp_main_red));
        } else if (servicestatus == 1) {
            holder.item2.btnReceive.setText(mContext.getString(R.string.chat_unrecevice));
            holder.item2.btnReceive.setEnabled(true);
            holder.item2.btnReceive.setBackground(resource.
                    getDrawable(R.drawable.shape_circle_corners_2dp_main_red));
        } else {
            holder.item2.btnReceive.setText(mContext.getString(R.string.chat_failure));
            holder.item2.btnReceive.setEnabled(false);
            holder.item2.btnReceive.setBackground(resource.getDrawable(R.drawable.chat_info_gift_unreceive));
        }
    }

    /**
     * Deserializes the content as JSON into the model class for its contenttype and fills the card
     * convert made visible. Each case catches its own exception, so malformed JSON is only logged
     * and the card keeps whatever text and images it already had; other contenttypes do nothing.
     */
    private void parseModel(final ChatMessageInfoModel model, ViewHolder holder) {
        int contenttype = model.getContenttype();
        switch (contenttype) {
            case 2:
                try {
                    final ChatGoodsdetailModel chatGoodsdetailModel
                            = JSON.parseObject(model.getContent(), ChatGoodsdetailModel.class);

                    if (chatGoodsdetailModel != null) {
                        // The same goods JSON fills the buyer card on own messages and the seller
                        // card on type 1 rows, each of which only has its own card in the holder.
                        if (model.getType() == userType) {
                            holder.item1.tvItemPrice.
                                    setText(StringUtils.formatPrice(mContext,
                                            chatGoodsdetailModel.getShopprice()));
                            holder.item1.tvItemDescription.setText(chatGoodsdetailModel.getName());
                            Glide.with(mContext).
                                    load(chatGoodsdetailModel.getImageurl()).
                                    into(holder.item1.ivItemPic);
                        } else if (model.getType() == sellerType) {
                            holder.item3.tvItemPrice3.
                                    setText(StringUtils.
                                            formatPrice(mContext,
                                                    chatGoodsdetailModel.getShopprice()));
                            holder.item3.tvItemDescription3.
                                    setText(chatGoodsdetailModel.getName());
                            Glide.with(mContext).load(chatGoodsdetailModel.getImageurl()).
                                    into(holder.item3.ivItemPic3);

                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(mContext, TAG, e);
                }
                break;
            case 71:
                try {
                    final ChatReceiveGiftModel chatReceiveGiftModel
                            = JSON.parseObject(model.getContent(), ChatReceiveGiftModel.class);
                    if (chatReceiveGiftModel != null) {
                        holder.item2.tvItemName.setText(chatReceiveGiftModel.getName());
                        // setFakeBoldText draws the gift name in synthetic bold through the text
                        // view's Paint.
                        holder.item2.tvItemName.getPaint().setFakeBoldText(true);
                        holder.item2.tvItemDescription.setText(chatReceiveGiftModel.getDescription());
                        setStatus(chatReceiveGiftModel, holder);
                        // The receive listener is rebound with this message's gift model on each
                        // bind.
                        setButtonClick(holder.item2.btnReceive, chatReceiveGiftModel);//响应点击Receive
                    }
                } catch (Exception e) {
                    LogUtil.logException(mContext, TAG, e);
                }
                break;
            case 72:
                try {
                    ChatActiveDetailModel activeDetailModel
                            = JSON.parseObject(model.getContent(), ChatActiveDetailModel.class);
                    if (activeDetailModel != null) {
                        Glide.with(mContext).load(activeDetailModel.getImageurl()).
                                into(holder.activityView.ivItemPic);
                        holder.activityView.tvItemDescription.setText(activeDetailModel.getName());
                        holder.activityView.tvItemDescription.getPaint().setFakeBoldText(true);
                    }
                } catch (Exception e) {
                    LogUtil.logException(mContext, TAG, e);
                }
                break;
            // The card classes parse the content themselves, so these two cases only guard their
            // render calls against exceptions.
            case 27:
                try {
                    holder.confirmAddressItem.render(model, holder);
                } catch (Exception e) {
                    LogUtil.logException(mContext, TAG, e);
                }
                break;
            case 83:
                try {
                    holder.evaluateItemView.render(model, holder);
                } catch (Exception e) {
                    LogUtil.logException(mContext, TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views of the activity card shown for contenttype 72.
     */
    class ActivityItem {
        View rootView;
        ImageView ivItemPic;
        MyStyleTextView tvItemDescription;
    }

    /**
     * Goods card views on own-message rows, filled from ChatGoodsdetailModel.
     */
    class BuyerItem {
        View BuyerView;
        ImageView ivItemPic;
        MyStyleTextView tvItemDescription;
        MyStyleTextView tvItemPrice;
        Button btnSend;
    }

    /**
     * Gift card views on seller rows, filled from ChatReceiveGiftModel, with the receive button
     * styled by setStatus.
     */
    class SellerItem {
        View SellerView;
        MyStyleTextView tvItemName, tvItemDescription;
        Button btnReceive;
    }

    /**
     * Seller-row goods card; same ids as BuyerItem but looked up in the seller layout.
     */
    class SellerItem3 {
        View SellerView3;
        ImageView ivItemPic3;
        MyStyleTextView tvItemDescription3;
        MyStyleTextView tvItemPrice3;
        Button btnSend3;
    }

    /**
     * Order confirmation card: shows the order's goods, totals and address, and while
     * operateStatus is "0" lets the user confirm the address or pick another one.
     */
    class ConfirmAddressItemView extends BaseItemView {
        View view;
        MyStyleTextView chat_confirm_name;
        MyStyleTextView chat_confirm_count;
        MyStyleTextView chat_confirm_consignee;
        MyStyleTextView chat_confirm_mobile;
        MyStyleTextView chat_confirm_member_address;
        Button chat_confirm_submit;
        Button chat_confirm_modify;
        ImageView chat_confirm_goods_img;
        /**
         * Message whose order is being confirmed, saved on submit so beginConfirmOrder can update
         * that message after the request returns.
         */
        ChatMessageInfoModel confirmingModel;

        /**
         * layout receives one inflated thumbnail per goods line inside the horizontally scrolling
         * more_item; one_item shows a single goods line.
         */
        LinearLayout layout;
        HorizontalScrollView more_item;
        LinearLayout one_item;

        /**
         * Called on holder.confirmAddressItem itself, so writing through the holder sets this
         * object's own fields, which render then reads directly.
         */
        void initView(ViewHolder holder, com.component.external.adapter.recycleview.base.ViewHolder helper) {
            holder.confirmAddressItem.view = helper.getView(R.id.ll_chat_info_modify_address);
            holder.confirmAddressItem.chat_confirm_name = helper.getView(R.id.chat_confirm_name);
            holder.confirmAddressItem.chat_confirm_count = helper.getView(R.id.chat_confirm_count);
            holder.confirmAddressItem.chat_confirm_consignee
                    = helper.getView(R.id.chat_confirm_consignee);
            holder.confirmAddressItem.chat_confirm_mobile = helper.getView(R.id.chat_confirm_mobile);
            holder.confirmAddressItem.chat_confirm_member_address
                    = helper.getView(R.id.chat_confirm_member_address);
            holder.confirmAddressItem.chat_confirm_submit = helper.getView(R.id.chat_confirm_submit);
            holder.confirmAddressItem.chat_confirm_modify = helper.getView(R.id.chat_confirm_modify);
            holder.confirmAddressItem.chat_confirm_goods_img
                    = helper.getView(R.id.chat_confirm_goods_img);
            holder.confirmAddressItem.layout = helper.getView(R.id.layout);
            holder.confirmAddressItem.more_item = helper.getView(R.id.more_item);
            holder.confirmAddressItem.one_item = helper.getView(R.id.one_item);
        }

        /**
         * Returns without touching the card if the content does not parse to an order. count sums
         * goods_number over all lines, and with several lines the name and image kept are the last
         * line's; lines with 2 and 3 goods give 5, shown as 总5件商品 followed by 总价 ¥ and
         * order_amount.
         */
        @Override
        void render(ChatMessageInfoModel model, ViewHolder holder) {

            OrderListDataModel data;
            if ((data = JSON.parseObject(model.getContent(),
                    OrderListDataModel.class)) == null) {
                return;
            }
            String goodsName = "";
            String imgurl = "";
            int count = 0;
            List<GoodsModel> orderDetails = data.getOrderDetails();
            // With no goods lines the name stays empty, count stays 0, and neither one_item nor
            // more_item changes visibility.
            if (orderDetails != null && orderDetails.size() > 0) {
                if (orderDetails.size() == 1) {
                    holder.confirmAddressItem.one_item.setVisibility(View.VISIBLE);
                    holder.confirmAddressItem.more_item.setVisibility(View.GONE);
                    GoodsModel goodsModel = orderDetails.get(0);
                    goodsName = "" + goodsModel.getGoods_name();
                    imgurl = goodsModel.getGoods_img();
                    Glide.with(mContext).load(imgurl).into(chat_confirm_goods_img);
                    count += goodsModel.getGoods_number();
                } else {
                    // Clears thumbnails from an earlier bind so a reused row does not keep
                    // accumulating them.
                    layout.removeAllViews();
                    holder.confirmAddressItem.one_item.setVisibility(View.GONE);
                    holder.confirmAddressItem.more_item.setVisibility(View.VISIBLE);
                    for (int i = 0; i < orderDetails.size(); i++) {
                        GoodsModel goodsModel = orderDetails.get(i);
                        goodsName = "" + goodsModel.getGoods_name();
                        count += goodsModel.getGoods_number();
                        imgurl = goodsModel.getGoods_img();

                        // Inflated with a null parent, so the layout_ attributes on the item's
                        // root are not applied when it is added to layout.
                        View moreItemView = inflater.inflate(R.layout.
                                chat_info_time_item_order_items, null);
                        ImageView item_image = moreItemView.findViewById(R.id.item_image);
                        Glide.with(mContext).load(imgurl).into(item_image);
                        layout.addView(moreItemView);
                    }
                }
            }
            holder.confirmAddressItem.view.setVisibility(View.VISIBLE);
            holder.confirmAddressItem.chat_confirm_name.setText("" + goodsName);
            String text = "总" + count + "件商品  ";
            String text1 = text + "总价 ¥ " + data.getOrder_amount();

            holder.confirmAddressItem.chat_confirm_count.setText(text1);
            holder.confirmAddressItem.chat_confirm_consignee.setText("" + StringUtils.
                    nullToEmpty(data.getConsignee()));
            holder.confirmAddressItem.chat_confirm_mobile.setText(StringUtils.
                    nullToEmpty(data.getMobile()));
            holder.confirmAddressItem.chat_confirm_member_address.setText(
                    StringUtils.nullToEmpty(data.getMember_address())
            );
            // operateStatus "0" keeps both actions open with listeners attached; any other value
            // disables both buttons, and "2" also relabels modify and hides submit. A successful
            // confirmation sets it to "1".
            String operateStatus = data.getOperateStatus();

            Button submit = holder.confirmAddressItem.chat_confirm_submit;
            Button modify = holder.confirmAddressItem.chat_confirm_modify;
            // Label and submit visibility are reset on each bind because the "2" branch changes
            // them on a row that may be reused.
            modify.setText("修改地址");
            submit.setVisibility(View.VISIBLE);
            if ("0".equals(operateStatus)) {
                submit.setEnabled(true);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Logger.d(TAG, Logger.getPrefix() + "确认地址");
                        // Remembered on the card so the request callback updates this message.
                        confirmingModel = model;
                        beginConfirmOrder("" + data.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                modify.setEnabled(true);
                modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Logger.d(TAG, Logger.getPrefix() + "修改地址");
                        // Opens the address picker for a result with request code 1001, passing
                        // the order id and the message seq; the result comes back to the host
                        // activity.
                        Activity activity = mContext;
                        Intent intent = new Intent(mContext, MyAddress.class);
                        {
                            intent.putExtra("isChatPickAddress", true);
                            intent.putExtra("orderId", "" + data.getId());
                            intent.putExtra("seq", "" + model.getSeq());
                        }
                        activity.startActivityForResult(intent, 1001);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                submit.setEnabled(false);
                modify.setEnabled(false);
                if ("2".equals(operateStatus)) {
                    modify.setText("修改地址成功");
                    submit.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sends a confirm request with operateType "1" for the order. The callback is an inner
         * class of AppBaseActivity, so mContext must be one or the cast fails. On success the
         * saved message is reparsed, its operateStatus set to "1", the JSON written back into the
         * message and the list redrawn, which leaves the card with both buttons disabled.
         */
        private void beginConfirmOrder(String orderId) {
            // Copied into a local so the callback updates the message confirmed by this request
            // even if confirmingModel changes before the response arrives.
            final ChatMessageInfoModel model = confirmingModel;
            AppBaseActivity activity;
            activity = (AppBaseActivity) mContext;
            AppBaseActivity.BaseRequestCallback callback =
                    Objects.requireNonNull(activity).new BaseRequestCallback() {
                        @Override
                        public void onSuccess(ApiResponse apiResponse) {
                            Logger.i(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                            ToastUtil.show(mContext, "确认成功", 1);
                            OrderListDataModel data;
                            data = JSON.parseObject(model.getContent(),
                                    OrderListDataModel.class);
                            data.setOperateStatus("1");
                            String content = com.alibaba.fastjson.JSONObject.toJSONString(data);
                            model.setContent(content);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(int resultCode, String errorMessage) {
                            // super.onFail keeps the base callback's failure handling; the message
                            // keeps status "0", so the buttons stay usable for another try.
                            super.onFail(resultCode, errorMessage);
                            Logger.i(TAG, Logger.getPrefix() + " called with: "
                                    + "resultCode = [" + resultCode + "], errorMessage = ["
                                    + errorMessage + "]");
                        }
                    };

            ConfirmOrderRequest confirmOrderRequest;
            confirmOrderRequest = new ConfirmOrderRequest();
            confirmOrderRequest.setOperateType("1");
            confirmOrderRequest.setOrderId("" + orderId);
            HttpApi.confirmOrder(activity, callback, confirmOrderRequest);
        }
    }

    /**
     * Per-bind bundle of the row's views; only the fields for the row's type are set, so item1 is
     * null on seller rows, item2, item3 and both cards are null on own rows, and all card fields
     * are null on time rows.
     */
    class ViewHolder {
        MyStyleTextView tvTime, tvContent;
        ImageView ivAvatar, ivContent;
        BuyerItem item1;
        SellerItem item2;
        SellerItem3 item3;
        ActivityItem activityView;
        Button btnResend;
        ConfirmAddressItemView confirmAddressItem;
        EvaluateItemView evaluateItemView;
    }


    /**
     * Delegate for time-label rows of type 2; it only supplies the layout and forwards binding to
     * the adapter's convert.
     */
    class Timer implements ItemViewDelegate<ChatMessageInfoModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.chat_info_time_item;
        }

        @Override
        public boolean isForViewType(ChatMessageInfoModel item, int position) {
            return getItemViewType(item) == 2;
        }

        @Override
        public void convert(com.component.external.adapter.recycleview.base.ViewHolder helper, ChatMessageInfoModel item, int position) {
            ChatListAdapter.this.convert(helper, item, position);
        }
    }

    /**
     * Delegate for seller rows of type 1, forwarding binding to the shared convert.
     */
    class Seller implements ItemViewDelegate<ChatMessageInfoModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.chat_info_seller_item;
        }

        @Override
        public boolean isForViewType(ChatMessageInfoModel item, int position) {
            return getItemViewType(item) == 1;
        }

        @Override
        public void convert(com.component.external.adapter.recycleview.base.ViewHolder helper, ChatMessageInfoModel item, int position) {
            ChatListAdapter.this.convert(helper, item, position);
        }
    }

    /**
     * Delegate for own-message rows of type 0, forwarding binding to the shared convert.
     */
    class Buyer implements ItemViewDelegate<ChatMessageInfoModel> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.chat_info_buyer_item;
        }

        @Override
        public boolean isForViewType(ChatMessageInfoModel item, int position) {
            return getItemViewType(item) == 0;
        }

        @Override
        public void convert(com.component.external.adapter.recycleview.base.ViewHolder helper, ChatMessageInfoModel item, int position) {
            ChatListAdapter.this.convert(helper, item, position);
        }
    }

    /**
     * Service evaluation form: three rating images whose "yes"/"no" tags record the selection,
     * plus a resolved yes/no checkbox pair. While surveyStatus is not "1" the form is editable and
     * its commit button submits the survey; afterwards it is shown read-only with the saved
     * answers.
     */
    class EvaluateItemView extends BaseItemView {
        MyStyleTextView item_evaluate_title;
        ImageView evaluate_not_good, evaluate_normal, evaluate_pleased;
        MyStyleTextView item_evaluate_content;
        CheckBox item_evaluate_checkbox_yes, item_evaluate_checkbox_no;
        Button item_evaluate_checkbox_commit;
        View view;
        /**
         * One listener shared by the three rating images; it makes the tapped one the selection.
         */
        final MyOnClickListener myOnClickListener = new MyOnClickListener();

        class MyOnClickListener implements View.OnClickListener {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setOnClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        /**
         * Single choice: all three images are reset to unselected before the tapped view gets the
         * selected background and the tag "yes" that the commit handler reads.
         */
        private void setOnClicked(View v) {
            reset();
            v.setBackgroundResource(R.drawable.chat_start_selected);
            v.setTag("yes");
        }

        private void reset() {
            evaluate_not_good.setBackgroundResource(R.drawable.chat_start_noselect);
            evaluate_normal.setBackgroundResource(R.drawable.chat_start_noselect);
            evaluate_pleased.setBackgroundResource(R.drawable.chat_start_noselect);

            evaluate_not_good.setTag("no");
            evaluate_normal.setTag("no");
            evaluate_pleased.setTag("no");
        }

        /**
         * Same as reset, reached through the holder, and it also unchecks both checkboxes;
         * holder.evaluateItemView is this object, so the views are the same.
         */
        private void resetView(ViewHolder holder) {
            holder.evaluateItemView.evaluate_not_good.setBackgroundResource(R.drawable.chat_start_noselect);
            holder.evaluateItemView.evaluate_normal.setBackgroundResource(R.drawable.chat_start_noselect);
            holder.evaluateItemView.evaluate_pleased.setBackgroundResource(R.drawable.chat_start_noselect);

            holder.evaluateItemView.evaluate_not_good.setTag("no");
            holder.evaluateItemView.evaluate_normal.setTag("no");
            holder.evaluateItemView.evaluate_pleased.setTag("no");

            holder.evaluateItemView.item_evaluate_checkbox_no.setChecked(false);
            holder.evaluateItemView.item_evaluate_checkbox_yes.setChecked(false);
        }

        /**
         * Starts all three rating images unselected; their tags stay unset until render calls
         * resetView.
         */
        @Override
        void initView(ViewHolder holder, com.component.external.adapter.recycleview.base.ViewHolder helper) {
            holder.evaluateItemView.view = helper.getView(R.id.ll_chat_info_seller_item_evaluate);
            holder.evaluateItemView.item_evaluate_title = helper.getView(R.id.item_evaluate_title);
            holder.evaluateItemView.evaluate_not_good = helper.getView(R.id.evaluate_not_good);
            holder.evaluateItemView.evaluate_normal = helper.getView(R.id.evaluate_normal);
            holder.evaluateItemView.evaluate_pleased = helper.getView(R.id.evaluate_pleased);
            holder.evaluateItemView.item_evaluate_content = helper.getView(R.id.item_evaluate_content);
            holder.evaluateItemView.item_evaluate_checkbox_no = helper.getView(R.id.item_evaluate_checkbox_no);
            holder.evaluateItemView.item_evaluate_checkbox_yes = helper.getView(R.id.item_evaluate_checkbox_yes);
            holder.evaluateItemView.item_evaluate_checkbox_commit = helper.getView(R.id.item_evaluate_checkbox_commit);
            holder.evaluateItemView.evaluate_not_good.setBackgroundResource(R.drawable.chat_start_noselect);
            holder.evaluateItemView.evaluate_normal.setBackgroundResource(R.drawable.chat_start_noselect);
            holder.evaluateItemView.evaluate_pleased.setBackgroundResource(R.drawable.chat_start_noselect);
        }

        /**
         * Parses the content as ChatEvaluate and clears the form first, so a reused row never
         * shows another message's choices. If parsing yields null, the cleared form keeps whatever
         * listeners it had.
         */
        @Override
        void render(final ChatMessageInfoModel model, final ViewHolder holder) {
            final ChatEvaluate chatEvaluate;
            chatEvaluate = JSON.parseObject(model.getContent(), ChatEvaluate.class);
            Logger.d(TAG, Logger.getPrefix() + "chatEvaluate:" + chatEvaluate);
            resetView(holder);
            if (chatEvaluate != null) {
                // surveyStatus "1" means already submitted: listeners are removed, the checkboxes
                // made unclickable and the saved answers shown. Scores "-1", "0" and "2" select
                // the first, second and third image; any other score leaves none selected.
                if (TextUtils.equals("1", chatEvaluate.getSurveyStatus())) {
                    item_evaluate_checkbox_commit.setVisibility(View.GONE);

                    holder.evaluateItemView.evaluate_not_good.setOnClickListener(null);
                    holder.evaluateItemView.evaluate_normal.setOnClickListener(null);
                    holder.evaluateItemView.evaluate_pleased.setOnClickListener(null);
                    holder.evaluateItemView.item_evaluate_checkbox_yes.setOnClickListener(null);
                    holder.evaluateItemView.item_evaluate_checkbox_no.setOnClickListener(null);
                    holder.evaluateItemView.item_evaluate_checkbox_no.setClickable(false);
                    holder.evaluateItemView.item_evaluate_checkbox_yes.setClickable(false);

                    String score = chatEvaluate.getScore();//"-1"或"0"或"2"
                    String isResolved = chatEvaluate.getIsResolved();//"0"或"1"

                    if (TextUtils.equals("-1", score)) {
                        setOnClicked(evaluate_not_good);
                    } else if (TextUtils.equals("0", score)) {
                        setOnClicked(evaluate_normal);
                    } else if (TextUtils.equals("2", score)) {
                        setOnClicked(evaluate_pleased);
                    }

                    // isResolved "1" checks yes and "0" checks no; any other value leaves both
                    // unchecked from resetView.
                    if (TextUtils.equals("1", isResolved)) {
                        holder.evaluateItemView.item_evaluate_checkbox_no.setChecked(false);
                        holder.evaluateItemView.item_evaluate_checkbox_yes.setChecked(true);
                    } else if (TextUtils.equals("0", isResolved)) {
                        holder.evaluateItemView.item_evaluate_checkbox_yes.setChecked(false);
                        holder.evaluateItemView.item_evaluate_checkbox_no.setChecked(true);
                    }
                } else {
                    // Editable state: every interactive view gets its listener again, because the
                    // submitted branch may have cleared them on this reused row.
                    holder.evaluateItemView.item_evaluate_checkbox_no.setClickable(true);
                    holder.evaluateItemView.item_evaluate_checkbox_yes.setClickable(true);
                    item_evaluate_checkbox_commit.setVisibility(View.VISIBLE);
                    holder.evaluateItemView.evaluate_not_good.setOnClickListener(myOnClickListener);
                    holder.evaluateItemView.evaluate_normal.setOnClickListener(myOnClickListener);
                    holder.evaluateItemView.evaluate_pleased.setOnClickListener(myOnClickListener);
                    final EvaluateItemView item = holder.evaluateItemView;

                    // The two checkboxes act as a radio pair, with checking one unchecking the
                    // other; tapping a checked box unchecks it, so both can end up unchecked.
                    item.item_evaluate_checkbox_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Logger.i(TAG, Logger.getPrefix());
                            item.item_evaluate_checkbox_no.setChecked(false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    item.item_evaluate_checkbox_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Logger.i(TAG, Logger.getPrefix());
                            item.item_evaluate_checkbox_yes.setChecked(false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Reads the selection from the image tags and checkboxes and submits only when
                    // csId, id, score and isResolved are all non-empty. Tapping the middle image
                    // and the yes box gives score "0" and isResolved "1".
                    item.item_evaluate_checkbox_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            String csId = chatEvaluate.getCsId();
                            String id = chatEvaluate.getId();
                            String score = "";//"-1"或"0"或"2"
                            String isResolved = "";//"0"或"1"

                            if (TextUtils.equals("yes", "" + evaluate_not_good.getTag())) {
                                score = "-1";//差评
                            } else if (TextUtils.equals("yes", "" + evaluate_normal.getTag())) {
                                score = "0";//中评
                            } else if (TextUtils.equals("yes", "" + evaluate_pleased.getTag())) {
                                score = "2";//好评
                            }

                            if (item_evaluate_checkbox_yes.isChecked()) {
                                isResolved = "1";//解决
                            }

                            // Tested after yes, so if both were checked the answer would be "0".
                            if (item_evaluate_checkbox_no.isChecked()) {
                                isResolved = "0";
                            }

                            // Written before validation, so a rejected attempt still leaves the
                            // partial answer on chatEvaluate; the object only becomes message
                            // content again on success.
                            chatEvaluate.setScore(score);
                            chatEvaluate.setIsResolved(isResolved);

                            if (TextUtils.isEmpty(csId) ||
                                    TextUtils.isEmpty(score) ||
                                    TextUtils.isEmpty(isResolved) ||
                                    TextUtils.isEmpty(id)) {
                                ToastUtil.show(mContext, "请评分后提交!", 1);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // The four values are serialized into one JSON string that is passed
                            // to HttpApi.submitSurvey.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("csId", csId);
                            map.put("score", "" + score);//"-1"或"0"或"2"
                            map.put("isResolved", "" + isResolved);//"0"或"1"
                            map.put("id", "" + id);

                            String str = JSON.toJSONString(map);
                            Logger.d(TAG, Logger.getPrefix() + "str:" + str);
                            // The host activity must be an AppBaseActivity, whose inner
                            // BaseRequestCallback receives the result.
                            AppBaseActivity activity = (AppBaseActivity) mContext;
                            HttpApi.submitSurvey(
                                    activity,
                                    Objects.requireNonNull(activity).new BaseRequestCallback() {
                                        @Override
                                        public void onSuccess(ApiResponse apiResponse) {
                                            Logger.i(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                                            ToastUtil.show(mContext, "提交评价成功", 1);

                                            // Marks the survey submitted and writes the JSON back
                                            // into the message, so notifyDataSetChanged redraws
                                            // this card in its read-only state.
                                            try {
                                                chatEvaluate.setSurveyStatus("1");
                                                String content;
                                                content = JSONObject.toJSONString(chatEvaluate);
                                                model.setContent(content);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFail(int resultCode, String errorMessage) {
                                            // On failure the server message is toasted and the
                                            // form stays editable with the user's choices still
                                            // shown.
                                            super.onFail(resultCode, errorMessage);
                                            ToastUtil.show(mContext, "" + errorMessage, 1);
                                            Logger.i(TAG, Logger.getPrefix() + " called with: "
                                                    + "resultCode = [" + resultCode + "], "
                                                    + "errorMessage = [" + errorMessage + "]");
                                        }
                                    },
                                    str);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shape shared by the two card helpers: convert calls initView on each bind to look up views,
     * then render fills them from the message.
     */
    abstract class BaseItemView {
        abstract void initView(ViewHolder holder, com.component.external.adapter.recycleview.base.ViewHolder helper);

        abstract void render(final ChatMessageInfoModel model, final ViewHolder holder);
    }
}
