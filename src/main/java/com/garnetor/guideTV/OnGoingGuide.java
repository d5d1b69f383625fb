/*
 * Holds one program that is currently on air, with its station name, end time, elapsed and total
 * minutes and a custom sort key, and works out the hour window that a list of such programs
 * covers. Instances sort by that sort key. getMinHour and getMaxHour scan a list and also store
 * their results in the static fields min and max, so each call overwrites the value left by the
 * previous one.
 */
package com.garnetor.guideTV;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OnGoingGuide extends Guide implements Comparable<OnGoingGuide>
{
	/**
	 * prebiehajuciCas and celkovyCas are minute counts, as getOnGoingInfo prints them;
	 * idCustomSort alone decides the order in compareTo.
	 */
	int prebiehajuciCas, celkovyCas, idCustomSort;
	Date endDate;
	String nameStation;
	/**
	 * Written by getMinHour and getMaxHour on every call and shared by all instances.
	 */
	static int min, max;
	
	public OnGoingGuide(int idStation, Date dateProgram, String nameProgram, String nameStation, Date endDate, int prebiehajuciCas, int celkovyCas, int idCustomSort)
	{
		super(idStation, dateProgram, nameProgram);
		this.endDate = endDate;
		this.nameStation = nameStation;
		this.prebiehajuciCas = prebiehajuciCas;
		this.celkovyCas = celkovyCas;
		this.idCustomSort = idCustomSort;
	}
	
	public OnGoingGuide(int idStation, Date dateProgram, String nameProgram)
	{
		super(idStation, dateProgram, nameProgram);
	}
	
	public String getOnGoingInfo(Context context)
	{
		return context.getString(R.string.progress) + " " + prebiehajuciCas 
				+ ". " + context.getString(R.string.from) + " " + celkovyCas + " min.";
	}
	
	public Date getEndDateProgram()
	{
		return endDate;
	}
	
	public int getPrebiehajuciCas()
	{
		return prebiehajuciCas;
	}
	
	public int getCelkovyCas()
	{
		return celkovyCas;
	}
	
	/**
	 * Returns the smallest start hour among programs that start on the same day of month as the
	 * first element, so programs on another day are ignored. The result is also stored in min.
	 * Throws IllegalArgumentException for a null or empty list.
	 */
	public static int getMinHour(ArrayList<OnGoingGuide> arr)
	{
		Calendar minDate = GregorianCalendar.getInstance(), actualDate = GregorianCalendar.getInstance(), firstDate = GregorianCalendar.getInstance();
		if (arr == null) {
			throw new IllegalArgumentException ("The Array must not be null");
		}
		if (arr.size() == 0) {
			throw new IllegalArgumentException ("Array cannot be empty.");
		}
		minDate.setTime(arr.get(0).getDateProgram());
		min = minDate.get(Calendar.HOUR_OF_DAY);
		firstDate.setTime(arr.get(0).getDateProgram());
		
		for (int i = 0; i < arr.size(); i++) {
             minDate.setTime(arr.get(i).getDateProgram());
             actualDate.setTime(arr.get(i).getDateProgram());
             if (minDate.get(Calendar.HOUR_OF_DAY) < min && actualDate.get(Calendar.DAY_OF_MONTH) == firstDate.get(Calendar.DAY_OF_MONTH))
                 min = minDate.get(Calendar.HOUR_OF_DAY);
		 }
		return min;
	}

	
	/**
	 * Uses end hours instead of start hours, still filtered by each element's start day. One is
	 * added so that a partial last hour rounds up: a latest end of 22:15 gives hour 22 and returns
	 * 23.
	 */
	public static int getMaxHour(ArrayList<OnGoingGuide> arr)
	{
		Calendar maxDate = GregorianCalendar.getInstance(), actualDate = GregorianCalendar.getInstance(), firstDate = GregorianCalendar.getInstance();
		if (arr == null) {
			throw new IllegalArgumentException ("The Array must not be null");
		}
		if (arr.size() == 0) {
			throw new IllegalArgumentException ("Array cannot be empty.");
		}
		maxDate.setTime(arr.get(0).getEndDateProgram());
		max = maxDate.get(Calendar.HOUR_OF_DAY);
		firstDate.setTime(arr.get(0).getDateProgram());
		
		for (int i = 1; i < arr.size(); i++) {
             maxDate.setTime(arr.get(i).getEndDateProgram());
             actualDate.setTime(arr.get(i).getDateProgram());
             if (maxDate.get(Calendar.HOUR_OF_DAY) > max && actualDate.get(Calendar.DAY_OF_MONTH) == firstDate.get(Calendar.DAY_OF_MONTH))
                 max = maxDate.get(Calendar.HOUR_OF_DAY);
		 }
		return (max + 1); //kedze chcem koniec max programu zaokruhlit nahor napr. 22:15 na 23:00 hod
	}


	
	@Override
	public int compareTo(OnGoingGuide another) {
		// Ascending by custom sort key; Collections.sort in the fragment relies on this order.
		return this.idCustomSort - another.idCustomSort;
	}

}
