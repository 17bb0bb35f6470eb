/*
 * Records an uncaught Java exception, uploads it, then hands it to the handler that was installed
 * before. uncaughtException compares the lifecycle id saved in ShareUtil with the current one and,
 * when they match, goes straight to the previous handler. Otherwise newCatcherMethod writes the
 * stack trace to a temporary log and posts it through CrashLog.sendJavaCrash. It then blocks the
 * crashing thread on a latch until a callback fires or 30 seconds pass. A successful upload saves
 * the lifecycle id and sets CrashLog's s_c flag to "0" when it is empty, which
 * initExceptionCatcher reads on a later Unity start.
 */
package com.snail.mobilesdk.collect.crash;

import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class JavaExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured at construction, so it is whichever handler was the default before this one was
	 * installed; forwarding to it lets the usual crash handling continue.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static final String TAG = "JavaExceptionHandler";
	/**
	 * Construction time in milliseconds; the play time reported at a crash is measured from it.
	 */
	private long startTime;
	private CatcherInfo mCatcherInfo;
	
	public JavaExceptionHandler(CatcherInfo catcherInfo) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mCatcherInfo = catcherInfo;
		startTime = System.currentTimeMillis();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		LogUtil.e(TAG, "Caught Java Exception, " + throwable.getMessage(), throwable);
		String sp_life_cycle = ShareUtil.read("life_cycle_id", "");
		// Matches only after an earlier successful upload in this same lifecycle, because
		// onSuccess below is the only place that saves the id.
		if(!TextUtils.isEmpty(sp_life_cycle) && sp_life_cycle.equalsIgnoreCase(CommonUtil.getLifeCycleId())){
			LogUtil.d(TAG, "uploaded this crash before. ignore this time.");
			defaultHandler.uncaughtException(thread, throwable);
			return;
		}
		newCatcherMethod(thread, throwable);
		
	}

	private void newCatcherMethod(final Thread thread, final Throwable throwable) {

		long crashTime = System.currentTimeMillis();
		// Integer division truncates to whole seconds, so 95800 ms gives 95.
		long result = (crashTime - startTime) / 1000;
		mCatcherInfo.setGameTime(result);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		throwable.printStackTrace(new PrintStream(baos));

		DateFormat df = SimpleDateFormat.getDateTimeInstance();
		String error = new String(baos.toByteArray());

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(error).append("\n").append(df.format(new Date())).append(",").append("SDK version:").append("2.1.26").append(" LifeCycleID:")
				.append(CommonUtil.getLifeCycleId());
        // Written before the upload; the path built below must name this same file for
        // sendJavaCrash to attach it.
        FileUtil.writeTo("crash", "snail_error_temp.log", strBuilder.toString());
		// Both callbacks delete the temporary crash file and count the latch down once.
		final CountDownLatch uploaded = new CountDownLatch(1);
		try {
			
            final String filePath = CommonUtil.getDirPath("crash")+"/snail_error_temp.log";
			Log.d(TAG, "newCatcherMethod file path is: " + filePath);
			CrashLog.sendJavaCrash(mCatcherInfo.getErrorUrl(), filePath, new HttpUtil.HttpCallbackListener() {
							@Override
							public void onSuccess(String response) {
								LogUtil.d(TAG, "upload java crash success,result is: " + response);
								//标记已上传崩溃，下次启动时提示填写手机号
					   			String value = FileUtil.readFrom(CrashLog.SC_PATH, CrashLog.SC_FILE);
					   			LogUtil.d(TAG, "value is "+value);
					   		    if(TextUtils.isEmpty(value)) {
					   		    	FileUtil.writeTo(CrashLog.SC_PATH, CrashLog.SC_FILE, "0");
					   		    }
					   		    //删除暂时保存的崩溃文件
					   		    File file = new File(filePath);
					   		    if(file.exists()){
					   		    	boolean deleteFlag = file.delete();
					   		    	LogUtil.d(TAG, "method onSuccess called,and crash file delete flag is:" + deleteFlag);
					   		    }
								// The id is saved only on success, so after a failed upload the
								// next crash in the same lifecycle is uploaded again.
								ShareUtil.save("life_cycle_id",CommonUtil.getLifeCycleId());
								uploaded.countDown();
							}

							@Override
							public void onFailure(String errorMsg, Throwable e) {
								//删除暂时保存的崩溃文件
								File file = new File(filePath);
								if(file.exists()){
									boolean deleteFlag = file.delete();
									LogUtil.d(TAG, "method onFailure called,and crash file delete flag is:" + deleteFlag);
								}
								LogUtil.e(TAG, "upload java crash onFailure,message is: " + errorMsg, e);
								uploaded.countDown();
							}

			});

		} catch (Exception ex) {
			LogUtil.e(TAG, "upload java crash error is " + ex.getMessage(), ex);
		}

		try {
			// Holds the crashing thread until the upload ends, at most 30 s, then the previous
			// handler is called once.
			uploaded.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			LogUtil.e(TAG, ex.getMessage(), ex);
		}

		// Reached after success, failure, the 30 s timeout or an interrupt.
		defaultHandler.uncaughtException(thread, throwable);
	}
}
