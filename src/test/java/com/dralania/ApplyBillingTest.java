/*
 * Robolectric tests that drive the promote, credit-package and upgrade screens and then read back
 * what the server State recorded. Each test signs a user up or reuses the applications tests'
 * helpers. It walks the screens by clicking views and building the activities they start, then
 * waits, under the State's lock, until a transaction reaches the expected status. transaction()
 * polls that State, and moreRows() builds the home screen on page 4 to reach the More list.
 * Assertions cover both what the screens show and the flags the server kept.
 */
package com.dralania;

import static com.dralania.ApplyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.InAppBillingPackageCreatorActivity;
import com.dralania.activites.JobApplicationDetailsActivity;
import com.dralania.activites.UpgradeActivity;
import com.dralania.network.requests.GetInAppTransitionIDRequest;
import com.dralania.utils.PaymentUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** Promoting an application, buying credits, upgrading; the billing stand-in answers unpaid. */
public class ApplyBillingTest extends AppTest {

    /** The user's transactions for a product, waiting until one is in the given status. */
    static Map<String, String> transaction(State st, State.User u, String product, String status) {
        // A one-slot array lets the lambda passed to waitFor hand its match back, since a lambda
        // can only capture effectively final locals.
        Map<String, String>[] found = new Map[1];
        waitFor(() -> {
            // The State is locked while its transactions are scanned, as the tests' other reads
            // and writes of it are.
            synchronized (st) {
                // When several transactions match, the last one met wins; with no match the slot
                // stays null and waitFor keeps polling.
                for (Map<String, String> t : st.transactions.values())
                    if (u.id.equals(t.get("user")) && product.equals(t.get("product")) && status.equals(t.get("status")))
                        found[0] = t;
            }
            return found[0] != null;
        });
        // The map returned is the State's own record, so a caller can keep watching its status
        // change, as the pending-transaction test does.
        return found[0];
    }

    static ListView moreRows() {
        // The extra asks the home screen to open on page 4, the page whose fragment holds the More
        // list.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("EXTRA_GO_TO_PROFILE_TAB", 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        ViewPager tabs = home.findViewById(R.id.viewPager);
        // Taking the fragment through the pager's adapter reaches that page's list without swiping
        // to it.
        ListView more = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 4)).getView().findViewById(R.id.listView);
        // The list counts as loaded only once it has more than three rows, so callers may read row
        // 0 and search every row.
        waitFor(() -> more.getAdapter() != null && more.getAdapter().getCount() > 3);
        return more;
    }

    @Test
    public void promoteSpendsACreditAndWithoutOneTheUnpaidPurchaseIsCancelled() {
        State st = server.state();
        // The assertions below rely on applications.get(1) being the 10002 application and get(0)
        // being the 10003 one.
        State.User u = ApplyApplicationsTest.applied(st, 10002, 10003);
        // Exactly one credit, so the first promotion uses it up and the second has to go through
        // the package screen.
        credits(st, u, 1);
        JobApplicationDetailsActivity first = ApplyApplicationsTest.details(10002);
        waitForText(first, "Java Backend Engineer");
        click(first, R.id.promoteButton);
        // The label turns to Promoted only after the promotion request has succeeded.
        waitFor(() -> "Promoted".equals(((TextView) first.findViewById(R.id.promoteButton)).getText().toString()));
        assertEquals("Your application has been promoted successfully.", shadowOf(dialog()).getMessage().toString());
        assertTrue(u.applications.get(1).highlighted);

        // no credit left: Promote is still offered and opens the package screen, whose purchase the stand-in leaves unpaid
        JobApplicationDetailsActivity second = ApplyApplicationsTest.details(10003);
        waitForText(second, "IT Support Specialist");
        waitFor(() -> rank(second).equals("2")); // ranked last, second of two
        assertEquals(View.VISIBLE, second.findViewById(R.id.promoteButton).getVisibility());
        click(second, R.id.promoteButton);
        InAppBillingPackageCreatorActivity packages = follow(second, InAppBillingPackageCreatorActivity.class);
        // followed is replaced by the next follow call, so the opening intent is kept here for
        // giveBack.
        Intent opened = followed;
        click(packages, R.id.type2Layout);
        click(packages, R.id.PromoteButton);
        // Blocks until the server holds a cancelled type-2 credit transaction for this user.
        transaction(st, u, "com.android.bayt.type2.promotion.credit", "cancelled");
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Error purchasing"));
        packages.onBackPressed();
        giveBack(second, opened, packages);
        // 0 in EXTRA_PROMOTION_STATUS means no promotion took place; the default -1 would mean the
        // extra was never set.
        assertEquals(0, shadowOf(packages).getResultIntent().getIntExtra("EXTRA_PROMOTION_STATUS", -1));
        assertFalse("Promoted".equals(((TextView) second.findViewById(R.id.promoteButton)).getText().toString()));
        // The failed purchase must leave the 10003 application unhighlighted on the server.
        assertFalse(u.applications.get(0).highlighted);
    }

    @Test
    public void upgradeFromMoreCancelsTheUnpaidPurchaseAndPremiumSeesNoOffer() {
        State st = server.state();
        // A fresh user is not premium, so the More list puts the upgrade offer in row 0.
        State.User u = signUp(st, "m", true, true);
        ListView more = moreRows();
        assertEquals("Upgrade to Premium", rowTexts(more).get(0));
        more.performItemClick(null, 0, 0);
        UpgradeActivity upgrade = follow((android.app.Activity) more.getContext(), UpgradeActivity.class);
        // The upgrade screen is told through the from extra that it was opened from the More list.
        assertEquals(UpgradeActivity.FROM_MORE, followed.getIntExtra("from", -1));
        click(upgrade, R.id.llThreeMonths);
        click(upgrade, R.id.tvUpgrade);
        transaction(st, u, "com.android.bayt.premium.month3.subscription", "cancelled");
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Error purchasing"));
        // The locally saved pending id being cleared shows the app has finished handling the
        // cancellation.
        waitFor(() -> PaymentUtils.getPendingTransactionId() == null);
        // The server's premium flag stays "0" for this user.
        assertEquals("0", u.premium);

        // Marking the user premium under the lock, then building the home screen afresh, checks
        // that the More list drops the offer.
        synchronized (st) {
            u.premium = "1";
        }
        assertFalse(rowTexts(moreRows()).contains("Upgrade to Premium"));
    }

    @Test
    public void aTransactionLeftPendingByAnEarlierRunIsCancelledOnTheNextOpen() {
        State st = server.state();
        State.User u = signUp(st, "m", true, true);
        String[] payload = new String[1];
        // Requests a transaction id the way the upgrade screen does, without opening it, so the
        // server records a pending month-1 transaction.
        new GetInAppTransitionIDRequest(RuntimeEnvironment.getApplication(), null, 1, "com.android.bayt.premium.month1.subscription") {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                // The raw response body is kept; the wait below ends as soon as it arrives.
                payload[0] = result;
            }
        }.execute();
        waitFor(() -> payload[0] != null);
        PaymentUtils.savePendingTransactionId(payload[0], UpgradeActivity.PENDING); // the run stopped here
        // t is the live pending record, so the wait after opening the screen sees its status
        // change in place.
        Map<String, String> t = transaction(st, u, "com.android.bayt.premium.month1.subscription", "pending");

        // Merely opening the upgrade screen must find the saved id and have the server cancel that
        // transaction.
        Robolectric.buildActivity(UpgradeActivity.class).setup();
        waitFor(() -> "cancelled".equals(t.get("status")));
        assertNull(PaymentUtils.getPendingTransactionId());
    }
}
