/*
 * Signs platform requests by hashing the app id, one of two secrets and the timestamp with MD5,
 * returning 32 lowercase hex chars.
 */
package tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 平台接口签名：MD5(appId + appSecret + timestamp)
 */
public class GetRegisterSign {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String UPDATE_APP_SECRET = "YOUR_UPDATE_APP_SECRET";

    public static String get_sign(long timestamp) {
        return get_sign(timestamp, false);
    }

    /** update 为 true 时使用升级服务的密钥 */
    public static String get_sign(long timestamp, boolean update) {
        // The timestamp is appended as decimal text, so the server must hash the same digits in
        // the same unit.
        String src = APP_ID + (update ? UPDATE_APP_SECRET : APP_SECRET) + timestamp;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest(src.getBytes(StandardCharsets.UTF_8))) {
                // %02x formats a Byte as unsigned and zero-padded, e.g. -1 becomes "ff" and 10
                // becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
