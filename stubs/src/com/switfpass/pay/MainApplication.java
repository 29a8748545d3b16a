// Stand-in for the SwiftPass pay SDK's MainApplication constants.
package com.switfpass.pay;

public class MainApplication {
	public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
