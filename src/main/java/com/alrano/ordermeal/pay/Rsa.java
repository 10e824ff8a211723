package com.alrano.ordermeal.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of the Alipay order string (used by util.AlipayUtil.getPayInfo).
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 商户私钥，pkcs8格式 (Base64)
	 */
	public static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * Signs content with PRIVATE_KEY and returns the Base64 signature. A key that cannot be read
	 * (as the placeholder above) gives an empty signature.
	 */
	public static String sign(String content) {
		try {
			// A key string that isn't valid Base64 PKCS#8 throws here and ends in the empty result
			// below.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// The verifier must hash the same UTF-8 bytes, or the signature won't match.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			byte[] signed = signature.sign();
			// NO_WRAP keeps the signature on one line, so it can go into the order string without
			// line breaks.
			return Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
