package app.core.pay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the server's signature of a pay answer {"content": ..., "sign": ...}: sign is the Base64 of
 * the SHA256withRSA signature of the content string's UTF-8 bytes, made with the server's private key.
 */
public class SignVerifier {

    /**
     * The pay server's RSA public key (X.509, Base64).
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw3xXenFp8av1/+3eTrqoSNjmNcjSnlF2rnHmpkC3T/e8ezG0QjB7PzAw5/3VJeHgkEFpXwtjeS3RtXlf8DpVapVfv8TJ71inEyIti3eS4efDQFZFaZDeQ3bVZFmvSJYCqwmxuZs7Dnv1S6yQZRPGU5I7swUYLgPgWqKjleevslN1PZayesFg7cETE803Sv+DUd32UnrZd/Ay0400PSk19U/ltnZOud5z+6mneXVm2nth0EpUE9HTYbJjoRWH+Qt4lnhoyZgYE6LEZB4eWvRTRdY6Toa+hLGBCAUqbU+AnP8udR2Ix72xp7VGCWwPobk9HniqTjqmWDT0VqP9PAVetQIDAQAB";

    public static boolean verify(String content, String sign) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64Codec.decode(PUBLIC_KEY)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64Codec.decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
