/*
 * Checks two ends of AbNetDelegate's reply handling: a direct parserData call on an XML string,
 * and a round trip through a local DashcamServer where a file copy fails. The second test changes
 * the process-wide DeviceConstants base URL, so it saves the old value first and puts it back in a
 * finally block. The device must be observed without errors on the builder before DeviceActionImpl
 * sends commands through that same builder.
 */
package com.lordenor.lib.net;

import static org.junit.Assert.assertEquals;

import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.app.lib.device.exception.FileOperationException;
import com.lornenex.app.lib.device.module.CommonInfo;
import com.lornenex.app.lib.novatek.control.impl.cmd.DeviceActionImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.control.impl.DeviceBridgeImpl;
import app.control.impl.DeviceBridgeImplTest;
import stubs.dashcam.DashcamServer;

/** Dashcam replies: the XML parsed into the bean the code reads, and a failing status. */
@RunWith(RobolectricTestRunner.class)
public class AbNetDelegateTest {

    @Rule
    public TemporaryFolder sd = new TemporaryFolder();

    @Test
    public void replyIsParsedIntoCommonInfo() {
        // The context-only builder is enough here because parserData works on the given string and
        // sends no request.
        AbNetDelegate delegate = new AbNetDelegate.Builder(RuntimeEnvironment.getApplication()).build();

        // The Value holds a bare ampersand, which strict XML rejects; the assertions require the
        // parser to return it exactly as written.
        CommonInfo info = delegate.parserData(CommonInfo.class,
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3012</Cmd>\n<Status>0</Status>\n"
                        + "<Value>NVT_1.0 & beta</Value>\n</Function>");

        assertEquals("3012", info.getCmd());
        assertEquals("0", info.getStatus());
        assertEquals("NVT_1.0 & beta", info.getValue());
    }

    @Test
    public void storageFullStatusIsRaisedAsFileOperationException() throws Exception {
        // Card A holds one movie of 1024 zero bytes at the path that the command below names.
        File movie = new File(sd.newFolder("A"), "Novatek/Movie/2024_0101_000000_001F.MP4");
        movie.getParentFile().mkdirs();
        Files.write(movie.toPath(), new byte[1024]);
        // the second card is no folder: it has no room for the copy
        Files.write(sd.newFile("B").toPath(), new byte[0]);
        DashcamServer server = new DashcamServer(0, 0, new File(sd.getRoot(), "A"), new File(sd.getRoot(), "B"));
        server.start();
        String baseUrl = DeviceConstants.INSTANCE.getBASE_URL();
        // DeviceConstants is shared by the whole process, so it points at the server only for this
        // test and is restored in the finally block.
        DeviceConstants.INSTANCE.setBASE_URL(server.getBaseUrl());
        try {
            AbNetDelegate.Builder builder = new AbNetDelegate.Builder(server.getBaseUrl(), RuntimeEnvironment.getApplication());
            // The device is observed first and must raise no error; only after that is the file
            // operation sent.
            DeviceBridgeImplTest.await(new DeviceBridgeImpl(builder).observeDevice()).assertNoErrors();
            DeviceActionImpl action = new DeviceActionImpl(builder);

            // The operation must end as a FileOperationException error on the stream, not as an
            // emitted value.
            DeviceBridgeImplTest.await(action.remoteFileOperation("1-B:-A:-A:\\Novatek\\Movie\\2024_0101_000000_001F.MP4"))
                    .assertError(FileOperationException.class);
        } finally {
            server.stop();
            DeviceConstants.INSTANCE.setBASE_URL(baseUrl);
        }
    }
}
