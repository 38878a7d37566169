/*
 * Checks the frame builders and parsers as exact hex strings: each frame starts with the command
 * code, then length-prefixed fields. Parsers split a reply into its fields and reject replies they
 * cannot take.
 */
package com.dh.bluelock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

/** The lock's frames: code, then length-prefixed fields (id, password or result, payload). */
public class UtilsTest {

	@Test
	public void buildsEachCommandFrame() {
		assertEquals("1B054131303031083132333435363738", Utils.buildOpenDeviceO2O("A1001", "12345678"));
		assertEquals("1500083132333435363738", Utils.buildReadLockInfoO2O("12345678"));
		assertEquals("160541313030310831323334353637380201F40203200200040207D0",
				Utils.buildSetDeviceConfigO2O("A1001", "12345678", 500, 800, 4, 2000));
		// The name's length prefix counts bytes of its encoded form, not characters: two
		// characters give 06.
		assertEquals("1905413130303108313233343536373806E4B89CE997A8", Utils.buildModifyNameO2O("A1001", "12345678", "东门"));
	}

	@Test
	public void parsesAReplyOfItsOwnCodeOnly() {
		String reply = "1705413130303101000201F40203200200040207D0";
		// Length prefixes are stripped; the id comes back as text and each value as its own hex
		// field, the same fields the set-config frame sends.
		assertEquals(Arrays.asList("17", "A1001", "00", "01F4", "0320", "0004", "07D0"), Utils.parseReadDeviceConfigO2O(reply));
		assertEquals(2000, Utils.hexStr2Int(Utils.parseReadDeviceConfigO2O(reply).get(6)));
		// The test expects this reply to be refused by the close parser.
		assertThrows(IllegalArgumentException.class, () -> Utils.parseCloseDeviceO2O("1A05413130303101000101"));
		// This is the open frame's start, cut off inside its id field.
		assertThrows(RuntimeException.class, () -> Utils.parseOpenDeviceO2O("1B0541313030"));
	}

	@Test
	public void int2HexStrZeroPads() {
		// (25 << 9) + (6 << 5) + 15 = 12800 + 192 + 15 = 13007, which is 0x32CF.
		assertEquals("32CF", Utils.Int2HexStr((25 << 9) + (6 << 5) + 15, 4));
		assertEquals("0005", Utils.Int2HexStr(5, 4));
	}
}
