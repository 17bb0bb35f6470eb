/*
 * Runs on the looper given to the constructor and turns each request Message, identified by
 * msg.what, into one AnySDK call. The call can be login, logout, pay, account switch, one of four
 * order-creation variants or a Huawei-channel call, with arguments read from the Message's Bundle.
 * Results arrive later in anonymous callbacks, which relay them to Unity through
 * UnityOnMessage.onSendUnityMessage as an event name plus an argument array. Huawei push events
 * are forwarded only after a REQ_REGISTER_HUAWEICALLBACK request has registered their listeners on
 * the android_huawei channel. The isAdult field is the only state the callbacks write.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sdk.define.HuaWeiMsgCodeDefine;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKListener;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.snailgames.message.UnityOnMessage;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * android 接受Unity 消息处理
 */

public class PlatformHandler extends Handler {
	private static final String TAG = "PlatformHandler";

	/**
	 * Each request code is one distinct bit, from 0x1 up to 0x800, but handleMessage tests
	 * msg.what with ==, so a value combining two bits, such as 0x3, matches no branch and is
	 * ignored.
	 */
	public static final int REQ_LOGIN = 0x00000001;
	public static final int REQ_LOGOUT = 0x00000002;
	public static final int REQ_PAYPRODUCT = 0x00000004;
	public static final int REQ_SWITCHACCOUNT = 0x00000008;
	public static final int REQ_ORDER = 0x00000010;
	public static final int REQ_ORDER_NEW = 0x00000020;
	public static final int REQ_ORDER_OFFICAL = 0x00000040;
	public static final int REQ_ORDER_OVERSEA_OFFICAL = 0x00000080;
	public static final int REQ_REGISTER_HUAWEICALLBACK = 0x00000100;
	public static final int REQ_CONSUME_HUAWEI_POINT = 0x00000200;
	public static final int REQ_GET_PRODUCTPRICE = 0x00000400;
	public static final int REQ_GET_CONTENTRESOLVERQUERY = 0x00000800;

	private Activity mActivity;
	/**
	 * Last IsAdult value reported by the Huawei online-time-check listener; 0 until that event
	 * arrives.
	 */
	private int isAdult = 0;
	public PlatformHandler(Activity activity, Looper looper) {
		super(looper);
		this.mActivity = activity;
	}

