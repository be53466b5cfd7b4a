/*
 * Serializable holder that pairs a dialed phone number with a numeric score and an array of
 * Boolean flags.
 */
package com.melrador.logics.contacts.sortcontacts.sort_bysmartalgorithm;

import java.io.Serializable;

public class SortedContactData implements Serializable
{
	public String phoneNumberAsDialed;
	
	public double Score;
	
	public Boolean[] lastMonthCommunications;
}
