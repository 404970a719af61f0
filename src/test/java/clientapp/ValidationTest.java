/*
 * Calls each static check of Validation with values on both sides of its limits; where a check
 * takes a boolean, true lets an empty value pass.
 */
package clientapp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidationTest {

    @Test
    void addressesAndPorts() {
        assertTrue(Validation.isIP("127.0.0.1", false));
        assertTrue(Validation.isIP("", true));
        assertFalse(Validation.isIP("", false));
        // An address with only two parts is refused.
        assertFalse(Validation.isIP("1.2", false));
        // A bracketed IPv6 form with non-hex digits is refused.
        assertFalse(Validation.isIP("[1::zz]", false));

        assertTrue(Validation.isPort("65535", false));
        assertTrue(Validation.isPort("", true));
        assertFalse(Validation.isPort("", false));
        // Ports run from 0 to 65535 and must be digits only, so 65536, a sign or a letter fails.
        assertFalse(Validation.isPort("65536", false));
        assertFalse(Validation.isPort("-1", false));
        assertFalse(Validation.isPort("80a", false));

        // two non-empty hosts on one port clash; an empty host never does
        assertTrue(Validation.hostsCross("a.b", "5000", "x.y", "6000", " a.b ", "5000"));
        // The same host on two different ports does not clash.
        assertFalse(Validation.hostsCross("a.b", "5000", "a.b", "6000", "", "5000"));
    }

    @Test
    void phones() {
        assertTrue(Validation.isPhone("+79001234567", false));
        assertTrue(Validation.isPhone(" ", true));
        assertFalse(Validation.isPhone(" ", false));
        // With the flag, a single digit passes; without it, "5" is refused like the blank.
        assertTrue(Validation.isPhone("5", true));
        assertFalse(Validation.isPhone("5", false));
        // A lone plus sign or a letter fails even with the flag.
        assertFalse(Validation.isPhone("+", true));
        assertFalse(Validation.isPhone("8900x", true));
        // a repeat longer than 2 characters among the four phones is refused
        assertFalse(Validation.checkNotEquals("111", "222", "111", ""));
        // Empty entries are left out of the comparison, so two distinct numbers pass.
        assertTrue(Validation.checkNotEquals("111", "222", "", ""));
    }

    @Test
    void pinAndPasswords() {
        assertTrue(Validation.isPin(""));
        assertTrue(Validation.isPin("9999"));
        // The PIN is empty or a value from 0 to 9999; a sign or a letter fails.
        assertFalse(Validation.isPin("10000"));
        assertFalse(Validation.isPin("-1"));
        assertFalse(Validation.isPin("12a"));

        assertTrue(Validation.isPassword("abC4", false));
        assertTrue(Validation.isPassword("", true));
        assertFalse(Validation.isPassword("", false));
        // A password needs 4 to 16 characters, with no underscore: 3 and 17 characters both fail.
        assertFalse(Validation.isPassword("abc", false));
        assertFalse(Validation.isPassword("abcdefghijklmnopq", false));
        assertFalse(Validation.isPassword("ab_cd", false));
    }

    @Test
    void periodsAndDurations() {
        // hour 0..23, minute 0..59; with crossOver the first must exceed the second
        assertTrue(Validation.isTime("23", "59", false));
        assertFalse(Validation.isTime("24", "0", false));
        assertFalse(Validation.isTime("0", "60", false));
        // With crossOver, 60 passes because only the order is checked, and equal values fail.
        assertTrue(Validation.isTime("60", "10", true));
        assertFalse(Validation.isTime("10", "10", true));

        // 15 = 5 × 3 passes and 14 does not, so the period must reach the duration times the
        // count; zeros and an empty value are refused.
        assertTrue(Validation.isPeriodAndDuration("15", "5", 3));
        assertFalse(Validation.isPeriodAndDuration("14", "5", 3));
        assertFalse(Validation.isPeriodAndDuration("0", "0", 1));
        assertFalse(Validation.isPeriodAndDuration("", "5", 2));
    }

    @Test
    void periodsMustNotOverlap() {
        // A partial overlap and a slot inside another both count as crossing.
        assertTrue(Validation.crossTimes("08", "00", "10", "00", "09", "30", "11", "00"));
        assertTrue(Validation.crossTimes("08", "00", "12", "00", "09", "00", "10", "00"));
        // Slots that only touch at 09:00 do not cross, and an empty slot is skipped.
        assertFalse(Validation.crossTimes("08", "00", "09", "00", "09", "00", "10", "00"));
        assertFalse(Validation.crossTimes("08", "00", "09", "00", "", "", "", ""));
        // the third slot against the first
        assertTrue(Validation.crossTimes("08", "00", "10", "00", "12", "00", "13", "00", "09", "00", "11", "00"));
        assertFalse(Validation.crossTimes("08", "00", "09", "00", "10", "00", "11", "00",
                "12", "00", "13", "00", "14", "00", "15", "00"));
        // A single slot has nothing to compare with, so the answer is null.
        assertNull(Validation.crossTimes("08", "00", "09", "00"));
        // every pair of four slots: 1 and 3 overlap here, 2 and 4 in the next
        assertTrue(Validation.crossTimes("08", "00", "10", "00", "12", "00", "13", "00",
                "09", "00", "11", "00", "14", "00", "15", "00"));
        assertTrue(Validation.crossTimes("08", "00", "09", "00", "12", "00", "14", "00",
                "10", "00", "11", "00", "13", "00", "15", "00"));
    }
}
