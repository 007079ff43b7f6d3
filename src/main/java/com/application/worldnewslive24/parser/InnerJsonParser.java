/*
 * Turns JSON responses into lists of maps keyed by IField constants: YouTube search results, the
 * update-check response, the live channel list and the headline list. Every parsed row also
 * carries the parser's tag as a key. Exceptions are caught and printed, and the list is returned
 * holding whatever rows were added before the failure, so callers get an empty or partial list
 * rather than an exception. The YouTube and headline lists get ad placeholder rows inserted when
 * the AD preference is empty, and the YouTube parse also stores the next page token in
 * preferences.
 */
package com.application.worldnewslive24.parser;

import android.content.Context;
import android.util.Log;

import com.application.worldnewslive24.field.BreakingNewsField;
import com.application.worldnewslive24.field.ChannelUrlField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.field.UpdateCheckField;
import com.application.worldnewslive24.field.YoutubeListField;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerJsonParser extends BaseParser {

    /**
     * Written as a key with an empty value into every parsed row, so each row carries the tag this
     * parser was built with; the inserted ad rows do not get it.
     */
    private Tag mTag;
    private AdView mAdview;
    private AdRequest mAdRequest;

    /**
     * コンストラクタ
     *
     * @param tag タグ
     */
    public InnerJsonParser(Tag tag) {
        this.mTag = tag;

    }

    @Override
    public List<?> parser(String output) {
        return null;
    }

    /**
     * JSONデータ > 解析
     *
     * @param context コンテキスト
     * @param jsonObj JSONObject
     * @return List
     */
    public List<HashMap<IField, Object>> parseJsonYoutubeList(Context context, JSONObject jsonObj) {

        // イテムリストの初期化
        List<HashMap<IField, Object>> itemList = new ArrayList<HashMap<IField, Object>>();

        try {
            // optString gives an empty string when the token is absent, so the stored token is
            // overwritten with empty on the last page; it is saved before the items are read and
            // is kept even if item parsing fails.
            String nextPageToken = jsonObj.optString("nextPageToken");
            //Youtubeリスト再生でnextPageTokenをpreferencesに保存
            PreferencesUtils.setPreferences(context, "YOUTUBE_NEXTPAGE_TOKEN_KEY", nextPageToken);
            String items = jsonObj.optString("items");
            // optString returns the array's JSON text, or an empty string when items is missing,
            // in which case new JSONArray throws and the list stays empty.
            JSONArray itemsObj = new JSONArray(items);
            for (int i = 0; i < itemsObj.length(); i++) {
                // Each element and its nested id, snippet, thumbnails, high and default objects
                // are read as text with optString and parsed again; if any of them is missing, the
                // empty string makes new JSONObject throw, which ends the loop with earlier items
                // kept and the rest dropped.
                String itemStr = itemsObj.getJSONObject(i).toString();
                JSONObject itemObj = new JSONObject(itemStr);
                String id = itemObj.optString("id");
                JSONObject videoIdObj = new JSONObject(id);
                String videoId = videoIdObj.optString("videoId");
                String snippet = itemObj.optString("snippet");
                JSONObject snippetObj = new JSONObject(snippet);
                String publishedAt = snippetObj.optString("publishedAt");
                String title = snippetObj.optString("title");
                String channelTitle = snippetObj.optString("channelTitle");
                String thumbnails = snippetObj.optString("thumbnails");
                JSONObject thumbnailsObj = new JSONObject(thumbnails);
                // The high thumbnail URL becomes iconUrl and the default thumbnail URL becomes
                // listiconUrl.
                String highStr = thumbnailsObj.optString("high");
                String listiconStr = thumbnailsObj.optString("default");
                JSONObject iconUrlObj = new JSONObject(highStr);
                String iconUrl = iconUrlObj.optString("url");
                JSONObject listiconObj = new JSONObject(listiconStr);
                String listiconUrl = listiconObj.optString("url");
                // 該当箇所をItemに格納
                HashMap<IField, Object> currentItem = new HashMap<IField, Object>();
                currentItem.put(mTag, "");
                currentItem.put(YoutubeListField.videoId, videoId);
                currentItem.put(YoutubeListField.publishedAt, publishedAt);
                currentItem.put(YoutubeListField.title, title);
                currentItem.put(YoutubeListField.iconUrl, iconUrl);
                currentItem.put(YoutubeListField.listiconUrl, listiconUrl);
                currentItem.put(YoutubeListField.channelTitle, channelTitle);
                //ArrayListに加える
                itemList.add(currentItem);
            }
        } catch (JSONException e) {
            // Both catches fall through to the ad insertion below, which then works on the partial
            // list.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ADのリストセット処理 AD枠アイテムを挿入
        if (PreferencesUtils.getPreferences(context, "AD", "").equals("")) {
            HashMap<IField, Object> admap = new HashMap<IField, Object>();
            // One map instance fills every ad slot, so a change made through one slot shows in all
            // of them.
            admap.put(YoutubeListField.adviewspace, "1");

            // Inserting during the loop shifts later rows and grows the bound, so ads land at
            // final indices 4, 9, 14 and 19, each after four videos; with 20 videos the list ends
            // at 24 rows, and with four or fewer videos no ad is added.
            if (mTag.equals(Tag.YOUTUBE_LIST_URL)) {

                for (int i = 0; i < itemList.size(); i++) {
                    if (i == 4 || i == 9 || i == 14 || i == 19) {
                        itemList.add(i, admap);
                    }
                }
            } else {

                // i == 0 already satisfies i % 5 == 0, so an ad leads the list and then fills
                // every fifth index: 8 videos give ad, four videos, ad, four videos, 10 rows. An
                // empty list gets no ad.
                for (int i = 0; i < itemList.size(); i++) {
                    if (i == 0 || i % 5 == 0) {
                        itemList.add(i, admap);
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * JSONデータ > 解析
     *
     * @param output String
     * @return List
     */
    public List<HashMap<IField, Object>> parseJsonUpdateCheckList(String output) {
        // アイテムリストの初期化
        List<HashMap<IField, Object>> itemList = new LinkedList<HashMap<IField, Object>>();
        // Returns at most one row; when any step throws, the list comes back empty and not null.
        try {
            // JSONのルート情報を取得
            JSONObject jsonObj = new JSONObject(output);
            // Top-level fields are read with optString, so missing ones are stored as empty
            // strings.
            String response_cd = jsonObj.optString("response_cd");
            String response_message = jsonObj.optString("response_message");
            String result = jsonObj.optString("result");
            // A missing result gives an empty string, which makes this constructor throw, so no
            // row is added.
            JSONObject resultObj = new JSONObject(result);
            String update_list = resultObj.optString("update_list");
            // getJSONObject throws when update_list is missing or not an object, which also leaves
            // the list empty; update_list is kept both as raw text and as a parsed object.
            JSONObject updateListObj = resultObj.getJSONObject("update_list");

            // 該当箇所をItemに格納
            HashMap<IField, Object> currentItem = new HashMap<IField, Object>();
            currentItem.put(mTag, "");
            String version_code = updateListObj.optString("version_code");
            String version_name = updateListObj.optString("version_name");
            String update_flag = updateListObj.optString("update_flag");
            String update_message = updateListObj.optString("update_message");
            String update_URL = updateListObj.optString("update_URL");
            String admob_mediation_flag = updateListObj.optString("admob_mediation_flag");
            String channel_url_version = updateListObj.optString("channel_url_version");
            String emergency_flag = updateListObj.optString("emergency_flag");
            String emergency_message = updateListObj.optString("emergency_message");
            String about_text = updateListObj.optString("about_text");
            String about_tac = updateListObj.optString("about_tac");
            String about_tactext = updateListObj.optString("about_tactext");
            String adswitch_code = updateListObj.optString("adswitch_code");
            currentItem.put(UpdateCheckField.response_cd, response_cd);
            currentItem.put(UpdateCheckField.response_message, response_message);
            // The raw JSON text of result and update_list is stored alongside the individual
            // fields.
            currentItem.put(UpdateCheckField.result, result);
            currentItem.put(UpdateCheckField.update_list, update_list);
            currentItem.put(UpdateCheckField.version_code, version_code);
            currentItem.put(UpdateCheckField.version_name, version_name);
            currentItem.put(UpdateCheckField.update_flag, update_flag);
            currentItem.put(UpdateCheckField.update_message, update_message);
            currentItem.put(UpdateCheckField.update_URL, update_URL);
            currentItem.put(UpdateCheckField.admob_mediation_flag, admob_mediation_flag);
            currentItem.put(UpdateCheckField.channel_url_version, channel_url_version);
            currentItem.put(UpdateCheckField.emergency_flag, emergency_flag);
            currentItem.put(UpdateCheckField.emergency_message, emergency_message);
            currentItem.put(UpdateCheckField.about_text, about_text);
            currentItem.put(UpdateCheckField.about_tac, about_tac);
            currentItem.put(UpdateCheckField.about_tactext, about_tactext);
            currentItem.put(UpdateCheckField.adswitch_code, adswitch_code);
            itemList.add(currentItem);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemList == null) {
            Log.d(getName(), "");
        }
        return itemList;
    }

    /**
     * Reads result, then its channnel_list array (the key is spelled as it stands), and builds one
     * row per channel.
     */
    public List<HashMap<IField, Object>> parseJsonLiveUrlList(String output) {
        // アイテムリストの初期化
        List<HashMap<IField, Object>> itemList = new LinkedList<HashMap<IField, Object>>();
        try {
            // JSONのルート情報を取得
            JSONObject jsonObj = new JSONObject(output);
            // チャンネル情報(jsonの配列)を取得
            String result = jsonObj.optString("result");
            JSONObject resultObj = new JSONObject(result);
            String channnel_list = resultObj.optString("channnel_list");
            // A missing channnel_list gives an empty string, so this throws and the list stays
            // empty.
            JSONArray itemsObj = new JSONArray(channnel_list);
            for (int i = 0; i < itemsObj.length(); i++) {
                String itemStr = itemsObj.getJSONObject(i).toString();
                JSONObject itemObj = new JSONObject(itemStr);
                // jsonの配列分ループで対応箇所を取得
                String channel_name = itemObj.optString("channel_name");
                // The JSON key channel_live_url is stored under ChannelUrlField.CHANNEL_URL.
                String channel_url = itemObj.optString("channel_live_url");
                String channnel_icon_url = itemObj.optString("channnel_icon_url");
                String youtube_id = itemObj.optString("youtube_id");
                String channel_info = itemObj.optString("channel_info");
                String channel_web_url = itemObj.optString("channel_web_url");
                // 該当箇所をItemに格納
                HashMap<IField, Object> currentItem = new HashMap<IField, Object>();
                currentItem.put(mTag, "");
                currentItem.put(ChannelUrlField.CHANNEL_NAME, channel_name);
                currentItem.put(ChannelUrlField.CHANNEL_URL, channel_url);
                currentItem.put(ChannelUrlField.CHANNEL_ICON_URL, channnel_icon_url);
                currentItem.put(ChannelUrlField.CHANNEL_WEB_URL, channel_web_url);
                currentItem.put(ChannelUrlField.CHANNEL_INFO, channel_info);
                currentItem.put(ChannelUrlField.YOUTUBE_ID, youtube_id);
                // リストに加える
                itemList.add(currentItem);
            }
        } catch (JSONException e) {
            // A failure on one channel keeps the channels already added and drops the rest.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemList == null) {
            Log.d(getName(), "");
        }
        return itemList;
    }

    /**
     * Expects the response root to be a JSON array of objects with site, title, url and date
     * fields, one row per element.
     */
    public List<HashMap<IField, Object>> parseJsonHeadlineList(Context context, String output) {
        // アイテムリストの初期化
        List<HashMap<IField, Object>> itemList = new LinkedList<HashMap<IField, Object>>();
        try {
            // JSONのルート情報を取得
            JSONArray listArray = new JSONArray(output);
            // Itemsの情報(jsonの配列)を取得
            int count = listArray.length();
            for (int i = 0; i < count; i++) {
                // 該当箇所をItemに格納
                HashMap<IField, Object> currentItem = new HashMap<IField, Object>();
                currentItem.put(mTag, "");
                // jsonの配列分ループで対応箇所を取得
                JSONObject itemObj = listArray.getJSONObject(i);
                String sitename = itemObj.optString("site");
                String title = itemObj.optString("title");
                String url = itemObj.optString("url");
                // Each field falls back to an empty string when missing; the date is kept as its
                // raw text.
                String date = itemObj.optString("date");
                currentItem.put(BreakingNewsField.site, sitename);
                currentItem.put(BreakingNewsField.title, title);
                currentItem.put(BreakingNewsField.url, url);
                currentItem.put(BreakingNewsField.date, date);
                // リストに加える
                itemList.add(currentItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemList == null) {
            Log.d(getName(), "");
        }

        // ADのリストセット処理 AD枠アイテムを挿入

        if (PreferencesUtils.getPreferences(context, "AD", "").equals("")) {
            // As in the YouTube list, one map instance is shared by every ad slot and never
            // carries the tag key.
            HashMap<IField, Object> admap = new HashMap<IField, Object>();
            admap.put(BreakingNewsField.adviewspace, "1");

            // Skipping index 0 makes the first group five rows and later groups four, because each
            // insert shifts rows forward: 12 headlines give ads at indices 5 and 10, a 14-row
            // list; five or fewer headlines get no ad.
            for (int i = 0; i < itemList.size(); i++) {

                if (i != 0 && i % 5 == 0) {// 先頭以外で5の倍数の位置にADアイテムをセット
                    LogUtil.d("llll", "adcount = " + i);
                    itemList.add(i, admap);
                }
            }
        }
        return itemList;
    }
}
