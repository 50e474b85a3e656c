/*
 * Downloads one file over FTP into the directory set by setLocalPatch, reports whole percentages
 * while copying, then hands back a Uri for the saved file. Host, port and credentials are read
 * from system properties when an instance is created. downloadFile blocks, so it runs off the main
 * thread, and both listeners are called on that same thread. The steps run in a fixed order:
 * connect, login, passive mode, binary type, stream the file, close it, then
 * completePendingCommand.
 */
package tools;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FTP 下载升级包；服务器可用系统属性 bd.ftp.host / bd.ftp.port / bd.ftp.user / bd.ftp.password 设置
 */
public class FtpClientUtils {
    /**
     * Static, so one directory is shared by every instance, and it must be set before
     * downloadFile.
     */
    private static String localPatch;
    /**
     * Read once per instance, so a property changed later only affects instances created
     * afterwards.
     */
    private final String host = System.getProperty("bd.ftp.host", "127.0.0.1");
    private final int port = Integer.getInteger("bd.ftp.port", 21);
    private final String user = System.getProperty("bd.ftp.user", "anonymous");
    private final String password = System.getProperty("bd.ftp.password", "");
    private GetDownloadPropress getDownloadPropress;
    private OnDownLoaded on;

    public interface OnDownLoaded {
        void onDownLoaded(Uri filePath);

        void onDownLoadError();
    }

    public interface GetDownloadPropress {
        /** 0~100 */
        void getdownload(long nowProcess);
    }

    public static void setLocalPatch(String localDir) {
        localPatch = localDir;
    }

    public void setGetDownloadPropress(GetDownloadPropress getDownloadPropress) {
        this.getDownloadPropress = getDownloadPropress;
    }

    public void setOn(OnDownLoaded on) {
        this.on = on;
    }

    /** 在子线程调用；fileSize 为服务器给出的文件字节数 */
    public void downloadFile(Context context, String remotePath, String fileSize) throws Exception {
        FTPClient ftpClient = new FTPClient();
        // The local name is the last remote path segment, e.g. "dir/app.apk" gives "app.apk"; a
        // path with no slash is used whole.
        File localFile = new File(localPatch, remotePath.substring(remotePath.lastIndexOf('/') + 1));
        try {
            ftpClient.connect(host, port);
            if (!ftpClient.login(user, password)) {
                throw new java.io.IOException("FTP login refused");
            }
            // Passive mode makes the client open the data connection, which usually works behind
            // NAT and firewalls.
            ftpClient.enterLocalPassiveMode();
            // Binary type stops the server from rewriting line endings, which would corrupt
            // package bytes.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // fileSize must parse as a long after trimming; if it doesn't, the resulting exception
            // reaches the error listener below.
            long total = Long.parseLong(fileSize.trim());
            long done = 0;
            long lastPercent = -1;
            try (InputStream in = ftpClient.retrieveFileStream(remotePath);
                 OutputStream out = new FileOutputStream(localFile)) {
                // A null stream means the server refused the transfer, and its reply text goes
                // into the exception.
                if (in == null) {
                    throw new java.io.IOException("FTP: " + ftpClient.getReplyString());
                }
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: with total 20000, reads of 8192 bytes give 40, then 81, then 100.
                    // min caps the value when the file exceeds the stated size, and a total of 0
                    // always reports 0.
                    long percent = total > 0 ? Math.min(100, done * 100 / total) : 0;
                    // Reported only when the percentage changes, so there are at most 101 calls.
                    if (percent != lastPercent && getDownloadPropress != null) {
                        lastPercent = percent;
                        getDownloadPropress.getdownload(percent);
                    }
                }
            }
            // Reads the server's final transfer reply. It must come after the stream is closed,
            // which the try block above ensures.
            if (!ftpClient.completePendingCommand()) {
                throw new java.io.IOException("FTP: " + ftpClient.getReplyString());
            }
            ftpClient.logout();
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? MyFileProvider.getUriForFile(context, "bd.fileProvider", localFile)
                    : Uri.fromFile(localFile);
            if (on != null) {
                on.onDownLoaded(uri);
            }
        } catch (Exception e) {
            if (on != null) {
                on.onDownLoadError();
            }
            throw e;
        } finally {
            // The connection is released on every path; logout is only sent after a successful
            // download.
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        }
    }
}
