/*
 * Produces MD5-based crypt password hashes. The salt is trimmed, then the password and salt bytes
 * pass through a first MD5 digest and 1000 further rounds, and the final 16 bytes are encoded as
 * 22 characters. The one-argument overload draws an 8-character random salt and hands it to the
 * salted overload.
 */
package eske.contributed.globus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The MD5-based crypt(3) password hash: "$1$" + salt (up to 8 characters) + "$" + 22 characters.
 */
public class MD5Crypt {

    private static final String MAGIC = "$1$";
    /**
     * Maps each 6-bit value from 0 to 63 to one character, and is also the pool the random salt
     * characters are drawn from.
     */
    private static final String ITOA64 = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Hashes a password with a new random salt.
     */
    public static String crypt(String password) {
        StringBuilder salt = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            salt.append(ITOA64.charAt(RANDOM.nextInt(ITOA64.length())));
        }
        return crypt(password, salt.toString());
    }

    /**
     * Hashes a password with the given salt; a leading "$1$" and anything from the next '$' on are
     * ignored, and only the first 8 characters count.
     */
    public static String crypt(String password, String salt) {
        // For example, "$1$abcdefghij$xyz" loses its prefix, is cut at the '$' to "abcdefghij",
        // and is then cut to "abcdefgh".
        if (salt.startsWith(MAGIC)) {
            salt = salt.substring(MAGIC.length());
        }
        int end = salt.indexOf('$');
        if (end >= 0) {
            salt = salt.substring(0, end);
        }
        if (salt.length() > 8) {
            salt = salt.substring(0, 8);
        }
        byte[] pw = bytes(password);
        byte[] sl = bytes(salt);

        MessageDigest ctx = md5();
        ctx.update(pw);
        ctx.update(bytes(MAGIC));
        ctx.update(sl);

        MessageDigest alt = md5();
        alt.update(pw);
        alt.update(sl);
        alt.update(pw);
        byte[] fin = alt.digest();
        // Adds the alternate digest once for every 16 password bytes, so a 20-byte password adds
        // all 16 bytes and then the first 4.
        for (int left = pw.length; left > 0; left -= 16) {
            ctx.update(fin, 0, Math.min(left, 16));
        }
        // Walks the bits of the length from low to high, so a length of 5 (binary 101) adds a zero
        // byte, then the first password byte, then a zero byte.
        for (int i = pw.length; i != 0; i >>>= 1) {
            if ((i & 1) != 0) {
                ctx.update((byte) 0);
            } else {
                ctx.update(pw, 0, 1);
            }
        }
        fin = ctx.digest();

        // Each round starts a new digest and swaps the previous result and the password by parity.
        // It adds the salt except on multiples of 3 and the password except on multiples of 7.
        for (int i = 0; i < 1000; i++) {
            MessageDigest round = md5();
            if ((i & 1) != 0) {
                round.update(pw);
            } else {
                round.update(fin, 0, 16);
            }
            if (i % 3 != 0) {
                round.update(sl);
            }
            if (i % 7 != 0) {
                round.update(pw);
            }
            if ((i & 1) != 0) {
                round.update(fin, 0, 16);
            } else {
                round.update(pw);
            }
            fin = round.digest();
        }

        StringBuilder result = new StringBuilder(MAGIC).append(salt).append('$');
        // Each group packs three digest bytes into 24 bits and writes 4 characters, and the last 2
        // characters for byte 11 bring the total to 22.
        to64(result, (b(fin[0]) << 16) | (b(fin[6]) << 8) | b(fin[12]), 4);
        to64(result, (b(fin[1]) << 16) | (b(fin[7]) << 8) | b(fin[13]), 4);
        to64(result, (b(fin[2]) << 16) | (b(fin[8]) << 8) | b(fin[14]), 4);
        to64(result, (b(fin[3]) << 16) | (b(fin[9]) << 8) | b(fin[15]), 4);
        to64(result, (b(fin[4]) << 16) | (b(fin[10]) << 8) | b(fin[5]), 4);
        to64(result, b(fin[11]), 2);
        return result.toString();
    }

    /**
     * Masks the byte to 0-255 so a negative byte does not sign-extend into the higher bits when it
     * is shifted and ORed.
     */
    private static int b(byte value) {
        return value & 0xff;
    }

    private static void to64(StringBuilder out, int value, int count) {
        for (int i = 0; i < count; i++) {
            out.append(ITOA64.charAt(value & 0x3f));
            value >>>= 6;
        }
    }

    private static byte[] bytes(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
