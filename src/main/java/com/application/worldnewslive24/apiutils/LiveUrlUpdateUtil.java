/*
 * Fetches the channel list: posts vercode and platformId to apiUrl in an AsyncTask and parses the
 * body under the given tag with parseJsonLiveUrlList. The list, or the failure, is then reported
 * to the callback on the UI thread. getInstance lazily creates one shared instance; it keeps no
 * state, so each call depends only on its own arguments.
 */
package com.application.worldnewslive24.apiutils;

import android.os.AsyncTask;

import com.application.worldnewslive24.callback.ICallback;
import com.application.worldnewslive24.callback.LiveUrlContentCallback;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.net.HttpRequestManager;
import com.application.worldnewslive24.parser.InnerJsonParser;

import java.util.HashMap;
import java.util.List;

/**
 * チャンネル一覧(channelurl_android.php)を取得するユーティリティ
 */
public class LiveUrlUpdateUtil {

	private static LiveUrlUpdateUtil mLiveUrlUpdateUtil;

	public static LiveUrlUpdateUtil getInstance() {
		if (mLiveUrlUpdateUtil == null) {
			mLiveUrlUpdateUtil = new LiveUrlUpdateUtil();
		}
		return mLiveUrlUpdateUtil;
	}

	public void getContents(final String apiUrl, final Tag tag, final ICallback callback, final String vercode, final String platformId) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// Exceptions from the request or the parser become the task's result, which
				// onPostExecute separates from the list by type.
				try {
					String body = HttpRequestManager.post(apiUrl).send("vercode=" + vercode + "&platformId=" + platformId).body();
					return new InnerJsonParser(tag).parseJsonLiveUrlList(body);
				} catch (Exception e) {
					return e;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// Only a LiveUrlContentCallback is served; for any other ICallback both success
				// and failure are dropped silently.
				if (!(callback instanceof LiveUrlContentCallback)) {
					return;
				}
				if (result instanceof Exception) {
					((LiveUrlContentCallback) callback).onError((Exception) result);
				} else {
					((LiveUrlContentCallback) callback).onComplete((List<HashMap<IField, Object>>) result);
				}
			}
		}.execute();
	}
}
