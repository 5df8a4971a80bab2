package com.fenrinor.pay;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the request values and server answers, with the text in URL-safe Base64.
 * The key is the first 8 bytes of the given key string. The keys the SDK passes are hidden strings
 * (StringDecoder.decode hands them back undecoded), so no value of the sources is decrypted here.
 * The "ForPri" and "ForUrlSave" forms have no callers outside PayTools' own wrappers and are the same cipher.
 */
class DesCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;
    private final SecretKeySpec key;

    DesCipher(String key) {
        this.key = new SecretKeySpec(Arrays.copyOf(String.valueOf(key).getBytes(UTF8), 8), "DES");
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    String encrypt(String text) throws Exception {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(UTF8)), FLAGS);
    }

    String decrypt(String text) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, FLAGS)), UTF8);
    }

    String encryptForPri(String text) throws Exception {
        return encrypt(text);
    }

    String decryptForPri(String text) throws Exception {
        return decrypt(text);
    }

    String encryptForUrlSave(String text) throws Exception {
        return encrypt(text);
    }

    String decryptForUrlSave(String text) throws Exception {
        return decrypt(text);
    }
}
