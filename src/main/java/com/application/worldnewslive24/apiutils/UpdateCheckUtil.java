/*
 * Fetches update information: posts vercode and platformId to apiUrl on a background thread and
 * parses the body with parseJsonUpdateCheckList under the given tag. The resulting list, or the
 * exception, goes to an IContentCallback on the UI thread. getInstance lazily creates a single
 * shared, stateless instance, so calls do not affect one another.
 */
package com.application.worldnewslive24.apiutils;

import android.os.AsyncTask;

import com.application.worldnewslive24.callback.ICallback;
import com.application.worldnewslive24.callback.IContentCallback;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.net.HttpRequestManager;
import com.application.worldnewslive24.parser.InnerJsonParser;

import java.util.HashMap;
import java.util.List;

/**
 * アップデート情報(update_a.php)を取得するユーティリティ
 */
public class UpdateCheckUtil {

	private static UpdateCheckUtil mUpdateCheckUtil;

	public static UpdateCheckUtil getInstance() {
		if (mUpdateCheckUtil == null) {
			mUpdateCheckUtil = new UpdateCheckUtil();
		}
		return mUpdateCheckUtil;
	}

	public void getContents(final String apiUrl, final Tag tag, final ICallback callback, final String vercode, final String platformId) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// Errors are returned rather than thrown, so a failed request still reaches
				// onPostExecute and then onError.
				try {
					String body = HttpRequestManager.post(apiUrl).send("vercode=" + vercode + "&platformId=" + platformId).body();
					return new InnerJsonParser(tag).parseJsonUpdateCheckList(body);
				} catch (Exception e) {
					return e;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// Callbacks of any other type are skipped for both results and errors.
				if (!(callback instanceof IContentCallback)) {
					return;
				}
				if (result instanceof Exception) {
					((IContentCallback) callback).onError((Exception) result);
				} else {
					((IContentCallback) callback).onComplete((List<HashMap<IField, Object>>) result);
				}
			}
		}.execute();
	}
}
