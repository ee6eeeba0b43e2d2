package sender;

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

import stubs.dashcam.DashcamRule;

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

        File[] crash = new File[1];
        DashcamRule.waitFor(() -> {
            File[] files = new File(app.getCacheDir(), "log/action").listFiles((dir, name) -> name.endsWith("_crash.log"));
            crash[0] = files == null || files.length == 0 ? null : files[0];
            return crash[0] != null && crash[0].length() > 0;
        });
        assertTrue(new String(Files.readAllBytes(crash[0].toPath())).contains("IllegalStateException: boom"));
    }
}
