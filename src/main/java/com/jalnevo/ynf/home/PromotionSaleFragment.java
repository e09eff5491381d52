/*
 * Shows one promotional activity from a list as a banner page, with its image, an optional
 * countdown to its start or end, and a click that opens the activity's target. newInstance packs a
 * position and the list into the arguments. onCreate copies them into fields, and onCreateView
 * binds the views and turns the position into a list index. onResume then draws the chosen entry.
 * When the countdown view reaches zero it calls back, and the start and end times are read again
 * to move the banner to its next state.
 */
package com.jalnevo.ynf.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.home.ServerTimeProvider;
import com.jalnevo.ynf.data.ActivityInfoObj;
import com.jalnevo.ynf.server.JumpIntent;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.app.util.DateUtil;
import com.app.util.ActivityStatistics;
import com.jalnevo.ynf.widget.CountdownView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**优惠活动 的Fragment
 * @ClassName: PromotionSaleFragment 
 */
public class PromotionSaleFragment extends Fragment {
	/**
	 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
	 */
	private static final String POSITION_KEY = "position";
	private static final String ACTIVITY_INFO_LIST_KEY = "ActivityInfoList";
	private View rootView;
	private FrameLayout adLayout;
	private ImageView adImage;
	private MyStyleTextView countdownText;
	private CountdownView countdownView;
	private ImageView endImage;
	/**
	 * Raw page position from the arguments; it may exceed the list size, which is why currentIndex
	 * wraps it.
	 */
	private int position;
	private int currentIndex;
	private final String tag = "PromotionSaleFragment";
	/**
	 * Entry currently shown; updateView sets it and the countdown code reads it, so updateView
	 * must run before any countdown refresh.
	 */
	private ActivityInfoObj activityInfo;
	/**
	 * The fragment's own copy of the argument list, filled in onCreate; it is created here and
	 * only ever cleared and refilled, so it is never null.
	 */
	private List<ActivityInfoObj> activityInfoList = new ArrayList<ActivityInfoObj>();
	private ServerTimeProvider serverTimeProvider;
	/**
	 * jumpType and activityDataDetail hold the target of the last click; handleActivityClick
	 * resets both before each use.
	 */
	private int jumpType;
	private String activityDataDetail;
	private HttpRequestUtil httpRequest;

	/**
	 * Puts the page position and the whole list into the arguments bundle, so both survive when
	 * the system recreates the fragment.
	 */
	public static PromotionSaleFragment newInstance(int position,
			ArrayList<ActivityInfoObj> activityInfoList) {
		PromotionSaleFragment demoFragment = new PromotionSaleFragment();
		Bundle args = new Bundle();
		args.putInt(POSITION_KEY, position);
		args.putSerializable(ACTIVITY_INFO_LIST_KEY, activityInfoList);
		demoFragment.setArguments(args);
		return demoFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.promotion_sale_fragment_item,
				null);
		serverTimeProvider = new ServerTimeProvider();
		if(null!=activityInfoList) {
			// Wraps the position onto the list, so positions past the end map back to earlier
			// entries, e.g. position 5 with 3 entries gives index 2.
			currentIndex = position % activityInfoList.size();
			bindViews(rootView);
		}

		return rootView;
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		if (null != activityInfoList) {
			// Redraws on every resume, which also recomputes the times and restarts the countdown.
			updateView();
		}
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	
	/**
	 * @param activityTime 
	 * @Description: 获取倒计时的秒数
	 * @return  倒计时秒数，不小于0
	 */
	private long getCountdownSeconds(String activityTime) {
		if (StringUtils.isEmpty(activityTime)) {
			return 0;
		}
		long nowTime = serverTimeProvider.getServerTime(getActivity());
		Date serverTime = new Date(nowTime);
		long currentTime = serverTime.getTime();
		long dataLoadtime = activityInfo.getNowTime().getTime();
		long actuallTime = currentTime - dataLoadtime;
		long lessTime = Long.parseLong(activityTime) * 1000 - actuallTime;
		if (lessTime <= 0) {
			return 0;
		}
		return lessTime / 1000;
	}

	private void refreshCountdownStatus() {

		// Seconds left until the start and until the end, both parsed with the same date pattern.
		long startLessTime = DateUtil.getSecondsUntil(DateUtil.parse(
				activityInfo.getStartTime(), "yyyy.MM.dd HH:mm:ss"),getActivity());
		long endLessTime = DateUtil.getSecondsUntil(DateUtil.parse(activityInfo.getEndTime(),
				"yyyy.MM.dd HH:mm:ss"), getActivity());
		// Three states come from the remaining seconds. Before the start, the status becomes "0"
		// and the view counts to the start. Once the start reaches 0 with time left, it becomes
		// "2" and counts to the end. When both are 0, it becomes "1", shows the ended image and
		// sets the countdown to 0.
		if (startLessTime > 0) {
			activityInfo.setActivityStatus("0");
			countdownText.setText(getActivity().getResources().getString(
					R.string.countdown_text_begin));
			countdownView.setCountdownTime(startLessTime);
			endImage.setVisibility(View.GONE);
		} else if (startLessTime == 0 && endLessTime > 0) {
			activityInfo.setActivityStatus("2");
			countdownText.setText(getActivity().getResources().getString(
					R.string.countdown_text_end));
			endImage.setVisibility(View.GONE);
			countdownView.setCountdownTime(endLessTime);
		} else if (startLessTime == 0 && endLessTime == 0) {
			activityInfo.setActivityStatus("1");
			countdownText.setText(getActivity().getResources().getString(
					R.string.countdown_text_ended));
			endImage.setVisibility(View.VISIBLE);
			countdownView.setCountdownTime(0L);
		}

	}

