package com.galnenia;

/**
 * Told the outcome of one InAppServices.InAppAction; args is that action's payload and may be null.
 */
public interface InAppActionFinishListener {
    void execute(String args);
}
