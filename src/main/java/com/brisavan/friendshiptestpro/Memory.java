/*
 * Static counter that cycles 0, 1, 2, 0 across Result screens.
 */
package com.brisavan.friendshiptestpro;

public class Memory {

	private static int count = 0;
	
	public static int getCount() {
		return count;
	}

	public static void increaseCount() {
		count++;
		if (count >= 3)
			count = 0;
	}
}
