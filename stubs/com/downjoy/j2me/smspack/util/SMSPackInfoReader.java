package com.downjoy.j2me.smspack.util;

/**
 * Stand-in for the SMS billing SDK's reader (the SDK is not served by any registry). It builds the
 * pack description from its arguments alone: one paid message that costs the whole total. It
 * reports no payment; a payment is the SMS itself, which the host's messaging answers.
 */
public class SMSPackInfoReader {

	/**
	 * @param port the first part of the pay number
	 * @param code the second part of the pay number
	 * @param freeNumber the free message's number, or null for no free message
	 * @param model the phone model text, sent as the paid message's content
	 * @param total the total price of the pack
	 */
	public static SMSPackInfoVO a(String port, String code, String freeNumber, String model, String total) {
		SMSPackInfoVO vo = new SMSPackInfoVO();
		vo.count = 1;
		vo.unitPrice = Integer.parseInt(total);
		vo.payNumber = port + code;
		vo.payContent = model;
		vo.freeNumber = freeNumber;
		vo.freeContent = freeNumber == null ? null : model;
		vo.extraText = "";
		return vo;
	}
}
