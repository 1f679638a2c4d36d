/*
 * Computes a file's MD5 digest, reading it in 8 KB chunks, and returns it as hex text.
 */
package com.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Digests of files.
 */
public class RSAUtil {
    /**
     * The file's MD5 as 32 lower-case hex digits.
     */
    public static String getMd5ByFile(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at end of file, which ends the loop; an empty file yields the digest
            // of zero bytes.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        // Signum 1 makes the 16 digest bytes a positive number, and %032x pads leading zeros, so a
        // digest starting with a zero byte still gives 32 digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