	/**
	 * Codes outside the twelve constants fall through every branch and do nothing. Any exception
	 * while building parameters or issuing a call is logged by the catch at the end, and that
	 * request is dropped. Callbacks that the SDK runs after this method returns are outside this
	 * try.
	 */
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = msg.what;
			if (code == REQ_LOGIN) {
				AnySDK.login(new LoginCallback() {
					@Override
					public void onLoginSuccess(LoginSuccessParam res) {
						Log.d(TAG, "======================================   onLoginSuccess  =========================================");
						String userInfo = "";
						if (res.loginString() != null) {
                            // Commas in the login string become the literal "$$$" because the
                            // replacement escapes each $, so "a,b" turns into "a$$$b". A null
                            // login string is sent as an empty string.
                            userInfo = res.loginString().replaceAll(",", "\\$\\$\\$");
                        }
						// Unity receives three arguments: user id, token and the rewritten login
						// string.
						UnityOnMessage.getInstance().onSendUnityMessage("onLoginSuccess", new Object[] { res.userId(), res.token(), userInfo });
					}

					@Override
					public void onLoginFail(FailedOrCancelParam res) {
						Log.d(TAG, "======================================   onLoginFail  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onLoginFail", new Object[] { res.msg() });
					}

					@Override
					public void onLoginCancel(FailedOrCancelParam res) {
						Log.d(TAG, "======================================   onLoginCancel  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onLoginCancel", new Object[] { res.msg() });
					}
				});
				Log.d(TAG, "======================================   end login  =========================================");

			} else if (code == REQ_LOGOUT) {
				AnySDK.logout(new LogoutCallback() {
					@Override
					public void onLogoutSuccess(LogoutSuccessParam res) {
						Log.d(TAG, "======================================   onLogoutSuccess  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onLogoutSuccess", new Object[] { res.msg() });
					}

					@Override
					public void onLogoutFailed(FailedOrCancelParam res) {
						Log.d(TAG, "======================================   onLogoutFail  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onLogoutFail", new Object[] { res.msg() });
					}
				});
				Log.d(TAG, "======================================   end logout  =========================================");

			} else if (code == REQ_PAYPRODUCT) {
				// Missing Bundle keys give null for the strings and 0 for amount and price. The
				// front URL is read from the key "fontURL", so the sender must use that spelling.
				PayParam param = new PayParam().orderNumber(bundle.getString("serial"))
					.productId(bundle.getString("productId")).amount(bundle.getInt("amount"))
					.price(bundle.getFloat("price")).productName(bundle.getString("productName"))
					.desc(bundle.getString("desc")).userId(bundle.getString("userId")).frontURL(bundle.getString("fontURL"))
					.backURL(bundle.getString("backURL")).token(bundle.getString("token"))
					.channelOrder(bundle.getString("channelOrder")).signature(bundle.getString("signature")).extra(bundle.getString("extra"));

				// Optional extra parameters: each top-level key of the JSON object is copied into
				// the pay parameters. Every value is cast to String, so a number such as {"n":1}
				// throws ClassCastException; the catch logs it and pay is never called.
				String jsonStr = bundle.getString("jsonStr");
				if (jsonStr != null && !jsonStr.isEmpty()) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					for (Iterator<?> it = jsonObject.keys(); it.hasNext(); ) {
						String key = String.valueOf(it.next());
						param.param(key, (String)jsonObject.get(key));
					}
				}

