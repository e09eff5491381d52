/*
 * Shows the time left as days, hours and minutes and calls a CountdownListener when a positive
 * countdown runs out. setCountTime stores the seconds and starts a Handler chain: message 0
 * redraws and reschedules itself, and message 1 fires the listener a second after zero.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnevo.ynf.R;
import com.app.util.StringUtils;

public class CountdownTextView extends TextView {

	public CountdownTextView(Context context) {
		super(context);
	}

	public CountdownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readPrefix(context, attrs);
	}

	public CountdownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readPrefix(context, attrs);
	}

	private static final int MILLIS_PER_SECOND = 1000;
	private static final int SECONDS_PER_MINUTE = 60;
	private static final int SECONDS_PER_HOUR = 60 * 60;
	private static final int SECONDS_PER_DAY = 24 * 60 * 60;
	private long remainingSeconds;
	private String prefix;

	public void setText(String text) {
		// This overload only catches String arguments; a set prefix comes first, followed by a
		// space.
		super.setText(( StringUtils.isEmpty(prefix) ? "" : (prefix + " ")) + text);
	}

	private void readPrefix(Context context, AttributeSet attrs) {
		if (null == attrs) {
			return;
		}
		// Only the attribute constructors read the prefix, so a view built in code has none.
		final TypedArray styledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.CountdownTextView);
		prefix = styledAttributes.getString(0);
	}

	/**
	 * 设置总共的时间
	 * 
	 * @param remainingSeconds
	 *            总共的时间（秒）
	 */
	public void setCountTime(long remainingSeconds) {
		this.remainingSeconds = remainingSeconds;
		// A start value of 0 or less shows the zero text but never calls the listener.
		if (this.remainingSeconds>0)isCounting = true;
		else isCounting = false;
		// Dropping pending ticks keeps a single chain running when the time is reset.
		tickHandler.removeMessages(0);
		tickHandler.sendEmptyMessage(0);


	}

	private Handler tickHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// 显示分钟
				long min = 0;
				// 显示小时
				long hour = 0;
				// 显示天
				long day = 0;
				long nextdelay = 0;
				if (remainingSeconds > 0) {
					/**
					 * 显示的格式是 xx天xx小时xx分
					 */
					day = remainingSeconds / (SECONDS_PER_DAY);
					hour = (remainingSeconds - (day * SECONDS_PER_DAY))
							/ SECONDS_PER_HOUR;
					min = (remainingSeconds - (day * SECONDS_PER_DAY)
							- (hour * SECONDS_PER_HOUR))
							/ SECONDS_PER_MINUTE;

					// nextdelay is the seconds below a whole minute, or 60 when there are none, so
					// later ticks fall on minute boundaries; 3725 s shows "1小时2分", drops to 3720
					// and ticks again in 5 s.
					nextdelay = remainingSeconds - (day * SECONDS_PER_DAY)
							- (hour * SECONDS_PER_HOUR)
							- (min * SECONDS_PER_MINUTE);
					if (nextdelay<=0)
					{
						nextdelay = 60;
					}
					remainingSeconds -= nextdelay;
					if (day <= 0 && hour <= 0 && min <= 0) {
						// Under a minute the text still shows 1 minute until the count reaches 0.
						min = 1;
					}

				} else {
					tickHandler.sendEmptyMessageDelayed(1, 1 * 1000);
				}
				String countText = "";
				if (day > 0) {
					countText += day + "天";
				}
				countText += hour + "小时";
				countText += min + "分";
				setText(countText);
				if (nextdelay > 0) {
					tickHandler.sendEmptyMessageDelayed(0, nextdelay * 1000);
				}

				break;
			case 1: {
				if (isCounting) {
					if (null != listener) {
						listener.onCountdownOver();
					}
				}
				break;
			}
			default:
				break;
			}

		}
	};

	public void setICountdownOverCallBack(CountdownListener listener) {
		this.listener = listener;
	}

	private CountdownListener listener;
	private boolean isCounting;

	public interface CountdownListener {
		void onCountdownOver();
	}

}
