package com.snail.mobilesdk.core.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's bundled texts, in Chinese and English, grouped as CommonUtil.getString reads them:
 * a resource name ("crash_tip", "upgrade") and a text id. An unknown name or id gives "".
 */
public enum Language {

    Chinese("{\"crash_tip\":{"
            + "\"message\":\"游戏上次异常退出，留下您的手机号码，我们会尽快联系您解决问题\","
            + "\"confirm\":\"提交\",\"ignore\":\"忽略\"},"
            + "\"upgrade\":{"
            + "\"find_new\":\"发现新版本\",\"please_update\":\"请更新后继续游戏\",\"is_update\":\"是否更新？\","
            + "\"update_title\":\"版本更新\",\"confirm\":\"立即更新\",\"ignore\":\"暂不更新\","
            + "\"permission_denied\":\"没有存储权限，无法下载新版本\",\"is_already_latest\":\"当前已是最新版本\","
            + "\"network_error\":\"网络错误，请检查网络后重试\",\"address_is_empty\":\"检查地址为空\","
            + "\"get_app_version_failed\":\"无法读取当前版本号\",\"unknown_error\":\"未知错误\","
            + "\"sdcard_not_found\":\"未找到存储卡\",\"downloading\":\"正在下载\",\"current_progress\":\"当前进度\","
            + "\"interrupted\":\"下载已中断\",\"warning\":\"提示\",\"download_error_msg\":\"下载失败，是否重试？\","
            + "\"try_again\":\"重试\",\"completed\":\"下载完成\",\"completed_message\":\"新版本已下载完成，请安装\","
            + "\"install\":\"安装\"}}"),

    English("{\"crash_tip\":{"
            + "\"message\":\"The game stopped unexpectedly last time. Leave your phone number and we will contact you to solve it.\","
            + "\"confirm\":\"Submit\",\"ignore\":\"Ignore\"},"
            + "\"upgrade\":{"
            + "\"find_new\":\"New version found:\",\"please_update\":\"please update to keep playing\",\"is_update\":\"update now?\","
            + "\"update_title\":\"Update\",\"confirm\":\"Update\",\"ignore\":\"Later\","
            + "\"permission_denied\":\"Storage permission denied, the new version cannot be downloaded\","
            + "\"is_already_latest\":\"This is already the latest version\","
            + "\"network_error\":\"Network error, please check the network and try again\",\"address_is_empty\":\"The check address is empty\","
            + "\"get_app_version_failed\":\"The current version cannot be read\",\"unknown_error\":\"Unknown error\","
            + "\"sdcard_not_found\":\"No storage card found\",\"downloading\":\"Downloading\",\"current_progress\":\"Current progress\","
            + "\"interrupted\":\"The download was interrupted\",\"warning\":\"Notice\",\"download_error_msg\":\"The download failed. Try again?\","
            + "\"try_again\":\"Try again\",\"completed\":\"Download completed\",\"completed_message\":\"The new version is downloaded, please install it\","
            + "\"install\":\"Install\"}}");

    private final String texts;

    Language(String texts) {
        this.texts = texts;
    }

    public String get(String resName, String findId) {
        try {
            JSONObject group = new JSONObject(texts).optJSONObject(resName);
            return group == null ? "" : group.optString(findId, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
