package de.lannovik.d1.util;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.files.CFileAttributes;
import de.lannovik.d1.util.files.CResourceHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File utils, mostly operate on Strings.
 */
@SuppressWarnings("PMD.AvoidUsingShortType")
public final class CUtilFile {
	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(CUtilFile.class);
	
	/**
	 * Folder name 'src'.
	 */
	private static final String SRC = "src";
	
	/**
	 * Slash char.
	 */
	private static final char SLASH = '/';
	
	/**
	 * Dot char.
	 */
	private static final char DOT = '.';
	
	/**
	 * Colon char.
	 */
	private static final char COLON = ':';
	
	/**
	 * Backslash char.
	 */
	private static final char BACKSLASH = '\\';
	
	/**
	 * Lenght of chunks in CUtilFile.readTextFile().
	 */
	private static final int CHUNKLEN = 1000;

	/**
	 * Pattern to strip the path from a file name.
	 */
	private static final Pattern STRIP_PATH2 = Pattern.compile("^[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$");
	
	/**
	 * Pattern to remove the extension from a file name.
	 */
	private static final Pattern STRIP_EXT = Pattern.compile("(?<=.)\\.[^.]+$");
	
	
	/**
	 * Create new file name with a new or replaced extension
	 * @param aSource Source file.
	 * @param aExtension Should start with a dot.
	 * @return New file with the right extension.
	 */
	public static File changeExtension(File aSource, String aExtension) {
		// get name without extension
		String name = aSource.getName();
		// Everything from the last dot on is dropped, so "a.tar.gz" becomes "a.tar" before the new
		// extension is added.
		int index = name.lastIndexOf(DOT);
		if (index >= 0) {
			name = name.substring(0, index);
		}

		// create new name with the new extension
		if (aExtension.charAt(0) != DOT) {
			// The dot is added only when aExtension lacks one. Example: "data.txt" with "csv" or
			// ".csv" gives "data.csv".
			name += DOT + aExtension;
		}
		else {
			name += aExtension;
		}

		// create new file
		String parent = aSource.getParent();
		File result;
		// A file without a parent stays a bare relative name.
		if (CUtilString.isEmpty(parent)) {
			result = new File(name);
		}
		else {
			Path path = Paths.get(parent, name);
			result = path.toFile();
		}

		return result;
	}

	/**
	 * Set the right path separator.
	 * @param aPath Input.
	 * @return Path using the system's separator char.
	 */
	public static String correctPathSeparator(String aPath) {
		String result = aPath;
		// On systems using '\' slashes become backslashes; on systems using '/' the else branch
		// turns backslashes into slashes.
		if (SLASH != File.separatorChar) {
			result = aPath.replace(SLASH, File.separatorChar);
		}
		else if (BACKSLASH != File.separatorChar) {
			result = aPath.replace(BACKSLASH, File.separatorChar);			
		}
		
		return result;
	}

	/**
	 * Create <b>empty</b> file with length setting to aLength bytes.
	 * @param aFile File to create
	 * @param aLength File size in bytes.
	 * @param aOverWriteExistentFile Flag, if existing files will be overwritten. Otherwise the given length has to match.
	 * @throws CException On error, or if the file exists with another length and may not be overwritten.
	 */
	public static void createEmptyFile(File aFile, long aLength, boolean aOverWriteExistentFile) throws CException {
		// An existing file with the requested length is left as is; its contents are not checked.
		if (aFile.exists()) {
			long length = aFile.length();
			if (aLength == length) {
				return;
			} else {
				if (!aOverWriteExistentFile) {
					throw new CException(144);
				}
			}
		}

		// create parent folder
		if (aFile.getParentFile() != null) {
			aFile.getParentFile().mkdirs();
		}

		// create file with size filled with '0x00' bytes
		CResourceHandler<Boolean> handler = new CResourceHandler<Boolean>() {
			@Override
			protected Boolean doResourceHandling() throws Exception {
				RandomAccessFile f = new RandomAccessFile(aFile, "rw"); // r(ead)/w(rite)
				registerResource(f);
				// setLength both extends and truncates, so an existing longer file is cut down to
				// aLength when overwriting is allowed.
				f.setLength(aLength);
				
				return null;
			}
		};
		
		// run
		CResult err = handler.run();
		// A non-null result from run() means the handling failed; it is logged and rethrown.
		if (err != null) {
			handler.log();
			throw new CException(err);
		}
	} // createEmptyFile

