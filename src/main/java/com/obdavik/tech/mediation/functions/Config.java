/*
 * Sender address and password constants for outgoing mail, package-private.
 */
package com.obdavik.tech.mediation.functions;

class Config {
	public static final String EMAIL = "sender@mail.example";
	public static final String PASSWORD = "YOUR_PASSWORD";
}
