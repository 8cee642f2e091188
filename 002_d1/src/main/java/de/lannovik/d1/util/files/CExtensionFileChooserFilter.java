/*
 * Swing file-chooser filter that lists every directory and each file whose absolute path, in lower
 * case, ends with a dot plus one of the extensions given at construction; the description is the
 * filter's label in the chooser.
 */
package de.lannovik.d1.util.files;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CExtensionFileChooserFilter extends FileFilter {

    private final String[] mExtensions;
    private final String mDescription;

    public CExtensionFileChooserFilter(String aDescription, String aExtension) {
        this(aDescription, new String[]{aExtension});
    }

    public CExtensionFileChooserFilter(String aDescription, String[] aExtensions) {
        mDescription = aDescription;
        mExtensions = new String[aExtensions.length];
        for (int i = 0; i < aExtensions.length; i++) {
            // Extensions are lowered once here, so accept only has to lower the path.
            mExtensions[i] = aExtensions[i].toLowerCase();
        }
    }

    @Override
    public boolean accept(File aFile) {
        // Directories always pass, so the user can still browse into them.
        if (aFile.isDirectory()) {
            return true;
        }
        String filePath = aFile.getAbsolutePath().toLowerCase();
        for (String ext : mExtensions) {
            if (filePath.endsWith(ext)) {
                // Index of the character just before the extension: "/home/report.txt" (16 chars)
                // with "txt" gives 16 - 3 - 1 = 12, which holds '.', so it matches; the dot is
                // checked here, so extensions are expected without it.
                int index = filePath.length() - ext.length() - 1;
                char c = filePath.charAt(index);
                if (c == '.') // Check that filePath has a ".ext" and not only an ext ...
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }
}
