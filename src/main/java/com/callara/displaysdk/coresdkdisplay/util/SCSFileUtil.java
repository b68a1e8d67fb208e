package com.callara.displaysdk.coresdkdisplay.util;

import android.content.Context;
import android.util.Log;

import com.callara.displaysdk.coresdkdisplay.util.logging.SCSLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

/**
 * Static helpers that store serializable objects under an app-private directory and read text from
 * URLs. Failures come back as null or false, and no checked exception escapes these methods.
 */
public class SCSFileUtil {

    private static final String TAG = SCSFileUtil.class.getSimpleName();

    /**
     * Utility method to retrieve a well formed {@link FileOutputStream} from the application provided {@link Context}
     * @param applicationContext - {@link android.content.ContextWrapper} object
     * @param baseDirectory - a {@link String} denoting the root directory of the path
     * @param fullFilePath - a {@link String} denoting the full file path (Format would look something like "some_path/file_name.dat"
     * @return a concrete instance of a {@link FileOutputStream} object, or a null otherwise
     */
    public static FileOutputStream getFileOutputStreamFromPath(Context applicationContext, String baseDirectory, String fullFilePath) {

        // getDir creates the directory if it is missing, so the checks below only catch that
        // creation failing.
        File baseDirectoryFile = applicationContext.getDir(baseDirectory, Context.MODE_PRIVATE);

        FileOutputStream outputStream = null;
        if (baseDirectoryFile == null || !baseDirectoryFile.exists()) {
            return null;
        }

        // Every segment but the last names a subdirectory, and the last is the file name.
        // "some_path/file_name.dat" gives directory "some_path" and file "file_name.dat"; a path
        // without "/" lands directly in the base directory.
        String[] paths = fullFilePath.split("/");

        // Subdirectories are created one level at a time, and the mkdir result is not checked. A
        // directory that could not be made shows up as FileNotFoundException below, which yields
        // null.
        for (int i = 0; i < paths.length - 1; i++) {
            baseDirectoryFile = new File(baseDirectoryFile, paths[i]);
            if (!baseDirectoryFile.exists()) {
                baseDirectoryFile.mkdir();
            }
        }

        String fileName = paths[paths.length - 1];
        File file = new File(baseDirectoryFile, fileName);
        try {
            // An existing file is truncated, not appended to. The caller owns the returned stream
            // and must close it.
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // Ignore the error
        }

        return outputStream;
    }

    /**
     * Utility method to write an object instance to cache
     * @param applicationContext - {@link android.content.ContextWrapper} object
     * @param baseDirectory - a {@link String} denoting the root directory of the path
     * @param fullFilePath - a {@link String} denoting the full file path (Format would look something like "some_path/file_name.dat"
     * @return true if the contents were successfully written to cache, false otherwise
     */
    public static boolean writeObjectToCache(Context applicationContext, Serializable object, String baseDirectory, String fullFilePath) {
        boolean cacheSavedSuccessfully = false;
        try {

            FileOutputStream outputStream           = null;
            BufferedOutputStream bufferedOutputStream     = null;
            ObjectOutputStream objectOutputStream         = null;

            // Any exception from opening, serializing or closing is swallowed and reported as
            // false.
            try {
                outputStream          = getFileOutputStreamFromPath(applicationContext, baseDirectory, fullFilePath);

                bufferedOutputStream  = new BufferedOutputStream(outputStream);
                objectOutputStream    = new ObjectOutputStream(bufferedOutputStream);

                objectOutputStream.writeObject(object);
                // Closing the object stream also closes the buffered and file streams beneath it.
                objectOutputStream.flush();
                objectOutputStream.close();
                // This is set only after close succeeded, so an interrupted write reports false
                // even if a partial file remains.
                cacheSavedSuccessfully = true;
            } catch (Exception ex) {
                // Let's ignore this error
            }
        } finally {
            if (cacheSavedSuccessfully) {
                Log.d("", "");
            }
        }

        return cacheSavedSuccessfully;
    }

