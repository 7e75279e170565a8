package com.galnenia;

/**
 * Represents the result of an in-app billing operation.
 */
public class IabResult {

	/** The response code. */
	int mResponse;

	/** The message. */
	String mMessage;

	/**
	 * Instantiates a new iab result.
	 * 
	 * @param response
	 *            the response
	 * @param message
	 *            the message
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		// A null or blank message falls back to the description of the response code alone.
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			// Otherwise the caller's text is kept and the code description is appended in
			// parentheses.
			mMessage = message + " (response: "
					+ IabHelper.getResponseDesc(response) + ")";
		}
	}

	/**
	 * Gets the response.
	 * 
	 * @return the response
	 */
	public int getResponse() {
		return mResponse;
	}

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Checks if is success.
	 * 
	 * @return true, if is success
	 */
	public boolean isSuccess() {
		// Only response 0 counts as success; every other code, including 7 for an owned item, is a
		// failure.
		return mResponse == 0;
	}

	/**
	 * Checks if is failure.
	 * 
	 * @return true, if is failure
	 */
	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