	/**
	 * Create folder if not existing and optionally set attributes if a folder has been created.
	 * @param aPath Path to create.
	 * @param aLastModified Optional last modified date in ms.
	 * @param aAttributes Optional folder attributes for new folder.
	 * @param aOverwrite Flag, if timestamp and attributes are also set on an already existing folder.
	 * @return The created folder, or null.
	 */
	public static File createFolder(String aPath, long aLastModified, CFileAttributes aAttributes, boolean aOverwrite) {
		File folder = new File(aPath);
		boolean done = false;
		boolean doTimestamp = true;
		
		if (folder.exists()) {
			// A path held by a regular file cannot become a directory; mkdirs then returns false
			// and null is returned.
			if (!folder.isDirectory()) {
				done = folder.mkdirs();
			}
			else {
				// An existing directory counts as success, but its timestamp and attributes are
				// changed only when aOverwrite is set.
				done = true;
				if (!aOverwrite) {
					doTimestamp = false;
				}
			}
		}
		else {
			done = folder.mkdirs(); // create hierarchy
		}

		if (done) {
			if (doTimestamp) {
				// Values of zero or below mean no timestamp is set.
				if (aLastModified > 0) {
					folder.setLastModified(aLastModified);
				}
				if (aAttributes != null) {
					Path path = folder.toPath();
					try {
						Files.setAttribute(path, "dos:hidden", aAttributes.isHidden());
						Files.setAttribute(path, "dos:readonly", aAttributes.isReadOnly());
					} catch (IOException e) { // NOSONAR intended
						// Failing to set the attributes only logs a warning; the folder is still
						// returned.
						LOG.warn("Couldn't set folder attributes");
					}
				}
			}
		}

		if (!done) {
			LOG.error("Error creating folder {}.", aPath);
		}
		else {
			LOG.debug("folder {} created.", aPath);
		}

		return done ? folder : null;
	} // createFolder
	
	/**
	 * Get an absolute (canonized) path.
	 * @param aDefaultBasePath Base path that will be used if aFilePath is relative.
	 * @param aFilePath Path to file (absolute or relative).
	 * @return The absolute path in system notation, or null on error.
	 */
	public static String getAbsolutePath(String aDefaultBasePath, String aFilePath) {
		String result = null;
		
		if (CUtilString.isValid(aFilePath)) {
			File file;
			// An absolute aFilePath ignores aDefaultBasePath.
			if (Paths.get(aFilePath).isAbsolute()) {
				file = Paths.get(aFilePath).toFile();
			} else {
				file = Paths.get(aDefaultBasePath, aFilePath).toFile();
			}
			
			try {
				// The canonical form resolves "." and ".." and symbolic links; any IOException
				// yields null.
				result = file.getCanonicalPath();
			} catch (IOException e) { // NOSONAR intended
				result = null;
			}
		}
		
		return result;
	} // getAbsolutePath
	
	/**
	 * Get an absolute (canonized) path.
	 * @param aDefaultBasePath Base path that will be used if aFileName doesn't contain an absolute path.
	 * @param aPath Path to file (absolute or relative).
	 * @param aFileName File name.
	 * @return The absolute path in system notation, or null on error.
	 */
	public static String getAbsolutePath(String aDefaultBasePath, String aPath, String aFileName) {
		String result = null;
		
		if (CUtilString.isValid(aFileName)) {
			File file;
			
			// Without a usable aPath, aFileName is resolved directly against aDefaultBasePath.
			if (CUtilString.isValid(aPath)) {
				if (Paths.get(aPath).isAbsolute()) {
					file = Paths.get(aPath, aFileName).toFile();
				} else {
					file = Paths.get(aDefaultBasePath, aPath, aFileName).toFile();
				}
			}
			else {
				file = Paths.get(aDefaultBasePath, aFileName).toFile();				
			}
			
			try {
				result = file.getCanonicalPath();
			} catch (IOException e) { // NOSONAR intended
				result = null;
			}
		}
		
		return result;
	} // getAbsolutePath

	/**
	 * Gather the current path using System.getProperty().
	 * @return The current path.
	 */
	public static String getCurrentPath() {
		return System.getProperty("user.dir");
	} // getCurrentPath

