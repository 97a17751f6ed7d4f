package com.fenvinix.utils;

public class Utility {

	/**
	 * Turns each accepted form of a phone number (9876543210, 09876543210,
	 * +919876543210, +91 9876543210) into its ten-digit number
	 * */
	public static String validatePhoneNo(String phoneNo) {
		String digits = phoneNo.replaceAll("[^0-9]", "");
		if (digits.length() > 10) {
			return digits.substring(digits.length() - 10);
		}
		return digits;
	}
}
