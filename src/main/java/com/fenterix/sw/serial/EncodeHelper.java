package com.fenterix.sw.serial;

import java.io.IOException;
import java.io.Writer;

public class EncodeHelper {

    private EncodeHelper() {
    }

    public static void ntEscape(String pStr, final Writer pWriter) throws IOException {
        final int length = pStr.length();
        for(int i = 0; i < length; i++) {
            final int codePoint = pStr.codePointAt(i);
            if(codePoint >= 0x0000 && codePoint <= 0x0008) {
                pWriter.write("\\u000");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else if(codePoint == 0x0009) {
                pWriter.write("\\t");
            }
            else if(codePoint == 0x000a) {
                pWriter.write("\\n");
            }
            else if(codePoint == 0x000b || codePoint == 0x000c) {
                pWriter.write("\\u000");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else if(codePoint == 0x000d) {
                pWriter.write("\\r");
            }
            else if(codePoint == 0x000e || codePoint == 0x000f) {
                pWriter.write("\\u000");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else if(codePoint > 0x000f && codePoint < 0x0020) {
                pWriter.write("\\u00");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else if(codePoint == 0x0020 || codePoint == 0x0021) {
                pWriter.write(pStr.charAt(i));
            }
            else if(codePoint == 0x0022) {
                pWriter.write("\\\"");
            }
            else if(codePoint > 0x0022 && codePoint < 0x005c) {
                pWriter.write(pStr.charAt(i));
            }
            else if(codePoint == 0x005c) {
                pWriter.write("\\\\");
            }
            else if(codePoint > 0x005c && codePoint < 0x007f) {
                pWriter.write(pStr.charAt(i));
            }
            else if(codePoint > 0x007e && codePoint < 0x0100) {
                pWriter.write("\\u00");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else if(codePoint > 0x00ff && codePoint < 0x1000) {
                pWriter.write("\\u0");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else if(codePoint > 0x0fff && codePoint < 0x10000) {
                pWriter.write("\\u");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else if(codePoint > 0xffff && codePoint < 0x100000) {
                pWriter.write("\\U000");
                pWriter.write(Integer.toHexString(codePoint));
            }
            else {
                pWriter.write("\\U00");
                pWriter.write(Integer.toHexString(codePoint));
            }
            //skip the low surrogate of a supplementary code point
            i += Character.charCount(codePoint) - 1;
        }
    }

}
