/*
 * Holds the result of binding a mobile number: a success flag string, plus either the bound
 * UserModel or, in a nested bean, the social account details of a failed binding. The user model
 * is stored in successResult but read and written only through getUserModel and setUserModel.
 */
package com.jalnevo.ynf.mvp.model;

import com.jalnevo.ynf.data.UserModel;

import java.io.Serializable;

/**
 * 此对象只做绑定手机号时使用
 */
public class BindMobileUserResponseBean implements Serializable {
	/**
	 * A fixed version id, so Java serialization does not compute one from the class shape.
	 */
	private static final long serialVersionUID = -1L;
	private String isSuccess;
	private FailureResultBean failureResult;
	/**
	 * Its accessors are getUserModel and setUserModel, so any tool working through accessors sees
	 * this property as userModel.
	 */
	private UserModel successResult;
	
	public UserModel getUserModel() {
		return successResult;
	}
	public void setUserModel(UserModel userModel) {
		successResult = userModel;
	}
	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	public FailureResultBean getFailureResult() {
		return failureResult;
	}
	public void setFailureResult(FailureResultBean failureResult) {
		this.failureResult = failureResult;
	}
	
	@Override
	public String toString() {
		// The nested failure bean and the user model print through their own toString.
		return "BindMobileUserResponseBean{" +
				"isSuccess='" + isSuccess + '\'' +
				", failureResult=" + failureResult +
				", successResult=" + successResult +
				'}';
	}

	/**
	 * Holds four string fields describing the social account in a failed binding. It implements
	 * Serializable because the outer bean holds it as a field.
	 */
	public static class FailureResultBean implements Serializable {
		private String socialUserId;
		private String mobilePhone;
		private String nickName;
		private String socialType;
		public String getSocialUserId() {
			return socialUserId;
		}
		public void setSocialUserId(String socialUserId) {
			this.socialUserId = socialUserId;
		}
		public String getMobilePhone() {
			return mobilePhone;
		}
		public void setMobilePhone(String mobilePhone) {
			this.mobilePhone = mobilePhone;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getSocialType() {
			return socialType;
		}
		public void setSocialType(String socialType) {
			this.socialType = socialType;
		}
		@Override
		public String toString() {
			return "FailureResultBean{" +
					"socialUserId='" + socialUserId + '\'' +
					", mobilePhone='" + mobilePhone + '\'' +
					", nickName='" + nickName + '\'' +
					", socialType='" + socialType + '\'' +
					'}';
		}
	}
}
