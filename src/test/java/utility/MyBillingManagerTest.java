/*
 * Drives the ad-removal purchase through SplashScreenActivity's buy button. start lets the billing
 * connection and product query finish on the main looper, and buyAndContinue confirms the product
 * dialog. Each outcome shows as a toast and as the purchase token saved in shared preferences.
 * BillingClient.setOwnedPurchaseToken decides whether a purchase and its recheck succeed, and
 * tearDown clears it because it is static.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.SplashScreenActivity;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.raj.bocw.R;

import constants.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: buying the ad removal from the launcher screen, against the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBillingManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		BillingClient.setOwnedPurchaseToken(null);
	}

	private SplashScreenActivity start() {
		// setup() plus draining the looper delivers the connection callback and the product list
		// before the buy button can be pressed.
		SplashScreenActivity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idle();
		return screen;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void buyAndContinue(SplashScreenActivity screen) {
		screen.findViewById(R.id.btBuy).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select Your Choice", shadowOf(dialog).getTitle());
		// The first item starts with PRODUCT_ID, which shows the dialog lists the queried product.
		assertTrue(shadowOf(dialog).getItems()[0].toString().startsWith(Constants.PRODUCT_ID));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String storedKey() {
		return app.getSharedPreferences(Constants.PREFS_NAME, 0).getString(Constants.PURCHASE_KEY, null);
	}

	@Test
	public void buyWithoutPaymentIsCancelled() {
		buyAndContinue(start());
		assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
		assertFalse(MyBillingManager.getPurchaseFlag(app));
		assertNull(storedKey());
	}

	@Test
	public void ownedPurchaseIsStoredAndHidesBuyOnNextStart() {
		BillingClient.setOwnedPurchaseToken("token-1");
		buyAndContinue(start());
		assertEquals("token-1", storedKey());
		assertTrue(MyBillingManager.getPurchaseFlag(app));
		// A new screen reads the stored purchase flag in onCreate and hides the buy button.
		assertEquals(View.GONE, start().findViewById(R.id.btBuy).getVisibility());
	}

	@Test
	public void storedTokenIsRecheckedOnStart() {
		BillingClient.setOwnedPurchaseToken("token-1");
		// On start, a stored key is checked again against the billing client: the flag stays true
		// while the token is owned and turns false once it is not.
		MyBillingManager.setPurchaseKey(app, "token-1");
		start();
		assertTrue(MyBillingManager.getPurchaseFlag(app));

		BillingClient.setOwnedPurchaseToken(null);
		start();
		assertFalse(MyBillingManager.getPurchaseFlag(app));
	}

	@Test
	public void buyBeforeProductListHasLoadedSaysTryAgain() {
		// create() without draining the looper leaves the product query unanswered, so pressing
		// buy shows the retry toast and no dialog.
		SplashScreenActivity screen = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
		screen.findViewById(R.id.btBuy).performClick();
		idle();
		assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
