/*
 * Holds catid and catname as private strings, with no accessors.
 */
package com.jalnotra.bean;

public class ColumnList {
	private String catid;
	private String catname;
}
