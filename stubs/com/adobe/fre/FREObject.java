// Stand-in for the Adobe AIR runtime's FREObject: one ActionScript value handed across the bridge.
package com.adobe.fre;

public class FREObject {
	private final Object m_value;

	protected FREObject(Object value) {
		m_value = value;
	}

	/**
	 * Never throws here, unlike the AIR runtime, which throws FREWrongThreadException outside the
	 * thread of a pending native call.
	 */
	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException {
		return as(String.class);
	}

	public boolean getAsBool() throws FRETypeMismatchException {
		return as(Boolean.class);
	}

	private <T> T as(Class<T> type) throws FRETypeMismatchException {
		if (!type.isInstance(m_value)) {
			throw new FRETypeMismatchException(this + " is not a " + type.getSimpleName());
		}
		return type.cast(m_value);
	}

	@Override
	public String toString() {
		return String.valueOf(m_value);
	}
}
