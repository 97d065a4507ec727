package com.fenterix.sw.dt;

/**
 * Replacement for outside code: Base64 encoding and decoding, handed on to
 * {@link java.util.Base64}. Decoding uses the MIME decoder, so line breaks are accepted.
 */
public class Base64 {

    /**
     * Encodes bytes as Base64 text.
     * @param pBytes the bytes
     * @return the Base64 text
     */
    public static String encodeBytes(byte[] pBytes) {
        return java.util.Base64.getEncoder().encodeToString(pBytes);
    }

    /**
     * Decodes Base64 text.
     * @param pText the Base64 text, line breaks allowed
     * @return the bytes
     */
    public static byte[] decode(String pText) {
        return java.util.Base64.getMimeDecoder().decode(pText);
    }
}
