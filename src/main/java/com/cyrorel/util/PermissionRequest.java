/*
 * Requests one runtime permission at a time and reports the outcome through Callback. startRequest
 * stores the permission, request code and callback, then either reports true at once or asks the
 * system. The hosting Activity must forward onRequestPermissionsResult to onResponse. On a denial,
 * openSettings shows one of two dialogs. If a rationale may still be shown, the dialog asks again.
 * Otherwise it offers the app's settings page or cancel, and both report false. The stored fields
 * are shared by all these steps, so each instance tracks one request, and a new startRequest
 * replaces the previous one.
 */
package com.cyrorel.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;

/*
    调用该类的activity需要重写 onRequestPermissionsResult 方法
 */
public class PermissionRequest {

	/**
	 * Used for the permission checks, the dialogs and the package lookups.
	 */
	private Activity activity;
	private String permission;
	private int requestCode;
	private Callback callback;
	private boolean isShowAlert;

	/**
	 * The engine context is only set when none exists yet, so the first activity to create a
	 * PermissionRequest keeps that role.
	 */
	public PermissionRequest(Activity activity) {
		this.activity = activity;
		if (MyEngine.getEngine().getContext() == null) {
			MyEngine.getEngine().setContext(activity);
		}
	}

	/**
	 * 
	 * @param permission    权限
	 * @param requestCode   请求码,必须是>=0的整数 
	 * @param callback      是否允许授权的回调
	 */
	public void startRequest(String permission, int requestCode ,Callback callback) {
		// Overwriting these fields means a late result for an earlier request code is ignored by
		// onResponse.
		this.permission = permission;
		this.requestCode = requestCode;
		this.callback = callback;
		requesting();
	}
	

	private void requesting() {
		// When the permission is already held, the callback runs synchronously, before
		// startRequest returns, and no system dialog appears.
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			callback.onCallback(true);
		} else {
			activity.requestPermissions(new String[] {permission}, requestCode);
		}
	}

	/**
	 * 系统权限回调 
	 * @param requestCode 请求码
	 * @param permissions 申请的权限
	 * @param grantResults 授权结果
	 */
	public void onResponse(int requestCode , String permissions[], int[] grantResults) {
		// Results carrying another request code are ignored. If the system returns empty arrays,
		// the loop does nothing and the callback is not called.
		if(this.requestCode == requestCode) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(permission)) {
					// grantResults is read at the same index as the matching permission name.
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						callback.onCallback(true);
					} else {
						openSettings();
					}
				}
			}
		}
	}

	public void onResponse(int requestCode , String permissions[], int[] grantResults, String log) {
		// Matching and outcome are the same as in the three-argument overload.
		if(this.requestCode == requestCode) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(permission)) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						callback.onCallback(true);
					} else {
						openSettings();
					}
				}
			}
		}
		if(log != null && log.equals("")){
		}
	}
	
	private void openSettings() {
		
		// This returns true after an earlier plain denial, so the user is asked again. It returns
		// false when the system will no longer show its prompt, which leads to the settings
		// dialog.
		if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
			// Not cancellable, so the button is the only way out. In this branch the callback is
			// not called until the repeated request returns through onResponse.
			builder.setCancelable(false);
			// The resource key is "permission_text" plus the suffix from getStringName, for
			// example "permission_text_storage". An unmapped permission uses plain
			// "permission_text".
			builder.setMessage(Res.getString("permission_text"+getStringName()));
			builder.setPositiveButton(Res.getString("permission_ok"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
				}
			});
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
			builder.setCancelable(false);
			String text = "";
			// Game id 100 on BUTTERFLY_GOOGLE uses its own key, for example
			// "permission_text2_100_storage". Both keys are formatted with the app name.
			if (Integer.valueOf(DataCache.getInstance().gameId) == 100 && DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE) {
				text = String.format(Res.getString("permission_text2" + "_100" + getStringName()), getApplicationName());
			} else {
				text = String.format(Res.getString("permission_text2" + getStringName()), getApplicationName());
			}
			builder.setPositiveButton(Res.getString("permission_setting"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// False is reported before the settings page opens, so a permission granted
					// there is not reported back and the caller must request again.
					callback.onCallback(false);
					try {
						Intent intent = new Intent();
		                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		                // The "package:" URI points the details screen at this app.
		                Uri uri = Uri.parse("package:" + activity.getPackageName());
		                intent.setData(uri);
		                activity.startActivity(intent);
		            } catch(Exception e) {
		                e.printStackTrace();
		            }
				}
			});
			builder.setNegativeButton(Res.getString("permission_cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling also reports false, without leaving the app.
					callback.onCallback(false);
				}
			});
			builder.setMessage(text);
			builder.show();
		}
	}
	
	/**
	 * Maps the known permissions to resource key suffixes. Any other permission gives an empty
	 * suffix.
	 */
	private String getStringName() {
		String stringName = "";
		if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			stringName = "_storage";
		} else if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
			stringName = "_contacts";
		} else if(permission.equals(Manifest.permission.READ_PHONE_STATE)) {
			stringName = "_phone";
		} else if(permission.equals(Manifest.permission.RECORD_AUDIO)) {
			stringName = "_record";
		}
		return stringName;
	}

	public String getApplicationName() {
		try {
			PackageManager packageManager = activity.getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
			// The label is cast to String. Returns "" if the package cannot be found.
			return (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Reports false, then finishes both the stored activity and the engine's context activity,
	 * which may be the same object.
	 */
	private void lastAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		String text = Res.getString("permission_text" + "_last_tip");
		builder.setCancelable(false);
		builder.setPositiveButton(Res.getString("permission_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onCallback(false);
				Activity context = (Activity) MyEngine.getEngine().getContext();
				if (activity != null)
					activity.finish();
				if (context != null)
					context.finish();
			}
		});
		builder.setMessage(text);
		builder.show();
	}

	/**
	 * true means granted. false means denied, whether the user cancelled or went to settings.
	 */
	public interface Callback {
		public void onCallback(boolean allow);
	}

}
