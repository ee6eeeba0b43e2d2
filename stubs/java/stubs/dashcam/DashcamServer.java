/*
 * A stand-in for the Wi-Fi dashcam (Novatek firmware) the app talks to. It answers on 127.0.0.1:
 * the HTTP commands `GET /?custom=1&cmd=N[&par=..][&str=..]` with the XML replies the app parses,
 * plain file GETs of SD-card paths (with Range), thumbnails (`<path>?custom=1&cmd=4001`), the
 * multipart firmware upload (run after the restart command; its version code is the number
 * before ".bin"), and the TCP notification socket (3333 on the device). Folders on
 * disk serve as the SD cards (drive A:, B:, ...) in the Novatek layout Novatek/Movie,
 * Novatek/RO (event, read-only), Novatek/Photo; every answer comes from those folders and from
 * the commands received. Start: java stubs.dashcam.DashcamServer [--port 8080]
 * [--socket-port 3333] [--sd DIR]... [--ssid S] [--password P] [--fw VERSION]
 */
package stubs.dashcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashcamServer {

    /** Novatek return codes as the app reads them. */
    static final String OK = "0";
    static final String ERR_NO_FILE = "-1";
    static final String ERR_STORAGE_FULL = "-11";
    static final String ERR_CMD_NOT_FOUND = "-256";

    /** Notification codes (cmd 3020) as DeviceConstants names them. */
    static final String RET_RECORD_STARTED = "1";
    static final String RET_RECORD_STOPPED = "2";
    static final String RET_DISCONNECT = "3";

    static final String[] FOLDERS = {"Novatek/Movie", "Novatek/RO", "Novatek/Photo"};
    static final String PARKING_FOLDER = "Novatek/Parking";
    static final String GPS_FOLDER = "Novatek/GPS";
    static final String OTA_FOLDER = "OTA";

    /** Settings menu: cmd, name, default index, option ids (index = position). */
    static final String[][] MENU = {
            {"2002", "MOVIE_REC_SIZE", "0", "1080P", "720P"},
            {"2003", "CYCLIC_REC", "1", "OFF", "1MIN", "3MIN", "5MIN"},
            {"2006", "MOTION_DET", "0", "OFF", "ON"},
            {"2007", "MOVIE_AUDIO", "1", "OFF", "ON"},
            {"2008", "DATEIMPRINT", "1", "OFF", "ON"},
            {"2011", "GSENSOR_SENS", "2", "OFF", "LOW", "MED", "HIGH"},
            {"2104", "PLATE_NUMBER", "0", "PLATE"},
            {"8005", "PARKING_MONITOR", "0", "OFF", "ON"},
    };
    static final String CMD_DEF_DISK = "8020";

    /** Every command number the stand-in answers (reported by CMD_QRY 3002). */
    static final String[] COMMANDS = {
            "2001", "2015", "2016", "2017", "2019", "2204",
            "3001", "3002", "3003", "3004", "3005", "3006", "3010", "3011", "3012", "3014", "3015",
            "3016", "3017", "3018", "3024", "3028", "3029", "3031", "4001", "4003",
            "8002", "8003", "8006", "8007", "8008", "8011", "8013", "8015", "8017", "8018", "8019",
            "8021", "8200", "8202", "10015", "11112", "11113", "11115", "11116", "11118", "11119",
            "12000"};

    private final int mPort;
    private final int mSocketPort;
    private final List<File> mCards;
    private HttpServer mHttp;
    private ServerSocket mNotifySocket;
    /** The live stream's port: it takes a player's connection; the stream itself is not sent. */
    private ServerSocket mLiveSocket;
    private ExecutorService mExecutor;
    private final List<Socket> mClients = new CopyOnWriteArrayList<>();
    /** Every command received, as "cmd" or "cmd/par". */
    private final List<String> mReceived = new CopyOnWriteArrayList<>();
    private boolean mVerbose;

    private String mDefaultSsid = "CARDV_STANDIN";
    private String mDefaultPassphrase = "12345678";
    private String mFwVersion = "STANDIN_V1.0.0";
    private int mVersionCode = 1;
    private volatile String mUploadedFirmware;
    private String mMac = "02:00:00:00:00:01";
    private long mCapacity = 32L * 1024 * 1024 * 1024;
    private int mSensors = 1;

    private String mSsid;
    private String mPassphrase;
    private final Map<String, String> mSettings = new LinkedHashMap<>();
    private String mMode = "1";
    private boolean mRecording;
    private long mRecordStart;
    private boolean mLive;
    private int mPip;
    private int mCurDisk;
    private String mPlate = "";
    private int mShotIndex;

    public DashcamServer(int port, int socketPort, File... cards) {
        mPort = port;
        mSocketPort = socketPort;
        mCards = new ArrayList<>(Arrays.asList(cards));
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        int socketPort = 3333;
        List<File> cards = new ArrayList<>();
        String ssid = null, password = null, fw = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            String v = i + 1 < args.length ? args[i + 1] : null;
            switch (a) {
                case "--port": port = Integer.parseInt(v); i++; break;
                case "--socket-port": socketPort = Integer.parseInt(v); i++; break;
                case "--sd": cards.add(new File(v)); i++; break;
                case "--ssid": ssid = v; i++; break;
                case "--password": password = v; i++; break;
                case "--fw": fw = v; i++; break;
                default:
                    System.err.println("usage: DashcamServer [--port N] [--socket-port N] [--sd DIR]... "
                            + "[--ssid S] [--password P] [--fw VERSION]");
                    System.exit(2);
            }
        }
        if (cards.isEmpty()) {
            cards.add(new File("sd"));
        }
        DashcamServer server = new DashcamServer(port, socketPort, cards.toArray(new File[0]));
        if (ssid != null || password != null) {
            server.setWiFi(ssid != null ? ssid : server.mDefaultSsid,
                    password != null ? password : server.mDefaultPassphrase);
        }
        if (fw != null) {
            server.setFirmwareVersion(fw);
        }
        server.mVerbose = true;
        server.start();
        System.out.println("dashcam stand-in: " + server.getBaseUrl() + " (socket " + server.getSocketPort()
                + "), SD " + cards);
    }

    public synchronized void setWiFi(String ssid, String passphrase) {
        mDefaultSsid = ssid;
        mDefaultPassphrase = passphrase;
        mSsid = ssid;
        mPassphrase = passphrase;
    }

    public synchronized void setFirmwareVersion(String fwVersion) {
        mFwVersion = fwVersion;
    }

    /** The card's size in bytes: its free space is this less the files in its folder. */
    public synchronized void setCapacity(long capacity) {
        mCapacity = capacity;
    }

    /** How many cameras (sensors) the device has. */
    public synchronized void setSensors(int sensors) {
        mSensors = sensors;
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (File card : mCards) {
            for (String folder : FOLDERS) {
                new File(card, folder).mkdirs();
            }
        }
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dashcam-standin");
            t.setDaemon(true);
            return t;
        });
        mHttp = HttpServer.create(new InetSocketAddress(loopback, mPort), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(mExecutor);
        mHttp.start();
        mNotifySocket = new ServerSocket();
        mNotifySocket.setReuseAddress(true);
        mNotifySocket.bind(new InetSocketAddress(loopback, mSocketPort));
        mExecutor.execute(this::acceptClients);
        mLiveSocket = new ServerSocket(0, 0, loopback);
        mExecutor.execute(() -> {
            while (!mLiveSocket.isClosed()) {
                try {
                    mLiveSocket.accept().close();
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mHttp = null;
        }
        try {
            if (mNotifySocket != null) {
                mNotifySocket.close();
            }
            if (mLiveSocket != null) {
                mLiveSocket.close();
            }
        } catch (IOException ignored) {
        }
        dropClients();
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public int getSocketPort() {
        return mNotifySocket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public List<String> getReceivedCommands() {
        return mReceived;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (mVerbose) {
                System.out.println(method + " " + ex.getRequestURI());
            }
            if ("POST".equals(method)) {
                upload(ex);
            } else if (q.containsKey("cmd") && (path == null || path.isEmpty() || path.equals("/"))) {
                String host = ex.getLocalAddress().getAddress().getHostAddress();
                mReceived.add(q.get("cmd") + (q.containsKey("par") ? "/" + q.get("par") : ""));
                send(ex, 200, "text/xml", command(q.get("cmd"), q.getOrDefault("par", ""),
                        q.getOrDefault("str", ""), host).getBytes(StandardCharsets.UTF_8));
            } else if ("4001".equals(q.get("cmd"))) {
                thumbnail(ex, path);
            } else {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Splits on '&'; a piece without '=' belongs to the previous value (str=Begin:0&End:99). */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        String last = null;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0 && last != null) {
                map.put(last, map.get(last) + "&" + decode(part));
            } else if (eq >= 0) {
                last = decode(part.substring(0, eq));
                map.put(last, decode(part.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- commands

    synchronized String command(String cmd, String par, String str, String host) {
        switch (cmd) {
            case "2001": return record(par);
            case "2015": mLive = "1".equals(par); return fn(cmd, OK);
            case "2016": return fn(cmd, OK, value(recTime()));
            case "2017": return snapshot(cmd);
            case "2019":
                return xml("<LIST>\n<MovieLiveViewLink>rtsp://" + host + ":" + mLiveSocket.getLocalPort() + "/xxx.mov</MovieLiveViewLink>\n"
                        + "<PhotoLiveViewLink>http://" + host + ":8192</PhotoLiveViewLink>\n</LIST>\n");
            case "2204": return fn(cmd, OK, "<String>" + text(mPlate) + "</String>\n");
            case "3001": return changeMode(par);
            case "3002": return supportedCommands();
            case "3003": mSsid = str; return fn(cmd, OK);
            case "3004": mPassphrase = str; return fn(cmd, OK);
            case "3010": return format(cmd, par);
            case "3011": stopRecording(); reset(); return fn(cmd, OK);
            case "3012":
                return fn(cmd, OK, "<String>" + text(mFwVersion) + "</String>\n<Model>STANDIN</Model>\n"
                        + "<version>" + text(mFwVersion) + "</version>\n<versionCode>" + mVersionCode + "</versionCode>\n");
            case "3014": return status();
            case "3015": return fileList(allFiles());
            case "3016": return fn(cmd, OK);
            case "3017": return fn(cmd, OK, value(String.valueOf(freeSize(card(mCurDisk)))));
            case "3018": return fn(cmd, OK);
            case "3024": return fn(cmd, OK, value(card(0).isDirectory() ? "1" : "0"));
            case "3028": mPip = parseInt(par, 0); return fn(cmd, OK);
            case "3029":
                return xml("<LIST>\n<SSID>" + text(mSsid) + "</SSID>\n<PASSPHRASE>" + text(mPassphrase)
                        + "</PASSPHRASE>\n</LIST>\n");
            case "3031": return menuItems();
            case "4003": return delete(cmd, str);
            case "8002": return deviceInfo(cmd);
            case "8003": return fn(cmd, OK, value(String.valueOf(mSensors)));
            case "3005":
            case "3006":
            case "8006":
            case "8007":
            case "8008":
            case "8017":
            case "8202":
            case "12000":
                return fn(cmd, OK);
            case "8011": return lock(cmd, str);
            case "8013": return fileList(files(PARKING_FOLDER));
            case "8015": return fileOperation(cmd, str);
            case "8018": return sdInfo(cmd);
            case "8019": return tfCardInfo(cmd);
            case "8021": mCurDisk = parseInt(par, 0); return fn(cmd, OK);
            case "8200": return menuList();
            case "10015": return gpsFiles();
            case "11112": return restart(cmd);
            case "11113": new File(new File(card(0), OTA_FOLDER), new File(str).getName()).delete(); return fn(cmd, OK);
            case "11115": return fn(cmd, OK, value(String.valueOf(allFiles().size())));
            case "11116": return filePage(str);
            case "11118": return fn(cmd, OK, value("0"));
            case "11119": return fileList(files(FOLDERS[2]));
            default: return setting(cmd, par, str);
        }
    }

    private void reset() {
        mSsid = mDefaultSsid;
        mPassphrase = mDefaultPassphrase;
        mSettings.clear();
        for (String[] item : menu()) {
            mSettings.put(item[0], item[2]);
        }
        mMode = "1";
        mPip = 0;
        mPlate = "";
    }

    private List<String[]> menu() {
        List<String[]> menu = new ArrayList<>(Arrays.asList(MENU));
        if (mCards.size() > 1) {
            String[] item = new String[3 + mCards.size()];
            item[0] = CMD_DEF_DISK;
            item[1] = "DEF_DISK";
            item[2] = "0";
            for (int i = 0; i < mCards.size(); i++) {
                item[3 + i] = "SD" + (i + 1);
            }
            menu.add(item);
        }
        return menu;
    }

    private String setting(String cmd, String par, String str) {
        if (!mSettings.containsKey(cmd)) {
            return fn(cmd, ERR_CMD_NOT_FOUND);
        }
        if (cmd.equals("2104")) {
            mPlate = str;
            return fn(cmd, OK);
        }
        for (String[] item : menu()) {
            if (item[0].equals(cmd)) {
                int index = parseInt(par, -1);
                if (index < 0 || index >= item.length - 3) {
                    return fn(cmd, ERR_NO_FILE);
                }
                mSettings.put(cmd, par);
            }
        }
        return fn(cmd, OK);
    }

    private String record(String par) {
        if ("1".equals(par)) {
            if (freeSize(card(mCurDisk)) <= 0) {
                return fn("2001", ERR_STORAGE_FULL);
            }
            if (!mRecording) {
                // Starting a recording here only sets the flag and the start time and tells the
                // socket clients; no movie file appears under Novatek/Movie, whereas the camera
                // writes video files to its card while it records.
                mRecording = true;
                mRecordStart = System.currentTimeMillis();
                notifyClients("3020", RET_RECORD_STARTED, null, null);
            }
        } else if ("0".equals(par)) {
            stopRecording();
        }
        return fn("2001", OK);
    }

    private void stopRecording() {
        if (mRecording) {
            mRecording = false;
            notifyClients("3020", RET_RECORD_STOPPED, null, null);
        }
    }

    private String recTime() {
        if (!mRecording) {
            return "0";
        }
        return String.valueOf(Math.max(1, (System.currentTimeMillis() - mRecordStart) / 1000));
    }

    private String changeMode(String par) {
        if (!"1".equals(par)) {
            stopRecording();
        }
        mMode = par;
        return fn("3001", OK);
    }

    private String snapshot(String cmd) {
        File dir = new File(card(mCurDisk), FOLDERS[2]);
        if (freeSize(card(mCurDisk)) <= 0) {
            return fn(cmd, ERR_STORAGE_FULL);
        }
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "_%03dF.JPG", ++mShotIndex);
        File file = new File(dir, name);
        try {
            // The stored photo is always the plain grey placeholder picture, not a frame taken by
            // a camera as on the device.
            Files.write(file.toPath(), placeholderJpeg());
        } catch (IOException e) {
            return fn(cmd, ERR_NO_FILE);
        }
        return fn(cmd, OK, "<File>\n<NAME>" + name + "</NAME>\n<FPATH>" + fpath(file) + "</FPATH>\n</File>\n");
    }

    private String format(String cmd, String par) {
        File card = card(parseInt(par, 0));
        stopRecording();
        File[] children = card.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        for (String folder : FOLDERS) {
            new File(card, folder).mkdirs();
        }
        return fn(cmd, OK);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private String status() {
        StringBuilder sb = new StringBuilder("<Function>\n");
        for (Map.Entry<String, String> e : mSettings.entrySet()) {
            sb.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
        }
        sb.append("<Cmd>3028</Cmd>\n<Status>").append(mPip).append("</Status>\n");
        return xml(sb.append("</Function>\n").toString());
    }

    private String supportedCommands() {
        StringBuilder sb = new StringBuilder("<Function>\n");
        for (String c : COMMANDS) {
            sb.append("<Cmd>").append(c).append("</Cmd>\n");
        }
        for (String[] item : menu()) {
            sb.append("<Cmd>").append(item[0]).append("</Cmd>\n");
        }
        return xml(sb.append("</Function>\n").toString());
    }

    private String menuItems() {
        StringBuilder sb = new StringBuilder("<LIST>\n");
        for (String[] item : menu()) {
            sb.append("<Item>\n<Cmd>").append(item[0]).append("</Cmd>\n<Name>").append(item[1])
                    .append("</Name>\n<MenuList>\n");
            for (int i = 3; i < item.length; i++) {
                sb.append("<Option>\n<Index>").append(i - 3).append("</Index>\n<Id>").append(item[i])
                        .append("</Id>\n</Option>\n");
            }
            sb.append("</MenuList>\n</Item>\n");
        }
        return xml(sb.append("</LIST>\n").toString());
    }

    private String menuList() {
        StringBuilder sb = new StringBuilder("<LIST>\n");
        for (String[] item : menu()) {
            sb.append("<Item>\n<Cmd>").append(item[0]).append("</Cmd>\n");
            for (int i = 3; i < item.length; i++) {
                sb.append("<Option>\n<Cmd>").append(item[0]).append("</Cmd>\n<Index>").append(i - 3)
                        .append("</Index>\n</Option>\n");
            }
            sb.append("</Item>\n");
        }
        return xml(sb.append("</LIST>\n").toString());
    }

    private String deviceInfo(String cmd) {
        return fn(cmd, OK, "<Board>STANDIN</Board>\n<BrandCode>0000</BrandCode>\n<Chip>NVT</Chip>\n"
                + "<CmdVer>1</CmdVer>\n<CustCode>0000</CustCode>\n<CustName>STANDIN</CustName>\n"
                + "<MAC>" + mMac + "</MAC>\n<SDK>1.0</SDK>\n<Type>DVR</Type>\n");
    }

    private String sdInfo(String cmd) {
        StringBuilder sb = new StringBuilder("<List>\n");
        for (int i = 0; i < mCards.size(); i++) {
            File card = mCards.get(i);
            sb.append("<Option>\n<Index>").append(i).append("</Index>\n<Type>").append(i)
                    .append("</Type>\n<Driver>").append(drive(i)).append(":</Driver>\n<Name>SD").append(i + 1)
                    .append("</Name>\n<FreeSize>").append(freeSize(card)).append("</FreeSize>\n<TotalSize>")
                    .append(card.isDirectory() ? mCapacity : 0).append("</TotalSize>\n</Option>\n");
        }
        return fn(cmd, OK, sb.append("</List>\n").toString());
    }

    private String tfCardInfo(String cmd) {
        File card = card(mCurDisk);
        return fn(cmd, OK, "<DiskSize>" + mCapacity + "</DiskSize>\n<FreeSize>" + freeSize(card)
                + "</FreeSize>\n<EmrImage>" + size(new File(card, FOLDERS[2])) + "</EmrImage>\n<EmrVideo>"
                + size(new File(card, FOLDERS[1])) + "</EmrVideo>\n<Normal>" + size(new File(card, FOLDERS[0]))
                + "</Normal>\n");
    }

    private String gpsFiles() {
        StringBuilder sb = new StringBuilder("<LIST>\n");
        for (File f : files(GPS_FOLDER)) {
            sb.append("<File>").append(fpath(f)).append("</File>\n");
        }
        return xml(sb.append("</LIST>\n").toString());
    }

    private String delete(String cmd, String fpath) {
        File file = resolve(fpath);
        if (file == null || !file.isFile()) {
            return fn(cmd, ERR_NO_FILE);
        }
        return fn(cmd, file.delete() ? OK : ERR_NO_FILE);
    }

    /** Toggles the read-only (owner write) bit; a read-only file lists with ATTR 33. */
    private String lock(String cmd, String fpath) {
        File file = resolve(fpath);
        if (file == null || !file.isFile()) {
            return fn(cmd, ERR_NO_FILE);
        }
        try {
            Set<PosixFilePermission> perms = Files.getPosixFilePermissions(file.toPath());
            if (!perms.remove(PosixFilePermission.OWNER_WRITE)) {
                perms.add(PosixFilePermission.OWNER_WRITE);
            }
            Files.setPosixFilePermissions(file.toPath(), perms);
        } catch (IOException | UnsupportedOperationException e) {
            return fn(cmd, ERR_NO_FILE);
        }
        return fn(cmd, OK);
    }

    /**
     * str is "op-target-cur-FPATH": op 1 copies, 2 moves, 0 cancels; target and cur are drives
     * ("B:"). The progress goes out as notification 8015 (Value 100, String = FPATH), the reply
     * says 1 when the file is done and -1 when it failed.
     */
    private String fileOperation(String cmd, String str) {
        String[] p = str.split("-", 4);
        if (p.length < 4 || p[0].equals("0")) {
            return fn(cmd, OK);
        }
        File source = resolve(p[3]);
        int target = p[1].isEmpty() ? -1 : Character.toUpperCase(p[1].charAt(0)) - 'A';
        if (source == null || !source.isFile() || target < 0 || target >= mCards.size()) {
            return fn(cmd, ERR_NO_FILE);
        }
        if (freeSize(card(target)) < source.length()) {
            return fn(cmd, ERR_STORAGE_FULL);
        }
        String relative = p[3].substring(3).replace('\\', '/');
        File dest = new File(card(target), relative);
        try {
            dest.getParentFile().mkdirs();
            Files.copy(source.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            if (p[0].equals("2")) {
                Files.delete(source.toPath());
            }
        } catch (IOException e) {
            return fn(cmd, ERR_NO_FILE);
        }
        notifyClients(cmd, OK, "100", p[3]);
        return fn(cmd, "1");
    }

    // ---------------------------------------------------------------- files

    private File card(int index) {
        return mCards.get(index >= 0 && index < mCards.size() ? index : 0);
    }

    private static char drive(int index) {
        return (char) ('A' + index);
    }

    private List<File> files(String folder) {
        List<File> list = new ArrayList<>();
        for (File card : mCards) {
            File[] children = new File(card, folder).listFiles(File::isFile);
            if (children != null) {
                Arrays.sort(children);
                list.addAll(Arrays.asList(children));
            }
        }
        return list;
    }

    private List<File> allFiles() {
        List<File> list = new ArrayList<>();
        for (String folder : FOLDERS) {
            list.addAll(files(folder));
        }
        return list;
    }

    private String fpath(File file) {
        for (int i = 0; i < mCards.size(); i++) {
            String root = mCards.get(i).getAbsolutePath() + File.separator;
            String path = file.getAbsolutePath();
            if (path.startsWith(root)) {
                return drive(i) + ":\\" + path.substring(root.length()).replace('/', '\\');
            }
        }
        return file.getName();
    }

    /** "A:\Novatek\Movie\x.MP4" to the file on card A, or null outside the cards. */
    private File resolve(String fpath) {
        if (fpath == null || fpath.length() < 4 || fpath.charAt(1) != ':') {
            return null;
        }
        int index = Character.toUpperCase(fpath.charAt(0)) - 'A';
        if (index < 0 || index >= mCards.size()) {
            return null;
        }
        return inside(mCards.get(index), fpath.substring(3).replace('\\', '/'));
    }

    /** An URL path carries no drive: the first card holding it answers. */
    private File resolveUrl(String path) {
        for (File card : mCards) {
            File file = inside(card, path);
            if (file != null && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static File inside(File card, String relative) {
        try {
            File file = new File(card, relative).getCanonicalFile();
            return file.toPath().startsWith(card.getCanonicalFile().toPath()) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static long size(File dir) {
        long total = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += child.isDirectory() ? size(child) : child.length();
            }
        }
        return total;
    }

    private long freeSize(File card) {
        return card.isDirectory() ? Math.max(0, mCapacity - size(card)) : 0;
    }

    private String fileList(List<File> files) {
        StringBuilder sb = new StringBuilder("<LIST>\n");
        for (File f : files) {
            sb.append(fileEntry(f));
        }
        return xml(sb.append("</LIST>\n").toString());
    }

    /** str is "Begin:i&End:j", both indexes included. */
    private String filePage(String str) {
        Matcher m = Pattern.compile("Begin:(\\d+)&End:(\\d+)").matcher(str);
        List<File> files = allFiles();
        StringBuilder sb = new StringBuilder("<LIST>\n");
        if (m.find()) {
            int end = Math.min(Integer.parseInt(m.group(2)), files.size() - 1);
            for (int i = Integer.parseInt(m.group(1)); i <= end; i++) {
                sb.append(fileEntry(files.get(i)));
            }
        }
        return xml(sb.append("</LIST>\n").toString());
    }

    private String fileEntry(File f) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(f.lastModified());
        long date = ((long) (c.get(Calendar.YEAR) - 1980) << 9) | ((c.get(Calendar.MONTH) + 1) << 5)
                | c.get(Calendar.DAY_OF_MONTH);
        long time = (c.get(Calendar.HOUR_OF_DAY) << 11) | (c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) / 2);
        boolean readOnly = f.getParentFile().getName().equals("RO") || !writable(f);
        return "<ALLFile><File>\n<NAME>" + text(f.getName()) + "</NAME>\n<FPATH>" + text(fpath(f)) + "</FPATH>\n<SIZE>"
                + f.length() + "</SIZE>\n<TIMECODE>" + ((date << 16) | time) + "</TIMECODE>\n<TIME>"
                + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(f.lastModified()))
                + "</TIME>\n<ATTR>" + (readOnly ? 33 : 32) + "</ATTR></File>\n</ALLFile>\n";
    }

    private static boolean writable(File f) {
        try {
            return Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OWNER_WRITE);
        } catch (IOException | UnsupportedOperationException e) {
            return f.canWrite();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File file = resolveUrl(path);
        if (file == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long length = file.length();
        long start = 0, end = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        boolean partial = m != null && m.find();
        if (partial) {
            if (m.group(1).isEmpty()) {
                start = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
            }
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
        }
        ex.sendResponseHeaders(partial ? 206 : 200, head || count == 0 ? -1 : count);
        if (head || count == 0) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream os = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                os.write(buf, 0, n);
                count -= n;
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mov")) return "video/quicktime";
        if (n.endsWith(".ts")) return "video/mp2t";
        return "application/octet-stream";
    }

    /** A photo is its own thumbnail; a video gets a plain grey picture. */
    private void thumbnail(HttpExchange ex, String path) throws IOException {
        File file = resolveUrl(path);
        if (file == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (contentType(file.getName()).startsWith("image/")) {
            send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 200, "image/jpeg", placeholderJpeg());
        }
    }

    private static byte[] placeholderJpeg() throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Restart: an uploaded firmware (FW_120.bin is version 120) is the one that runs afterwards. */
    private String restart(String cmd) {
        Matcher version = Pattern.compile("(\\d+)\\.bin$").matcher(mUploadedFirmware == null ? "" : mUploadedFirmware);
        if (version.find()) {
            mVersionCode = Integer.parseInt(version.group(1));
            mUploadedFirmware = null;
        }
        return fn(cmd, OK);
    }

    /** Multipart upload (firmware): the file part is stored as A:\OTA\<filename>. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        String result = "fail";
        if (b.find()) {
            byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            String latin = new String(body, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(latin);
            if (name.find()) {
                int start = latin.indexOf("\r\n\r\n", name.end()) + 4;
                int end = latin.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
                if (start >= 4 && end >= start) {
                    File dir = new File(card(0), OTA_FOLDER);
                    dir.mkdirs();
                    Files.write(new File(dir, new File(name.group(1)).getName()).toPath(),
                            Arrays.copyOfRange(body, start, end));
                    mUploadedFirmware = new File(name.group(1)).getName();
                    result = "ok";
                }
            }
        }
        send(ex, 200, "text/xml", xml("<Function>\n<Cmd>3027</Cmd>\n<Status>" + ("ok".equals(result) ? OK : ERR_NO_FILE)
                + "</Status>\n<String>upload " + result + "</String>\n</Function>\n").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- notification socket

    private void acceptClients() {
        while (!mNotifySocket.isClosed()) {
            try {
                Socket client = mNotifySocket.accept();
                client.setTcpNoDelay(true);
                mClients.add(client);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The device ends the apps' session (its Wi-Fi switched off, say): it tells each on the socket; gives how many. */
    public int disconnectClients() {
        int told = mClients.size();
        notifyClients("3020", RET_DISCONNECT, null, null);
        return told;
    }

    /** The device drops the apps' socket connections without a word, as when its socket restarts. */
    public void dropClients() {
        for (Socket client : mClients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        mClients.clear();
    }

    void notifyClients(String cmd, String status, String value, String string) {
        StringBuilder sb = new StringBuilder("<Function>\n<Cmd>").append(cmd).append("</Cmd>\n<Status>")
                .append(status).append("</Status>\n");
        if (value != null) {
            sb.append(value(value));
        }
        if (string != null) {
            sb.append("<String>").append(text(string)).append("</String>\n");
        }
        byte[] msg = xml(sb.append("</Function>\n").toString()).getBytes(StandardCharsets.UTF_8);
        for (Socket client : mClients) {
            try {
                OutputStream os = client.getOutputStream();
                os.write(msg);
                os.flush();
            } catch (IOException e) {
                mClients.remove(client);
            }
        }
    }

    // ---------------------------------------------------------------- XML

    private static String xml(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body;
    }

    private static String fn(String cmd, String status) {
        return fn(cmd, status, "");
    }

    private static String fn(String cmd, String status, String extra) {
        return xml("<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n" + extra + "</Function>\n");
    }

    private static String value(String v) {
        return "<Value>" + text(v) + "</Value>\n";
    }

    /** Text goes out raw: the app escapes every '&' itself before parsing. */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
