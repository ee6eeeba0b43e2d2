package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertEquals;
import static stubs.dashcam.DashcamRule.waitFor;

import android.view.ViewGroup;
import android.widget.EditText;

import com.lornenex.pro.dvr.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.R2;
import stubs.dashcam.DashcamRule;

/** The plate number stamped on the video, written to and read from the dashcam stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingPlateNumberActTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    @Before
    public void setUp() {
        dashcam.connect();
    }

    /** Opens the screen and waits until it has shown the plate read from the device. */
    private static ViewGroup open() {
        SettingPlateNumberAct act = Robolectric.buildActivity(SettingPlateNumberAct.class).setup().get();
        ViewGroup boxes = act.findViewById(R.id.license_plate_container);
        waitFor(() -> boxes.getChildCount() == 8 && boxes.getChildAt(7).getTag() != null);
        return boxes;
    }

    private static String shown(ViewGroup boxes) {
        StringBuilder plate = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            plate.append(((EditText) boxes.getChildAt(i)).getText());
        }
        return plate.toString();
    }

    @Test
    public void typedPlateIsStoredOnTheDeviceAndReadBack() {
        ViewGroup boxes = open();
        String plate = "京A12345";
        for (int i = 0; i < plate.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(plate.substring(i, i + 1));
        }

        boxes.getRootView().findViewById(R.id.btn_confirm).performClick();

        String saved = boxes.getContext().getString(R2.StringRes2.alert_dvr_succeed);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("02413132333435", dashcam.query("2204", "<String>([^<]*)"));
        assertEquals(plate, shown(open()));
    }
}