	/**
	 * Get the file name extension e.g. ".txt" as a part of the given complete path.
	 *    path can be a complete path or just a file name
	 * <pre>
	 *   getExtension("C:\\data\\docs\\file.txt") = ".txt"
	 * </pre>
	 * @param aPath the file name you want to handle.
	 * @return the extension of the file name or empty "" when there is no extension.
	 */
	public static String getExtension(String aPath) {
		if (CUtilString.isEmpty(aPath)) {
			return "";
		}

		// only the bare file name should be taken
		String file = stripPath(aPath);
		int pos = file.lastIndexOf(DOT);
		// A dot at position 0 marks a hidden name, not an extension, so ".profile" has none.
		if (pos <= 0) {
			return "";
		}
		return file.substring(pos);
	}

	/**
	 * Get bare file name without path.
	 * @param aPath Complete path.
	 * @return Bare file name.
	 */
	public static String getFileName(String aPath) {
		return new File(aPath).getName();
	} // getFileName

	/**
	 * Return the last part of the given path. It may be a file (with extension) or folder.
	 * @param aPath A complete path or part of it.
	 * @return The file or folder name without any additional path information.
	 */
	public static String getLastFileName(String aPath) {
		// The pattern skips one leading and one trailing separator and captures the last segment.
		// Example: "/a/b/" gives "b". Without any match the result is null, e.g. for an empty
		// string.
		Matcher matcher = STRIP_PATH2.matcher(aPath);
		if (matcher.find()) {
			return matcher.group(1);
		} else {
			return null;
		}
	} // getLastFileName

	/**
	 * Get JAVA package from complete directory path.<br>
	 * Everything up to and including the first occurrence of aSourcePrefix will be cut off.
	 * Example<br>
	 * aDirectory = C:\project\src\de\softdevel\cbf\geometry<br>
	 * aSourcePrefix = src<br>
	 * <br>
	 * result = de.lannovik.cbf.geometry<br>
	 * @param aDirectory Given complete directory path.
	 * @param aSourcePrefix source prelude to cut off
	 * @return The package name of the (actual) actual folder.
	 */
	public static String getPackage(String aDirectory, String aSourcePrefix) {
		String prefix = CUtilString.nonEmpty(aSourcePrefix, SRC);
		prefix = correctPathSeparator(prefix);
		int prefixLength = prefix.length();
		// The prefix is found as a substring anywhere, so it may also match inside a longer folder
		// name. Only the remainder after it is lowercased; without a match the whole path is kept
		// as given.
		int pos = aDirectory.indexOf(prefix);
		String temp;
		if (pos >= 0) {
			temp = aDirectory.substring(pos + prefixLength).toLowerCase();
		} else {
			temp = aDirectory;
		}

		StringBuilder sb = new StringBuilder(prefixLength);
		for (int i = 0; i < temp.length(); i++) {
			char c = temp.charAt(i);
			if ((c == SLASH) || (c == BACKSLASH)) {
				// Separators before the first name part add no dot, so the separator right after
				// the prefix is dropped.
				if (sb.length() != 0) {
					sb.append(DOT);
				}
			} else {
				sb.append(c);
			}
		} // for (int i = 0; i < temp.length(); i++)

		return sb.toString();
	} // getPackage

	/**
	 * Get parent path from aPath.
	 * Examples:
	 * <pre>
	 *    "/xyz/abc/" -> "/xyz"
	 *    "/xyz/abc" -> "/xyz"
	 *    "/xyz/" -> "/"
	 *    "/xyz" -> "/"
	 *    "/" -> null
	 * </pre>
	 * @param aPath Path to get parent of.
	 * @return Parent path.
	 */
	public static String getParent(String aPath) {
		if (CUtilString.isValid(aPath)) {
			String path = aPath;
			int len = path.length();
			// Only one trailing separator is stripped.
			if ((path.charAt(len - 1) == SLASH) || (path.charAt(len - 1) == BACKSLASH)) {
				// strip trailing slash
				path = path.substring(0, len - 1);
			}
			// Paths shorter than two characters, and paths with no separator at all, yield null.
			if (path.length() >= 2) {
				int pos1 = path.lastIndexOf(SLASH);
				int pos2 = path.lastIndexOf(BACKSLASH);
				int pos3 = Math.max(pos1, pos2);
				// The only separator is at the start, so the parent is the root.
				if (pos3 == 0) {
					return path.substring(0, 1);
				} else if (pos3 > 0) {
					char c = path.charAt(pos3 - 1);
					// A drive prefix keeps its separator: "C:\data" gives "C:\".
					if (c == COLON) {
						// keep colon
						return path.substring(0, pos3 + 1);
					} else {
						return path.substring(0, pos3);
					}
				}
			}
		}
		return null;
	} // getParent
	