				// Pay results go to Unity as onPaySuccess, onPayFail or onPayCancel, each with the
				// SDK's message as the only argument.
				AnySDK.pay(param, new PayCallback() {
					@Override
					public void onPaySuccess(PaySuccessParam res) {
						Log.d(TAG, "======================================   onPaySuccess  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onPaySuccess", new Object[] { res.msg() });
					}

					@Override
					public void onPayFailed(FailedOrCancelParam res) {
						Log.d(TAG, "======================================   onPayFail  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onPayFail", new Object[] { res.msg() });
					}

					@Override
					public void onPayCancel(FailedOrCancelParam res) {
						Log.d(TAG, "======================================   onPayCancel  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onPayCancel", new Object[] { res.msg() });
					}
				});
				Log.d(TAG, "======================================   end pay  =========================================");

			} else if (code == REQ_SWITCHACCOUNT) {
				SwitchAccountParam params = new SwitchAccountParam();
				// Switching account reuses a login callback, handed to the SDK under the key
				// LOGIN_CALLBACK, so Unity sees the same onLoginSuccess, onLoginFail and
				// onLoginCancel events as for a normal login.
				params.param("LOGIN_CALLBACK", new LoginCallback() {
					@Override
					public void onLoginSuccess(LoginSuccessParam res) {
						Log.d(TAG, "======================================   onLoginSuccess  =========================================");
						String userInfo = "";
						if (res.loginString() != null) {
                            userInfo = res.loginString().replaceAll(",", "\\$\\$\\$");
                        }
						UnityOnMessage.getInstance().onSendUnityMessage("onLoginSuccess", new Object[] { res.userId(), res.token(), userInfo });
					}

					@Override
					public void onLoginFail(FailedOrCancelParam res) {
						Log.d(TAG, "======================================   onLoginFail  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onLoginFail", new Object[] { res.msg() });
					}

					@Override
					public void onLoginCancel(FailedOrCancelParam res) {
						Log.d(TAG, "======================================   onLoginCancel  =========================================");
						UnityOnMessage.getInstance().onSendUnityMessage("onLoginCancel", new Object[] { res.msg() });
					}
				});
				AnySDK.switchAccount(params);
				Log.d(TAG, "======================================   end switchAccount  =========================================");

			} else if (code == REQ_ORDER) {
				// The basic order carries only server, account and extra; the next three variants
				// add price and then product fields on top of these.
				CreateOrderParam param = new CreateOrderParam();
				param.serverId(bundle.getString("serverID"));
				param.accountId(bundle.getString("accountID"));
				param.extra(bundle.getString("extra"));

				AnySDK.createOrder(param, new CreateOrderCallback() {
					@Override
					public void onCreateOrder(CreateOrderCallbackParam res) {
						Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
						// When MainActivity.mSnailAbroad is not set, Unity gets order number,
						// extra and an empty third argument. When it is set, a different event
						// name is used with only the first two arguments.
						if (!MainActivity.mSnailAbroad) {
							UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo", new Object[]{res.orderNumber(), res.extra(), ""});
						} else {
							UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo", new Object[]{res.orderNumber(), res.extra()});
						}
					}

					// A failed order sends nothing to Unity, so the requester gets no reply at
					// all.
					@Override
					public void onCreateOrderFailed(FailedOrCancelParam res) {
					}
				});
				Log.d(TAG, "======================================   end createOrder  =========================================");

			} else if (code == REQ_ORDER_NEW) {
				CreateOrderParam param = new CreateOrderParam();
				param.serverId(bundle.getString("serverID"));
				param.accountId(bundle.getString("accountID"));
				// Price travels as the text form of the float, so 6.0f becomes "6.0"; a missing
				// key gives 0 and so "0.0".
				param.price(String.valueOf(bundle.getFloat("price")));
				param.extra(bundle.getString("extra"));

				AnySDK.createOrder(param, new CreateOrderCallback() {
					@Override
					public void onCreateOrder(CreateOrderCallbackParam res) {
						Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
						if (!MainActivity.mSnailAbroad) {
							UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo", new Object[] { res.orderNumber(), res.extra(), "" });
						} else {
							UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo", new Object[] { res.orderNumber(), res.extra()} );
						}
						
					}

					@Override
					public void onCreateOrderFailed(FailedOrCancelParam res) {
					}
				});
				Log.d(TAG, "======================================   end createOrder  =========================================");
			} else if (code == REQ_ORDER_OFFICAL) {
				CreateOrderParam param = new CreateOrderParam();
				param.serverId(bundle.getString("serverID"));
				param.accountId(bundle.getString("accountID"));
				param.price(String.valueOf(bundle.getFloat("price")));
				param.extra(bundle.getString("extra"));
				// Adds the product name under PRODUCT_NAME, read from the Bundle key "name".
				param.param("PRODUCT_NAME", bundle.getString("name"));

				AnySDK.createOrder(param, new CreateOrderCallback() {
					@Override
					public void onCreateOrder(CreateOrderCallbackParam res) {
						Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
						if (!MainActivity.mSnailAbroad) {
							UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo", new Object[]{res.orderNumber(), res.extra(), ""});
						} else {
							UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo",
									new Object[] { res.orderNumber(), res.extra() });
						}
					}

					@Override
					public void onCreateOrderFailed(FailedOrCancelParam res) {
					}
				});
				Log.d(TAG, "======================================   end createOrder  =========================================");
			} else if (code == REQ_ORDER_OVERSEA_OFFICAL) {
				CreateOrderParam param = new CreateOrderParam();
				param.serverId(bundle.getString("serverID"));
				param.accountId(bundle.getString("accountID"));
				param.price(String.valueOf(bundle.getFloat("price")));
				param.extra(bundle.getString("extra"));
				param.param("PRODUCT_NAME", bundle.getString("name"));
				// The overseas variant also passes product id and account uid, read from the keys
				// "productid" and "accountUid".
				param.param("PRODUCT_ID", bundle.getString("productid"));
				param.param("ACCOUNT_UID", bundle.getString("accountUid"));
				AnySDK.createOrder(param, new CreateOrderCallback() {
					@Override
					public void onCreateOrder(CreateOrderCallbackParam res) {
						Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
						if (!MainActivity.mSnailAbroad) {
							UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo",
									new Object[] { res.orderNumber(), res.extra(), "" });
						} else {
							UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo",
									new Object[] { res.orderNumber(), res.extra() });
						}
					}

					@Override
					public void onCreateOrderFailed(FailedOrCancelParam res) {
					}
				});
				Log.d(TAG, "======================================   end createOrder  =========================================");
			} else if (code == REQ_REGISTER_HUAWEICALLBACK) {
				// Listeners are registered only when the channel name equals "android_huawei"; on
				// any other channel this request does nothing.
				if("android_huawei".equals(AnySDKUtil.getChannelName())) {
					//华为监听注册
					AnySDKHuaweiRegisterListener();
				}
			} else if (code == REQ_CONSUME_HUAWEI_POINT) {
				String purchaseToken = bundle.getString("purchaseToken");
				Log.d(TAG, "ConsumeHuaWeiPoint, purchaseToken:" + purchaseToken);
				// An empty token skips the consume call. The token key must be present, since a
				// null value makes isEmpty() throw and the catch only logs it.
				if (!purchaseToken.isEmpty()) {
					AnySDK.call("ConsumeHuaWeiPoint", purchaseToken);
				}
			} else if (code == REQ_GET_PRODUCTPRICE) {
				String ids= bundle.getString("ids");
				String types = bundle.getString("types");
				Log.d(TAG, "ProductID:" + ids + types);
				// ids and types are parallel ';'-separated lists paired by index: ids "a;b" with
				// types "0;2" issue two queries, (a,0) and (b,2). Each type must parse as an int,
				// and types needs at least as many entries as ids. Otherwise the exception stops
				// the loop, though queries already issued still run.
				if (!ids.isEmpty()) {
					String[] id = ids.split(";");
					String[] type = types.split(";");
					if (id != null) {
						int i = 0;
						for(i=0;i<id.length;i++)
						{
							// One query per product, and each answer is sent to Unity separately,
							// so Unity gets one message per id in whatever order the SDK answers.
							AnySDK.call("queryHwProducts", id[i], Integer.parseInt(type[i]), new AnySDKListener() {
								@Override
								public void onCallback(AnySDKCallbackParam res) {
									String productID = (String) res.param("PRODUCTID");
									String price = (String) res.param("PRICE");
									String currency = (String) res.param("CURRENCY");
									List dataList = new ArrayList();
									Dictionary dicData = new Hashtable();
									dicData.put("PRODUCTID", productID);
									// PRICE is the currency text joined directly before the price,
									// so "USD" and "0.99" give "USD0.99".
									dicData.put("PRICE", currency + price);
									dataList.add(dicData);
									// The array always holds exactly one object, with PRODUCTID
									// and PRICE keys.
									JSONArray dataArrayJson = new JSONArray(dataList);
									UnityOnMessage.getInstance().onSendUnityMessage("OnAndroidRequestAppPriceResult",
											new Object[] { dataArrayJson.toString() });
								}
							});
						}
					}
				}
			}
			else if (code == REQ_GET_CONTENTRESOLVERQUERY) {
				// Issues two SDK calls in sequence; nothing is sent to Unity from this branch.
				AnySDK.call("ContentResolverQuery");
				AnySDK.call("GetOAID");
				Log.d(TAG, "======================================   end ContentResolverQuery  =========================================");
			}
		}catch (Exception e){
			Log.e(TAG,"handleMessage error ",e);
		}
	}

	/**
	 * Registers seven listeners, one per Huawei message code. Each logs the event and forwards its
	 * fields to Unity under an event name starting with PLATFORM_CALLBACK_HUAWEI_. The parameter
	 * casts assume the SDK supplies each value with the given type.
	 */
	private void AnySDKHuaweiRegisterListener(){
		Log.d(TAG, "AnySDKHuaweiRegisterListener start");
		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER, new AnySDKListener() {
			@Override
			public void onCallback(AnySDKCallbackParam res) {
				String serialId = (String) res.param("serialId");
				String purchaseToken = (String) res.param("purchaseToken");
				String productId = (String) res.param("productId");
				// accountFlag stays a boxed Integer, so a missing value is forwarded as null
				// rather than failing.
				Integer accountFlag = (Integer) res.param("accountFlag");
				Log.d(TAG, "HUAWEI_MSG_CODE_DELIVER serialId="+ serialId + ",purchaseToken=" + purchaseToken + ",productId=" + productId + ",accountFlag=" + accountFlag);
				UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_PRODUCT_DELIVER",
						new Object[] { serialId, purchaseToken, productId, accountFlag});
			}
		});

		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS, new AnySDKListener() {
			@Override
			public void onCallback(AnySDKCallbackParam res) {
				String purchaseToken = (String) res.param("purchaseToken");
				Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS purchaseToken="+ purchaseToken);
				// The leading 1 marks success. The failure listener below sends 0 first, followed
				// by the token and the return code.
				UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_SUCCESS",new Object[] { 1, purchaseToken });
			}
		});

		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_FAILED, new AnySDKListener() {
			@Override
			public void onCallback(AnySDKCallbackParam res) {
				String purchaseToken = (String) res.param("purchaseToken");
				Integer returnCode = (Integer) res.param("returnCode");
				Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_FAILED purchaseToken="+ purchaseToken + ",returnCode=" + returnCode);
				UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_FAILED",new Object[] { 0, purchaseToken, returnCode });
			}
		});

		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_ONLINE_TIME_CHECK, new AnySDKListener() {
			@Override
			public void onCallback(AnySDKCallbackParam res) {
				String playerId = (String) res.param("PlayerId");
				// Stores IsAdult in the field as well as forwarding it. IsAdult and PlayerDuration
				// are unboxed to int, so both values must be present.
				isAdult = (Integer) res.param("IsAdult");
				int playerDuration = (Integer) res.param("PlayerDuration");

				Log.d(TAG, "HUAWEI_MSG_CODE_ONLINE_TIME_CHECK playerId="+ playerId + ",isAdult=" + isAdult + ",playerDuration=" + playerDuration);
				UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_ONLINE_TIME_CHECK",new Object[] { playerId, isAdult, playerDuration });
			}
		});

		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE, new AnySDKListener() {
			@Override
			public void onCallback(AnySDKCallbackParam res) {
				Log.d(TAG, "HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE");
				// Forwarded with an empty argument array; the event name alone carries the
				// message.
				UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE", new Object[] { });
			}
		});

		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONTENT_RESOLVER_QUERY, new AnySDKListener() {
			@Override
			public void onCallback(AnySDKCallbackParam res) {
				String trackId = (String)res.param("trackId");
				Log.d(TAG,"HUAWEI_MSG_CODE_CONTENT_RESOLVER_QUERY" + trackId);
				UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_CONTENT_RESOLVER_QUERY", new Object[] {trackId});
			}
		});

		AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_GET_OAID, new AnySDKListener() {
			@Override
			public void onCallback(AnySDKCallbackParam res) {
				String oaid = (String)res.param("oaid");

				// isLimitAdTrackingEnabled is unboxed only for this log line and must be present;
				// only the OAID is forwarded to Unity.
				Log.d(TAG,"HUAWEI_MSG_CODE_GET_OAID" + oaid+ ":"+(boolean)res.param("isLimitAdTrackingEnabled"));
				UnityOnMessage.getInstance().onSendUnityMessage("PLATFORM_CALLBACK_HUAWEI_MSG_CODE_GET_OAID", new Object[] {oaid});
			}
		});
		Log.d(TAG, "AnySDKHuaweiRegisterListener end");
	}
}