	private void bindViews(View rootView) {
		this.adLayout = (FrameLayout) rootView.findViewById(R.id.rll_ad1);
		this.adImage = (ImageView) rootView.findViewById(R.id.image_ad1);
		this.endImage = (ImageView) rootView.findViewById(R.id.image_end);
		this.countdownText = (MyStyleTextView) rootView
				.findViewById(R.id.tv_home_ad1_text);
		this.countdownView = (CountdownView) rootView
				.findViewById(R.id.cdv_home_ad1_countdownView);
		this.countdownView
				.setOnCountdownFinished(new CountdownView.OnCountdownFinishedListener() {

					@Override
					public void onCountdownFinished() {
						// The callback can fire after the fragment is detached, when getActivity()
						// inside refreshCountdownStatus would be null. When the start countdown
						// finishes, the refresh lands in the running state and sets a new
						// countdown to the end.
						if (!PromotionSaleFragment.this.isAdded()) {
							return;
						}
						refreshCountdownStatus();
					}
				});
		
		adLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				// Reports the ad click with an id built from the index, e.g. index 2 gives
				// "1.5.2", before the jump is handled.
				SensorsDataUtil.trackAd(getActivity(), true,"1.5."+currentIndex, "优惠活动"+currentIndex);
					handleActivityClick(currentIndex);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
	}

	
	private void updateView() {
        activityInfo = activityInfoList.get(currentIndex);
        // The default drawable shows until Glide finishes loading the remote image;
        // DiskCacheStrategy.SOURCE caches the original download.
        adImage.setImageResource(R.drawable.default_1);
        Glide.with(this)
                .load(activityInfo.getActivityImg())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(adImage);
		// The countdown label and view are shown and started only when the entry's flag passes
		// StringUtils.isTrue; otherwise both are hidden.
		if(StringUtils.isTrue(activityInfo.getCountDownEnable())) {
			countdownText.setVisibility(View.VISIBLE);
			countdownView.setVisibility(View.VISIBLE);
			startCountdown();
		} else {
			countdownText.setVisibility(View.GONE);
			countdownView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the position falls back to -1.
		if (getArguments() != null) {
			position = getArguments().getInt(POSITION_KEY);
		} else {
			position = -1;
		}
		List<ActivityInfoObj> infoList = (List<ActivityInfoObj>) getArguments().getSerializable(ACTIVITY_INFO_LIST_KEY);
		// Clears before copying, so the list holds only the entries from the arguments.
		activityInfoList.clear();
		if(null!=infoList) {
			activityInfoList.addAll(infoList);
		}
	}

	/**
	 * @param index 
	 * @Description: 处理活动点击事件
	 * @return void
	 */
	private void handleActivityClick(int index) {
		// Reads the clicked entry's type and detail. An empty type leaves jumpType at -1, which
		// skips the jump but still records the click statistics.
		ActivityInfoObj activityInfoObj = this.activityInfoList.get(index);
		String type = activityInfoObj.getActivityType();
		String activityDataDetail= activityInfoObj.getActivityDataDetail();
		jumpType = -1;
		this.activityDataDetail = null;
		if (!StringUtils.isEmpty(type)) {
			jumpType = Integer.parseInt(type);
		}
		if (!StringUtils.isEmpty(activityDataDetail)) {
			this.activityDataDetail = activityDataDetail;
		}
		String id ="";
		if("1".equals(type) && this.activityDataDetail != null){
			// For type "1" the detail also serves as an id, with slashes turned into underscores,
			// e.g. "a/b" becomes "a_b".
			id = this.activityDataDetail.replace("/", "_");
		}
		ActivityStatistics.trackActivityClick(getActivity(), type, type,id);
		if (jumpType != -1) {
			// Passes the numeric type and the detail, which is null when empty.
			JumpIntent.getIntent(getActivity(), jumpType,this.activityDataDetail);
		}
	}

	/**
	 * 开启倒计时
	 */
	private void startCountdown() {
		// Refreshes first so the view has its time and label set before start() begins ticking.
		refreshCountdownStatus();
		this.countdownView.start();
	}


	/**
	 * This and the following lifecycle overrides only forward events to the Sensors Data SDK for
	 * automatic page tracking.
	 */
	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view,
				savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,
				isVisibleToUser);
	}
}
