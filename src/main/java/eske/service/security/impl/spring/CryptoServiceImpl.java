/*
 * Encrypts and decrypts text under one AES key fixed at construction: encrypt puts a fresh random
 * vector in front of the cipher text, decrypt splits it off again, and validate compares by
 * decrypting. The key and the random source are shared by every call on the instance.
 */
package eske.service.security.impl.spring;

import eske.service.security.api.CryptoService;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption with AES (CBC, PKCS5 padding) under a key derived from the configured
 * secret. Each encryption draws a new initialisation vector, so the same text encrypts
 * differently each time; the result is the vector and the cipher text, in Base64.
 */
public class CryptoServiceImpl implements CryptoService {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    private static final String UTF8 = "UTF-8";

    private static final int BLOCK = 16;

    private final SecretKeySpec key;

    private final SecureRandom random = new SecureRandom();

    public CryptoServiceImpl(String secret) {
        try {
            // The key is the first 16 bytes of the SHA-256 digest of the secret's UTF-8 bytes. The
            // same secret therefore always gives the same 128-bit AES key, so text encrypted by
            // one instance decrypts in another built from that secret.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(UTF8));
            this.key = new SecretKeySpec(Arrays.copyOf(digest, BLOCK), "AES");
        } catch (GeneralSecurityException e) {
            // Wrapped unchecked so the constructor declares no checked exceptions.
            throw new IllegalStateException("Cannot derive the encryption key", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String unencrypted) {
        try {
            // BLOCK is the AES block size, which is also the vector length CBC needs.
            byte[] iv = new byte[BLOCK];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            // PKCS5 padding adds 1 to 16 bytes, so the cipher text is a non-empty multiple of 16.
            // A 5-byte text gives 16 bytes and a 16-byte text gives 32, so the encoded result
            // holds 32 or 48 bytes.
            byte[] encrypted = cipher.doFinal(unencrypted.getBytes(UTF8));
            // The vector is in bytes 0 to 15 and the cipher text follows it; decrypt reads them
            // back in this order.
            byte[] result = new byte[BLOCK + encrypted.length];
            System.arraycopy(iv, 0, result, 0, BLOCK);
            System.arraycopy(encrypted, 0, result, BLOCK, encrypted.length);
            return Base64.getEncoder().encodeToString(result);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws IllegalArgumentException if the text was not encrypted with this key
     */
    public String decrypt(String encrypted) {
        try {
            byte[] bytes = Base64.getDecoder().decode(encrypted);
            // Any output of encrypt holds at least 32 bytes, so 16 or fewer cannot be a vector
            // plus a block. Malformed Base64 also ends as IllegalArgumentException, thrown by the
            // decoder.
            if (bytes.length <= BLOCK) {
                throw new IllegalArgumentException("Not an encrypted text");
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(bytes, 0, BLOCK));
            return new String(cipher.doFinal(bytes, BLOCK, bytes.length - BLOCK), UTF8);
        } catch (GeneralSecurityException e) {
            // A wrong key or altered bytes usually fail the padding check. This is reported as
            // IllegalArgumentException, so validate treats it like malformed input.
            throw new IllegalArgumentException("Cannot decrypt: wrong key or damaged text", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * False also when the encrypted text cannot be decrypted.
     */
    public boolean validate(String unencrypted, String encrypted) {
        try {
            // A null unencrypted text gives false without decrypting.
            return unencrypted != null && unencrypted.equals(decrypt(encrypted));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
