/*
 * A plain holder for a numeric flag and a list of Bound entries.
 */
package com.teldevia.volley.test;

import java.util.ArrayList;

public class BoundInfo {
	public int flag;
	public ArrayList<Bound> list;
}
