/*
 * Holds a single comment's text content as one public string field.
 */
package com.lorrinex.weilicai.net.model;

public class BulkStandar {
	public String content;
}
