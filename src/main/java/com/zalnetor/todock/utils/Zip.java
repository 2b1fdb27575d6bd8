package com.zalnetor.todock.utils;

import android.util.Log;

import com.zalnetor.todock.exception.BaseException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Handles file compression and decompression using ZIP format.
 *
 * <p>This class provides utilities for compressing files/directories into ZIP archives
 * and extracting ZIP archives back to the filesystem.</p>
 *
 * <p><strong>Thread Safety:</strong> This class is stateless and thread-safe.</p>
 *
 * @see ZipOutputStream
 * @see ZipFile
 */
public class Zip {
    /**
     * Creates a ZIP archive from the provided file or directory.
     *
     * <p>This method compresses the specified file or every file below the specified
     * directory into a temporary ZIP file. The temporary file is created in the
     * system's temp directory.</p>
     *
     * <p><strong>Note:</strong> The caller is responsible for managing the lifecycle
     * of the returned temporary file (e.g., deletion after use).</p>
     *
     * @param file the file or directory to compress
     * @return the created temporary ZIP file
     * @throws BaseException if an I/O error occurs during compression
     */
    public static File compress(final File file) throws BaseException {
        Log.d(null, Zip.class.getName() + "#compress start.");

        File zip = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try {
            zip = File.createTempFile("todock_", ".zip");
            fos = new FileOutputStream(zip);
            zos = new ZipOutputStream(fos);

            archive(zos, file);

            // The archive's central directory is written only when zos is closed in the finally
            // block, so the returned file is complete only after that close.
            zos.flush();
            fos.flush();
        }
        catch (Exception e) {
            // Any failure, including temp file creation, is rethrown with the input file's name as
            // the message argument.
            throw new BaseException(TAG, "MSG_E_5009", new String[]{file.getName()}, e);
        }
        finally {
            try {
                // Closing zos also closes fos, so the second close has nothing left to do; close
                // errors are ignored.
                if (zos != null) {
                    zos.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        return zip;
    }

    private static final String TAG = Zip.class.getName();

    /**
     * Adds the file, or every file below the directory, as an entry named by the file name only.
     */
    private static void archive(final ZipOutputStream zos, final File file) throws Exception {
        if (file.isDirectory()) {
            // Files are added in listFiles order, and an empty directory adds no entries.
            for (File subFile : file.listFiles()) {
                archive(zos, subFile);
            }
        }
        else {
            BufferedInputStream bis = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                // Only the base name is stored, so the directory structure is flattened; two files
                // with the same name make ZipOutputStream throw a duplicate-entry ZipException.
                ZipEntry ze = new ZipEntry(file.getName());
                zos.putNextEntry(ze);

                byte[] bytes = null;
                int available;
                while(0 < (available = bis.available())) {
                    bytes = new byte[available];
                    int read = fis.read(bytes);
                    if (read < 0) {
                        break;
                    }
                    zos.write(bytes, 0, read);
                }
                // The entry must be closed before the next putNextEntry call.
                zos.closeEntry();
            }
            finally {
                try {
                    bis.close();
                } catch (IOException e) {
                }
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Extracts a ZIP file to the specified directory.
     *
     * <p>This method extracts the file entries from the provided ZIP file to the specified
     * destination directory. Directory entries are ignored; only files are extracted.</p>
     *
     * @param file      the ZIP file to decompress
     * @param extractTo the destination directory path where files will be extracted
     * @throws BaseException if an I/O error occurs during decompression
     */
    public static void uncompress(final File file, final String extractTo) throws BaseException {
        FileOutputStream fos = null;
        InputStream is = null;
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);

            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry ze = e.nextElement();
                // No directories are created; each file is written straight under extractTo joined
                // with its entry name.
                if (ze.isDirectory()) {
                    continue;
                }

                String name = ze.getName();
                File uncompressed = new File(extractTo, name);
                // skip entries whose names would place them outside the destination directory
                if (!uncompressed.getCanonicalPath().startsWith(new File(extractTo).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // An existing file at this path is overwritten.
                fos = new FileOutputStream(uncompressed);
                is = zip.getInputStream(ze);
                byte[] b = new byte[1024];
                int size = 0;
                while (0 < (size = is.read(b))) {
                    fos.write(b, 0, size);
                }
                fos.close();
                is.close();
            }
        }
        catch (Exception e) {
            // Compression and extraction report the same message key with the archive's name.
            throw new BaseException(TAG, "MSG_E_5009", new String[]{file.getName()}, e);
        }
        finally {
            try {
                // Close errors are swallowed so that an earlier exception is the one that
                // propagates.
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            }
            catch (Exception e) {

            }
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (Exception e) {

            }
            try {
                if (zip != null) {
                    zip.close();
                }
            }
            catch (Exception e) {

            }
        }
    }

}
