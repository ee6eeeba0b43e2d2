/*
 * Robolectric tests that build the splash activity after installing the app's providers, then
 * follow the intents it starts: first to the home activity, then, after the policy link, to the
 * web page activity. Started intents are read in the order they were queued, so an intent left
 * over from startup must be drained before the one under test is read.
 */
package com.lornenex.pro.dvr.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lornenex.pro.dvr.app.Launcher;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.device.DeviceInfoAct;
import com.lornenex.pro.dvr.app.ui.web.WebContentAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the splash screen goes on to the home screen; its policy link opens the policy page. */
@RunWith(RobolectricTestRunner.class)
public class SplashActTest {

    private SplashAct splash;

    @Before
    public void setUp() throws Exception {
        Launcher.installProviders();
        // setup() runs create, start and resume, so the splash has already queued its start of the
        // home screen by the time each test runs.
        splash = Robolectric.buildActivity(SplashAct.class).setup().get();
    }

    @Test
    public void splashOpensHomeWithConnectButton() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DeviceInfoAct.class.getName(), next.getComponent().getClassName());
        DeviceInfoAct home = Robolectric.buildActivity(DeviceInfoAct.class, next).setup().get();
        assertTrue(home.findViewById(R.id.bt_main).isShown());
    }

    @Test
    public void policyLinkLoadsPolicyPage() {
        // Drains the home-screen intent queued at startup; without this, the read below would
        // return that intent instead of the policy page.
        shadowOf(splash).getNextStartedActivity();
        splash.openUserProtocol();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebContentAct.class.getName(), next.getComponent().getClassName());
        WebContentAct page = Robolectric.buildActivity(WebContentAct.class, next).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // Checks the exact bundled asset URL that the page's web view loaded last.
        assertEquals("file:///android_asset/web_zh.html", shadowOf(web).getLastLoadedUrl());
    }
}
