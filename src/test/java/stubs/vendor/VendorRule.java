package stubs.vendor;

import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.app.lib.device.db.DatabaseHelper;
import com.lornenex.app.lib.device.utils.DeviceDatabase;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Runs the vendor stand-in on temporary firmware/log folders and points DeviceConstants.VENDOR_URL at
 * it, and the reachability pings at this machine.
 */
public class VendorRule extends TemporaryFolder {
    private VendorServer mServer;
    private String mVendorUrl;

    @Override
    protected void before() throws Throwable {
        super.before();
        mServer = new VendorServer(0, newFolder("firmware"), new File(getRoot(), "logs"));
        mServer.start();
        mVendorUrl = DeviceConstants.INSTANCE.getVENDOR_URL();
        DeviceConstants.INSTANCE.setVENDOR_URL(mServer.getBaseUrl());
        DeviceConstants.INSTANCE.setPING_HOST("127.0.0.1");
        reopenDeviceDatabase();
    }

    /**
     * DeviceDatabase is a process-wide singleton, while Robolectric gives each test a new data
     * folder; the OTA code opens lornenex.db itself, so the singleton is pointed at this test's file.
     */
    private static void reopenDeviceDatabase() throws ReflectiveOperationException {
        DeviceDatabase db = DeviceDatabase.DeviceDatabaseHolder.getInstance(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"openHelper", "daoMaster", "daoSession"}) {
            Field field = DeviceDatabase.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(db, name.equals("openHelper")
                    ? new DatabaseHelper(RuntimeEnvironment.getApplication(), "lornenex.db", null) : null);
        }
    }

    @Override
    protected void after() {
        mServer.stop();
        DeviceConstants.INSTANCE.setVENDOR_URL(mVendorUrl);
        DeviceConstants.INSTANCE.setPING_HOST(null);
        super.after();
    }

    /** Puts a firmware file on the server; its version is the number before ".bin". */
    public File firmware(String name, byte[] content) throws IOException {
        return Files.write(new File(getRoot(), "firmware/" + name).toPath(), content).toFile();
    }

    public File logs() {
        return new File(getRoot(), "logs");
    }
}
