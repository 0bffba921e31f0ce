/*
 * Declares one data-binding id, _all, set to 0, and nothing else.
 */
package com.application.deliveryone;

public class BR {
    public static final int _all = 0;
}
