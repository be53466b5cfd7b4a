package com.melrador.businesspopup.internals.ui;

/**
 * Holder pairing a name with its occurrence count, read by the tags adapter.
 */
public class PersonalPopupView_NamesTagsItem
{
	public String name;
	public int numOfTimes;
}
