/*
 * Checks the billing side of MainActivity under Robolectric by calling the app's billing listeners
 * and tasks directly with built BillingResult codes. Setup queries only on success, and purchase
 * updates must verify before anything changes. Purchase signatures verify only under their own
 * key, and the restart button relaunches the app after a delay.
 */
package com.privovia.gameboosterx;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import app.boost.BillingSetupListener;
import app.boost.PurchaseListener;
import app.boost.PurchaseRefreshTask;
import app.boost.RestartListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

import util.system.NotificationHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends BoosterTest {

    /**
     * Code 0 is BillingResponseCode.OK; the tests use 1 and 3 as codes that are not OK.
     */
    public static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public MainActivity start() {
        // setup creates, starts and resumes the activity, and idling runs whatever that posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void setupQueriesNothingUnlessItSucceeded() {
        MainActivity activity = start();
        new BillingSetupListener(activity).onBillingSetupFinished(result(3));
        // A failed setup with code 3 posts nothing, so the main looper stays idle.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        new BillingSetupListener(activity).onBillingSetupFinished(result(0));
        // A successful setup posts its query to the main looper.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        idle();
        assertNull(app.skuDetails);
    }

    @Test
    public void purchaseUpdatesAreCheckedBeforeAnythingChanges() throws Exception {
        MainActivity activity = start();
        String json = "{\"productId\":\"yearly_subscription_fps\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}";
        // This purchase fails the signature check, so the listener shows the cannot-verify toast
        // and the FPS flag stays off.
        new PurchaseListener(activity).onPurchasesUpdated(result(0), Collections.singletonList(new Purchase(json, "c2lnbmF0dXJl")));
        assertEquals(activity.getString(R.string.purchase_cannot_verify), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSettings().isFpsEnabled());

        // A code that is not OK and a null purchase list must both show no toast at all.
        int toasts = ShadowToast.shownToastCount();
        new PurchaseListener(activity).onPurchasesUpdated(result(1), Collections.singletonList(new Purchase(json, "c2lnbmF0dXJl")));
        new PurchaseListener(activity).onPurchasesUpdated(result(0), null);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The refresh does nothing while the client isn't ready: no service answers here.
        app.getSettings().setFpsEnabled(true);
        new PurchaseRefreshTask(activity).run();
        assertTrue(app.getSettings().isFpsEnabled());

        // An OK acknowledge response shows the thanks toast.
        activity.purchaseListener.onAcknowledgePurchaseResponse(result(0));
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signaturesVerifyOnlyUnderTheirKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair signs the JSON, and NO_WRAP keeps the Base64 strings on one
        // line.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{\"orderId\":\"1\"}".getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(NotificationHelper.verifyPurchase(key, "{\"orderId\":\"1\"}", signature));
        // Changed data, an empty signature and an empty key all give false rather than an
        // exception.
        assertFalse(NotificationHelper.verifyPurchase(key, "{\"orderId\":\"2\"}", signature));
        assertFalse(NotificationHelper.verifyPurchase(key, "{\"orderId\":\"1\"}", ""));
        assertFalse(NotificationHelper.verifyPurchase("", "{\"orderId\":\"1\"}", signature));
        try {
            // A key string that doesn't decode to an RSA public key must throw IOException, not
            // return false.
            NotificationHelper.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", "{\"orderId\":\"1\"}", signature);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void restartButtonFinishesAndStartsTheAppAgain() {
        MainActivity activity = start();
        shadowOf(app).clearNextStartedActivities();
        // The positive click finishes the activity at once, but nothing is started until 500 ms
        // have passed.
        new RestartListener(activity).onClick(null, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        idleFor(500);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // NEW_TASK must be set, since the relaunch is started from the application context.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
