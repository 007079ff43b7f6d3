/*
 * Starts live-URL update check requests: each map in the list supplies an API URL and a Tag, which
 * are passed with the version code and platform id to the shared LiveUrlUpdateUtil together with
 * the caller's callback. Unlike the headline logic, no Context is passed on. An IContentCallback
 * is sent onStart once before the loop begins.
 */
package com.application.worldnewslive24.logic;

import com.application.worldnewslive24.apiutils.LiveUrlUpdateUtil;
import com.application.worldnewslive24.callback.ICallback;
import com.application.worldnewslive24.callback.IContentCallback;
import com.application.worldnewslive24.field.ContentField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * LiveURL更新チェックロジック
 */
public class LiveUrlUpDateCheckLogic {

    /**
     * Single instance, built on the first getInstance call and returned by every later one.
     */
    private static LiveUrlUpDateCheckLogic mLiveUrlUpDateCheckLogic;
    /**
     * Re-fetched from LiveUrlUpdateUtil.getInstance on each getContents call rather than set once
     * at construction.
     */
    private LiveUrlUpdateUtil mLiveUrlUpdateCheckUtil;

    public static LiveUrlUpDateCheckLogic getInstance() {
        if (mLiveUrlUpDateCheckLogic == null) {
            mLiveUrlUpDateCheckLogic = new LiveUrlUpDateCheckLogic();
        }
        return mLiveUrlUpDateCheckLogic;
    }

    /**
     * コンテンツ情報を取得する.
     *
     * @param hashList タグごとのコンテンツのURL
     * @param callback コールバック
     * @throws NullPointerException
     */

    public void getContents(List<HashMap<IField, Object>> hashList, ICallback callback, String verCode, String platformId) throws NullPointerException {

        // Fires before the loop, so it happens even for an empty list; a callback that is only an
        // ICallback gets no start notice.
        if (callback instanceof IContentCallback) {
            ((IContentCallback) callback).onStart();
        }

        // ユーティリティの作成
        mLiveUrlUpdateCheckUtil = LiveUrlUpdateUtil.getInstance();
        // タグ情報リスト分ループ
        for (HashMap<IField, Object> item : hashList) {
            // アイテムからURLを取得
            String apiUrl = CommonUtil.getHashmap(item, ContentField.API_URL);
            // アイテムからタグを取得
            Tag tag = (Tag) item.get(ContentField.TAG);
            // ユーティリティに情報取得メソッドを実行
            mLiveUrlUpdateCheckUtil.getContents(apiUrl, tag, callback, verCode, platformId);
        }

    }
}