	/**
	 * Get a full path from a parent folder and file name.
	 * @param aParentPath Parent folder.
	 * @param aFileName File name w/o path.
	 * @return A complete path.
	 */
	public static String getPath(String aParentPath, String aFileName) {
		return Paths.get(aParentPath, aFileName).toString();
	} // getPath

	/**
	 * Get relative path from aPathBase to aToPath.
	 * @param aPathBase Base path.
	 * @param aToPath Target path.
	 * @return A relative path from aPathBase to aToPath.
	 */
	public static String getRelativePath(String aPathBase, String aToPath) {
		String result = aToPath;
		
		try {
			// relativize throws when the paths cannot be related, e.g. one absolute and one
			// relative; aToPath is then returned unchanged.
			Path p = (new File(aPathBase)).toPath().relativize((new File(aToPath)).toPath());
			if (p != null) {
				result = p.toString();
			}
		}
		catch (Exception e) {
			result = aToPath;
		}
		
		// Equal paths relativize to an empty path, reported as ".".
		if ((result != null) && (result.isEmpty())) {
			result = ".";
		}

		return result;
	} // getRelativePath
	
	/**
	 * Read a chunk of data from a file.
	 * @param aFile Source file to read from.
	 * @param aPosition File position.
	 * @param aSize Request size.
	 * @return The read data as byte[], or null.
	 * @throws CException On error.
	 */
	public static byte[] readChunk(File aFile, long aPosition, int aSize) throws CException {
		CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
			@Override
			protected byte[] doResourceHandling() throws Exception {
				// open file
				FileChannel fc = FileChannel.open(aFile.toPath(), StandardOpenOption.READ);
				registerResource(fc);

				// seek
				fc.position(aPosition);

				// read
				ByteBuffer buf = ByteBuffer.allocate(aSize);
				// A single read may return fewer than aSize bytes even before the end of the file;
				// the result is trimmed to what was read.
				int read = fc.read(buf);
				if (read >= 0) {
					byte[] data = new byte[read]; // exactly the number of bytes really read
					System.arraycopy(buf.array(), 0, data, 0, read);
					
					return data;
				}
				else {
					// -1 means the position is at or past the end of the file.
					return null;
				}
			}
		};

		// run handler
		CResult err = handler.run();
		if (err != null) {
			handler.log();
			throw new CException(err);
		}

