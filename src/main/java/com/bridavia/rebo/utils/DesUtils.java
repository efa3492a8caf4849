/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and a constant IV, writing the
 * ciphertext as uppercase hex, and reverses this for decryption. Errors are printed, not thrown:
 * encrypt then returns the input unchanged and decrypt returns null. A null message is returned as
 * is by both.
 */
package com.bridavia.rebo.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

    public static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encrypt(String key, String message) {
        String retVal = message;
        if (message == null) return retVal;
        DESKeySpec keySpec;
        try {
            // DESKeySpec uses the first 8 bytes of the key in the platform default charset; a
            // shorter key or a null key throws inside the try and takes the caught path.
            keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(
                    "12345678".getBytes()));

            // Padding always adds 1 to 8 bytes: a 5-byte message becomes 8 bytes, or 16 hex
            // characters, and an 8-byte message becomes 16 bytes, or 32.
            byte[] encryptData = cipher.doFinal(message.getBytes());
            retVal = toHex(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public static String decrypt(String key, String message) {
        String retVal = message;
        if (message == null) return retVal;
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(
                    "12345678".getBytes()));
            byte[] decryptData = cipher.doFinal(hexToBytes(message.getBytes()));
            retVal = new String(decryptData);
        } catch (Exception e) {
            e.printStackTrace();
            retVal = null;
        }
        return retVal;
    }

    private static String toHex(byte buf[]) {
        StringBuilder sb = new StringBuilder();
        String stmp;
        for (int n = 0; buf != null && n < buf.length; n++) {
            // Masking with 0xff makes the byte unsigned: -1 becomes ff and 10 becomes a, which is
            // padded to 0a, so after uppercasing [10, -1] yields 0AFF.
            stmp = Integer.toHexString(buf[n] & 0xff);
            if (stmp.length() == 1) sb.append('0');
            sb.append(stmp);
        }
        return sb.toString().toUpperCase();
    }

    private static byte[] hexToBytes(byte[] data) {
        // An odd length cannot form whole bytes; decrypt catches this exception and returns null.
        if (data.length % 2 != 0) throw new IllegalArgumentException();
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < data.length; i += 2) {
            String sTemp = new String(data, i, 2);
            out[i / 2] = (byte) Integer.parseInt(sTemp, 16);
        }
        return out;
    }
}
