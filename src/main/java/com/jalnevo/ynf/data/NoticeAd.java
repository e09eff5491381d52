/*
 * Serializable notice entry holding a title, a jump type and that type's jump data, all as
 * strings. UserModel carries one as its noticeAd field, and nothing here checks that the type and
 * data fit together.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class NoticeAd implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String ad_type_dynamic;//跳转类型
	private String ad_type_dynamic_detail;//跳转数据

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAd_type_dynamic() {
		return ad_type_dynamic;
	}

	public void setAd_type_dynamic(String ad_type_dynamic) {
		this.ad_type_dynamic = ad_type_dynamic;
	}

	public String getAd_type_dynamic_detail() {
		return ad_type_dynamic_detail;
	}

	public void setAd_type_dynamic_detail(String ad_type_dynamic_detail) {
		this.ad_type_dynamic_detail = ad_type_dynamic_detail;
	}
}
