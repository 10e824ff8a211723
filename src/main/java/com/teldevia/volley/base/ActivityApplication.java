/*
 * An empty Application subclass that adds nothing to the platform class.
 */
package com.teldevia.volley.base;

import android.app.Application;

public class ActivityApplication extends Application {
}
