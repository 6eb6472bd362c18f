package com.tz.listadapter;

import java.util.Collections;
import java.util.List;

/**
 * 链表工具
 */
public class HandleList {

	/**
	 * 链表倒序(原地)
	 */
	public static void InversionList(List<String> list) {
		Collections.reverse(list);
	}
}
