/*
 * Posts vercode and platformId to the given URL off the UI thread and parses the reply with
 * parseJsonHeadlineList into a list of field maps. It hands that list, or the failure, to the
 * callback back on the UI thread. getInstance returns one lazily created shared instance, which
 * holds no state, so each getContents call runs its own independent task.
 */
package com.application.worldnewslive24.apiutils;

import android.content.Context;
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
 * ヘッドライン(headlinecontents.php)を取得するユーティリティ
 */
public class HeadlineUtil {

	private static HeadlineUtil mHeadlineUtil;

	public static HeadlineUtil getInstance() {
		if (mHeadlineUtil == null) {
			mHeadlineUtil = new HeadlineUtil();
		}
		return mHeadlineUtil;
	}

	public void getContents(final Context context, final String apiUrl, final Tag tag, final ICallback callback, final String vercode, final String platformId) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				// A failure while sending, reading or parsing is returned as the result instead of
				// thrown, so onPostExecute can tell it apart from a list by its type.
				try {
					String body = HttpRequestManager.post(apiUrl).send("vercode=" + vercode + "&platformId=" + platformId).body();
					return new InnerJsonParser(tag).parseJsonHeadlineList(context, body);
				} catch (Exception e) {
					return e;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// A callback that is not an IContentCallback receives nothing, not even errors.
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
