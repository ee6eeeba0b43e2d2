/*
 * Robolectric tests for the device settings activity against a DashcamRule server. open connects
 * the rule, builds the activity and waits for the settings list. item and tap find rows by item id
 * in the SettingListAdapter, and tap scrolls and idles so the row has a view holder. setting and
 * dashcam.query read the device's state back with a regex capture. Where the starting state
 * matters, a test changes the device or the card before calling open.
 */
package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.dashcam.DashcamRule.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.app.lib.device.module.DeviceSettingItemInfo;
import com.lornenex.pro.dvr.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.res.R2;
import stubs.dashcam.DashcamRule;

/** The device settings screen against the dashcam stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private DeviceSettingAct act;
    private RecyclerView list;

    private void open() {
        // Connects before building the activity; the list wait below relies on the device
        // answering.
        dashcam.connect();
        act = Robolectric.buildActivity(DeviceSettingAct.class).setup().get();
        list = act.findViewById(R.id.recycler_view_setting_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private DeviceSettingItemInfo item(String itemId) {
        List<DeviceSettingItemInfo> items = ((SettingListAdapter) list.getAdapter()).getItems();
        // get() throws when no item has that id, so a missing row fails the test at this point.
        return items.stream().filter(i -> i.getItemId().equals(itemId)).findFirst().get();
    }

    /** Taps the row of one setting. */
    private void tap(String itemId) {
        int position = ((SettingListAdapter) list.getAdapter()).getItems().indexOf(item(itemId));
        // Scrolling and idling lay out the row, so findViewHolderForAdapterPosition does not
        // return null for an off-screen item.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(int id) {
        // Looks the view up only inside the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private String setting(String cmd) {
        // Queries 3014 and captures the Status digits that follow the matching Cmd; for example,
        // cmd 2003 yields "3" after option 3 is picked.
        return dashcam.query("3014", "<Cmd>" + cmd + "</Cmd>\\s*<Status>(\\d+)");
    }

    private String text(int resId) {
        return act.getString(resId);
    }

    @Test
    public void pickedOptionChangesTheDeviceSetting() {
        open();

        tap("2003");
        // The options appear in a separate window outside the activity's view tree, so they are
        // found among the window manager's root views by their RecyclerView id.
        RecyclerView options = ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews().stream()
                .map(v -> (RecyclerView) v.findViewById(R.id.recycler_view_pop_list))
                .filter(v -> v != null).findFirst().get();
        // Position 3 is expected to become status "3" on the device and value "5MIN" in the list.
        options.findViewHolderForAdapterPosition(3).itemView.performClick();

        waitFor(() -> "3".equals(setting("2003")) && text(R2.StringRes2.alert_dvr_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5MIN", item("2003").getItemValue());
        // fl_view must be GONE once the change has completed.
        assertEquals(View.GONE, act.findViewById(R.id.fl_view).getVisibility());
    }

    @Test
    public void plateNumberRowOpensThePlateScreen() {
        open();

        tap("2104");

        assertEquals(SettingPlateNumberAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingTheSettingsStopsTheRecording() {
        // Sends 2001 with par=1 before the screen opens; after open, the rule's recording time
        // must be 0.
        dashcam.query("2001&par=1", "<Status>(-?\\d+)");

        open();

        assertEquals(0, dashcam.recTime());
    }

    @Test
    public void newWiFiNameIsSentThenWiFiRestartIsOffered() {
        open();

        tap("3003");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("NEWCAM");
        click(R.id.alert_sure);

        // Polls both conditions together, because the new name reaching the device and the
        // follow-up CommonAlertDialog both arrive asynchronously.
        waitFor(() -> "NEWCAM".equals(dashcam.query("3029", "<SSID>([^<]*)")) && ShadowDialog.getLatestDialog() instanceof com.lornenex.pro.dvr.app.ui.dialog.CommonAlertDialog);
        assertEquals(text(R2.StringRes2.alert_restart_wifi_effect), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title)).getText().toString());
    }

    @Test
    public void tooShortWiFiNameIsRefused() {
        open();

        tap("3003");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("CAM");
        click(R.id.alert_sure);

        // The three-letter "CAM" fails the length check: a toast shows, the dialog stays open, and
        // the device keeps its original name.
        assertEquals(text(R2.StringRes2.toast_wifi_ssid_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertEquals("CARDV_STANDIN", dashcam.query("3029", "<SSID>([^<]*)"));
    }

    @Test
    public void newWiFiPasswordIsSent() {
        open();

        tap("3004");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("87654321");
        click(R.id.alert_sure);

        waitFor(() -> "87654321".equals(dashcam.query("3029", "<PASSPHRASE>([^<]*)")));
    }

    @Test
    public void formatEmptiesTheCard() throws Exception {
        File video = new File(dashcam.card(), "Novatek/Movie/2024_0101_120000_001F.MP4");
        // A file written on the card before open must be gone after the format succeeds.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        open();

        tap("3010");
        click(R.id.alert_sure);

        waitFor(() -> text(R2.StringRes2.alert_format_sd_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video.exists());
    }

    @Test
    public void withoutCardTheListShowsAndFormatSaysCardIsMissing() {
        // With the card directory deleted, the list must still load, formatting must report a
        // missing card, and the directory must not come back.
        dashcam.delete();
        open();

        tap("3010");
        click(R.id.alert_sure);

        waitFor(() -> text(R2.StringRes2.sd_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dashcam.card().exists());
    }

    @Test
    public void factoryResetRestoresTheDefaults() {
        // Sets 2003 to 3 before open, so the list starts at 5MIN; after the reset the device
        // status returns to 1 and the row to 1MIN.
        dashcam.query("2003&par=3", "<Status>(-?\\d+)");
        open();
        assertEquals("5MIN", item("2003").getItemValue());

        tap("3011");
        click(R.id.alert_sure);

        waitFor(() -> text(R2.StringRes2.alert_dvr_reset_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", setting("2003"));
        assertEquals("1MIN", item("2003").getItemValue());
    }
}
