/*
 * Robolectric tests that drive MainActivity through a Phone helper and check the unlock purchase
 * flow, the first-run tutorial selector and the About page. Each test builds a fresh Phone, then
 * acts by clicking views or by calling listeners directly. It advances the looper with idle or
 * pass, then asserts on activity fields, dialogs and started intents. PurchaseHelper flags such as
 * setPurchased and setSetupFails are set before the step whose outcome they decide. tearDown
 * resets Phone's shared state after every test.
 */
package com.evtetix.proshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evtetix.proshot.billing.CameraFailure;
import com.evtetix.proshot.billing.PurchaseHelper;
import com.evtetix.proshot.session.CameraResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The unlock flow on the billing stand-in, and the tutorial and About screens. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    @After
    public void tearDown() {
        // Runs after every test, failed ones included, as JUnit's @After does, so the next test's
        // new Phone starts from Phone's reset state.
        Phone.tearDown();
    }

    @Test
    public void unpaidTheUnlockButtonShowsThePriceAndThePurchaseEndsWithoutUnlocking() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        phone.openSettings();
        // The price label belongs to the settings panel that openSettings just showed, and the
        // test expects the exact formatted text.
        assertEquals("$2.99", ((TextView) activity.findViewById(R.id.proshotPriceText)).getText().toString());
        // No setPurchased(true) was made, so the purchase this starts ends unpaid: cameraReady
        // stays false and the unlock button stays visible.
        activity.unlockAppButton.performClick();
        phone.idle();
        assertFalse(activity.cameraReady);
        assertEquals(View.VISIBLE, activity.unlockAppButton.getVisibility());
    }

    @Test
    public void purchaseFromTheUnlockDialogUnlocksTheApp() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        // While the app is locked, the camera button brings up the unlock dialog instead of
        // shooting.
        activity.cameraButton.performClick();
        phone.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The purchase outcome has to be set before the dialog's positive button starts the
        // purchase, or that purchase would end unpaid as in the test above.
        PurchaseHelper.setPurchased(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        assertTrue(activity.cameraReady);
        assertEquals(View.GONE, activity.unlockAppButton.getVisibility());
        // Once unlocked, the same button starts a focus run, and after 200 ms of looper time
        // afState reads 2.
        activity.cameraButton.performClick();
        phone.pass(200);
        assertEquals(2, activity.afState);
    }

    @Test
    public void storeSetupFailureShowsTheErrorDialog() throws Exception {
        // The failure flag is set before the Phone is built, because the error dialog is expected
        // right after launch with no further step.
        PurchaseHelper.setSetupFails(true);
        new Phone();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error contacting Google Play Store", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void purchaseErrorsLeaveTheAppLocked() throws Exception {
        Phone phone = new Phone();
        MainActivity activity = phone.activity;
        // A failed inventory query.
        new ProStateListener(activity).onResult(new CameraFailure(false), null);
        assertFalse(activity.cameraReady);
        // A purchase made for another device.
        new ConnectionListener(activity).onSession(new CameraFailure(true), new CameraResult("0001", "another device"));
        assertFalse(activity.cameraReady);
        assertEquals(View.VISIBLE, activity.unlockAppButton.getVisibility());
        // A cancelled purchase.
        new ConnectionListener(activity).onSession(new CameraFailure(false), null);
        assertFalse(activity.cameraReady);
    }

    @Test
    public void firstRunOpensTheTutorialWhoseStartRunsTheDemoOnce() throws Exception {
        Phone phone = new Phone();
        // On a first run, MainActivity starts the tutorial selector by itself.
        Intent started = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(TutorialSelectorActivity.class.getName(), started.getComponent().getClassName());

        // The selector is built from the very intent MainActivity started, so it sees the same
        // extras.
        ActivityController<TutorialSelectorActivity> tutorial = Robolectric.buildActivity(TutorialSelectorActivity.class, started).setup();
        TutorialSelectorActivity selector = tutorial.get();
        // 9000 ms of looper time lets the first-run intro finish: a 500 ms delay before the logo
        // fade-in, the 2000 ms logo timer, then the overlay and logo fades.
        phone.pass(9000);
        assertTrue(AppSettings.prefs.getBoolean("HAS_PLAYED_INTRO"));
        assertEquals(View.GONE, selector.introOverlay.getVisibility());
        assertEquals(View.VISIBLE, selector.selectorLayout.getVisibility());
        // Start fades the selector out over 300 ms before finishing, so 500 ms is enough to see
        // isFinishing.
        selector.findViewById(R.id.tutorialStartButton).performClick();
        phone.pass(500);
        assertTrue(selector.isFinishing());

        // Pausing and resuming MainActivity is how the test returns to it. No second selector may
        // start, and the tutorial that Start set pending must now be flagged.
        phone.controller.pause().resume();
        phone.idle();
        assertNull(shadowOf(phone.activity).getNextStartedActivity());
        assertTrue(phone.activity.introPending);
        // The first tutorial step, "1/4", shows after 1600 ms.
        phone.pass(1600);
        assertEquals("1/4", phone.activity.tutorialProgressText.getText().toString());
        // 30000 ms lets the whole demo run, after which introPending is cleared and the tutorial
        // background is gone.
        phone.pass(30000);
        assertFalse(phone.activity.introPending);
        assertEquals(View.GONE, phone.activity.tutorialBackground.getVisibility());
    }

    @Test
    public void closeLeavesTheTutorialWithoutTheDemo() throws Exception {
        Phone phone = new Phone();
        // With the intro marked as played, the selector skips it and shows at once, so one idle is
        // enough before it is checked.
        AppSettings.prefs.putBoolean("HAS_PLAYED_INTRO", true);
        TutorialSelectorActivity selector = Robolectric.buildActivity(TutorialSelectorActivity.class).setup().get();
        phone.idle();
        assertEquals(View.VISIBLE, selector.selectorLayout.getVisibility());
        selector.findViewById(R.id.tutorialCloseButton).performClick();
        phone.pass(500);
        assertTrue(selector.isFinishing());
        // Close finishes the selector without setting the tutorial pending, so the resumed
        // MainActivity has nothing to play.
        phone.controller.pause().resume();
        phone.idle();
        assertFalse(phone.activity.introPending);
    }

    @Test
    public void aboutPageOpensPrivacyInstagramAndTheTutorial() throws Exception {
        Phone phone = new Phone();
        // The About button may start other activities first, so the loop skips started intents
        // until it finds one for AboutPageActivity.
        phone.activity.aboutButtonButtonContainer.performClick();
        Intent about = shadowOf(phone.activity).getNextStartedActivity();
        while (about != null && !AboutPageActivity.class.getName().equals(about.getComponent().getClassName())) {
            about = shadowOf(phone.activity).getNextStartedActivity();
        }
        AboutPageActivity page = Robolectric.buildActivity(AboutPageActivity.class, about).setup().get();
        // The privacy and social buttons each start an ACTION_VIEW intent. Only the second one's
        // data is checked for its host.
        page.findViewById(R.id.privacyButton).performClick();
        Intent privacy = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        page.findViewById(R.id.instagramButton).performClick();
        Intent instagram = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertTrue(instagram.getDataString().contains("instagram.com"));
        // The tutorial button opens the selector again and also finishes the About page.
        page.findViewById(R.id.tutorialButton).performClick();
        assertEquals(TutorialSelectorActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
