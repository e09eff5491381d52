/*
 * Serializable profile of a signed-in user: identity, contact, profile, login and gift-state
 * strings and ints, plus a nested NoticeAd and ToastModel. Sex is stored as a numeric code string.
 * The static getSexId and the instance getSexStr convert between that code and the two SEX_ text
 * constants. Every other member is a plain accessor, apart from an extra int overload of
 * setLogin_type that stores its number as text.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class UserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These two constants are the only texts getSexId recognises and the only texts getSexStr
	 * returns besides "".
	 */
	public static final String SEX_GIRLY = "女";
	public static final String SEX_BOY = "男";

	private String id;
	private String user_name;//用户名
	private String nick_name;//昵称
	private String icon;//头像
	private String sex;//性别 0未知，1女，2男
	private String birthday;
	/**
	 * Stored beside birthday but never derived from it here, so the two can disagree.
	 */
	private int age;
	private String skinType;//肤质
	private String mobile_phone;
	private String member_level;//会员等级
	private String login_type;//1账号登录，2第三方登录
	/**
	 * An int that reads 0 until set, so an unset value cannot be told apart from the 0 code.
	 */
	private int user_flag;//0新用户，1老用户
	private String isBinding;//第三方登录是否已绑定手机 1是
	private String validate_login;
	private String associate_tb_msg;
	private String data_user_id;
	private int postRank;
	private String lottery_code;
	private String newUserGiftDesc;
	private String updateInfoGiftStatus;//0 未完善，1 已完善待领取，2已领取
	/**
	 * Both nested objects are held by reference and default to null; serializing this object also
	 * serializes them.
	 */
	private NoticeAd noticeAd;
	private ToastModel toastModel;

	/**
	 * 性别文字转性别编号
	 */
	public static String getSexId(String sexStr) {
		// SEX_GIRLY gives "1" and SEX_BOY gives "2". Null or any other text falls through to "",
		// never "0", so the unknown code is not produced here.
		if (SEX_GIRLY.equals(sexStr)) {
			return "1";
		} else if (SEX_BOY.equals(sexStr)) {
			return "2";
		}
		return "";
	}

	/**
	 * 性别编号转性别文字
	 */
	public String getSexStr() {
		// Any code other than "1" or "2", including "0" and null, returns "". So
		// getSexId(getSexStr()) turns "0" into "".
		if ("1".equals(sex)) {
			return SEX_GIRLY;
		} else if ("2".equals(sex)) {
			return SEX_BOY;
		}
		return "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSkinType() {
		return skinType;
	}

	public void setSkinType(String skinType) {
		this.skinType = skinType;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getMember_level() {
		return member_level;
	}

	public void setMember_level(String member_level) {
		this.member_level = member_level;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	/**
	 * The int overload stores the decimal text, so 2 becomes "2". A later getLogin_type compared
	 * with "2" matches whichever setter was used.
	 */
	public void setLogin_type(int login_type) {
		this.login_type = String.valueOf(login_type);
	}

	public int getUser_flag() {
		return user_flag;
	}

	public void setUser_flag(int user_flag) {
		this.user_flag = user_flag;
	}

	public String getIsBinding() {
		return isBinding;
	}

	public void setIsBinding(String isBinding) {
		this.isBinding = isBinding;
	}

	public String getValidate_login() {
		return validate_login;
	}

	public void setValidate_login(String validate_login) {
		this.validate_login = validate_login;
	}

	public String getAssociate_tb_msg() {
		return associate_tb_msg;
	}

	public void setAssociate_tb_msg(String associate_tb_msg) {
		this.associate_tb_msg = associate_tb_msg;
	}

	public String getData_user_id() {
		return data_user_id;
	}

	public void setData_user_id(String data_user_id) {
		this.data_user_id = data_user_id;
	}

	public int getPostRank() {
		return postRank;
	}

	public void setPostRank(int postRank) {
		this.postRank = postRank;
	}

	public String getLottery_code() {
		return lottery_code;
	}

	public void setLottery_code(String lottery_code) {
		this.lottery_code = lottery_code;
	}

	public String getNewUserGiftDesc() {
		return newUserGiftDesc;
	}

	public void setNewUserGiftDesc(String newUserGiftDesc) {
		this.newUserGiftDesc = newUserGiftDesc;
	}

	public String getUpdateInfoGiftStatus() {
		return updateInfoGiftStatus;
	}

	public void setUpdateInfoGiftStatus(String updateInfoGiftStatus) {
		this.updateInfoGiftStatus = updateInfoGiftStatus;
	}

	public NoticeAd getNoticeAd() {
		return noticeAd;
	}

	public void setNoticeAd(NoticeAd noticeAd) {
		this.noticeAd = noticeAd;
	}

	public ToastModel getToastModel() {
		return toastModel;
	}

	public void setToastModel(ToastModel toastModel) {
		this.toastModel = toastModel;
	}
}
