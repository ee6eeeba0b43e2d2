package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertEquals;
import static stubs.dashcam.DashcamRule.waitFor;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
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

import java.lang.reflect.Method;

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

    /** Presses the key labelled label on the keyboard the screen shows, as a touch on that key does. */
    private static void press(ViewGroup boxes, String label) throws Exception {
        KeyboardView view = boxes.getRootView().findViewById(R.id.keyboard_view);
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label + " on the keyboard shown");
    }

    private static void type(ViewGroup boxes, String plate) throws Exception {
        for (int i = 0; i < plate.length(); i++) {
            press(boxes, plate.substring(i, i + 1));
        }
    }

    /** Taps the confirm button and waits for the device's answer. */
    private static void save(ViewGroup boxes) {
        ShadowToast.reset();
        boxes.getRootView().findViewById(R.id.btn_confirm).performClick();
        String saved = boxes.getContext().getString(R2.StringRes2.alert_dvr_succeed);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void typedPlateIsStoredOnTheDeviceAndReadBack() throws Exception {
        ViewGroup boxes = open();
        type(boxes, "京A12345");
        save(boxes);
        assertEquals("02413132333435", dashcam.query("2204", "<String>([^<]*)"));

        boxes = open();
        assertEquals("京A12345", shown(boxes));
        // Each key overwrites the box it lands in: only the province changes; then the last digit goes.
        type(boxes, "沪A12345");
        press(boxes, "Del");
        press(boxes, "Del");
        save(boxes);
        assertEquals("0a4131323334", dashcam.query("2204", "<String>([^<]*)"));

        for (int i = 0; i < 12; i++) {
            press(boxes, "Del");
        }
        assertEquals("", shown(boxes));
        save(boxes);
        assertEquals("00", dashcam.query("2204", "<String>([^<]*)"));
        assertEquals("", shown(open()));
    }
}
