/*
 * Packs and unpacks packet fields: it slices and joins byte arrays and converts int and double to
 * and from little-endian bytes, so intToByte(1) gives {1, 0, 0, 0}.
 */
package com.velravik.ipmessager.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte helpers for the packets. Numbers are little-endian, as the peer writes them.
 */
public class Help {

	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		// A begin or count that runs past the end of src throws instead of padding the result.
		System.arraycopy(src, begin, bs, 0, count);
		return bs;
	}

	public static byte[] byteMergerAll(byte[]... values) {
		int length = 0;
		for (byte[] value : values) {
			length += value.length;
		}
		byte[] all = new byte[length];
		int position = 0;
		for (byte[] value : values) {
			System.arraycopy(value, 0, all, position, value.length);
			position += value.length;
		}
		return all;
	}

	public static int byteToInt(byte[] b) {
		// Only the first four bytes are read, and fewer than four throws.
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public static byte[] intToByte(int value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	public static double bytes2Double(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getDouble();
	}

	public static byte[] double2Bytes(double value) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array();
	}
}
