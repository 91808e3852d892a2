/*
 * Builds the 32-character request signature from the UTF-8 bytes of the two joined strings.
 */
package com.valtetec.dell.enjoy_student.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//接口签名：opsign = md5(opcode + optime)，小写十六进制
public class MD5 {

    public static String getMD5(String opcode, String optime) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest((opcode + optime).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns each signed byte into 0 to 255, so each byte gives
                // exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide both MD5 and UTF-8, so this wrap is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }
}
