package com.weldevex.InstallAnywhere.panels;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

/*
 * Use:
 * 
 * URLDownload urlDownload = new URLDownload("http://downloads.example:80/download/myfile.zip");
 * urlDownload.download("c:/temp", new URLDownloadManager() {
 *            public void startDownload(String filename, String absolutePath, int startPoint, int total) {
 *                System.out.println("Starting " + filename + ", size " + total + ", to " + absolutePath);
 *                System.out.println("Resume point is " + startPoint);
 *            }
 *            public void errorOccurred(String error) {
 *                System.out.println("Error " + error);
 *            }
 *            public boolean downloaded(int sizeDownloaded) {
 *                System.out.println("Downloaded " + sizeDownloaded);
 *                return true; // continue
 *            }
 *            public void finish() {
 *                System.out.println("All done");
 *            }
 *            });
 */
public class URLDownload {
    /**
     * startDownload is called once before any data; downloaded gets the size of each chunk, not a
     * running total, and returning false aborts. errorOccurred reports an IOException, and finish
     * is called only after a complete transfer.
     */
    public interface URLDownloadManager {
        public void startDownload(String filename, String absolutePath, int resumePoint, int total);
        public void errorOccurred(String error);
        public boolean downloaded(int sizeDownloaded);
        public void finish();
    } 

    private URL url;

    /**
     * Both codes are negative, so any positive result of getDownloadSize is a size in bytes.
     */
    public static final int FILE_ALREADY_EXISTS = -1;
    public static final int URL_ERROR = -2;

    public URLDownload(String urlPath) throws MalformedURLException {
        this.url = new URL(urlPath);
        // Side effect: credentials in the URL install a JVM-wide default Authenticator.
        handleAuth(url);
    }

    /**
     * Determine the size of a URL. Results:
     * >0 if the file exists and is that size
     * -1 if the file exists and is that size locally (no download needed)
     * -2 if there was a url/network error
     */
    public static int getDownloadSize(String urlPath, String absoluteDownloadPath) {
        try {
            // Leave the user info (user:password) out of the log
            System.out.println("Checking " + urlPath.replaceFirst("//[^/]*@", "//"));
            URL checkUrl = new URL(urlPath);
            handleAuth(checkUrl);
            HttpURLConnection urlConnection = (HttpURLConnection)checkUrl.openConnection();
            // HEAD fetches only the headers, to read the length without the body.
            urlConnection.setRequestMethod("HEAD");
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) { 
                System.out.println("Failed, response code " + urlConnection.getResponseCode());
                return URL_ERROR; // "file doesn't exist or can't download"
            }
            // -1 when the server gives no length, or when the length does not fit in an int.
            int rv = urlConnection.getContentLength();
            if(rv == -1){
                System.out.println("Failed, content length is -1");
                return URL_ERROR;
            }
            urlConnection.disconnect();
            // The local name is the last segment of the URL's path; "/download/myfile.zip"
            // gives "myfile.zip".
            String name = new File(checkUrl.getPath()).getName();
            File file = new File(absoluteDownloadPath + File.separator + name);
            // Only an exact size match counts as present. A shorter local file gets the remote
            // size back, so download resumes it.
            if (file.exists() && file.length() == rv) {
                System.out.println("Failed, file already exists locally");
                return FILE_ALREADY_EXISTS; // "file already exists";
            }
            System.out.println("Success, content length is " + rv); 
            return rv; // OK
        } catch (Exception e) {
            return URL_ERROR;
        }
    }

    public boolean download(String absoluteDownloadPath, URLDownloadManager manager) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            String name = new File(url.getPath()).getName();
            File file = new File(absoluteDownloadPath + File.separator + name);

            int startPoint = 0;
            if (file.exists()) {
                // The length of the existing file is the resume offset. "bytes=N-" asks for
                // everything from byte N onward.
                startPoint = (int) file.length();
                urlConnection.setRequestProperty("Range", "bytes="+startPoint+"-");
                System.out.println("Resuming at " + startPoint);
            }

            // Under a Range request this is the length of the response, which is the remaining
            // bytes if the server honours the range.
            int length = urlConnection.getContentLength();
            if (length == -1) {
                urlConnection.disconnect();
                return false;
            }

            InputStream inputStream = urlConnection.getInputStream();
            if (startPoint > 0 && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                startPoint = 0;
            }
            OutputStream outputStream = null;
            // Appends when resuming, so the bytes already on disk are kept.
            if (startPoint > 0) {
                outputStream = new FileOutputStream(file.getAbsolutePath(), true);
            } else {
                outputStream = new FileOutputStream(file);
            }
          
            manager.startDownload(name, file.getCanonicalPath(), startPoint, length);
            // Reads 4096-byte chunks; each read count is passed to downloaded.
            byte[] data = new byte[4096];
            int total = 0;
            int read = 0;
            try {
                while ((read = inputStream.read(data)) > -1) {
                    outputStream.write(data, 0, read);
                    total += read;
                    if (!manager.downloaded(read)) {
                        System.out.println("Download aborted!");
                        urlConnection.disconnect();
                        return false;
                    }
                }
            } finally {
                outputStream.close();
                inputStream.close();
            }
            manager.finish();
            return true;
        } catch (IOException e) {
            manager.errorOccurred(e.getMessage());
            return false;
        }
    }

    /**
     * "user:password" is split at the first colon, so the password may contain colons: "u:p:q"
     * gives user "u" and password "p:q".
     */
    private static void handleAuth(URL url) {
        String userInfo = url.getUserInfo(); // user:password
        if (userInfo == null) return;
        int colonOffset  = userInfo.indexOf( ':' );
        // Without a colon no authenticator is installed.
        if (colonOffset == -1) return;

        String user = userInfo.substring(0, colonOffset); 
        String password = userInfo.substring( colonOffset + 1);
        // setDefault is JVM-wide, so the last URL carrying credentials decides the answer for
        // every connection.
        MyAuthenticator authenticator = new MyAuthenticator(user, password);
        authenticator.host = url.getHost();
        Authenticator.setDefault(authenticator); 
    }

    static class MyAuthenticator extends Authenticator {
        private String user;
        private String password;
        private String host;

        public MyAuthenticator(String user, String password) {
            this.user = user;
            this.password = password;
        }
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
            // Gives the same credentials for every request to the URL's host, whatever the realm.
            if (host != null && !host.equalsIgnoreCase(getRequestingHost())) return null;
            return new PasswordAuthentication(user, password.toCharArray());
        }
    }
        
}
