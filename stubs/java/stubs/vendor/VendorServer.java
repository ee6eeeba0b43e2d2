/*
 * A stand-in for the dashcam vendor's cloud server (the www.device-vendor.example and
 * www.update-server.example hosts of OtaApiService / RemoteVersionImpl), on 127.0.0.1:
 * GET /firmware/getUpgradeInfo answers from a folder of firmware files (the newest *.bin whose
 * name carries a version number greater than the versionCode asked for, e.g. FW_120.bin is 120),
 * with its md5 as fileCode and a download URL back at /firmware/file/<name>, which serves the
 * file; POST /appLog/saveAppLog stores the uploaded log in the log folder. The licence checks,
 * POST /app/appAuthorize and POST /algorithm/order/app/active, are always refused (status 501 and
 * 500, which the app reads as "not authorised" / "not activated").
 * Start: java stubs.vendor.VendorServer [--port 8090] [--firmware DIR] [--logs DIR]
 */
package stubs.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * main reads its flags in pairs, ignoring a trailing odd argument and exiting with status 2 on an
 * unknown flag. start binds the loopback address with daemon worker threads. Each request goes
 * through handle, which routes by path, turns any exception into a 500 carrying its text, and
 * always closes the exchange.
 */
public class VendorServer {

    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.bin$");

    private final int mPort;
    private final File mFirmwareDir;
    private final File mLogDir;
    private HttpServer mHttp;

    public VendorServer(int port, File firmwareDir, File logDir) {
        mPort = port;
        mFirmwareDir = firmwareDir;
        mLogDir = logDir;
    }

    public static void main(String[] args) throws IOException {
        int port = 8090;
        File firmware = new File("firmware");
        File logs = new File("logs");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--firmware": firmware = new File(args[i + 1]); break;
                case "--logs": logs = new File(args[i + 1]); break;
                default:
                    System.err.println("usage: VendorServer [--port N] [--firmware DIR] [--logs DIR]");
                    System.exit(2);
            }
        }
        VendorServer server = new VendorServer(port, firmware, logs);
        server.start();
        System.out.println("vendor stand-in: " + server.getBaseUrl() + ", firmware " + firmware + ", logs " + logs);
    }

    public void start() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vendor-standin");
            t.setDaemon(true);
            return t;
        }));
        mHttp.start();
    }

    public void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mHttp = null;
        }
    }

    public String getBaseUrl() {
        // Reads the bound port, so it gives the real port even when 0 was asked for, and works
        // only after start.
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/firmware/getUpgradeInfo")) {
                json(ex, upgradeInfo(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/firmware/file/")) {
                // getName keeps only the last path segment, so /firmware/file/a/FW_120.bin serves
                // FW_120.bin from the folder itself.
                File file = new File(mFirmwareDir, new File(path).getName());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                send(ex, file.isFile() ? 200 : 404, "application/octet-stream", body);
            } else if (path.equals("/appLog/saveAppLog")) {
                json(ex, "{\"status\":" + (saveLog(ex) ? 200 : 400) + "}");
            } else if (path.equals("/app/appAuthorize")) {
                ex.getRequestBody().readAllBytes();
                json(ex, "{\"status\":501,\"data\":\"app not authorised\"}");
            } else if (path.equals("/algorithm/order/app/active")) {
                ex.getRequestBody().readAllBytes();
                json(ex, "{\"status\":500,\"data\":\"device not activated\"}");
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Status 204 when no firmware in the folder is newer than the versionCode asked for. */
    private String upgradeInfo(String rawQuery) throws IOException {
        int current = 0;
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2 && kv[0].equals("versionCode")) {
                current = Integer.parseInt(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        File best = null;
        // Starting at the asked versionCode keeps only newer files. With versionCode=120 and
        // FW_120.bin and FW_130.bin present, FW_130.bin wins; with only FW_120.bin the answer is
        // 204.
        int bestVersion = current;
        File[] files = mFirmwareDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            Matcher m = VERSION.matcher(f.getName());
            if (f.isFile() && m.find() && Integer.parseInt(m.group(1)) > bestVersion) {
                best = f;
                bestVersion = Integer.parseInt(m.group(1));
            }
        }
        if (best == null) {
            return "{\"status\":204}";
        }
        return "{\"status\":200,\"data\":{\"versionCode\":" + bestVersion + ",\"downloadUrl\":\"" + getBaseUrl()
                + "/firmware/file/" + best.getName() + "\",\"fileCode\":\"" + md5(best) + "\",\"isForce\":0}}";
    }

    /** Multipart: the part with a filename is stored under that name in the log folder. */
    private boolean saveLog(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) {
            return false;
        }
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(latin);
        if (!name.find()) {
            return false;
        }
        int start = latin.indexOf("\r\n\r\n", name.end()) + 4;
        int end = latin.indexOf("\r\n--" + b.group(1), start);
        if (start < 4 || end < start) {
            return false;
        }
        mLogDir.mkdirs();
        Files.write(new File(mLogDir, new File(name.group(1)).getName()).toPath(), Arrays.copyOfRange(body, start, end));
        return true;
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte d : digest) {
                sb.append(String.format("%02x", d));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A HEAD request gets the length of what a GET would send, and no body. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
