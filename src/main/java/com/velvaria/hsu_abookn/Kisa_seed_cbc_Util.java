package com.velvaria.hsu_abookn;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED-128 in CBC mode with PKCS#7 padding: the encoding the app and the roll-book / PS servers
 * share for request fields and reply bodies. Text is UTF-8, ciphertext is lowercase hex (so it
 * never holds '-'). Both methods return "" on any failure, never null.
 */
public class Kisa_seed_cbc_Util {
    /**
     * SEED-128 needs a 16-byte key and a 16-byte IV, and each ASCII string is exactly 16
     * characters. Changing either one breaks every exchange with the servers.
     */
    private static final byte[] KEY = "velvaria-seedkey".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "hsu-abookn-iv-16".getBytes(StandardCharsets.US_ASCII);

    private static byte[] run(boolean encrypt, byte[] in) throws Exception {
        // A new cipher is made for each call, so calls share no cipher state.
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
        c.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
        // getOutputSize is an upper bound. When decrypting, removing the padding makes n smaller,
        // so only the first n bytes are copied. For example, 16 cipher bytes that decode to 5
        // bytes of text give n = 5.
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        byte[] r = new byte[n];
        System.arraycopy(out, 0, r, 0, n);
        return r;
    }

    /** Encrypts UTF-8 text to lowercase hex; "" on failure. */
    public static String getEncryptCipherText(String plain) {
        if (plain == null) return "";
        try {
            byte[] b = run(true, plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(b.length * 2);
            // Each byte becomes two lowercase hex digits, high nibble first: 0x0a gives "0a" and
            // 0xf3 gives "f3".
            for (byte x : b) sb.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Decrypts hex ciphertext back to UTF-8 text; "" when it is empty, not hex or does not decrypt. */
    public static String getOriginalString3(String cipherText) {
        if (cipherText == null) return "";
        String h = cipherText.trim();
        // Ciphertext is whole 16-byte blocks, which is 32 hex digits per block (32, 64, ...). Any
        // other length cannot decrypt.
        if (h.isEmpty() || h.length() % 32 != 0) return "";
        try {
            byte[] b = new byte[h.length() / 2];
            for (int i = 0; i < b.length; i++) {
                int hi = Character.digit(h.charAt(2 * i), 16), lo = Character.digit(h.charAt(2 * i + 1), 16);
                // Character.digit returns -1 for a non-hex character. Uppercase digits are
                // accepted.
                if (hi < 0 || lo < 0) return "";
                b[i] = (byte) (hi * 16 + lo);
            }
            // Bad padding, for example from the wrong key or damaged text, makes doFinal throw,
            // and the catch below turns that into "".
            return new String(run(false, b), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