		return handler.getResult();
	} // readChunk

	/**
	 * Read text file in a cross platform compatible way, allowing to read the text file as resource from an 
	 * external Jar file. The encoding has to be specified.<br>
	 * <br>
	 * Example usage: 
	 * <pre>
	 * String json = CUtilFile.readTextFile(this.getClass(), path, StandardCharsets.UTF_8);
	 * </pre>
	 * @param aClass The current static class
	 * @param aPath The relative path of the text file
	 * @param aEncoding The Encoding, e.g. StandardCharsets.UTF_8
	 * @return The text read, or "" on error.
	 */
	public static String readTextFile(Class aClass, String aPath, Charset aEncoding) {
		String text;
		try {
			// A relative aPath resolves against the package of aClass; a leading '/' resolves from
			// the classpath root. A missing resource ends in the catch and yields "".
			InputStream is = aClass.getResourceAsStream(aPath);
			BufferedInputStream bis = new BufferedInputStream(is);

			int len = 0;
			byte[] contents = new byte[CHUNKLEN];
			List<byte[]> list = new ArrayList<>();

			int bytesRead = 0;
			do {
				bytesRead = bis.read(contents);
				if (bytesRead != -1) {
					// contents is reused for every read, so each chunk is copied out before the
					// next read overwrites it.
					byte[] store = new byte[bytesRead];
					System.arraycopy(contents, 0, store, 0, bytesRead);
					list.add(store);
					len += bytesRead;
				}
			} while (bytesRead != -1);

			byte[] all = new byte[len];
			int offset = 0;
			for (byte[] b : list) {
				System.arraycopy(b, 0, all, offset, b.length);
				offset += b.length;
			}

			// Decoding happens once after all bytes are joined, so a multi-byte character split
			// across two chunks is still decoded correctly.
			text = new String(all, aEncoding);

			bis.close();
		} catch (Exception e) {
			LOG.error("Error reading from File {}", aPath, e);
			text = "";
		}

		return text;
	} // readTextFile

	/**
	 * Read text file.
	 * @param aPath Path of file.
	 * @param aEncoding e.g. StandardCharsets.UTF_8
	 * @return Text read.
	 * @throws IOException On IO error.
	 */
	public static String readTextFile(String aPath, Charset aEncoding) throws IOException {

		byte[] bytes = Files.readAllBytes(Paths.get(aPath));
		return new String(bytes, aEncoding);
	}

	/**
	 * Remove a extension. If not existing, nothing will happen.
	 * If the file exists, it will be renamed.
	 * @param aFile File to change.
	 * @param aExtension The extension to remove (with or without DOT).
	 * @return The new file.
	 * @throws CException On error.
	 */
	public static File removeExtension(File aFile, String aExtension) throws CException {
		File result = aFile;
		
		String name = aFile.getName();
		// aExtension is compared as a plain suffix with no dot added, so "txt" turns "file.txt"
		// into "file.".
		if (name.endsWith(aExtension)) {
			// create new path
			int len = name.length() - aExtension.length();
			String newName = name.substring(0, len);
			Path newPath = (aFile.getParent() == null) ? Paths.get(newName) : Paths.get(aFile.getParent(), newName);
			result = newPath.toFile();
			
			// When the file does not exist only the new path is returned; nothing is renamed.
			if (aFile.exists()) {
				boolean renameTo;
				try {
					renameTo = aFile.renameTo(result);
				} catch (Exception e) {
					LOG.error("Error renaming file {} to {}.", aFile, result);
					throw new CException(e);
				}
				if (!renameTo) {
					throw new CException(141).append("Unable to rename file.");
				}
			}
		}
		
		return result;
	} // removeExtension

	/**
	 * Removes the file name extension from the given complete path.
	 * @param aFileName The file name or complete path to work on.
	 * @return The processed file w/o the ending (e.g. '.png')
	 */
	public static String stripExtension(String aFileName) {
		if (CUtilString.isEmpty(aFileName)) {
			return "";
		}

		// Only the last extension is removed and a leading dot is kept: "a.tar.gz" gives "a.tar",
		// ".profile" stays as is.
		return STRIP_EXT.matcher(aFileName).replaceAll("");
	}

	/**
	 * Removes the folder part from the given complete path.
	 * @param aFileName The complete path to work on.
	 * @return The bare file name without its path.
	 */
	public static String stripPath(String aFileName) {
		if (CUtilString.isEmpty(aFileName)) {
			return "";
		}
		String stripPath = aFileName.replaceAll(".*[\\\\/]|\\.[^\\.]*$\u00e2\u20ac\u0152\u00e2\u20ac\u2039", "");
		return stripPath;
	}

	/**
	 * Gets a file name without a path and extension.
	 * @param aPath The input name.
	 * @return A file name without a path and extension, or "".
	 */
	public static String stripPathAndExtension(String aPath) {
		String result = "";
		if (CUtilString.isValid(aPath)) {
			result = stripPath(aPath);
			result = stripExtension(result);
		}
		
		return result;
	} // stripPathAndExtension
	
	/**
	 * Write a data chunk to a file. The file will grow, if aFilePosition + aDataLength i bigger than the current file size.
	 * @param aFile Target file to write to.
	 * @param aFilePosition File position.
	 * @param aData Data to write.
	 * @param aDataStartPos Start pos in the array aData, where to start.
	 * @param aDataLength Length of the data to write to the file.
	 * @throws CException On error.
	 */
	public static void writeChunk(File aFile, long aFilePosition, byte[] aData, int aDataStartPos, int aDataLength) throws CException {
		if (aData == null) {
			throw new CException(1000).append("aData is null");
		}
		
		CResourceHandler<Boolean> handler = new CResourceHandler<Boolean>() {
			@Override
			protected Boolean doResourceHandling() throws Exception {
				// open file
				FileChannel fc = FileChannel.open(aFile.toPath(), StandardOpenOption.WRITE, StandardOpenOption.READ);
				registerResource(fc);

				// seek
				fc.position(aFilePosition);
				
				// write
				ByteBuffer buf = ByteBuffer.allocate(aDataLength);
				buf.put(aData, aDataStartPos, aDataLength);
				// rewind resets the position to 0 after put; without it write would find no
				// remaining bytes.
				buf.rewind();

				fc.write(buf);
				// force(true) flushes both content and metadata to the device before returning.
				fc.force(true);

				return null;
			}
		};

		// run handler
		CResult err = handler.run();
		if (err != null) {
			handler.log();
			throw new CException(err);
		}
	} // writeChunk
	
	/**
	 * Private constructor ==> class can't be instantiated.
	 */
	private CUtilFile() {
	}
} // class
