/*
 * Holds one prize wheel entry as parsed data: its id, prize name, background image, start and end
 * seconds and status, with two checks that read the status.
 */
package com.jalnevo.ynf.data;

public class PrizeAdDataModel {

	private String id;
	private String prize_name;
	private String lottery_img; // 大转盘的背景图
	private long start_seconds;
	private long end_seconds;

	/**
	 * 大转盘状态，1表示进行中，2、3表示已结束
	 */
	private int status;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPrize_name() {
		// A null name becomes a single space, so callers that set text never get null.
		return prize_name != null ? prize_name : " ";
	}
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
	public String getLottery_img() {
		return lottery_img;
	}
	public void setLottery_img(String lottery_img) {
		this.lottery_img = lottery_img;
	}
	public long getStart_seconds() {
		return start_seconds;
	}
	public void setStart_seconds(long start_seconds) {
		this.start_seconds = start_seconds;
	}
	public long getEnd_seconds() {
		return end_seconds;
	}
	public void setEnd_seconds(long end_seconds) {
		this.end_seconds = end_seconds;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public boolean isStarted() {
		return status == 1;
	}
	
	/**
	 * Any status other than 1, 2 or 3 makes both isStarted and isEnded false.
	 */
	public boolean isEnded() {
		return status == 2 || status == 3;
	}
	
	
}
