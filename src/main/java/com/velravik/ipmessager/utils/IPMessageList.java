/*
 * Splits a string of length-prefixed items into a list: each item is a hexadecimal length, a ':',
 * that many characters, and one separator character that is skipped unread.
 */
package com.velravik.ipmessager.utils;

import java.util.LinkedList;
import java.util.List;

public class IPMessageList {

    public static List<String> fromString(String strValue)
    {
        List<String> list = new LinkedList<String>();

        int position= 0;
        int nexFlagPosition = 0;
        while(position<strValue.length()){
            nexFlagPosition = strValue.indexOf(":", position);
            // Besides a missing ':', this also stops on a leading ':', whose length text would be
            // empty.
            if(nexFlagPosition<=0) break;

            String lenthStr=strValue.substring(position,nexFlagPosition);
            position  = nexFlagPosition+1;

            int length = Integer.parseInt(lenthStr,16);
            // A length that runs past the end stops parsing and keeps the earlier items, so
            // "3:abc:2:xy" yields "abc" and "xy". A length that is not hex throws
            // NumberFormatException.
            if(length < 0 || length > strValue.length() - position) {
                break;
            }
            nexFlagPosition  = position +length;
            if(nexFlagPosition > strValue.length()) {
                break;
            }

            String value=strValue.substring(position,nexFlagPosition);

            position = nexFlagPosition+1;

            list.add(value);

        }
        return list;
    }
}
