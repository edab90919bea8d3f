/*
 * Extracts a zip archive located inside the destination directory into that same directory, entry
 * by entry. It returns false if any IOException occurs.
 */
package app.util;

import app.log.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	private static final String LOG_TAG = "u0";

	private static void mkdirsIfMissing(String rootPath, String dirName) {
		File newFile = new File(rootPath, dirName);
		if (!newFile.isDirectory())
			newFile.mkdirs();
	}
	
	public static boolean unzip(String destinationPath, String zipFileName)
	{
		// The trailing slash lets destinationPath + name form a child path; for example, "/data/x"
		// and "a.zip" read "/data/x/a.zip".
		if(!destinationPath.endsWith("/"))
			destinationPath = destinationPath + "/";
		
		try
		{
			FileInputStream fileInputStream = new FileInputStream(destinationPath + zipFileName);
			ZipInputStream zipInputStream = new ZipInputStream(
					new BufferedInputStream(fileInputStream));
			ZipEntry zipEntry;
			int len;
			byte[] buffer = new byte[8 * 1024];
			
			// A SecurityException from the path check is not caught and propagates to the caller.
			while ((zipEntry = zipInputStream.getNextEntry()) != null)
			{
				// Reject entries that would be written outside the destination directory
				if(!new File(destinationPath, zipEntry.getName()).getCanonicalPath().startsWith(destinationPath))
					throw new SecurityException("Bad zip entry");

				// File entries are written straight to destinationPath + name. Their parent
				// directories must already exist, for instance from an earlier directory entry, or
				// the open throws and unzip returns false.
				if (!zipEntry.isDirectory()) {
					String fileName = zipEntry.getName();
					FileOutputStream fileOutputStream = new FileOutputStream(destinationPath + fileName);

					while ((len = zipInputStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, len);
					}

					fileOutputStream.close();
				} else {
					mkdirsIfMissing(destinationPath, zipEntry.getName());
				}
				zipInputStream.closeEntry();
			}
			zipInputStream.close();
		}
		catch(IOException e)
		{
			AppLog.tagged(LOG_TAG).errorThrowable(e, "IOException unpackZip");
			return false;
		}

		return true;
	}
}
