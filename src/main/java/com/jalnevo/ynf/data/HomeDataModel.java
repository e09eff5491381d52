/*
 * Serializable holder for home screen data, grouping one info object and a flag with five lists of
 * ads, goods, rankings and subjects behind plain getters and setters. Getters return the stored
 * list itself, so callers can change the model by editing it, and setters replace the reference as
 * given.
 */
package com.jalnevo.ynf.data;

import com.jalnevo.ynf.bdata.HotSaleRankListModel;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.bdata.SubjectModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDataModel implements Serializable {

	private ActivityInfo activityInfo;
	/**
	 * Stays false until setCreditRecived is called.
	 */
	private boolean creditRecived;
	/**
	 * Each list starts empty, so its getter returns a non-null list until a setter stores null.
	 * Serializing the model also writes these lists and their elements, which must themselves be
	 * Serializable.
	 */
	private List<AdDataModel> ad1 = new ArrayList<AdDataModel>();
	private List<AdDataModel> ad5 = new ArrayList<AdDataModel>();
    private List<HotSaleRankModel> defaultGoodsList = new ArrayList<HotSaleRankModel>();
    private List<HotSaleRankListModel> bestSellers = new ArrayList<HotSaleRankListModel>();
    private List<SubjectModel> subjects = new ArrayList<SubjectModel>();

	public ActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public void setActivityInfo(ActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}

	public void setCreditRecived(boolean isCreditRecived){
		this.creditRecived = isCreditRecived;
	}

	public boolean isCreditRecived(){ return this.creditRecived;}

	public List<AdDataModel> getAd1() {
		return ad1;
	}

	public void setAd1(List<AdDataModel> ad1) {
		this.ad1 = ad1;
	}

	public List<HotSaleRankModel> getDefaultGoodsList() {
		return defaultGoodsList;
	}

	public void setDefaultGoodsList(List<HotSaleRankModel> defaultGoodsList) {
		this.defaultGoodsList = defaultGoodsList;
	}

	public List<AdDataModel> getAd5() {
		return ad5;
	}

	public void setAd5(List<AdDataModel> ad5) {
		this.ad5 = ad5;
	}

	public List<HotSaleRankListModel> getBestSellers() {
		return bestSellers;
	}

	public void setBestSellers(List<HotSaleRankListModel> bestSellers) {
		this.bestSellers = bestSellers;
	}

	public List<SubjectModel> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<SubjectModel> subjects) {
		this.subjects = subjects;
	}
}
