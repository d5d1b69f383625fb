/*
 * Holds one TV station's id, display name, priority, custom sort position and favourite flag. The
 * name is what toString returns, so list widgets show it, and the natural ordering follows the
 * custom sort position.
 */
package com.garnetor.guideTV;

public class Station implements Comparable<Station> {
	
	int idStation;
	String nameStation;
	int priority;
	int idCustomSort;
	/**
	 * Can be null, which IsFav reads as false, so ToggleFav turns an unset flag into true.
	 */
	Boolean isFav;
	
	
	public Station()
	{}
	
	public Station(int stationNo, String name, int prio, int customSortNo, boolean isFav)
	{
		this.idStation = stationNo;
		nameStation = name;
		priority = prio;
		idCustomSort = customSortNo;
		this.isFav = isFav;
	}
	
	
	@Override
	public String toString()
	{
		return nameStation;
	}
	
	public int getIdStation()
	{
		return idStation;
	}
	
	public boolean IsFav()
	{
		if(isFav == null) return false;
		return isFav.booleanValue();
	}
	
	public void SetFav(Boolean favStatus)
	{
	   isFav = favStatus;	 
	}
	
	public void ToggleFav()
	{
	   isFav = !IsFav();	 
	}

	@Override
		public int compareTo(Station another) {
			// Sorts ascending by custom sort number: 3 against 5 gives -2, so the first station
			// sorts earlier.
			return (idCustomSort - another.idCustomSort);
		}


	public int getPriority() {
		return priority;
	}


	public void setPriority(int priority) {
		this.priority = priority;
	}


	public void setIdStation(Integer station) {
		this.idStation = station;
	}
	
	public void setName(String name) {
		this.nameStation = name;
	}
	
	public void setCustomSort(Integer sort) {
		this.idCustomSort = sort;
	}
	
	public int getCustomSort()
	{
		return idCustomSort;
	}

	
	

}
