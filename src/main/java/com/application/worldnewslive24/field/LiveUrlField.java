/*
 * Keys for the live URL response: status fields, the channel list and its version, then one key
 * per channel.
 */
package com.application.worldnewslive24.field;

/**
 * Live URL list fields.
 */
public enum LiveUrlField implements IField {
	response_cd,
	response_message,
	result,
	channnel_list,
	channel_list_version,
	Aljazeera_English,
	Arirang_TV,
	BBC,
	CCTV,
	Channel_News_Asia,
	CNN,
	eNCA,
	euro_news,
	FRANCE24,
	i24News,
	NHK_World,
	NDTV,
	PRESS_TV,
	RT,
	RTÉ_NEWS_NOW,
	SKY_NEWS,
	TVC_NEWS;
}
