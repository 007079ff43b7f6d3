package com.application.worldnewslive24.logic;

import com.application.worldnewslive24.callback.ICallback;
import com.application.worldnewslive24.field.IField;

import java.util.HashMap;
import java.util.List;

/**
 * ロジックインターフェース
 * <p>
 * メインロジックにはコンテンツ取得のメソッドのみ用意。
 */
public interface ILogic {

    /**
     * コンテンツ情報を取得する.
     *
     * @param tagFieldMap タグごとのコンテンツのURL
     * @param callback    コールバック
     */
    void getContents(List<HashMap<IField, Object>> tagFieldMap, ICallback callback);
}
