/*
 * Adds nothing to CreditActivity, so it behaves exactly like it.
 */
package com.alrano.ordermeal;

import com.alrano.ordermeal.duiba.CreditActivity;

public class ScoreActivity extends CreditActivity {

}
