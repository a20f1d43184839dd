/*
 * A WebViewClient that serves each request from a file under the app cache directory's chp folder
 * and downloads the file first when it is missing. shouldInterceptRequest prunes files older than
 * 20 days, then names the cache file with a name-based UUID of the full URL. Paths ending in an
 * image extension are decoded to a bitmap and stored re-encoded as PNG; other resources are copied
 * byte for byte through a temporary .part file. Any IOException returns null, which leaves the web
 * view to fetch the resource itself.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

public class CachingWebViewClient extends WebViewClient {
    /**
     * endsWith is case-sensitive, so only these exact spellings match; a mixed-case suffix such as
     * Jpg is treated as a non-image.
     */
    public String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "JPG", "JPEG", "PNG", "GIF"};
    public Context context;

    public CachingWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * Deletes direct entries modified more than 20 whole days ago, or creates the directory if it
     * is not one. Example: 20.9 days gives integer division 20 and the file is kept; 21.0 days
     * gives 21 and it is deleted. An entry whose lastModified is 0, as File returns on error, is
     * skipped.
     */
    public final void deleteOldFiles(String dirPath) {
        File root = new File(dirPath);
        if (root.isDirectory()) {
            File[] listOfDirs = root.listFiles();
            for (File listOfDir : listOfDirs) {
                if (listOfDir != null) {
                    long cachedTime = listOfDir.lastModified();
                    if (cachedTime > 0) {
                        Date cacheData = new Date(cachedTime);
                        Date today = new Date(System.currentTimeMillis());
                        long difference = today.getTime() - cacheData.getTime();
                        long daySpace = (difference / (1000 * 60 * 60 * 24));
                        if (daySpace > 20) {
                            listOfDir.delete();
                        }
                    }
                }
            }
        } else {
            root.mkdirs();
        }
    }

    /**
     * Compares canonical paths with a trailing separator added, so symbolic links and .. segments
     * are resolved first, and a sibling such as chp2 does not count as inside chp.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public final boolean isImageFile(String url) {
        for (String extension : imageExtensions) {
            if (url.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Pruning runs on every intercepted request, before the cache lookup.
        String localDir = context.getCacheDir().getAbsolutePath() + "/chp";
        deleteOldFiles(localDir);
        String fileName;
        Uri url = request.getUrl();
        String filePath = "http://androidpolice.com" + url.getPath();
        // A request with no path falls through to null and loads normally. The image test looks
        // only at the path, so a query string after the extension does not prevent a match.
        if (url.getPath() != null) {
            try {
                // One file for each whole URL, so resources with the same file name stay apart.
                fileName = context.getCacheDir().getAbsolutePath() + "/chp/" + UUID.nameUUIDFromBytes(url.toString().getBytes(StandardCharsets.UTF_8));
                // A UUID string holds only hex digits and hyphens, so the name cannot leave the
                // folder; a failed check still returns null.
                if (!isInsideDir(new File(localDir), new File(fileName))) {
                    return null;
                }
                if (isImageFile(filePath)) {
                    if (!new File(fileName).exists()) {
                        Bitmap bitmap;
                        // The download runs inside this call, so the web view waits on this
                        // request until it completes or throws.
                        try (InputStream input = new URL(url.toString()).openStream()) {
                            bitmap = BitmapFactory.decodeStream(input);
                        }
                        // A body that is no image is left to the web view.
                        if (bitmap == null) return null;
                        try (FileOutputStream out = new FileOutputStream(new File(fileName))) {
                            // PNG is lossless, so the quality value 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                    }
                    InputStream is = context.getContentResolver().openInputStream(Uri.fromFile(new File(fileName)));
                    // The stream is handed to the web view as the response body; this method does
                    // not close it.
                    return new WebResourceResponse("image/jpeg", "utf-8", is);
                }
                else {
                    if (!new File(fileName).exists()) {
                        // Downloaded beside the cache file and renamed once whole, so a broken
                        // download is never served as cached.
                        File part = new File(fileName + ".part");
                        try (InputStream input = new URL(url.toString()).openStream();
                             OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = input.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                        }
                        // The rename result is not checked; if the file is still missing, the open
                        // below throws FileNotFoundException, an IOException, and null is
                        // returned.
                        part.renameTo(new File(fileName));
                    }
                    InputStream is = context.getContentResolver().openInputStream(Uri.fromFile(new File(fileName)));
                    // Non-image resources always get this fixed MIME type, whatever the server
                    // sent.
                    return new WebResourceResponse("application/octet-stream", "utf-8", is);
                }

            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

}
