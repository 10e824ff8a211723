/*
 * Builds the order string for a mobile payment request. getOrderInfo joins quoted key="value"
 * pairs with '&', and getPayInfo signs that exact string with RSA and appends the signature and
 * the sign type. The output of getOrderInfo is meant to go unchanged into getPayInfo, because the
 * signature covers the string exactly as it was built.
 */
package com.alrano.ordermeal.util;

import com.alrano.ordermeal.enums.PayType;
import com.alrano.ordermeal.pay.Rsa;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayUtil  {
	public static String getPayInfo(String orderInfo){
		String sign = Rsa.sign(orderInfo);
		try {
			// URL-encoding keeps reserved characters in the signature intact when it is sent.
			// UTF-8 is always supported, so the catch branch, which would keep the raw signature,
			// is not reached in practice.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Appends the pieces in this order: &sign="<encoded>"&sign_type="RSA".
		orderInfo += "&sign=\"" + sign + "\"" + "&" + getSignType();
		return orderInfo;
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	public static String getOrderInfo(String orderNum, String itemTitle, String price, PayType type) {

		// price must be an integer string such as "1250"; a value like "12.50" makes parseInt
		// throw NumberFormatException.
		String sPrice = StringUtil.priceToString(Integer.parseInt(price));
		// 合作者身份 PID partner 签约的支付宝账号对应的支付宝唯一用户号。以2088开头的16位纯数字组成
		String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";

		// 卖家支付宝账号seller
		orderInfo += "&seller_id=" + "\"" + "seller@shop.example" + "\"";

		// 商户网站唯一订单号out_trade_no
		orderInfo += "&out_trade_no=" + "\"" + orderNum + "\"";

		// 商品名称 subject
		orderInfo += "&subject=" + "\"" + orderNum + "\"";

		// 商品详情body
		orderInfo += "&body=" + "\"" + itemTitle + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + sPrice + "\"";

		// 服务器异步通知页面 notify_url
		if (PayType.OrderPay == type)
			orderInfo += "&notify_url=" + "\"" + "http://ma.shop.example/app/" + "payment/alipay/notify" + "\"";
		else
			orderInfo += "&notify_url=" + "\"" + "http://ma.shop.example/app/" + "payment/vip/alipay/notify" + "\"";

		// 接口名称：mobile.securitypay.pay
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型：payment_type
		orderInfo += "&payment_type=\"1\"";

		// 参数编码：_input_charset
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

}
