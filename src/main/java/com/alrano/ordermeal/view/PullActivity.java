/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.alrano.ordermeal.view;

public class PullActivity {

}
