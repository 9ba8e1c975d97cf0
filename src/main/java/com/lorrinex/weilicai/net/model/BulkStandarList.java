/*
 * Wraps a list of BulkStandar entries; the annotation names BulkStandar as the element class.
 */
package com.lorrinex.weilicai.net.model;

import com.lorrinex.weilicai.util.Json2JavaTool;

import java.util.List;

public class BulkStandarList {

	@Json2JavaTool.FromJsonArray(clazz = BulkStandar.class)
	public List<BulkStandar> commentList;
}
