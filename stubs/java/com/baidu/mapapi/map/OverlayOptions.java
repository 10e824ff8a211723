/* Stand-in for the Baidu map SDK (a renderer): something to put on a map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
