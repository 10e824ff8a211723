/* Stand-in for the Umeng social SDK (a sign-in and sharing service): the Sina Weibo single-sign-on handler; does nothing. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
