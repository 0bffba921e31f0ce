/*
 * Declares an empty class with no fields or methods.
 */
package com.application.deliveryone;

public class DataBindingTriggerClass {
}
