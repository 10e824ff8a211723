package com.alrano.ordermeal.model.result;

/**
 * Success and failure codes run from 20 to 27, see below.
 */
public class ModifyPwdNickResult {
	public int flag;
//	{
//		"flag":"20",
//	}
//flag，20：修改成功,以后点成功，点届时返回，刷新数据。
//flag，21：修改成功,但属于第三方登陆绑订单。fag，22：修改前密码与原来密码不符。 flag，23：密码修改失败。
//flag，24：昵称修改失败，修改失败请使用原来密码。flag，25：昵称修改成功
//flag，26昵称修改失败，修改失败请使用原来密码。flag，27昵称修改成功
}
