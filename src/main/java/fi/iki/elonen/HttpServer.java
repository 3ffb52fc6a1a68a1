/*
 * Serves files from a local folder over HTTP so HTML5 pages can be opened offline. It is a single
 * NanoHTTPD server bound to the loopback address on a fixed port. Each request maps its URI path
 * onto a root folder chosen lazily on the first request. The response MIME type comes from the
 * file extension.
 */
package fi.iki.elonen;

import com.telbedex.WulingApplication;
import com.telbedex.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 本地html5文件夹访问路径，用于Html5离线资源打开
 */
public class HttpServer extends NanoHTTPD {
    public static final int PORT = 9091;
    public static final String HOST_NAME = "127.0.0.1";
    public static final String ROOT_DIRS = "ROOT";

    private HttpServer() {
        super(HOST_NAME, PORT);
    }

    protected File root;
    public static HttpServer instance;

    /**
     * Created on first call and then reused, so every caller shares one server and one root
     * folder.
     */
    public static HttpServer getInstance() {
        if (instance == null) {
            instance = new HttpServer();
        }
        return instance;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String mime = "text/html";
        // The root is fixed on the first request, so setVersionCode (or setRoot) must be called
        // before it. With versionCode 12 it becomes <external files dir>/wuling/File/ROOT/12.
        if (root == null) {
            // 设置参考根路径
            root = new File(WulingApplication.getGlobalContext().getExternalFilesDir(null), "wuling/File/" + ROOT_DIRS + "/" + getVersionCode());
            LogUtil.i(">>>html5 root path:" + root.getAbsolutePath());
        }
        int size = 0;
        Response response;
        // Strips the leading slash: "/" becomes "" and then "index.html", and "/js/a.js" becomes
        // "js/a.js".
        String file_name = session.getUri().substring(1);
        InputStream in = null;
        if (file_name.equalsIgnoreCase("")) {
            file_name = "index.html";
        }

        // Answers browser favicon requests with an empty body without touching disk.
        if (file_name.equals("favicon.ico")) {
            response = newFixedLengthResponse("");
        } else {
            try {
                File file = new File(root, file_name);
                // only serve files inside the root directory
                String rootPath = root.getCanonicalPath() + File.separator;
                if (file.getCanonicalPath().startsWith(rootPath)) {
                    in = new FileInputStream(file);
                    // The stream's available() count is used as the fixed Content-Length of the
                    // response.
                    size = in.available();
                }
            } catch (Exception e) {
                // a file under the root that is missing or cannot be opened
                return newFixedLengthResponse(Response.Status.NOT_FOUND, mime, "");
            }
            // Takes the text after the last dot, so "js/app.min.js" gives "js". A name without a
            // dot yields the whole name, which then finds no MIME match.
            String ext = file_name.substring(file_name.lastIndexOf(".") + 1);

            // Unknown extensions keep the text/html default.
            if (mimeTypes().containsKey(ext)) {

                mime = mimeTypes().get(ext);
            }

            response = newFixedLengthResponse(Response.Status.OK, mime, in, size);
        }
        return response;
    }

    int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setRoot(File root) {
        this.root = root;
    }
}
