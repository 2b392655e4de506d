/*
 * Checks the message codecs by round trip: an IP message with typed entries, plot add and delete
 * messages, and list and MAC-address strings. It also checks the errors raised for malformed
 * input.
 */
package com.velravik.ipmessager.utils;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class IpMessageTest {

	@Test
	public void aPacketSurvivesBuildAndParse() throws Exception {
		IpMessageProtocol2 packet = new IpMessageProtocol2();
		packet.put(IpMessageConst.IPMSG_CMD_KEY, 0x20);
		// Colons and Chinese in a value must come back intact, so values cannot simply be split on
		// colons.
		packet.put(IpMessageConst.IPMSG_USER_KEY, "张三:a:b");
		// Zero, colon and 0xff bytes check that binary values survive unchanged.
		packet.put("body", new byte[] { 0, ':', 1, (byte) 0xff });
		IpMessageProtocol2 read = IpMessageProtocol2.GetMessage(packet.BuildNetMessage());
		assertEquals(3, read.size());
		assertEquals(0x20, read.getCommandNo());
		assertEquals("张三:a:b", read.getUserName());
		assertArrayEquals(new byte[] { 0, ':', 1, (byte) 0xff }, read.get("body"));
		assertEquals("", read.getHost());
		// The IP3 header is refused, so null comes back.
		assertNull(IpMessageProtocol2.GetMessage("IP3:0:Z\0".getBytes("gbk")));
		// an entry length that is not hex ends parsing and keeps the entries before it
		assertEquals(1, IpMessageProtocol2.GetMessage("IP2:e:A:2:xy:B:zz:pq:Z\0".getBytes("gbk")).size());
	}

	@Test
	public void plotMessagesSurviveBuildAndParse() throws Exception {
		// The colour 0xFF00FF00 is a negative int, and the angle is passed as -30 and read back as
		// the double -30.0.
		Map<String, Object> add = PlotMsgUtils.getAddPlotData(
				PlotMsgUtils.BuildAddPlotData("uuid-标绘", "1001", 116.39, 39.91, 0xFF00FF00, 2.5, -30));
		assertEquals(1, add.get("DeviceType"));
		assertEquals("uuid-标绘", add.get("ElementUUID"));
		assertEquals("1001", add.get("Code"));
		assertEquals(116.39, add.get("X"));
		assertEquals(39.91, add.get("Y"));
		assertEquals(0xFF00FF00, add.get("Color"));
		assertEquals(2.5, add.get("Size"));
		assertEquals(-30.0, add.get("Angle"));
		Map<String, Object> delete = PlotMsgUtils.getDeletePlotData(PlotMsgUtils.BuildDeletePlotData("layer-1", "uuid-1"));
		assertEquals("layer-1", delete.get("LayerUUID"));
		assertEquals("uuid-1", delete.get("ElementUUID"));
		// numbers are little-endian, as the peer writes them
		assertArrayEquals(new byte[] { 1, 0, 0, 0 }, Help.intToByte(1));
	}

	@Test
	public void aStringCountPastTheEndIsRefused() throws Exception {
		byte[] message = PlotMsgUtils.BuildDeletePlotData("layer-1", "uuid-1");
		message[2] = 100; // count of the first string
		try {
			PlotMsgUtils.getDeletePlotData(message);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("string field exceeds message length", e.getMessage());
		}
	}

	@Test
	public void listsAndMacAddresses() {
		assertEquals(Arrays.asList("abc", "de"), IPMessageList.fromString("3:abc:2:de"));
		// A count of 9 runs past the end, so "de" is dropped and the earlier item is kept.
		assertEquals(Arrays.asList("abc"), IPMessageList.fromString("3:abc:9:de"));
		UsedConst.setMACADDRESS("aa:bb:cc");
		// The colon-separated address set here is returned with dashes.
		assertEquals("aa-bb-cc", UsedConst.getMACADDRESS());
	}
}
