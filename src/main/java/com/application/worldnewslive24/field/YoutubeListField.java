/*
 * Keys for YouTube list responses, plus app-side icon and ad placeholder entries.
 */
package com.application.worldnewslive24.field;

/**
 * YouTube response attributes.
 */
public enum YoutubeListField implements IField {
	nextPageToken,
	items,
	id,
	videoId,
	publishedAt,
	title,
	description,
	thumbnails,
	medium,
	iconUrl,
	listiconUrl,
	adviewspace,
	channelTitle,
}