    /**
     * Utility method to read cached object instance from cache
     * @param applicationContext - {@link android.content.ContextWrapper} object
     * @param baseDirectory - a {@link String} denoting the root directory of the path
     * @param fullFilePath - a {@link String} denoting the full file path (Format would look something like "some_path/file_name.dat"
     * @return an {@link Object} from cache, null otherwise
     */
    public static Object readObjectFromCache(Context applicationContext, String baseDirectory, String fullFilePath) {
        Object readObject = null;

        File baseDirectoryFile = applicationContext.getDir(baseDirectory, Context.MODE_PRIVATE);
        if (baseDirectoryFile == null || !baseDirectoryFile.exists()) {
            return null;
        }

        String[] paths = fullFilePath.split("/");

        // This builds the same path layout as the writer but creates nothing. A missing file
        // raises FileNotFoundException, which is logged and yields null.
        for (int i = 0; i < paths.length - 1; i++) {
            baseDirectoryFile = new File(baseDirectoryFile, paths[i]);
        }

        String fileName = paths[paths.length - 1];
        File file = new File(baseDirectoryFile, fileName);
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream);

            // If the stored class no longer matches the one on the classpath, this throws and null
            // is returned. Callers must cast the result.
            readObject = objectInputStream.readObject();
            objectInputStream.close();

        } catch (Exception ex) {
            // Some exceptions carry no message, and toString at least gives the exception class.
            String errMessage = ex.getMessage();
            if (errMessage == null) {
                errMessage = ex.toString();
            }
            SCSLog.getSharedInstance().logDebug(TAG , errMessage);
        }
        return readObject;
    }


    /**
     * This method is used to recursively delete a file or folder
     * @param fileOrDirectory - the {@link File} that will be deleted
     */
    public static void deleteRecursive(File fileOrDirectory) {

        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // returns null on an I/O error, and then the directory's own delete below fails. No delete
        // result is checked.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }

        // Now we delete the (child) file or folder as Iterating
        // over the children should now contain no files
        fileOrDirectory.delete();
    }

    /**
     * This method is used to return a {@link String} representation of a file from an {@link URL}
     * @param url - the {@link URL} for this particular file
     * @return a {@link String} representation of this file
     */
    public static String getFileContentsFromURL(URL url) {
        return getFileContentsFromURL(url, null);
    }

    /**
     * This method is used to return a {@link String} representation of a file from an {@link URL}
     * @param url - the {@link URL} for this particular file
     * @param resolvedUrl - a {@link String} array containing an URL string to be filled with a resolved URL (due to redirections)
     * @return a {@link String} representation of this file
     */
    public static String getFileContentsFromURL(URL url, String[] resolvedUrl) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        // This stays null only when the connection or its input stream could not be opened. A
        // failure mid-read still returns the bytes read so far.
        String fileContent = null;
        try {
            URLConnection urlConnection = url.openConnection();
            inputStream = urlConnection.getInputStream();

            // The URL is read after getInputStream, so the connection has already followed any
            // redirects. Only the first slot is filled, and a null or empty array is skipped.
            if (resolvedUrl != null && resolvedUrl.length > 0) {
                resolvedUrl[0] = urlConnection.getURL().toString();
            }

            bufferedInputStream = new BufferedInputStream(inputStream, 4096);
            byteArrayOutputStream = new ByteArrayOutputStream(4096);

            byte[] bytes = new byte[4096];
            int read = 0;

            // read returns -1 at end of stream, and only the first "read" bytes of each pass are
            // valid.
            while ((read = bufferedInputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, read);
            }

        } catch (IOException e) {
            // Ignore, whatever was read so far is returned
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    // The bytes are decoded with the platform default charset.
                    fileContent = byteArrayOutputStream.toString();
                    byteArrayOutputStream.close();
                }

                // Closing the buffered stream also closes the connection's input stream.
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        return fileContent;
    }
}
