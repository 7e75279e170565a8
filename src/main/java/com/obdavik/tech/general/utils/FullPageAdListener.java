/*
 * Declares two no-argument callbacks, onOpen and onClose, that implementers supply.
 */
package com.obdavik.tech.general.utils;

public interface FullPageAdListener
{
	public void onOpen();
	public void onClose();
}
