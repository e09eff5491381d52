/*
 * Holds an upload credential response: a status code, an access key id, a key secret, a security
 * token and a domain name. The fields start with a capital letter, but their accessors follow
 * getX/setX. A tool working through accessors therefore sees StatusCode as statusCode and
 * AccessKeyId as accessKeyId.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

/**
 * 获取阿里OSS token
 */
public class GetUploadTokenResponse implements Serializable {
	private String StatusCode;
	private String AccessKeyId;		
	private String AccessKeySecret;		
	private String SecurityToken;
	/**
	 * The only field that starts lowercase, so its property name matches the field name.
	 */
	private String domainName;//域名
	
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
	public String getAccessKeyId() {
		return AccessKeyId;
	}
	public void setAccessKeyId(String accessKeyId) {
		AccessKeyId = accessKeyId;
	}
	public String getAccessKeySecret() {
		return AccessKeySecret;
	}
	public void setAccessKeySecret(String accessKeySecret) {
		AccessKeySecret = accessKeySecret;
	}
	public String getSecurityToken() {
		return SecurityToken;
	}
	public void setSecurityToken(String securityToken) {
		SecurityToken = securityToken;
	}
	public String getDomainName() {
		return domainName;
	}
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	/**
	 * A null secret or token still prints as null. Only a value that is present becomes ***, so
	 * the output shows whether each one was received.
	 */
	@Override
	public String toString() {
		// secret and token are masked so they never end up in logs
		return "GetUploadTokenResponse{" +
				"StatusCode='" + StatusCode + '\'' +
				", AccessKeyId='" + AccessKeyId + '\'' +
				", AccessKeySecret='" + (AccessKeySecret == null ? null : "***") + '\'' +
				", SecurityToken='" + (SecurityToken == null ? null : "***") + '\'' +
				", domainName='" + domainName + '\'' +
				'}';
	}


}
