/*
 * Holds one message as a map from text keys to raw byte values and converts it to and from a byte
 * packet. The packet is "IP2", a hex body length, then entries of key, hex value length and value
 * separated by ':', closed by "Z\0". The put overloads fill the map that BuildNetMessage
 * serializes, while GetMessage parses received bytes into a new instance read through getString,
 * getInt and the named getters. Keys and length fields are GBK text, string values are UTF-8, and
 * ints are stored as lower-case hex text.
 */
package com.velravik.ipmessager.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class IpMessageProtocol2
{
    /**
     * This is the backing map for every accessor. Being a HashMap, it makes BuildNetMessage write
     * entries in no fixed order, and put replaces any earlier value for the same key.
     */
    public Map<String, byte[]> PackageData = new HashMap<String, byte[]>();
    private static int FLAGASCII = ':';

    public int size() {
        return PackageData.size();
    }


    public boolean containsKey(Object key) {
        return PackageData.containsKey(key);
    }


    public boolean containsValue(Object value) {
        return PackageData.containsValue(value);
    }

    public byte[] get(String key) {

        return PackageData.get(key);
    }

    public String getUID() throws UnsupportedEncodingException {

        return getString(IpMessageConst.IPMSG_UID_KEY);

    }
    /**
     * 获取信息命令码
     */

    public int getCommandNo() throws UnsupportedEncodingException {

        return getInt(IpMessageConst.IPMSG_CMD_KEY);

    }

    public String getUserName() throws UnsupportedEncodingException {

        return getString(IpMessageConst.IPMSG_USER_KEY);

    }

    public String getHost() throws UnsupportedEncodingException {

        return getString(IpMessageConst.IPMSG_HOST_KEY);

    }

    public String getGroupName() throws UnsupportedEncodingException {
        return getString(IpMessageConst.IPMSG_GROUP_KEY);

    }

    public String getString(String key) throws UnsupportedEncodingException {
        return getString(key, "utf-8");
    }

    public String getString(String key, String charsetName) throws UnsupportedEncodingException {
        byte[] valueByte = PackageData.get(key);
        // An absent key returns "", the same as a present empty value.
        if (valueByte == null) return "";
        return new String(valueByte, 0, valueByte.length, charsetName);
    }

    public int getInt(String key) throws UnsupportedEncodingException {

        byte[] valueByte = PackageData.get(key);
        return getInt(valueByte);
    }

    private int getInt(byte[] valueByte) throws UnsupportedEncodingException {
        // An absent key gives -1. Otherwise the bytes are read as hex text, so "20" gives 32, and
        // text that is not hex throws NumberFormatException.
        if (valueByte == null) return -1;
        String valueStr = new String(valueByte, 0, valueByte.length, "gbk");
        return Integer.parseInt(valueStr, 16);
    }

    public void put(String key, byte[] value) {
        PackageData.put(key, value);
    }

    public void put(String key, String value) throws UnsupportedEncodingException {
        // UTF-8 matches the default charset of getString, so text put here reads back unchanged
        // through getString(key).
        put(key, value.getBytes("utf-8"));
    }

    public void put(String key, int value) throws UnsupportedEncodingException {
        // Stores the number as lower-case hex text; 32 is stored as "20", which getInt reads back
        // as 32.
        String value16 = Integer.toHexString(value);
        put(key, value16);

    }

    /**
     * Returns null for a wrong header, a body length that is not hex or a missing length
     * separator. A truncated or bad entry, such as a length that is not hex, ends parsing
     * silently and keeps the entries already read; a repeated key keeps the last value.
     */
    public static IpMessageProtocol2 GetMessage(byte[] buffer) throws UnsupportedEncodingException {
        IpMessageProtocol2 ipMessageProtocol2 = new IpMessageProtocol2();
        int position = 0;
        byte[] headByte = Help.subBytes(buffer, position, 3);

        position += 3;
        String start = new String(headByte, 0, headByte.length, "gbk");
        // The header must be the three bytes "IP2". The byte after it is taken to be ':' and
        // skipped without checking.
        if (!start.equals("IP2")) return null;

        //:
        position += 1;
        //数据长度
        int nexflagPosition=getIndex(buffer, position, FLAGASCII);
        if (nexflagPosition == -1) return null;
        // The body length is the hex text between index 4 and the next ':'.
        int tempLength =  nexflagPosition - position;
        byte[] packLengthByte = Help.subBytes(buffer, position, tempLength);

        position += tempLength;
        String packLengthValue = new String(packLengthByte, 0, packLengthByte.length, "gbk");
        int packLength;
        try {
            packLength = Integer.parseInt(packLengthValue, 16);
        } catch (NumberFormatException e) {
            return null;
        }
        int startPosition = position;
        // Only entries inside the declared body length are read. For "IP2:6:A:2:xy:Z\0" the body
        // starts at index 5 and the loop runs while position < 11. After "xy" is read, position is
        // 12, so "Z\0" is never read as a key; the "Z\0" test below only ends a body whose length
        // is too large.
        while (position < (startPosition + packLength)) {
            //:
            position += 1;
            // Each pass first steps over the ':' that comes before the key.
            if (position >= buffer.length)
                break;

            //key
            nexflagPosition = getIndex(buffer, position, FLAGASCII);
            if (nexflagPosition == -1)
                break;

            tempLength = nexflagPosition - position;
            byte[] keyByte = Help.subBytes(buffer, position, tempLength);
            position += tempLength;
            String keyValue = new String(keyByte, 0, keyByte.length, "gbk");
            if (keyValue.equals("Z\0")) { break; }

            //:
            position += 1;
            if (position >= buffer.length) break;

            //valueLength
            nexflagPosition = getIndex(buffer, position, FLAGASCII);
            if (nexflagPosition == -1)
                break;

            tempLength = nexflagPosition - position;
            byte[] valueLengthByte = Help.subBytes(buffer, position, tempLength);

            position += tempLength;
            String valueLengthValue = new String(valueLengthByte, 0, valueLengthByte.length, "gbk");
            int valueLength;
            try {
                valueLength = Integer.parseInt(valueLengthValue, 16);
            } catch (NumberFormatException e) {
                break;
            }

            //:
            position += 1;
            if (position >= buffer.length) break;

            //value
            if (valueLength < 0 || valueLength > buffer.length - position) break;
            // The value is cut by its byte count rather than by searching for ':', so a value may
            // itself contain ':'.
            byte[] valueByte = Help.subBytes(buffer, position, valueLength);
            position += valueLength;
            ipMessageProtocol2.put(keyValue, valueByte);
        }
        return ipMessageProtocol2;
    }


    public byte[] BuildNetMessage() throws UnsupportedEncodingException {

        byte[] flagbyte = ":".getBytes("gbk");

        byte[] head = "IP2".getBytes("gbk");

        byte[] contentbyte = new byte[0];

        // Keys must not contain ':' because GetMessage ends a key at the first ':'. Values are
        // length-prefixed and may hold any byte.
        for (String key : PackageData.keySet()) {
            byte[] keybyte = key.getBytes("gbk");
            byte[] value = PackageData.get(key);
            // The length is the hex byte count of the stored value, not its character count; "你好"
            // put as UTF-8 is 6 bytes and writes "6".
            String value16 = Integer.toHexString(value.length);
            byte[] valueLength = value16.getBytes("gbk");
            contentbyte = Help.byteMergerAll(contentbyte, keybyte, flagbyte, valueLength, flagbyte, value, flagbyte);
        }

        // Leaves out the final ':'. Example: one entry "A" = "xy" gives the body "A:2:xy:" (7
        // bytes), length "6", and the message "IP2:6:A:2:xy:Z\0". With no entries the length is 0.
        String contentLength = Integer.toHexString(Math.max(0, contentbyte.length - flagbyte.length));

        byte[] contentLengthbyte = contentLength.getBytes("gbk");

        byte[] end = "Z\0".getBytes("gbk");

        // Layout: "IP2", ':', the hex body length, ':', the entries, then "Z\0".
        return Help.byteMergerAll(head, flagbyte, contentLengthbyte, flagbyte, contentbyte, end);
    }

    private static int getIndex(byte[] arr,int startPosition, int value) {

        // Returns the first index at or after startPosition that holds value, or -1 if there is
        // none; GetMessage treats -1 as a missing separator.
        for (int i = startPosition; i < arr.length; i++) {
            if (arr[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private int getLastIndex(byte[] arr, int value) {

        for (int i = arr.length - 1; i <= 0; i--) {
            if (arr[i] == value) {
                return i;
            }
        }
        return -1;
    }

}
