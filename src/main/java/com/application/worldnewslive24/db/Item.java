/*
 * Persists one channel row through ActiveAndroid in the wnl24 table; every column is required but
 * none is unique, so the same channel can be saved more than once.
 */
package com.application.worldnewslive24.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "wnl24")
public class Item extends Model {


	/**
	 * Like every column here, this one is declared notNull, so all six fields must be set before a
	 * save.
	 */
	@Column(name = "channelname", notNull = true, unique = false)
    public String channelname;

	@Column(name = "channelinfo", notNull = true, unique = false)
	public String channelinfo;

	@Column(name = "url", notNull = true, unique = false)
	public String url;

	@Column(name = "iconurl", notNull = true, unique = false)
    public String iconurl;

	@Column(name = "channelweburl", notNull = true, unique = false)
	public String channelweburl;

	@Column(name = "youtubeid", notNull = true, unique = false)
	public String youtubeid;

	// Make sure to have a default constructor for every ActiveAndroid model
	public Item() {
		super();
	}
}
