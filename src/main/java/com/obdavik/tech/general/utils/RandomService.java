package com.obdavik.tech.general.utils;

import java.util.Random;

public class RandomService {
	private static Random s_random = new Random();

	/**
	 * A random number from min to max, both inclusive: rand(1, 100) is one of 1..100.
	 */
	public static int rand(int min, int max) {
		return min + s_random.nextInt(max - min + 1);
	}
}
