package jp.co.belralor.android.app.kntr.traditional.lib;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks), as KntrUtil's encrypt, decrypt and
 * createApicHash use it.
 */
public class Base64 {
    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getDecoder().decode(s);
    }
}
