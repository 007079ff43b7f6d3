/*
 * Base for parsers, holding an XmlPullParser and the current event type that subclasses move
 * through. A subclass must install the parser with setXmlPullParser before using the reading
 * helpers, since each one dereferences it; makeInput turns a string into a UTF-8 byte stream for
 * feeding that parser. The eventType field is shared state: getText reads and updates it, while
 * next() returns the new event without storing it.
 */
package com.application.worldnewslive24.parser;

import com.application.worldnewslive24.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 基底パーサークラス
 * <p>
 * ベースの基本形となるRSSパーサとする。
 */
public abstract class BaseParser {

    private final String TAG = "BaseParser";

    /** xml Parser */
    protected XmlPullParser xpp;

    /**
     * イベントタイプ
     */
    protected int eventType;


    protected void setXmlPullParser(XmlPullParser setxpp) {

        xpp = setxpp;
    }

    /**
     * Stringのデータを、XmlPullParserに設定するための
     * InputStreamに変換する。
     *
     * @param xml データ
     */
    public InputStream makeInput(String xml) {
        LogUtil.d(TAG, "CALL makeInput(String xml)");
        // A null xml throws NullPointerException; a null result comes only from an unsupported
        // UTF-8 charset, which every Java platform must support.
        InputStream in = null;
        try {
            // UTF-8
            in = new ByteArrayInputStream(
                    xml.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            LogUtil.d(TAG, "Error");
        }

        return in;
    }

    /**
     * @return List
     */
    public abstract List<?> parser(String output);

    /**
     * タグ名からテキストを取得する
     *
     * @return String テキスト
     */
    protected String getText() throws XmlPullParserException, IOException {

        // From a start tag it steps forward past any end tags and returns the text of the first
        // other event, so for <a>Hi</a> it returns Hi. From any other event it advances one step
        // and returns UnKnown.
        if (eventType == XmlPullParser.START_TAG) {
            // 終了タグが続く間だけ読み進める
            while (eventType != XmlPullParser.TEXT) {
                LogUtil.d(TAG, "looping");
                eventType = xpp.next();
                if (eventType != XmlPullParser.END_TAG) {
                    break;
                }
            }
        } else {
            eventType = xpp.next();
            return "UnKnown";
        }

        return xpp.getText();
    }

    /**
     * タグ名を取得する
     *
     * @return String タグ名
     */
    protected String getName() {
        return xpp.getName();
    }

    /**
     * 属性値を取得する
     *
     * @return String 属性値
     */
    protected String getAttributeValue(String namespace, String name) {
        return xpp.getAttributeValue(namespace, name);
    }

    /**
     * 次のイベントへ進む
     *
     * @return int 次イベントの種類
     */
    protected int next() {
        // Parse and I/O errors both become -1, which matches no XmlPullParser event constant, so
        // callers must check for it.
        try {
            return xpp.next();
        } catch (XmlPullParserException e) {
            return -1;
        } catch (IOException e) {
            return -1;
        }
    }
}
