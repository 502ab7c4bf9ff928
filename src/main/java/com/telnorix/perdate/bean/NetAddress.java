/*
 * Relative request paths for account login and new-user registration.
 */
package com.telnorix.perdate.bean;

public class NetAddress {
	
	public static final String LOGIN = "account/Login.htm";
	
	public static final String REGISTERURL = "account/RegisterUserNew.htm";
}
