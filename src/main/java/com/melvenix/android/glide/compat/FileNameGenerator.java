package com.melvenix.android.glide.compat;

/**
 * The file name an image of the given address is saved under.
 */
public interface FileNameGenerator {

    String generate(String imageUri);
}
