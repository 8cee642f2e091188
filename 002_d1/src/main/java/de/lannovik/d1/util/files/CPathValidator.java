package de.lannovik.d1.util.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can check the path of an input filename, to avoid directory
 * traversal.
 *
 */
public final class CPathValidator {

    private static final Logger LOG = LoggerFactory.getLogger(CPathValidator.class);

    /**
     * Check if aFileToCheck is a child of aMainDir.
     *
     * @param aMainDir the main directory name to check
     * @param aFileToCheck the candidate child directory to check
     * @return true if everything is alright, false otherwise
     * @throws IOException if an I/O error occurs while resolving the paths
     */
    public static boolean isChildDirectory(File aMainDir, File aFileToCheck) throws IOException {

        File main = aMainDir.getCanonicalFile();
        File fileToCheck = aFileToCheck.getCanonicalFile();
        File parentFile = fileToCheck;

        // Walks up from the candidate to the root. The main directory itself counts as its own
        // child.
        do {
            if (main.equals(parentFile)) {
                return true;
            }
            parentFile = parentFile.getParentFile();
        } while (parentFile != null);

        return false;
    }

    /**
     * Check if aFileToCheck is a child of aMainDir.
     *
     * @param aMainDir the main directory name to check
     * @param aFileToCheck the candidate child directory to check
     * @return true if everything is alright, false otherwise
     * @throws IOException if an I/O error occurs while resolving the paths
     */
    public static boolean isChildDirectory(String aMainDir, String aFileToCheck) throws IOException {
        File main = new File(aMainDir);
        File fileToCheck = new File(aFileToCheck);

        return isChildDirectory(main, fileToCheck);
    }

    /**
     * Check if aFileToCheck is a child of aMainDir.
     *
     * @param aMainDir the main directory name to check
     * @param aPathToCheck the candidate child directory to check
     * @return true if everything is alright, false otherwise
     */
    public static boolean isChildDirectory2(String aMainDir, String aPathToCheck) {
        Path main = FileSystems.getDefault().getPath(aMainDir).normalize();
        Path check;

        check = FileSystems.getDefault().getPath(aPathToCheck).normalize();
        // Path.startsWith compares whole name elements, so "/a/bc" does not start with "/a/b".
        if (check.startsWith(main)) {
            return true;
        }

        return false;
    }

    /**
     * Check if the directory argument aPathToCheck is a child of aMainPath.
     *
     * @param aMainPath the main path to check
     * @param aPathToCheck the candidate child path to check
     * @return the path if the path is a child path, else null
     */
    public static String validatePath(String aMainPath, String aPathToCheck) {

        try {
            Path main = Paths.get(aMainPath);
            Path combined = Paths.get(aMainPath, aPathToCheck);
            combined = combined.normalize();

            // A relative aMainPath always gives a relative combination, so it is rejected here.
            // aMainPath must be absolute.
            if (!combined.isAbsolute()) {
                LOG.error("Path not absolute: {}", combined);
                return null;
            }

            // Checked after normalize so "../" segments cannot climb above the main path. For
            // example, "/srv/data" with "x/../../etc" becomes "/srv/etc" and is rejected.
            if (!combined.startsWith(main)) {
                LOG.error("Path not relative to main directory: {}", combined);
                return null;
            }

            return combined.toString();
        } catch (Exception aException) {
            LOG.error("Exception on path validation: " + aException.getMessage());

        }

        return null;
    }

    /**
     * Check if the directory argument aPathToCheck is a child of any of the
     * aMainPathes arguments.
     *
     * @param aMainPathes the main paths to check
     * @param aPathToCheck the candidate child path to check
     * @return the path if the path is a child path, else null
     */
    public static String validatePath(String[] aMainPathes, String aPathToCheck) {

        // The main paths are tried in array order and the first accepted path is returned. An
        // empty array gives null.
        for (String path : aMainPathes) {
            String allowed = validatePath(path, aPathToCheck);
            if (allowed != null) {
                return allowed;
            }
        }

        return null;
    }

    private CPathValidator() {
    }
}
