/*
 * Serializable holder for one activity's type, detail data, image, start and end times, countdown
 * switch, status and load time, with plain getters and setters and no checks.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.Date;

public class ActivityInfoObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityType;
	private String activityDataDetail;
	private String activityImg;
	/**
	 * Start and end times are kept as text; no parsing or ordering check happens here.
	 */
	private String startTime;
	private String endTime;
	private String countDownEnable;//是否显示倒计时
	/**
	 * Status is text, so its codes are compared as strings, not numbers.
	 */
	private String activityStatus;//0未开始，1进行中，2已结束
	/**
	 * The only Date field; comparing it with the text start and end times needs those parsed
	 * first.
	 */
	private Date nowTime;//数据加载时间

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityDataDetail() {
		return activityDataDetail;
	}

	public void setActivityDataDetail(String activityDataDetail) {
		this.activityDataDetail = activityDataDetail;
	}

	public String getActivityImg() {
		return activityImg;
	}

	public void setActivityImg(String activityImg) {
		this.activityImg = activityImg;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCountDownEnable() {
		return countDownEnable;
	}

	public void setCountDownEnable(String countDownEnable) {
		this.countDownEnable = countDownEnable;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	public Date getNowTime() {
		return nowTime;
	}

	public void setNowTime(Date nowTime) {
		this.nowTime = nowTime;
	}
}
