// Stand-in for the Vungle SDK's VungleException (no ad network here): the error type of its
// callbacks; the stand-ins never fail, so none is ever thrown or reported.
package com.vungle.warren.error;

public class VungleException extends Exception {
}
