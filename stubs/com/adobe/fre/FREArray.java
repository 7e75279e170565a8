// Stand-in for the Adobe AIR runtime's FREArray: an ActionScript Array of FREObjects.
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject {
	private final FREObject[] m_items;

	private FREArray(FREObject[] items) {
		super(null);
		m_items = items;
	}

	/** Made by the host, as the runtime does for an Array argument. */
	public static FREArray newArray(FREObject... items) {
		return new FREArray(items.clone());
	}

	public long getLength() {
		return m_items.length;
	}

	public FREObject getObjectAt(long index) {
		return m_items[(int) index];
	}

	public void setObjectAt(long index, FREObject value) {
		m_items[(int) index] = value;
	}

	@Override
	public String toString() {
		return Arrays.toString(m_items);
	}
}
