/*
 * Holds one int counter, starting at zero, behind package-level accessors.
 */
package com.galrania.massage.relax;

public class FiveSwipe {
	
	private int fiveSwipe = 0;
	
	FiveSwipe()
	{
		
	}
	
	int getFiveSwipe()
	{
		return fiveSwipe;
	}
	void setFiveSwipe(int five)
	{
		fiveSwipe = five;
	}

}
