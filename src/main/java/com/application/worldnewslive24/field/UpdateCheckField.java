/*
 * Keys for the update check response, covering version, update, ad, emergency and about-screen
 * fields.
 */
package com.application.worldnewslive24.field;

/**
 * Update check response fields.
 */
public enum UpdateCheckField implements IField {

	response_cd,
	response_message,
	result,
	update_list,
	version_code,
	version_name,
	update_flag,
	update_message,
	update_URL,
	admob_mediation_flag,
	channel_url_version,
	emergency_flag,
	emergency_message,
	about_text,
	about_tac,
	about_tactext,
	adswitch_code;
}
