/*
 * Popup with year, month and day wheels for choosing a date as an unpadded year-month-day string.
 * The constructor inflates the wheel layout, seeds the wheels from the anchor TextView's text when
 * it holds a dash-separated date, and wraps the layout in a ViewFlipper that becomes the popup
 * content. Each wheel change runs updateWheels, which rebuilds the month and day adapters so the
 * current year stops at the current month and day, and rewrites date. The OK button copies date
 * into the anchor and the listener, then dismisses.
 */
package com.jalnevo.ynf.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SelectBirthday extends PopupWindow implements View.OnClickListener {
    private NumberWheelAdapter monthAdapter;
    private NumberWheelAdapter yearAdapter;
    private NumberWheelAdapter dayAdapter;
    
    private WheelView dayWheel;

    private Activity activity;
    
    private View anchorView;
    
    private Button okButton,cancelButton;
    
    private OnBirthdaySelectListener listener;
    
    private View dialogView;
    
    private String date;
    
    private String [] dateItems;
    
    private ViewFlipper viewFlipper;
    
    private WheelView yearWheel,monthWheel;
    
    /**
     * Defaults used when the anchor text has no dash: year index 80 is 20 years before the current
     * year, month 5 is the sixth month, day 14 is the 15th.
     */
    private int yearIndex = 80, monthIndex = 5, dayIndex = 14;

    public SelectBirthday(Activity activity) {
		super(activity, null);
	}

	public SelectBirthday(Activity activity, View view,
			OnBirthdaySelectListener listener) {
		super(activity);
		if (view != null) {
			anchorView = view;
		}
		this.activity = activity;
		this.listener = listener;
		//年、月、日
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = (inflater.inflate(R.layout.dlg_birthday_update_userinfo,  
                null));
		
		viewFlipper = new ViewFlipper(activity);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		yearWheel = (WheelView) dialogView.findViewById(R.id.year);
		monthWheel = (WheelView) dialogView.findViewById(R.id.month);
		dayWheel = (WheelView) dialogView.findViewById(R.id.day);
		okButton = (Button) dialogView.findViewById(R.id.btn_selectbirthday_ok);
		cancelButton = (Button) dialogView.findViewById(R.id.btn_selectbirthday_cancel);
		
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance(); 
		
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateWheels(yearWheel, monthWheel, dayWheel);
			}
		};
		int currentYear = calendar.get(Calendar.YEAR); 
		calendar.get(Calendar.MONTH);
		// The anchor must be a TextView holding year-month-day; e.g. a year 30 below the current
		// one gives year index 100 - 30 = 70, and month 3, day 9 give indices 2 and 8.
		date = view != null ? ((TextView) view).getText().toString() : null;
		if (date != null && date.contains("-")) {
			String[] birthArray = date.split("-");
            yearIndex = 100 - (currentYear - Integer.parseInt(birthArray[0]));
            monthIndex = Integer.parseInt(birthArray[1])-1;
            dayIndex = Integer.parseInt(birthArray[2])-1;
		} else {
			// A fixed default string is held only until the first updateWheels call below
			// overwrites it.
			date = "2012-9-25";
		}
        dateItems = activity.getResources().getStringArray(R.array.date);
		
		// The month range starts as 1 to 12; updateWheels may replace it with a shorter one for
		// the current year.
		monthAdapter = new NumberWheelAdapter(activity, 1, 12, 5);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(monthIndex);
		monthWheel.addChangingListener(wheelListener);

		// 101 entries, from 100 years ago up to the current year, so the index equals the year
		// minus (current year - 100).
		yearAdapter = new NumberWheelAdapter(activity, currentYear - 100,
				currentYear, 80);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(yearIndex);
		yearWheel.addChangingListener(wheelListener);

		// This first pass installs a day adapter sized for the chosen month, so
		// setCurrentItem(dayIndex) has a valid range to land in.
		updateWheels(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(dayIndex);
		
		// The second pass clamps that day and recomputes date; the day listener is attached only
		// afterwards.
		updateWheels(yearWheel, monthWheel, dayWheel);
		dayWheel.addChangingListener(wheelListener);
		
		viewFlipper.addView(dialogView);
		viewFlipper.setFlipInterval(6000000);
		this.setContentView(viewFlipper);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.update();
	}
    
    
    
    @Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
	}



	/**
	 * Returns the last string written by the constructor, updateWheels or setDate; a value from
	 * setDate is replaced on the next wheel change.
	 */
	public String getDate() {
  		return date;
  	}

  	public void setDate(String date) {
  		this.date = date;
  	}    
    
    /**
     * Numeric adapter with size-24 sans-serif text; getItemText records the last index it rendered
     * in currentIndex.
     */
    private class NumberWheelAdapter extends NumericWheelAdapter {
		int currentIndex;
		int initialIndex;

		public NumberWheelAdapter(Context context, int minValue, int maxValue,
				int index) {
			super(context, minValue, maxValue);
			initialIndex = index;
			this.setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			currentIndex = index;
			return super.getItemText(index);
		}
	}
    
    /**
	 * Updates the month and day wheels for the selected year and month, and refreshes the date
	 */
	private void updateWheels(WheelView year, WheelView month, WheelView day) {
		// The calendar year is the current year plus the year index, which is 100 above the
		// selected year; the 100 is subtracted again when date is built. Day 1 is set before the
		// month so a day such as the 31st cannot push the month over.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// In the current month of the current year the day wheel ends at today, e.g. on the 12th
		// it offers 1 to 12.
		if (month.getCurrentItem() == Calendar.getInstance().get(
				Calendar.MONTH)
				&& year.getCurrentItem() == (yearAdapter.getItemsCount() - 1)) {
			maxDays = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		}
		// For the last year the months are cut to 1 through the current month and the choice
		// clamped, e.g. item 10 with current month 4 becomes item 3; other years get 1 to 12 and
		// keep their item.
		if (year.getCurrentItem() == (yearAdapter.getItemsCount() - 1)) {
			int cmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
			monthAdapter = new NumberWheelAdapter(activity, 1, cmonth, 1);
			int m = Math.min(cmonth, month.getCurrentItem() + 1);
			month.setViewAdapter(monthAdapter);
			month.setCurrentItem(m - 1, true);
		} else {
			monthAdapter = new NumberWheelAdapter(activity, 1, 12, 5);
			month.setViewAdapter(monthAdapter);
		}

		dayAdapter = new NumberWheelAdapter(activity, 1, maxDays,
				calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day.setViewAdapter(dayAdapter);

		// Clamps the day to the new month length: day 31 moving into a 30-day month becomes item
		// 29.
		int d = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(d - 1, true);
		// E.g. year index 70, month item 2 and day item 8 give (current year - 30)-3-9.
		date = calendar.get(Calendar.YEAR) - 100 + "-"
				+ (month.getCurrentItem() + 1) + "-"
				+ (day.getCurrentItem() + 1);
	}
	
	public interface OnBirthdaySelectListener{
		void onBirthdaySelected(String date);
	}



	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		// OK writes the date into the anchor when one was given and passes it to listener, which
		// must be non-null here.
		case R.id.btn_selectbirthday_ok:
			if (anchorView != null) {
				((TextView) anchorView).setText(getDate());
			}
			listener.onBirthdaySelected(getDate());
			dismiss();
			break;
		case R.id.btn_selectbirthday_cancel:
			dismiss();
			break;
		}
		// Click tracking runs for both buttons after the popup is dismissed.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}		
		
}
