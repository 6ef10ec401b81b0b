/*
 * Asks the server for the latest version and compares it with the installed versionCode. If the
 * server's is newer, it shows a dialog whose confirm button opens the returned url with
 * ACTION_VIEW. checkUpdate starts the request, and the success callback runs getVersionCode and
 * showUpdateDialog.
 */
package com.alvenia.jiguang.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;

import java.util.HashMap;

/**
 * 版本升级: 服务器上的版本比已安装的新时, 提示更新并把 apk 地址交给系统
 */
public class UpdateApp {
	/**
	 * Must be an Activity, since the dialog needs a window to attach to.
	 */
	private Context context;

	public UpdateApp(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("companyid", ShareToken.ENTERPRISE_ID);
		HttpSyncClient.getInstance().post(context, ShareToken.getHttpUrl(ShareToken.url_server_auto), params,
				new HttpCallBack<VersionInfo>() {
					@Override
					public void onStartRequest() {
					}

					@Override
					public void onSuccess(VersionInfo info) {
						// The check is strictly greater: server 6 over installed 5 prompts, and 5
						// over 5 does not.
						if (info != null && info.getVersion() > getVersionCode()) {
							showUpdateDialog(info.getUrl());
						}
					}

					@Override
					public void onFailure(Exception e) {
					}
				}, VersionInfo.class);
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falling back to 0 means any positive server version prompts an update.
			return 0;
		}
	}

	private void showUpdateDialog(final String url) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.update_dialog_tit)
				.setMessage(R.string.update_new_txt)
				.setPositiveButton(R.string.update_ok_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The system chooses the app that opens the url; the dialog only hands it
						// over.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(R.string.update_no_txt, null)
				.show();
	}
}
