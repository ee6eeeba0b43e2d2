/*
 * Robolectric tests with a DashcamRule built with (0, 2), whose second card is an SD2 folder under
 * the rule's root. Setup writes a 400-byte file on SD2 and sets the capacity to 1000 before
 * connecting and building the settings activity. tapSetting finds a row by item id, and tapRow
 * waits for that row, scrolls to it and clicks it. One test reads SD2's free size on the memory
 * screen; the other picks the second card in the format picker and confirms.
 */
package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.dashcam.DashcamRule.waitFor;

import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.app.lib.device.module.DeviceSettingItemInfo;
import com.lornenex.pro.dvr.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.dashcam.DashcamRule;

/** A dashcam with two SD cards: the capacity screen and the card picker for formatting. */
@RunWith(RobolectricTestRunner.class)
public class DiskInfoFragTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule(0, 2);

    private DeviceSettingAct act;
    private File second;

    @Before
    public void setUp() throws Exception {
        second = new File(dashcam.getRoot(), "SD2/Novatek/Movie/2024_0101_120000_001F.MP4");
        second.getParentFile().mkdirs();
        Files.write(second.toPath(), new byte[400]);
        // Capacity 1000 minus the 400-byte file gives the 600 bytes free that
        // memoryRowShowsEachCardsSizes expects for SD2.
        dashcam.server().setCapacity(1000);
        dashcam.connect();
        act = Robolectric.buildActivity(DeviceSettingAct.class).setup().get();
    }

    /** Waits for the list of the screen on top and taps the row at position. */
    private static void tapRow(RecyclerView list, int position) {
        // Waits until the adapter holds a row at position, for example at least 2 items for
        // position 1.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapSetting(String itemId) {
        RecyclerView list = act.findViewById(R.id.recycler_view_setting_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<DeviceSettingItemInfo> items = ((SettingListAdapter) list.getAdapter()).getItems();
        // A linear scan over the adapter's items; an id that no item has leads to no tap.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId().equals(itemId)) {
                tapRow(list, i);
            }
        }
    }

    @Test
    public void memoryRowShowsEachCardsSizes() {
        tapSetting("8018");

        RecyclerView cards = act.findViewById(R.id.rv_sd_info_list);
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_sd_title);
        TextView free = cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_free_size);
        assertEquals("SD2", name.getText().toString());
        // Formatted with the same Formatter call, so the expected text uses the device's size
        // units.
        assertEquals(Formatter.formatFileSize(act, 600), free.getText().toString());
    }

    @Test
    public void formatFormatsOnlyThePickedCard() throws Exception {
        File first = new File(dashcam.card(), "Novatek/Movie/2024_0101_130000_002F.MP4");
        Files.write(first.toPath(), new byte[]{1});

        tapSetting("3010");
        Fragment settings = act.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The picker is a child fragment of the settings fragment in fl_content, tagged with its
        // full class name.
        Fragment picker = settings.getChildFragmentManager().findFragmentByTag(DiskFormatDialogFrag.class.getName());
        tapRow(picker.getView().findViewById(R.id.recycler_format_list), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_sure).performClick();

        waitFor(() -> !second.exists());
        // Only the picked card (row 1, SD2) is emptied, so the file on the first card must
        // survive.
        assertTrue(first.exists());
    }
}
