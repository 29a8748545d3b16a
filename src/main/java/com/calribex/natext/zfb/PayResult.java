package com.calribex.natext.zfb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 支付宝返回串 resultStatus={..};memo={..};result={..} */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	// 值到 "};下一个键={" 或串尾的 "}" 为止, 值里可以有 { } ;
	private String getValue(String content, String key) {
		Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL)
				.matcher(content);
		return m.find() ? m.group(1) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
