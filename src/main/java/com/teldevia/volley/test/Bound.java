/*
 * An empty subclass of BoundItem that declares no members of its own.
 */
package com.teldevia.volley.test;

import com.alrano.ordermeal.model.BoundItem;

public class Bound extends BoundItem {
}
