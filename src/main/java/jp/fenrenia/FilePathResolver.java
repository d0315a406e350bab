/*
 * Holds a context and a URI and resolves them on demand. getPath chooses a branch by scheme,
 * queryString reads a single column through the content resolver, and copyToCache streams the
 * content into a cache subdirectory. Nothing is kept between calls, so every getPath on a content
 * URI that needs copying writes the file again.
 */
package jp.fenrenia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the URI of a picked image or video into a file path the upload can read. A "file:" URI is
 * its own path. A "content:" URI gives the MediaStore "_data" path when that file can be read;
 * otherwise (newer storage rules, other providers) the content is copied into the cache directory
 * and the copy's path is returned. Anything that fails gives "", which the callers treat as no
 * attachment.
 */
public class FilePathResolver {
    public static final String TAG = FilePathResolver.class.getSimpleName();

    private final Context context;
    private final Uri uri;

    public FilePathResolver(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public String getPath() {
        // A missing context or URI gives the empty path instead of throwing.
        if (context == null || uri == null) return "";
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            // Scheme matching ignores case, and a file URI without a path also gives "".
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            String path = queryString(MediaStore.MediaColumns.DATA);
            // A DATA path is used only if that file is readable from here. An empty or unreadable
            // path falls through to copying.
            if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                return path;
            }
            return copyToCache();
        }
        // Any other scheme gives "". So does a URI with no scheme, because equalsIgnoreCase(null)
        // is false.
        return "";
    }

    /**
     * One column of the URI's row, or null when the provider has no such column or no row.
     */
    private String queryString(String column) {
        // The projection asks for this one column only. Try-with-resources closes the cursor even
        // when a value is returned from inside.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 for a column the cursor lacks, and that case ends in
                // null.
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers throw for unknown columns or denied access.
            AppLog.debug(TAG, e.toString());
        }
        return null;
    }

    private String copyToCache() {
        String name = queryString(OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            // The upload names the part after the file, so keep an extension that tells its type.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            // For example, a MIME type whose extension is "jpg" gives "attachment.jpg", and an
            // unknown type gives plain "attachment".
            name = "attachment" + (TextUtils.isEmpty(extension) ? "" : "." + extension);
        }
        File dir = new File(context.getCacheDir(), "attachments");
        if (!dir.isDirectory() && !dir.mkdirs()) return "";
        // A display name such as "a/b.jpg" becomes "a_b.jpg" inside the attachments directory. A
        // later copy with the same name overwrites this file.
        File file = new File(dir, name.replace('/', '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, and that case also gives the empty path.
            if (in == null) return "";
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            AppLog.debug(TAG, e.toString());
            // A partial copy is deleted, so a failed read leaves no truncated file behind.
            file.delete();
            return "";
        }
        return file.getPath();
    }
}
