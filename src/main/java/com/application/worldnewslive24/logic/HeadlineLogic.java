/*
 * Fans out headline content requests: for each map in the list it reads the API URL and the Tag
 * and hands them, with the context, version code and platform id, to the shared HeadlineUtil. An
 * IContentCallback is sent onStart once before any request is made, and the same callback is
 * passed on with every request.
 */
package com.application.worldnewslive24.logic;

import android.content.Context;

import com.application.worldnewslive24.apiutils.HeadlineUtil;
import com.application.worldnewslive24.callback.ICallback;
import com.application.worldnewslive24.callback.IContentCallback;
import com.application.worldnewslive24.field.ContentField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class HeadlineLogic {

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static HeadlineLogic mHeadlineLogic;
    private HeadlineUtil mHeadlineUtil;

    /**
     * Builds the instance on the first call only; later calls return that same object.
     */
    public static HeadlineLogic getInstance() {
        if (mHeadlineLogic == null) {
            mHeadlineLogic = new HeadlineLogic();
        }
        return mHeadlineLogic;
    }

    /**
     * コンテンツ情報を取得する.
     *
     * @param context  コンテキスト
     * @param hashList タグごとのコンテンツのURL
     * @param callback コールバック
     * @throws NullPointerException
     */

    public void getContents(Context context, List<HashMap<IField, Object>> hashList, ICallback callback, String vercode, String platformId) throws NullPointerException {

        // onStart fires even when hashList is empty, in which case no request follows; a null
        // hashList throws NullPointerException at the loop, after onStart has already run.
        if (callback instanceof IContentCallback) {
            ((IContentCallback) callback).onStart();
        }

        // ユーティリティの作成
        mHeadlineUtil = HeadlineUtil.getInstance();
        // タグ情報リスト分ループ
        for (HashMap<IField, Object> item : hashList) {
            // アイテムからURLを取得
            String apiUrl = CommonUtil.getHashmap(item, ContentField.API_URL);
            // アイテムからタグを取得
            Tag tag = (Tag) item.get(ContentField.TAG);
            // ユーティリティに情報取得メソッドを実行
            mHeadlineUtil.getContents(context, apiUrl, tag, callback, vercode, platformId);
        }
    }
}
