package com.app.util;

import android.content.Context;

/**
 * 类描述:获取某一个设备信息。
 */

public interface DeviceInfoProvider {

	/**
	 * 是否支持。
	 */
	public boolean isSupported(Context context);

	/**
	 * 是否已启用。
	 */
	public boolean isEnabled(Context context);

	/**
	 * 是否可以使用。
	 */
	public boolean isAvailable(Context context);
	
	/**
	 * 获取名字。
	 */
	public String getName(Context context);

}
