/*
 * Installs crash capture and sends crash and log data to a server. initExceptionCatcher sets a
 * Java uncaught-exception handler and native Breakpad capture. In Unity mode it first checks the
 * s_c flag file, which JavaExceptionHandler sets to "0" after a crash upload, then switches the
 * flag to "1" and asks the user for a phone number. sendJavaCrash and sendUpdateInfo build a JSON
 * description through getCrashJson and post it with zipped files, while the other upload methods
 * post files or form fields given by the caller. Results and errors are reported through the
 * caller's HttpCallbackListener.
 */
package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snailgames.googlebreakpad.GoogleBreakpad;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLog {
	public static final String TAG = "CrashLog";
	/**
	 * SC_PATH and SC_FILE name the flag file shared with JavaExceptionHandler: empty means no
	 * crash upload recorded, "0" means an upload whose phone prompt is still pending, and "1"
	 * means the prompt was already shown.
	 */
	public static final String SC_PATH = "crash/";
	public static final String SC_FILE = "s_c";
	/**
	 * Form field name under which sendUpdateInfo and sendJavaCrash post their JSON.
	 */
	private static final String UPLOAD_PARAMS = "params";

	public static void initExceptionCatcher(Activity activity, CatcherInfo catcherInfo, boolean isUnity) {

		if (isUnity) {
			String value = FileUtil.readFrom(SC_PATH, SC_FILE);
			LogUtil.d(TAG, "readFromSC value is " + value);
			// Writing "1" before the dialog shows makes later starts skip the prompt, and
			// JavaExceptionHandler only writes "0" over an empty value, so the shown code never
			// re-arms it.
			if (!TextUtils.isEmpty(value) && value.equals("0")) {
				FileUtil.writeTo(SC_PATH, SC_FILE, "1");
				showSubmitPhoneNumberDialog(activity);
			}
		}

		// Handlers are installed in both modes, after the dialog has been queued on the UI thread.
		setupExceptionHandler(catcherInfo);
	}


	/**
	 * Posts a form body of seven key=value pairs joined by "&", such as
	 * "deviceType=X&networkState=Y&...&gameId=Z", with each value appended as CommonUtil or
	 * CatcherInfo returns it.
	 */
	public static void sendkartunToServer(String address, HttpUtil.HttpCallbackListener httpCallbackListener) {

		StringBuilder sb = new StringBuilder();
		sb.append("deviceType")
				.append("=")
				.append(CommonUtil.getDeviceName())
				.append("&")
				.append("networkState")
				.append("=")
				.append(CommonUtil.getNetworkType())
				.append("&")
				.append("channel")
				.append("=")
				.append(CatcherInfo.getInstance().getChannelName())
				.append("&")
				.append("channelId")
				.append("=")
				.append(CatcherInfo.getInstance().getChannelID())
				.append("&")
				.append("version")
				.append("=")
				.append(CommonUtil.getAppVersion())
				.append("&")
				.append("lifespan")
				.append("=")
				.append(CommonUtil.getLifeCycleId())
				.append("&")
				.append("gameId")
				.append("=")
				.append(CatcherInfo.getInstance().getGameId());

		LogUtil.d(TAG, "sendkartunToServer sb is " + sb.toString());

		HttpUtil.post(address, sb.toString(), httpCallbackListener);
	}

	/**
	 * A null or empty address or path is reported through onFailure with a RuntimeException and
	 * nothing is posted. Otherwise the file is posted together with logInfo under the field "id".
	 */
	public static void uploadLogFile(String address, String filePath, String logInfo, HttpUtil.HttpCallbackListener httpCallbackListener) {
		if(TextUtils.isEmpty(address)) {
			httpCallbackListener.onFailure("address is null", new RuntimeException("address is null"));
			return;
		}
		if(TextUtils.isEmpty(filePath)) {
			httpCallbackListener.onFailure("filepath is null", new RuntimeException("filepath is null"));
			return;
		}

		HttpUtil.postErrorWithFile(address,"id",logInfo, new File(filePath),null,httpCallbackListener);
	}


	/**
	 * A null filePath throws before the try. An empty one does nothing and never calls the
	 * listener. Zip or post exceptions are logged and reported to the listener's onFailure.
	 */
	public static void uploadLogFileByZip(String address, String filePath, String logInfo,int limit, HttpUtil.HttpCallbackListener httpCallbackListener) {
		if(!filePath.isEmpty()) {
			try {
				// zipFile receives the caller's limit. An empty returned path still posts logInfo,
				// just with no file attached.
				String uploadPath = FileUtil.zipFile(filePath, limit);
				HttpUtil.postActionData(address,"id",logInfo, !TextUtils.isEmpty(uploadPath) ? new File(uploadPath) : null,null,httpCallbackListener);
			}catch (Exception ex) {
				Log.e(TAG, ex.getMessage(), ex);
				httpCallbackListener.onFailure(ex.getMessage(), ex);
			}

		}

	}

	/**
	 * Matches the limit-taking uploadLogFileByZip except that it calls
	 * HttpUtil.syncPostActionData. A null filePath throws before the try, and an empty one returns
	 * without calling the listener.
	 */
	public static void syncUploadLogFileByZip(String address, String filePath, String logInfo,int limit, HttpUtil.HttpCallbackListener httpCallbackListener) {
		if(!filePath.isEmpty()) {
			try {
				String uploadPath = FileUtil.zipFile(filePath, limit);
				HttpUtil.syncPostActionData(address,"id",logInfo, !TextUtils.isEmpty(uploadPath) ? new File(uploadPath) : null,null,httpCallbackListener);
			}catch (Exception ex) {
				Log.e(TAG, ex.getMessage(), ex);
				httpCallbackListener.onFailure(ex.getMessage(), ex);
			}

		}

	}

	/**
	 * The default limit of 500 is the same value that sendUpdateInfo and sendJavaCrash pass to
	 * zipFile.
	 */
	public static void uploadLogFileByZip(String address, String filePath, String logInfo, HttpUtil.HttpCallbackListener httpCallbackListener) {
		uploadLogFileByZip(address, filePath, logInfo, 500, httpCallbackListener);
	}


	private static void showSubmitPhoneNumberDialog(final Activity activity) {

		// The dialog and its views are built inside runOnUiThread because Android views must be
		// created on the UI thread, and the caller may be on another thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String dialog_message = CommonUtil.getString("crash_tip", "message");
				String confirm = CommonUtil.getString("crash_tip", "confirm");
				String ignore = CommonUtil.getString("crash_tip", "ignore");

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(dialog_message);

				final EditText editText = new EditText(activity);
				editText.setInputType(InputType.TYPE_CLASS_PHONE);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(30, 0, 30, 0);

				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(editText, lp);

				builder.setView(layout);

				builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog may close only when trimmed text is present. In that case
						// phone number, guid and version are posted; otherwise the dialog stays
						// open.
						String phoneNumber = editText.getText().toString().trim();

						if (!TextUtils.isEmpty(phoneNumber)) {
							ableToAutoDismissDialog(dialog, true);

							StringBuilder sb = new StringBuilder();
							// Only the phone number is passed through Uri.encode, because it is
							// typed by the user; for example "+86 123" becomes "%2B86%20123".
							sb.append("phonenum").append("=").append(Uri.encode(phoneNumber))
									.append("&")
									.append("guid").append("=").append(CommonUtil.getDeviceID())
									.append("&")
									.append("version").append("=").append(CommonUtil.getAppVersion());

							// The server base comes from the string resource
							// mobilesdk_feedback_address. The result is only logged, since the
							// dialog has already been allowed to close.
							HttpUtil.post(
									MobileSDK.getContext().getString(CommonUtil.getResId("mobilesdk_feedback_address", CommonUtil.TYPE_STRING)) + "/crashlog/api/customer/info",
									sb.toString(),
									new HttpUtil.HttpCallbackListener() {
										@Override
										public void onSuccess(String response) {
											LogUtil.d(TAG, "submit phone number success " + response);
										}

										@Override
										public void onFailure(String errorMsg, Throwable e) {
											LogUtil.d(TAG, "submit phone number failed");
										}
									});
						} else {
							// Clearing the showing flag makes the dismiss that follows this click
							// do nothing, so the dialog stays up until a number is entered or
							// Ignore is pressed.
							ableToAutoDismissDialog(dialog, false);
						}
					}
				});

				builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ableToAutoDismissDialog(dialog, true);
					}
				});

				Dialog d = builder.create();
				// Touches outside the dialog do not close it, but setCancelable(true) lets the
				// back key close it.
				d.setCanceledOnTouchOutside(false);
				d.setCancelable(true);

				d.show();
			}
		});
	}

	/**
	 * The JavaExceptionHandler is constructed before the set call, so it captures the previous
	 * default handler and forwards to it after its own upload. Breakpad upload parameters are
	 * added before initGoogleBreakpad. Its last argument is true only when LogUtil.LEVEL is at or
	 * below Log.VERBOSE. Catching Throwable also stops errors such as a failed native library load
	 * from escaping, and a Java handler set before the failure stays installed.
	 */
	private static void setupExceptionHandler(CatcherInfo catcherInfo) {
		try {
			// setup java exception handler
			Thread.setDefaultUncaughtExceptionHandler(new JavaExceptionHandler(catcherInfo));
			String filepath = CommonUtil.getDirPath("dump");
			GoogleBreakpad.addUploadParameter("gameId", catcherInfo.getGameId());
			GoogleBreakpad.addUploadParameter("channelId", catcherInfo.getChannelID());
			GoogleBreakpad.addUploadParameter("lifespan", CommonUtil.getLifeCycleId());
			GoogleBreakpad.addUploadParameter("version", CommonUtil.getAppVersion());
			GoogleBreakpad.addUploadParameter("guid", CommonUtil.getDeviceID());

			GoogleBreakpad.initGoogleBreakpad(catcherInfo.getNativeErrorUrl(), filepath, catcherInfo.getGameFilePath(), LogUtil.LEVEL <= Log.VERBOSE);

		} catch (Throwable ex) {
			LogUtil.d(TAG, "Error occurred when setup exception handler");
			LogUtil.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Uses reflection to write the mShowing field declared on the superclass of the dialog's
	 * class. Dialog.dismiss skips its work while that field is false, so false keeps the dialog
	 * open after a button click and true lets it close. Reflection errors are only logged.
	 */
	private static void ableToAutoDismissDialog(DialogInterface dialog, boolean dismiss) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, dismiss);
		} catch (Exception ex) {
			LogUtil.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * 将升级信息及压缩后的文件发送到服务器 /api/comm/upgrade
	 * 
	 * @param savePath 待压缩上传的文件路径
	 * @param httpCallbackListener 上传结果回调
	 */
	public static void sendUpdateInfo(String savePath, HttpUtil.HttpCallbackListener httpCallbackListener) {
		try {
			// Type 1 produces only the shared device, app and channel fields.
			String json = getCrashJson(1);
			LogUtil.d(TAG, "upgrade json is: " + json);
			if (TextUtils.isEmpty(json)) {
				httpCallbackListener.onFailure("upgrade json is null", new Exception("upgrade json is null"));
				return;
			}

			Log.d(TAG, "filePath is: " + savePath);
			File file = null;
			// savePath is zipped with limit 500. An empty zip path sends the JSON with no file,
			// and any exception, including one from zipFile, goes to onFailure prefixed "upgrade
			// Exception".
			String filePath = FileUtil.zipFile(savePath, 500);
			Log.d(TAG, "zipFilePath is: " + filePath);
			if (!filePath.equals("")) {
				file = new File(filePath);
			}

			HttpUtil.postActionData(DataCollect.baseAddress + "/api/comm/upgrade", UPLOAD_PARAMS, json, file, null ,httpCallbackListener);
		} catch (Exception ex) {
			httpCallbackListener.onFailure("upgrade Exception " + ex.getMessage(), ex);
		}
	}

	public static void sendJavaCrash(String url, final String filepath,
                                     HttpUtil.HttpCallbackListener httpCallbackListener) {
		try {
			// Type 2 adds the role, play-time, memory, account and device details to the shared
			// fields.
			String json = getCrashJson(2);
			LogUtil.d(TAG, "java crash json is: " + json);
			if (TextUtils.isEmpty(json)) {
				httpCallbackListener.onFailure("java crash json is null", new Exception("system json is null"));
				return;
			}

			File file = new File(filepath);

			// The crash log at filepath is the first file. The game's log location from
			// CatcherInfo is zipped and attached as the second file, or null when zipping yields
			// an empty path.
			String logPath = FileUtil.zipFile(CatcherInfo.getInstance().getGameFilePath(), 500);
			HttpUtil.postErrorWithFile(url, UPLOAD_PARAMS, json, file, !TextUtils.isEmpty(logPath) ? new File(logPath) : null ,httpCallbackListener);

		} catch (Exception ex) {
			httpCallbackListener.onFailure("system Exception " + ex.getMessage(), ex);
		}
	}

	/**
	 * Fills the fields shared by every report, and adds crash fields when type is 2. On a
	 * JSONException, the fields put so far are still returned as text.
	 */
	private static String getCrashJson(int type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("version", CommonUtil.getAppVersion());
			jsonObject.put("device", CommonUtil.getDeviceName());
			jsonObject.put("networkState", CommonUtil.getNetworkType());
			jsonObject.put("lifespan", CommonUtil.getLifeCycleId());
			jsonObject.put("gameId", CatcherInfo.getInstance().getGameId());
			jsonObject.put("channelId", CatcherInfo.getInstance().getChannelID());
			jsonObject.put("guid", CommonUtil.getDeviceID());
			jsonObject.put("adId", CommonUtil.getAdId());
			jsonObject.put("osver", CommonUtil.getOSVersion());
			jsonObject.put("sceneid", GameScene.getSceneId());
			jsonObject.put("type", "android");

			if (type == 2) {// java crash
				jsonObject.put("roleName", CatcherInfo.getInstance().getRoleName());
				jsonObject.put("ptime", CatcherInfo.getInstance().getGameTime());
				// Both memory values are divided by 1024 twice, so 3221225472 gives 3072. fmemory
				// is sent as a string and totalMemory as a number.
				jsonObject.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
				jsonObject.put("userAccount", CatcherInfo.getInstance().getAccount());
				jsonObject.put("sdkVersion", "2.1.26");
				jsonObject.put("totalMemory", CommonUtil.getTotalMemory() / 1024 / 1024);
				jsonObject.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
				jsonObject.put("crashPackage", CommonUtil.getAppPackage());
				jsonObject.put("arch", CommonUtil.getCpuFramework());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Maps the active network to ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. No active network,
	 * any other type, or an exception while reading the context gives -1.
	 */
	private static int getNetWorkType() {

		try {
			NetworkInfo activeNetInfo = ((ConnectivityManager) MobileSDK.getContext().getSystemService(
					Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (activeNetInfo != null) {
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return ConnectivityManager.TYPE_WIFI;
				}
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return ConnectivityManager.TYPE_MOBILE;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "getNetWorkType " + ex.getMessage(), ex);
		}

		return -1;
	}
}
