package com.downjoy.j2me.smspack.util;

/**
 * Stand-in for the SMS billing SDK's pack description (the SDK is not served by any registry).
 * It only holds what SMSPackInfoReader built; it reports no payment.
 */
public class SMSPackInfoVO {
	int count;
	String payNumber;
	String payContent;
	int unitPrice;
	String freeContent;
	String freeNumber;
	String extraText;

	/** Number of paid messages. */
	public int a() {
		return count;
	}

	/** Number the paid messages go to. */
	public String b() {
		return payNumber;
	}

	/** Text of a paid message. */
	public String c() {
		return payContent;
	}

	/** Price of one paid message. */
	public int d() {
		return unitPrice;
	}

	/** Text of the free message, null when there is none. */
	public String e() {
		return freeContent;
	}

	/** Number of the free message, null when there is none. */
	public String f() {
		return freeNumber;
	}

	/** Text appended to the help text. */
	public String g() {
		return extraText;
	}
}
