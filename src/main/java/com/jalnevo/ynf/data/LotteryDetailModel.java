/*
 * Extends the lottery list item with what the detail screen needs: share text, times, the prize
 * and notice descriptions as lists, gallery images, winners and the current user's codes. The
 * status predicates all read the inherited integer status and compare it with fixed codes. Code 0
 * means not started, 1 means started, and 2 or 3 mean ended, with 2 also reported as no lottery.
 * Any other value makes all four predicates false. Every list field starts empty, so its getter
 * returns a non-null list until a setter stores null.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LotteryDetailModel extends LotterysBaseModel implements Serializable {

	private static final long serialVersionUID = -5540295477081155168L;
	private String share_title;
	/**
	 * 是否参加过该夺宝
	 */
	private int participate_flag;
	/**开始时间**/
	private long start_seconds;
	/**结束时间**/
	private long end_seconds;
	private String draw_time;
	/**奖品信息**/
	private String prize_desc;
	private String share_content;
	private String galleryVideoUrl;
	
	private String notice;
	
	private List<DetailDesDataModel> notice_list=new ArrayList<DetailDesDataModel>();
	private List<DetailDesDataModel> prize_desc_list=new ArrayList<DetailDesDataModel>();
	private ArrayList<ImageDetailDataModel> gallery=new ArrayList<ImageDetailDataModel>();
	/**中奖名单**/
	private ArrayList<UserModel> winners=new ArrayList<UserModel>();
	
	/**拥有的夺宝码*/
	private ArrayList<LotteryCodeModel> user_lottery_code=new ArrayList<LotteryCodeModel>();

	public String getGalleryVideoUrl() {
		return galleryVideoUrl;
	}
	public void setGalleryVideoUrl(String galleryVideoUrl) {
		this.galleryVideoUrl = galleryVideoUrl;
	}

	/**
	 * Only a flag value of 1 counts as having taken part; the default 0 and any other value return
	 * false.
	 */
	public boolean hasParticipated(){
		return participate_flag ==1 ;
	}
	/**
	 * 夺宝是否开始
	 */
	public boolean isStarted(){
		return getStatus()==1;
	}
	
	/**
	 * 夺宝是否结束
	 */
	public boolean isEnded(){
		// Both 2 and 3 count as ended, so a status of 2 makes both isEnded and isNoLottery true.
		return getStatus()==3 || getStatus()==2 ;
	}
    
    public boolean isNoLottery(){
        return getStatus()==2 ;
    }
	
	/**
	 * 夺宝是否未开始
	 */
	public boolean isNotStarted(){
        return getStatus()==0 ;
	}
	
	public int getParticipate_flag() {
		return participate_flag;
	}
	public void setParticipate_flag(int participate_flag) {
		this.participate_flag = participate_flag;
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
	public String getDraw_time() {
		return draw_time;
	}
	public void setDraw_time(String draw_time) {
		this.draw_time = draw_time;
	}
	public String getPrize_desc() {
		return prize_desc;
	}
	public void setPrize_desc(String prize_desc) {
		this.prize_desc = prize_desc;
	}
	public ArrayList<ImageDetailDataModel> getGallery() {
		return gallery;
	}
	public void setGallery(ArrayList<ImageDetailDataModel> gallery) {
		this.gallery = gallery;
	}
	/**
	 * Declared as a List while the setter requires an ArrayList, so callers can read through the
	 * interface but must pass an ArrayList to replace it; user_lottery_code follows the same
	 * pattern.
	 */
	public List<UserModel> getWinners() {
		return winners;
	}
	public void setWinners(ArrayList<UserModel> winners) {
		this.winners = winners;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public List<DetailDesDataModel> getPrize_desc_list() {
		return prize_desc_list;
	}
	public void setPrize_desc_list(List<DetailDesDataModel> prize_desc_list) {
		this.prize_desc_list = prize_desc_list;
	}
	public List<DetailDesDataModel> getNotice_list() {
		return notice_list;
	}
	public void setNotice_list(List<DetailDesDataModel> notice_list) {
		this.notice_list = notice_list;
	}
	public List<LotteryCodeModel> getUser_lottery_code() {
		return user_lottery_code;
	}
	public void setUser_lottery_code(ArrayList<LotteryCodeModel> user_lottery_code) {
		this.user_lottery_code = user_lottery_code;
	}
}
