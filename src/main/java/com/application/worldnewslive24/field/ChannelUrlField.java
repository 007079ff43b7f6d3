/*
 * Keys for the fields of one channel entry in a channel list.
 */
package com.application.worldnewslive24.field;

/*
 * Channel URL list fields.
 */
public enum ChannelUrlField implements IField {

	CHANNEL_NAME,
	CHANNEL_URL,
	CHANNEL_ICON_URL,
	CHANNEL_WEB_URL,
	YOUTUBE_ID,
	CHANNEL_INFO;

}
