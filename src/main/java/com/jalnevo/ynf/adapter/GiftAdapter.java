/*
 * Shows selectable gifts as rows with an image, name, worth and a check box, and enforces a cap on
 * how many can be checked. The caller passes the shared selectedGifts list and the cap.
 * selectedCount starts at that list's size and is changed only by check box clicks. Binding a row
 * marks its gift selected when its id matches any entry in selectedGifts, and each accepted check
 * or uncheck updates the gift, the count and the listener. Tapping the image opens a large-image
 * view through an implicit intent.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GiftBaseModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 可选赠品列表
 *
 */
public class GiftAdapter extends BaseAdapter {

	private Context context;
	private List<GiftBaseModel> gifts;
	private int maxSelectable;
	/**
	 * Running count of checked gifts, compared against maxSelectable before a new check is
	 * accepted.
	 */
	private int selectedCount;// 已选中个数
	private List<GiftBaseModel> selectedGifts;

	private GiftSelectListener listener;
	private LayoutInflater inflater;

	public GiftAdapter(List<GiftBaseModel> gifts, List<GiftBaseModel> selectedGifts, int maxSelectable, Context context, GiftSelectListener listener) {
		this.gifts = gifts;
		this.context = context;
		this.listener = listener;
		this.maxSelectable = maxSelectable;
		this.selectedGifts = selectedGifts;
		this.selectedCount = selectedGifts.size();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// gifts must be non-null, since size() is called on it directly.
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.confirm_order_gift_item, null);
			holder.name = (MyStyleTextView) convertView.findViewById(R.id.tv_gift_name);
			holder.value = (MyStyleTextView) convertView.findViewById(R.id.tv_gift_value);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_gift_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_gift_is_selected);
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (GiftViewHolder) convertView.getTag();
			view = convertView;
		}

		final GiftBaseModel gift = (GiftBaseModel) getItem(position);
		if (gift != null) {

			// The listener is created again on each bind, so it captures the gift for the current
			// position.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent();
					// Starts whatever activity handles this custom action, passing the image URL
					// and a type value of 1 as extras.
					intent.setAction("android.intent.action.ChatBigImage");
					intent.putExtra("JUMP_DES_IMAGE_ACTIVITY_DATA", gift.getGoods_img());
					intent.putExtra("JUMP_DES_IMAGE_ACTIVITY_TYPE", 1);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			com.bumptech.glide.Glide.with(context).load(gift.getGoods_img()).into(holder.image);
			holder.name.setText(gift.getGoods_name());
			holder.value.setText(context.getString(R.string.gift_value_fomat, gift.getWorth_value()));

			// Only ever sets selected to true; a gift whose id is not in selectedGifts keeps
			// whatever selected flag it already has.
			if (selectedGifts.size() > 0) {
				for (GiftBaseModel selectedGift : selectedGifts) {
					if (selectedGift.getId().equals(gift.getId())) {
						gift.setSelected(true);
					}
				}
			}
			holder.checkBox.setChecked(gift.isSelected());
		}

		final GiftViewHolder finalHolder = holder;
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// A CheckBox toggles itself before onClick runs, so isChecked() is the state the
				// user just asked for. For example, with maxSelectable 2 and one preselected gift,
				// selectedCount starts at 1. Checking another gift raises it to 2 and adds that
				// gift, and checking a third is rolled back with a centered toast.
				if (finalHolder.checkBox.isChecked()) {
					if (selectedCount < maxSelectable) {
						selectedCount++;
						finalHolder.checkBox.setChecked(true);
						gifts.get(position).setSelected(true);
						selectedGifts.add(gifts.get(position));
						listener.onGiftSelected(selectedCount, gifts.get(position).getId());
					} else {
						finalHolder.checkBox.setChecked(false);
						Toast toast = Toast.makeText(context, R.string.gift_num_out_of_selected, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					// Unchecking lowers the count and clears the gift's flag before the listener
					// is told the new count.
					selectedCount--;
					finalHolder.checkBox.setChecked(false);
					gifts.get(position).setSelected(false);
					listener.onGiftDeselected(selectedCount, gifts.get(position).getId());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return view;
	}

	class GiftViewHolder {
		CheckBox checkBox;
		ImageView image;
		MyStyleTextView name;
		MyStyleTextView value;

	}

	/**
	 * Receives the updated selectedCount and the goods id after each accepted check or uncheck.
	 */
	public interface GiftSelectListener {
		void onGiftDeselected(int selectedCount, String goodsId);

		void onGiftSelected(int selectedCount, String goodsId);
	}
}
