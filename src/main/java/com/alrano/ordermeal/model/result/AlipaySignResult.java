/*
 * Result model carrying a single public info string, with no defaults or checks.
 */
package com.alrano.ordermeal.model.result;

public class AlipaySignResult {
    public String info;
}
