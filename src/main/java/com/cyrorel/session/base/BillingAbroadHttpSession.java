/*
 * Builds a billing HTTP request: name/value pairs are collected, then sent together as one JSON
 * string in the "params" form parameter with a computed "signature" field. The constructor sets
 * the H_APPID header from the sandbox or regular credentials, and addMigrationHeader adds the
 * migration appId when that flag is set. Callers must add every pair before calling buildParamPair
 * or buildMigrationParamPair, because the JSON is built once from the lists at that moment. The
 * signature is the appId, then the values of the signed pairs in insertion order, then the appKey,
 * passed to BillingEncode.MD5. getJsonNote supplies device, SDK version and language details.
 */
package com.cyrorel.session.base;

import com.cyrorel.BillingService;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.util.BillingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAbroadHttpSession extends HttpSession {

	/**
	 * Every accepted pair in insertion order; these become the JSON fields.
	 */
	private List<HttpPair> billingPairList = new ArrayList<HttpPair>();
	/**
	 * The subset whose values go into the signature; it holds the same HttpPair objects as
	 * billingPairList.
	 */
	private List<HttpPair> signPairList = new ArrayList<HttpPair>();

	public BillingAbroadHttpSession() {

		// The sandbox flag is read here once, while buildSignature reads it again at call time, so
		// the header and the signature follow the flag as it stood at each moment.
		if (DataCache.getInstance().isSandbox)
			addHeader("H_APPID", BillingSecurityAbroad.securitySandbox.appId);
		else
			addHeader("H_APPID", BillingSecurityAbroad.security.appId);
	}

	/**
	 * 加载海外出海统一计费平台服务器
	 */
	public void addMigrationHeader(){

		// Only when this flag is set; otherwise the constructor's header is left as the only
		// H_APPID call.
		if(DataCache.getInstance().isOverseasMigrationHome){
			addHeader("H_APPID", BillingSecurityAbroad.securityMigration.appId);
		}
	}
	
	public void addBillingPair(String name, String value) {
		// Pairs added through this overload are signed by default.
		addBillingPair(name, value, true);
	}

	public void addBillingPair(String name, String value, boolean isSign) {
		// A null name or value is dropped from both lists, so it is neither sent nor signed.
		if (name != null && value != null) {
			HttpPair pair = new HttpPair(name, value);
			billingPairList.add(pair);
			// An unsigned pair is still sent in the JSON but adds nothing to the signature string.
			if (isSign)
				signPairList.add(pair);
		}
	}

	/**
	 * 构建参数对
	 */
	public void buildParamPair() {

		JSONObject json = new JSONObject();
		try {
			// A later pair with an existing name replaces that JSON field, while signPairList
			// still feeds both values into the signature.
			for (HttpPair pair : billingPairList) {
				json.put(pair.getName(), pair.getValue());
			}
			// Put after the pairs, so a pair named "signature" is replaced by the computed value.
			json.put("signature", buildSignature());
		} catch (Exception e) {
		}

		addParam("params", json.toString());
	}

	/**
	 * 出海统一计费平台参数转换
	 */
	public void buildMigrationParamPair() {
		JSONObject json = new JSONObject();
		try {
			for (HttpPair pair : billingPairList) {
				json.put(pair.getName(), pair.getValue());
			}
			json.put("signature", buildMigrationSignature());
		} catch (Exception e) {
		}

		addParam("params", json.toString());
	}

	private String buildSignature() {
		StringBuilder sb = new StringBuilder();

		if (DataCache.getInstance().isSandbox)
			sb.append(BillingSecurityAbroad.securitySandbox.appId);
		else
			sb.append(BillingSecurityAbroad.security.appId);
		
		// Values are joined with no separators and no names, so the order of addBillingPair calls
		// fixes the signature: appId "A", values "1" and "x", appKey "K" give "A1xK".
		for (HttpPair pair : signPairList){
			sb.append(pair.getValue());
		}

		if (DataCache.getInstance().isSandbox)
			sb.append(BillingSecurityAbroad.securitySandbox.appKey);
		else
			sb.append(BillingSecurityAbroad.security.appKey);

		return BillingEncode.MD5(sb.toString());
	}

	/**
	 * 出海平台签名方式
	 */
	private String buildMigrationSignature(){
		StringBuilder sb = new StringBuilder();

		// Always the migration credentials, whatever the sandbox flag.
		sb.append(BillingSecurityAbroad.securityMigration.appId);

		for (HttpPair pair : signPairList){
			sb.append(pair.getValue());
		}

		sb.append(BillingSecurityAbroad.securityMigration.appKey);

		return BillingEncode.MD5(sb.toString());
	}

	@Override
	protected String getJsonNote() {
		String dvcno = BillingUtil.getRiskControlId();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("dvcno", dvcno);
			jsonObject.put("dvcty", "android");
			jsonObject.put("sdkver", BillingService.VERSION_NO);
			// Chinese locales send the full locale, such as "zh_CN" or "zh_TW", so the script
			// variants stay apart; other locales send only the language, such as "en".
			if (DataCache.getInstance().locale.getLanguage().equalsIgnoreCase("zh")) {
				jsonObject.put("lang", DataCache.getInstance().locale.toString());
			} else {
				jsonObject.put("lang", DataCache.getInstance().locale.getLanguage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
