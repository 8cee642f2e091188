/*
 * java.io.FileFilter, for example for File.listFiles, that accepts files whose absolute path, in
 * lower case, ends with one of the given extensions, and accepts directories only when the
 * constructor flag says so.
 */
package de.lannovik.d1.util.files;

import java.io.File;
import java.io.FileFilter;

public class CExtensionFileFilter implements FileFilter {

    private final String[] mExtensions;
    private final boolean mAcceptDirectories;

    public CExtensionFileFilter(String aExtension, boolean aAcceptDirectories) {
        this(new String[]{aExtension}, aAcceptDirectories);
    }

    public CExtensionFileFilter(String[] aExtensions, boolean aAcceptDirectories) {
        mAcceptDirectories = aAcceptDirectories;
        mExtensions = new String[aExtensions.length];
        for (int i = 0; i < aExtensions.length; i++) {
            // Extensions are lowered once here, and the leading dot is optional because accept
            // adds it on each call, so "pdf" and ".pdf" both match "/a/B.PDF".
            mExtensions[i] = aExtensions[i].toLowerCase();
        }
    }

    @Override
    public boolean accept(File aFile) {
        if (aFile.isDirectory()) {
            return mAcceptDirectories;
        }
        String filePath = aFile.getAbsolutePath().toLowerCase();
        for (String ext : mExtensions) {
            // The extension must follow a dot, so a path merely ending with its letters does not match.
            String dotted = ext.startsWith(".") ? ext : "." + ext;
            if (filePath.endsWith(dotted)) {
                return true;
            }
        }
        return false;
    }

}
