/*
 * Static helpers for Integer arrays and ints: membership, removal, a non-negative modulo and an
 * inclusive range.
 */
package com.obdavik.tech.general.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NumberService {

	public static boolean contains(Integer[] array, Integer number) {
		return Arrays.asList(array).contains(number);
	}

	public static Integer[] removeNumber(Integer[] array, Integer number) {
		if(contains(array, number)) {

			Integer[] array2 = new Integer[array.length - 1];
			int counter = 0;
			for(int i = 0; i< array.length;i++) {
				// Drops every match, null included; array2 has room since at least one element is
				// removed, and copyOf trims it: [1,2,2] minus 2 gives [1].
				if(!(array[i] == number || (number != null && number.equals(array[i])))) {
					array2[counter] = array[i];
					counter++;
				}
			}

			return Arrays.copyOf(array2, counter);
		}
		else {
			return array;
		}
	}

	public static int mod(int i, int n) {
		int rst= i%n;
		if(rst<0){
			// Java's % keeps the dividend's sign: -1 mod 5 is -1, shifted to 4.
			rst=rst+n;
		}
		return rst;
	}
	
	public static Integer[] range(int start, int end){
		
		List<Integer> list = new ArrayList<Integer>();
		
		for(int i=start;i<=end;i++){
			list.add(i);
		}
		
		Integer [] numbers = new Integer[list.size()];
		list.toArray(numbers);
		
		return numbers;
	}
}
