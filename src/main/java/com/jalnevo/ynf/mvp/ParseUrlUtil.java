/*
 * Splits a URL into its base and its query parameters, storing them in one reused map that each
 * parser call clears, refills and returns.
 */
package com.jalnevo.ynf.mvp;

import java.io.Serializable;
import java.util.HashMap;

public class ParseUrlUtil implements Serializable {

	private static final long serialVersionUID = -2419331782437199701L;

	/**
	 * 用来存储URL的参数
	 */
	public HashMap<String, String> strUrlParas = new HashMap<String,String>();

	public HashMap<String, String> parser(String url) {
		// The same map instance is returned every time, so a caller still holding an earlier
		// result sees it replaced.
		strUrlParas.clear();
		String urlParams;
		if (url.contains("?")) {
			String str[] = url.split("\\?", 2);
			urlParams = str[1];
			url = str[0];
		} else {
			// Without "?", the whole string serves as both the URL entry and the parameter text.
			urlParams = url;
		}
		strUrlParas.put("URL", url);

		// Example: "a?x=1&y&t=p=q" gives URL "a", x "1", t "p=q" (limit 2 keeps later "=") and
		// errorParam "y". Only the last parameter without "=" survives under errorParam.
		String[] params = urlParams.contains("&") ? urlParams.split("&") : new String[] { urlParams };
		int len = params.length;
		for (int i = 0; i < len; i++) {
			String param = params[i];
			if(param.contains("=")){
				String values[] = param.split("=", 2);
				if(values.length==1){
					strUrlParas.put(values[0], "");
				}else {
					strUrlParas.put(values[0], values[1]);
				}
			}else {
				strUrlParas.put("errorParam", param);
			}

		}

		return strUrlParas;
	}

}
