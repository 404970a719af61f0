/*
 * Static checks for text typed into settings fields, each returning whether a string fits one
 * format or numeric range, with no shared state. Most numeric checks catch NumberFormatException
 * and return false. Several take an empty flag that lets an empty string pass. isIP and isPort add
 * that flag to private helpers, and crossTimes groups strings into four-part slots and passes each
 * pair of slots to isTimeSlotOverlap.
 */
package clientapp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {
	/**
	 * The trimmed value must be exactly 15 characters that Long.parseLong accepts; 15 digits
	 * always fit, since a long holds up to 19.
	 */
	public static boolean isImei(String value) {
		value = value.trim();
		if (value.length() == 15) {
			try {
				Long.parseLong(value);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Accepts 1 to 255; the value isn't trimmed, so " 5" fails to parse.
	 */
	public static boolean isConnTime(String value) {
		try {
			int cTime = Integer.parseInt(value);
			if (cTime > 0 && cTime < 256)
				return true;
			else
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The * quantifier lets the empty string pass as well.
	 */
	public static boolean isInetParam(String param) {
		return param.matches("[a-zA-Z0-9.]*");
	}

	public static boolean isValidRawSms(String param) {
		return param.matches("[a-zA-Z0-9.:\"]*");
	}

	/**
	 * Counts UTF-16 units as String.length does; a 140-char text passes and 141 fails.
	 */
	public static boolean isValidLengthSms(String smsText) {
		return smsText.length() <= 140;
	}

	/**
	 * A blank value passes; otherwise 0 to 9999, and parsing drops leading zeros, so "0012" passes
	 * as 12.
	 */
	public static boolean isPin(String num) {
		if (num.trim().isEmpty())
			return true;
		try {
			Integer x = Integer.parseInt(num);
			if (x > -1 && x < 10000)
				return true;
			else
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Strings shorter than 5 characters fail first. InetAddress.getByName then decides, and it
	 * accepts host names it can resolve as well as literal addresses, so it may make a name
	 * lookup; the fallback runs only when that throws.
	 */
	private static boolean isIpAddress(String value) {
		if ((value == null) || value.trim().isEmpty() || value.length() < 5) {
			return false;
		}
		try {
			InetAddress.getByName(value);
			return true;
		} catch (UnknownHostException e) {
			String[] octets = value.split(".");
			if (octets.length == 4) {
				int num;
				// only the first octet decides the result
				for (int i = 0; i < 4; i++) {
					try {
						num = Integer.parseInt(octets[i]);
						if ((num < 0) || (num > 255)) {
							return false;
						}
						return true;
					} catch (NumberFormatException ex) {
						return false;
					}
				}
			}
			// Bracketed form: the inner text is split on colons with limit -1 so empty fields are
			// kept, each non-empty field must parse as hex 0 to ffff, and at most one field may be
			// empty; for example [1::2] gives 1, empty, 2 and passes.
			if (value.charAt(0) == '[' && (value.charAt(value.length() - 1) == ']')) {
				octets = value.substring(1, value.length() - 1).split(":", -1);
				int num;
				int countEmpty = 0;
				for (int i = 0; i < octets.length; i++) {
					if (octets[i] != null && !octets[i].isEmpty()) {
						try {
							num = Integer.parseInt(octets[i], 16);
							if ((num < 0) || (num > 65535)) {
								return false;
							}
						} catch (NumberFormatException ex) {
							return false;
						}
					} else {
						countEmpty++;
					}
				}
				if (countEmpty <= 1) {
					return true;

				}
			}
		}
		return false;
	}

	/**
	 * An optional run of * or # on each side of at least one digit, for example *100# or 102; the
	 * pattern is compiled on each call.
	 */
	public static boolean isBalance(String balance, boolean empty) {
		if (empty && balance.isEmpty())
			return true;
		Pattern staticBalance = Pattern.compile("[\\*#]*\\d+[\\*#]*");
		Matcher matcher = staticBalance.matcher(balance);
		return matcher.matches();
	}

	/**
	 * The \w class covers letters, digits and underscore, and the underscore is then rejected, so
	 * 4 to 16 ASCII letters or digits pass; an empty password passes only when empty is true.
	 */
	public static boolean isPassword(String password, boolean empty) {
		if (empty && password.isEmpty())
			return true;
		if (!password.isEmpty()) {
			Pattern servicePassword = Pattern.compile("[\\w]{4,16}");
			Matcher matcher = servicePassword.matcher(password);
			return matcher.matches() && (!password.contains("_"));
		} else
			return false;
	}
	
	/**
	 * Same character rule with exactly four characters and no empty allowance.
	 */
	public static boolean isServicePassword(String password) {
		Pattern servicePassword = Pattern.compile("[\\w]{4}");
		Matcher matcher = servicePassword.matcher(password);
		return matcher.matches() && (!password.contains("_"));
	}

	/**
	 * 0 to 65535 inclusive.
	 */
	private static boolean isPortNumber(String value) {
		try {
			int port = Integer.parseInt(value);
			if (port > -1 && port < 65536)
				return true;
			else
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The empty allowance is checked before the address rules, so without it an empty string
	 * reaches isIpAddress and fails its length test.
	 */
	public static boolean isIP(String address, boolean empty) {
		if (empty && address.isEmpty())
			return true;
		return isIpAddress(address);
	}

	public static boolean isPort(String port, boolean empty) {
		if (empty && port.isEmpty())
			return true;
		return isPortNumber(port);
	}

	/**
	 * Any value Integer.parseInt accepts passes, negative numbers and zero included.
	 */
	public static boolean isSeconds(String seconds) {
		try {
			Integer.parseInt(seconds);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Null or empty passes; otherwise 3 to 15 characters, all ASCII digits, and any other
	 * character returns false.
	 */
	public static boolean isOTAP(String num) {
		if (num == null || num.isEmpty())
			return true;
		if (num.length() > 2 && num.length() < 16) {
			for (int i = 0; i < num.length(); i++) {
				if ((num.charAt(i) >= '0' && num.charAt(i) <= '9')) {

				} else {
					if ((num.charAt(i) >= 'A' && num.charAt(i) <= 'Z')
							|| (num.charAt(i) >= 'a' && num.charAt(i) <= 'z')) {
						return false;
					}
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Any int passes, with no range check.
	 */
	public static boolean isCom(String num) {
		try {
			Integer.parseInt(num);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * With 8 data bits, one stop bit is always valid, otherwise parity must be 0. Other data bits
	 * need one stop bit and parity 1 or 2. A null parity throws when unboxed.
	 */
	public static boolean isValidCOMPort(String dataBits, String stopBits, Integer parity) {
		if (dataBits.equals("8")) {
			if (stopBits.equals("1"))
				return true;

			if (parity == 0)
				return true;
		} else {
			if (stopBits.equals("1")) {
				if (parity == 1 || parity == 2)
					return true;
			}
		}
		return false;
	}

	/**
	 * Arguments alternate host and port, with hosts at even indexes; returns true when two
	 * non-empty hosts match and so do their ports, for example (a, 1, b, 2, a, 1). Hosts are
	 * trimmed in place, so an array passed in is changed, while ports are compared untrimmed.
	 */
	public static boolean hostsCross(String... hosts) {
		for (int j1 = 0; j1 < hosts.length; j1 = j1 + 2) {
			hosts[j1] = hosts[j1].trim();
			if (hosts[j1].isEmpty())
				continue;
			for (int j2 = j1 + 2; j2 < hosts.length; j2 = j2 + 2) {
				hosts[j2] = hosts[j2].trim();
				if (hosts[j2].isEmpty())
					continue;
				if (hosts[j1].equals(hosts[j2]))
					if (hosts[j1 + 1].equals(hosts[j2 + 1]))
						return true;
			}

		}
		return false;
	}

	/**
	 * Returns false when any two of the four values are equal and the shared value is longer than
	 * 2 characters; for example abc as both master and duplicate host fails, but two equal values
	 * of 1 are ignored.
	 */
	public static boolean checkNotEquals(String masterHost, String masterPort, String dupHost, String dupPort) {
		boolean flag = true;
		if (masterHost.equals(masterPort) || masterHost.equals(dupHost) || masterHost.equals(dupPort))
			if (masterHost.length() > 2)
				flag = false;
		if (masterPort.equals(dupHost) || masterPort.equals(dupPort))
			if (masterPort.length() > 2)
				flag = false;
		if (dupHost.equals(dupPort))
			if (dupHost.length() > 2)
				flag = false;
		return flag;
	}

	/**
	 * Blank input passes only when empty is true. One leading + is dropped, then at least 1
	 * character is needed with empty set and 2 without, and Long.parseLong must accept the rest;
	 * for example +7 fails when empty is false. Only the blank check trims.
	 */
	public static boolean isPhone(String num, boolean empty) {
		String noPlus;
		if (num.trim().isEmpty()) {
			if (empty)
				return true;
			else
				return false;
		}
		if (num.charAt(0) == '+')
			noPlus = num.substring(1, num.length());
		else
			noPlus = num;
		if (empty) {
			if (noPlus.length() < 1)
				return false;
		} else {
			if (noPlus.length() < 2)
				return false;
		}
		try {
			Long.parseLong(noPlus);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The first argument is parsed as hourEnd and the second as hourStart. With crossOver the end
	 * must be strictly greater; otherwise the end must be 0 to 23 and the start 0 to 59.
	 */
	public static boolean isTime(String hourEnd, String hourStart, boolean crossOver) {
		int endVacationHour;
		int startVacationHour;
		try {
			endVacationHour = Integer.parseInt(hourEnd);
			startVacationHour = Integer.parseInt(hourStart);
		} catch (NumberFormatException e) {
			return false;
		}
		if (crossOver) {
			if (endVacationHour > startVacationHour)
				return true;
			else
				return false;
		} else {
			if (startVacationHour >= 0 && startVacationHour < 60 && endVacationHour >= 0 && endVacationHour < 24)
				return true;
			else
				return false;
		}
	}

	/**
	 * Empty passes; otherwise 0 to 359.
	 */
	public static boolean isIRZTime(String time) {

		if (time.isEmpty()) {
			return true;
		}
		int num;
		try {
			num = Integer.parseInt(time);
		} catch (NumberFormatException e) {
			return false;
		}
		if (num > -1 && num < 360)
			return true;
		else
			return false;
	}

	/**
	 * Empty passes; otherwise 0 to 60000 inclusive.
	 */
	public static boolean isDelay(String time) {
		if (time.isEmpty()) {
			return true;
		}
		int num;
		try {
			num = Integer.parseInt(time);
		} catch (NumberFormatException e) {
			return false;
		}
		if (num >= 0 && num <= 60000)
			return true;
		else
			return false;
	}

	/**
	 * Both must be non-empty integers of at least 1, otherwise false.
	 */
	public static boolean isPeriodAndDuration(String period, String period_duration, int factor) {
		if (period.isEmpty() || period_duration.isEmpty()) {
			return false;
		} else {
			int pe;
			int pd;
			try {
				pe = Integer.parseInt(period);
				pd = Integer.parseInt(period_duration);
			} catch (NumberFormatException e) {
				return false;
			}
			if (pe >= 1 && pd >= 1) {
				// Example: duration 5 with factor 3 needs a period of at least 15.
				if (pe >= (pd * factor))
					return true;
			} else
				return false;
		}
		return false;
	}

	/**
	 * Only hourEnd1 and hourStart2 are checked for emptiness; any other empty or non-numeric part
	 * throws NumberFormatException. Times are compared within one day, and a slot whose start
	 * equals its end counts as overlapping anything.
	 */
	private static boolean isTimeSlotOverlap(String hourStart1, String minuteStart1, String hourEnd1, String minuteEnd1,
			String hourStart2, String minuteStart2, String hourEnd2, String minuteEnd2) {
		if (hourEnd1.isEmpty() || hourStart2.isEmpty()) {
			return false;
		}
		// Only hour and minute are set; the date and seconds are the current time's, the same in
		// all four.
		Calendar calendarStart1 = Calendar.getInstance();
		Calendar calendarEnd1 = (Calendar) calendarStart1.clone();
		Calendar calendarStart2 = (Calendar) calendarStart1.clone();
		Calendar calendarEnd2 = (Calendar) calendarStart1.clone();

		calendarStart1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStart1));
		calendarStart1.set(Calendar.MINUTE, Integer.parseInt(minuteStart1));
		calendarEnd1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourEnd1));
		calendarEnd1.set(Calendar.MINUTE, Integer.parseInt(minuteEnd1));
		calendarStart2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourStart2));
		calendarStart2.set(Calendar.MINUTE, Integer.parseInt(minuteStart2));
		calendarEnd2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourEnd2));
		calendarEnd2.set(Calendar.MINUTE, Integer.parseInt(minuteEnd2));

		if (calendarStart1.getTimeInMillis() == calendarEnd1.getTimeInMillis())
			return true;
		if (calendarStart2.getTimeInMillis() == calendarEnd2.getTimeInMillis())
			return true;

		// Slots that only touch don't overlap: 08:00 to 10:00 against 10:00 to 12:00 fails every
		// test below, because after and before are strict and neither the starts nor the ends are
		// equal.
		if ((calendarStart1.after(calendarStart2) && calendarStart1.before(calendarEnd2)))
			return true;

		if ((calendarStart1.getTimeInMillis() == calendarStart2.getTimeInMillis()))
			return true;

		if ((calendarEnd1.after(calendarStart2) && calendarEnd1.before(calendarEnd2)))
			return true;

		if ((calendarEnd1.getTimeInMillis() == calendarEnd2.getTimeInMillis()))
			return true;

		if ((calendarStart2.after(calendarStart1) && calendarStart2.before(calendarEnd1)))
			return true;
		if ((calendarEnd2.after(calendarStart1) && calendarEnd2.before(calendarEnd1)))
			return true;
		return false;
	}

	/**
	 * 8, 12 or 16 strings make 2, 3 or 4 slots, and every pair of slots is compared. Any other
	 * length gives null.
	 */
	public static Boolean crossTimes(String... times) {
		if (times.length == 8)
			return isTimeSlotOverlap(times[0], times[1], times[2], times[3], times[4], times[5], times[6], times[7]);
		else if (times.length == 12)
			return isTimeSlotOverlap(times[0], times[1], times[2], times[3], times[4], times[5], times[6], times[7])
					|| isTimeSlotOverlap(times[4], times[5], times[6], times[7], times[8], times[9], times[10], times[11])
					|| isTimeSlotOverlap(times[8], times[9], times[10], times[11], times[0], times[1], times[2], times[3]);
		else if (times.length == 16)
			return isTimeSlotOverlap(times[0], times[1], times[2], times[3], times[4], times[5], times[6], times[7])
					|| isTimeSlotOverlap(times[4], times[5], times[6], times[7], times[8], times[9], times[10], times[11])
					|| isTimeSlotOverlap(times[8], times[9], times[10], times[11], times[12], times[13], times[14],
							times[15])
					|| isTimeSlotOverlap(times[12], times[13], times[14], times[15], times[0], times[1], times[2],
							times[3])
					|| isTimeSlotOverlap(times[0], times[1], times[2], times[3], times[8], times[9], times[10], times[11])
					|| isTimeSlotOverlap(times[4], times[5], times[6], times[7], times[12], times[13], times[14], times[15]);

		else
			return null;
	}

}
