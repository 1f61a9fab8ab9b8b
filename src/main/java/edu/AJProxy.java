/*
 * Holds static helpers for a Unity game activity: logging, dialogs and toasts on the UI thread, a
 * process check, a JSON POST helper, ad-event reporting gated by a control value, and a
 * rewarded-video entry point exposed to JavaScript. init must be called with the activity first,
 * because the UI helpers do nothing without it and getWidth and getHeight need it. Control values
 * are read from ctrlData, which starts empty, so every getCode lookup returns 0 until something
 * fills it.
 */
package edu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.common.SDKUtils;
import com.unity3d.player.Rd;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AJProxy {
	private static UnityPlayerActivity mainActivity;
	private AJProxy() {}
	private static AJProxy me;
	public static final void loge(String m) {
		Log.e("====gameTd", m);
	}
	@JavascriptInterface
	public static final void logi(String m) {
		Log.e("====gameTd", m);
	}
	
	public static final AJProxy getInstance() {
		if(me == null) me = new AJProxy();
		return me;
	}
	/**
	 * Stores the activity in the static field read by alert, toast, getWidth and getHeight, and
	 * returns the singleton so calls can be chained.
	 */
	public final AJProxy init(UnityPlayerActivity activity){
		mainActivity = activity;
		Rd.timeReportStart(activity);
		return me;
	}
	//id 修改这
	public static String ctrlId = "YOUR_CTRL_ID";
	public static JSONObject ctrlData = new JSONObject();
	public static boolean isTest = false;

	private static String getProcessName() {
	    try {
	    	File cmdline = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
	        BufferedReader reader = new BufferedReader(new FileReader(cmdline));
	        // cmdline holds NUL-separated arguments, and trim drops the trailing NUL bytes because
	        // they sort below a space. Any failure, including an empty file where readLine returns
	        // null, is logged and gives null.
	        String processName = reader.readLine().trim();
	        reader.close();
	        return processName;
	    } catch (Exception e) {
	    	loge(e.getMessage());
	        return null;
	    }
	}
	public static final boolean isMain(Context context) {
		String processName = getProcessName();
		// An app's default process is named after its package, so a secondary process such as
		// pkg:remote gives false, and so does a null name.
		if (!TextUtils.isEmpty(processName)
				&& processName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}
	public static final void alert(final String msg) {
		if(mainActivity == null) return;
		// Dialogs and toasts must be shown on the UI thread, so both helpers post there and do
		// nothing if init has not run.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder adb = new AlertDialog.Builder(mainActivity)
						.setMessage(msg)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// do nothing
									}
								});
				adb.show();
			}
		});

	}
	public static final void toast(final String msg) {
		if(mainActivity == null) return;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
			}
		});

	}
	static int getWidth() {
		return mainActivity.getResources().getDisplayMetrics().widthPixels;
	}
	static int getHeight() {
		return mainActivity.getResources().getDisplayMetrics().heightPixels;
	}

    /**
     * A missing key or a JSON error gives 0, while a value that is not an integer string throws
     * NumberFormatException to the caller.
     */
    public static final int getCode(String name) {
        try {
            if (ctrlData.has(name)) {
                String code = ctrlData.getString(name);
                if (code == null) return 0;
                return Integer.parseInt(code);
            } else return 0;
        } catch (JSONException err) {
            err.printStackTrace();
            return 0;
        }
    }
    public static void logv(final String name){
        // Reporting is on only when p1 is at least 1. The name prefix picks a one-letter code
        // (Inst_ gives i, Temp_ gives t, RV_ gives v), and any other prefix is ignored. Only show
        // and click events are passed on, on a new thread; for example, RV_onAdShow goes out with
        // v.
        if(getCode("p1")>=1) {
            String fname = "";
            if (name.startsWith("Inst_")){
                fname = "i";
            }
            else if (name.startsWith("Temp_")){
                fname = "t";
            }
            else if (name.startsWith("RV_")){
                fname = "v";
            }else
                return;

            if(name.contains("onAdShow") || name.contains("onAdClick")){
                final String vfname = fname;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Rd.actReport(name,vfname);
                    }
                }).start();
            }
        }
    }

	/**
	 * Sends cont as a JSON body and returns the response lines joined without newlines. On any
	 * failure, 500错误 is appended to whatever was already read, and a failing close returns that
	 * text alone. This is a blocking network call, so it must not run on Android's main thread.
	 */
	public static final String httpPost(String urlAddr, String cont) {
		PrintWriter outSend = null;
		BufferedReader urlResponse = null;
		StringBuilder rsp = new StringBuilder();
		String strLineRead = "";

		try {
			URL url = new URL(urlAddr);
			URLConnection urlConnection = url.openConnection();
			// 以JSON格式发送请求体
			urlConnection.setRequestProperty("Content-Type", "application/json");
			// For an HTTP URL, enabling output makes the request a POST.
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			// 由于URLConnection无法直接传递POST请求的参数，这里用PrintWriter来接受它的字符流以传递参数
			outSend = new PrintWriter(urlConnection.getOutputStream());
			// 添加传递的参数
			outSend.print(cont);
			// 刷新准备传递参数
			outSend.flush();
			// 接受返回的内容
			urlResponse = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			// 读取接口返回来的数据
			while ((strLineRead = urlResponse.readLine()) != null) {
				rsp.append(strLineRead);
			}

		} catch (Exception e) {
			rsp.append("500错误");
			e.printStackTrace();
		} finally {
			try {
				if (outSend != null) {
					outSend.close();
					outSend = null;
				}
				if (urlResponse != null) {
					urlResponse.close();
					urlResponse = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return "500错误";
			}

		}
		return rsp.toString();

	}
	public static final String SC_portrait = "portrait";
	public static final String SC_landscape = "landscape";

	public static String pkg = "com.szsy.mhyssn.mi";

	/**
	 * JavaScript in a WebView can call this once the object is registered as a JS interface. Each
	 * listener callback only logs its own name.
	 */
	@JavascriptInterface
	public final void showVideo(int ad_id) {
		logi("显示视频广告");
		SDKUtils.showRewardedVideo(new SDKUtils.IRewardVideoListener() {

			@Override
			public void onRewardLoaded() {
				logi("onRewardLoaded");
			}

			@Override
			public void onRewardHidden() {
				logi("onRewardHidden");
			}

			@Override
			public void onRewardLoadedFail() {
				logi("onRewardLoadedFail");
			}

			@Override
			public void onReward() {
				logi("onReward");
			}

			@Override
			public void onRewardClicked() {
				logi("onRewardClicked");
			}

		});
	}


}
