package com.melvenix.android.glide.compat;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Names the file after the MD5 of the address (hex).
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return DigestUtils.md5Hex(imageUri);
    }
}
