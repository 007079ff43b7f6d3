/*
 * Keys for breaking news entries, including an ad placeholder slot.
 */
package com.application.worldnewslive24.field;

/**
 * Breaking news fields.
 */
public enum BreakingNewsField implements IField {

	site,
	title,
	description,
	url,
	date,
	image,
	adviewspace;

}
