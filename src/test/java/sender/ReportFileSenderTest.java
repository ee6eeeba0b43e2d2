package sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.acra.ReportField;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSenderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ServiceLoader;

/** Crash reports: the sender ACRA finds through the app's ServiceLoader entry writes them into the log folder. */
@RunWith(RobolectricTestRunner.class)
public class ReportFileSenderTest {

    @Test
    public void crashReportIsWrittenToCrashLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashReportData report = new CrashReportData();
        report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: boom");

        for (ReportSenderFactory factory : ServiceLoader.load(ReportSenderFactory.class, ReportSenderFactory.class.getClassLoader())) {
            factory.create(app, new CoreConfigurationBuilder().build()).send(app, report);
        }

        // ACRA's sender process may end once send returns, so the file must be there by then.
        File[] crash = new File(app.getCacheDir(), "log/action").listFiles((dir, name) -> name.endsWith("_crash.log"));
        assertEquals(1, crash.length);
        assertTrue(new String(Files.readAllBytes(crash[0].toPath())).contains("IllegalStateException: boom"));
    }
}
