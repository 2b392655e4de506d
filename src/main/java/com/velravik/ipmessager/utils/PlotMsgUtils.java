/*
 * Encodes and decodes two binary plot messages, add-marker and delete-marker, as byte arrays. Each
 * message starts with a one-byte device type. Its string fields each hold a one-byte character
 * width, a four-byte character count, and width×count bytes of UTF-16LE text that end in a
 * two-byte terminator. The Build methods write these fields through buildStringData, and the get
 * methods read them back through checkedLength and getString in the same field order. A field
 * added on one side must therefore be added at the same place on the other.
 */
package com.velravik.ipmessager.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PlotMsgUtils {
	/**
	 * Returns a map keyed DeviceType, ElementUUID, Code, X, Y, Color, Size and Angle, or null when
	 * the type string is not RegularMarkerElement; a string length that is negative or runs past
	 * the buffer throws IllegalArgumentException from checkedLength.
	 */
	public static Map<String, Object> getAddPlotData(byte[] stringBuffer) throws UnsupportedEncodingException
	{
		Map<String, Object> ploatData = new HashMap<String, Object>();
		byte[] charWidthBuffer = null;
		int charWidth = 0;
		byte[] charCountBuffer = null;
		int charCount = 0;
		byte[] symbolTypeBuffer = null;
		int positon = 0;
		byte[] deviceTypeBuffer = Help.subBytes(stringBuffer, positon, 1);
		// A Java byte is signed, so a device type byte of 0x80 or above is stored as a negative
		// int.
		int deviceType = deviceTypeBuffer[0];
		ploatData.put("DeviceType", deviceType);
		positon++;
		
		//symbolType
		charWidthBuffer = Help.subBytes(stringBuffer, positon, 1);
		charWidth = charWidthBuffer[0];
		positon++;
		charCountBuffer = Help.subBytes(stringBuffer, positon, 4);
		charCount = Help.byteToInt(charCountBuffer);
		positon += 4;
		int symbolTypeBufferLength = checkedLength(stringBuffer, positon, charWidth, charCount);
		symbolTypeBuffer = Help.subBytes(stringBuffer, positon, symbolTypeBufferLength); 
		String symbolType = getString(symbolTypeBuffer);
		positon += symbolTypeBuffer.length;
		// The type string is checked only after it has been read and is not put in the map.
		if(!symbolType.equals("RegularMarkerElement"))
		{
			return null;
		}
		// total data length, skipped
		charCountBuffer = Help.subBytes(stringBuffer, positon, 4);
		int layerdatalen = Help.byteToInt(charCountBuffer);
		positon += 4;
		
		
		//ElementUUID
		charWidthBuffer = Help.subBytes(stringBuffer, positon, 1);
		charWidth = charWidthBuffer[0];
		positon++;
		charCountBuffer = Help.subBytes(stringBuffer, positon, 4);
		charCount = Help.byteToInt(charCountBuffer);
		positon += 4;
		symbolTypeBufferLength = checkedLength(stringBuffer, positon, charWidth, charCount);
		symbolTypeBuffer = Help.subBytes(stringBuffer, positon, symbolTypeBufferLength); 
		String ElementUUID = getString(symbolTypeBuffer);
		positon += symbolTypeBuffer.length;
		ploatData.put("ElementUUID", ElementUUID);
		
		
		//Code
		charWidthBuffer = Help.subBytes(stringBuffer, positon, 1);
		charWidth = charWidthBuffer[0];
		positon++;
		charCountBuffer = Help.subBytes(stringBuffer, positon, 4);
		charCount = Help.byteToInt(charCountBuffer);
		positon += 4;
		symbolTypeBufferLength = checkedLength(stringBuffer, positon, charWidth, charCount);
		symbolTypeBuffer = Help.subBytes(stringBuffer, positon, symbolTypeBufferLength); 
		String Code = getString(symbolTypeBuffer);
		positon += symbolTypeBuffer.length;
		ploatData.put("Code", Code);
		
		//X
		layerdatalen = 8;
		charCountBuffer = Help.subBytes(stringBuffer, positon, layerdatalen);
		double x = Help.bytes2Double(charCountBuffer);
		positon += 8;
		ploatData.put("X", x);
		
		//Y
		charCountBuffer = Help.subBytes(stringBuffer, positon, layerdatalen);
		double y = Help.bytes2Double(charCountBuffer);
		positon += 8;
		ploatData.put("Y", y);
		
		//Color
		layerdatalen = 4;
		charCountBuffer = Help.subBytes(stringBuffer, positon, layerdatalen);
		int Color = Help.byteToInt(charCountBuffer);
		positon += 4;
		ploatData.put("Color", Color);
		
		//Size
		layerdatalen = 8;
		charCountBuffer = Help.subBytes(stringBuffer, positon, layerdatalen);
		double Size = Help.bytes2Double(charCountBuffer);
		ploatData.put("Size", Size);
		positon += 8;
		
		//Angle
		layerdatalen = 8;
		charCountBuffer = Help.subBytes(stringBuffer, positon, layerdatalen);
		double Angle = Help.bytes2Double(charCountBuffer);
		ploatData.put("Angle", Angle);	
		
		// Position is not advanced past Angle, so any bytes after it are ignored.
		return ploatData;
	}
	
	

	/**
	 * Reads the device type without returning it, then stores the first string as LayerUUID and
	 * the second as ElementUUID; unlike the add reader, it has no type check and no length field.
	 */
	public static Map<String, Object> getDeletePlotData(byte[] stringBuffer) throws UnsupportedEncodingException
	{
		Map<String, Object> ploatData = new HashMap<String, Object>();
		byte[] charWidthBuffer = null;
		int charWidth = 0;
		byte[] charCountBuffer = null;
		int charCount = 0;
		byte[] symbolTypeBuffer = null;
		int positon = 0;
		byte[] deviceTypeBuffer = Help.subBytes(stringBuffer, positon, 1);
		int deviceType = deviceTypeBuffer[0];
		positon++;
		charWidthBuffer = Help.subBytes(stringBuffer, positon, 1);
		charWidth = charWidthBuffer[0];
		positon++;
		charCountBuffer = Help.subBytes(stringBuffer, positon, 4);
		charCount = Help.byteToInt(charCountBuffer);
		positon += 4;
		int symbolTypeBufferLength = checkedLength(stringBuffer, positon, charWidth, charCount);
		symbolTypeBuffer = Help.subBytes(stringBuffer, positon, symbolTypeBufferLength); 
		String symbolType = getString(symbolTypeBuffer);
		positon += symbolTypeBuffer.length;
		
		
		String layerID = symbolType;
		ploatData.put("LayerUUID", layerID);
		
		charWidthBuffer = Help.subBytes(stringBuffer, positon, 1);
		charWidth = charWidthBuffer[0];
		positon++;
		charCountBuffer = Help.subBytes(stringBuffer, positon, 4);
		charCount = Help.byteToInt(charCountBuffer);
		positon += 4;
		symbolTypeBufferLength = checkedLength(stringBuffer, positon, charWidth, charCount);
		symbolTypeBuffer = Help.subBytes(stringBuffer, positon, symbolTypeBufferLength); 
		String ElementUUID = getString(symbolTypeBuffer);
		positon += symbolTypeBuffer.length;
		ploatData.put("ElementUUID", ElementUUID);
		
		return ploatData;
	}
	
	/**
	 * Writes device type 1, the RegularMarkerElement type string, a length field, then UUID, code
	 * and the numeric fields in the order getAddPlotData reads them.
	 */
	public static byte[] BuildAddPlotData(String UUID, String code,double x,double y,int color,double size,double angle) throws UnsupportedEncodingException 
	{
		 byte[] deviceTypeBuffer= new byte[1];
		 deviceTypeBuffer[0] = 1;
		 
		//symbolType
		byte[] symbolType = buildStringData("RegularMarkerElement");
        
		byte[] uuidBuffer = buildStringData(UUID);
        
		byte[] codeBuffer = buildStringData(code);
        
        byte[] xBuffer = Help.double2Bytes(x);
        byte[] yBuffer = Help.double2Bytes(y);
        byte[] colorBuffer = Help.intToByte(color);
        byte[] sizeBuffer = Help.double2Bytes(size);
        byte[] angleBuffer = Help.double2Bytes(angle);
        
        // The length counts every byte after itself. For example, UUID "A" and code "B" each take
        // 9 bytes (1 width + 4 count + 4 text), which with the 36 numeric bytes gives 54.
        int datalen = uuidBuffer.length + codeBuffer.length + xBuffer.length + yBuffer.length + colorBuffer.length + sizeBuffer.length + angleBuffer.length;
        byte[] dataLengthBuffer = Help.intToByte(datalen);
        
        
		byte[] netMessagePack = Help.byteMergerAll(deviceTypeBuffer, symbolType, dataLengthBuffer, uuidBuffer,codeBuffer, 
				xBuffer, yBuffer,colorBuffer,sizeBuffer,angleBuffer);
		return netMessagePack;
		 
	}
	
	/**
	 * Matches getDeletePlotData: device type 1, then the layer string and the element string, with
	 * no type string or length field.
	 */
	public static byte[] BuildDeletePlotData(String layerID,String elementID) throws UnsupportedEncodingException 
	{
		byte[] deviceTypeBuffer= new byte[1];
		deviceTypeBuffer[0] = 1;
		
		byte[] layerIDBuffer = buildStringData(layerID);
		byte[] elementIDBuffer = buildStringData(elementID);
		
		return Help.byteMergerAll(deviceTypeBuffer, layerIDBuffer, elementIDBuffer);
		
	}
	
	
	/**
	 * Takes a field's text bytes, including the two-byte terminator, and returns "" when there are
	 * none.
	 */
	private static String getString(byte[] dataBuffer) throws UnsupportedEncodingException
	{
		if(dataBuffer.length == 0)
		{
			return "";
		}
		// little-endian byte order mark in place of the trailing terminator
		byte [] temp = new byte[2];
        temp[0] = (byte) 0xff;
        temp[1] = (byte) 0xfe;
        byte[] bs = new byte[dataBuffer.length];
        System.arraycopy(temp, 0, bs, 0, 2);
        // For "AB", the field bytes 41 00 42 00 00 00 become FF FE 41 00 42 00, which the Unicode
        // charset decodes as little-endian text, giving "AB".
        System.arraycopy(dataBuffer, 0, bs, 2, dataBuffer.length-2);
		return new String(bs, 0, bs.length, "Unicode");
	}
	
	/**
	 * Computes width×count in long so that width 2 with count 2^30 cannot wrap to a negative int
	 * and pass the bound check.
	 */
	private static int checkedLength(byte[] buffer, int position, int charWidth, int charCount)
	{
		long length = (long) charWidth * charCount;
		if (charWidth < 0 || charCount < 0 || length > (long) buffer.length - position)
		{
			throw new IllegalArgumentException("string field exceeds message length");
		}
		return (int) length;
	}
	
	private static byte[] buildStringData(String str) throws UnsupportedEncodingException 
	{
		byte[] strBuffer = str.getBytes("UnicodeLittle");// UTF-16 little-endian with its mark, as getString reads it
		byte[] newStrBuffer= new byte[strBuffer.length] ;
		// str.length() counts UTF-16 units of two bytes each, so width 2 times the count matches
		// the buffer; if encoding yields no bytes, the count stays 0 and getString reads the field
		// back as "".
		int strLength =str.length();
		// drop the byte order mark; the two spare bytes at the end form a terminator
		if(strBuffer.length > 0)
		{
			// "AB" encodes to FF FE 41 00 42 00; shifting by two leaves 41 00 42 00 followed by
			// two zero bytes as the terminator, with a count of 3.
			System.arraycopy(strBuffer, 2, newStrBuffer, 0, strBuffer.length - 2);
			strLength++;
		}
        
        byte[] charWidth= new byte[1];
        charWidth[0] = 2; 
        
        byte[] dataLength = Help.intToByte(strLength);
        
        return Help.byteMergerAll(charWidth, dataLength, newStrBuffer);
	}
}
