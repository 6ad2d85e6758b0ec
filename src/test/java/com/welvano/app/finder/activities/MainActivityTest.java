/*
 * Robolectric tests of MainActivity against a ServerStandIn started on a free port for each test.
 * One test runs the start-up chain end to end, the other checks the dialog that BaseDialogFragment
 * shows over the activity.
 */
package com.welvano.app.finder.activities;

import static com.welvano.app.finder.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welvano.app.finder.R;
import com.welvano.app.finder.fragments.base.BaseDialogFragment;
import com.welvano.app.finder.stubs.ServerStandIn;
import com.welvano.app.finder.utils.Config;
import com.welvano.app.finder.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new ServerStandIn(0);
        // Config.serverUrl is static, so it must point at this test's port before any request is
        // built.
        Config.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startWithNoStoredTokenShowsThePokemonsAndStoresTheNewToken() throws Exception {
        // setupActivity runs onCreate, which starts the request chain.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView screen = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // Every callback writes the text, so waiting for non-empty text waits for the chain to
        // finish, up to idleUntil's ten seconds.
        idleUntil(() -> screen.getText().length() > 0);
        System.out.println("Screen: " + screen.getText());

        assertEquals("Pokemons [1, 4, 7]", screen.getText().toString());
        // No token was stored before, so the test expects the pokemon load to fetch, store and
        // publish a new token.
        String storedToken = SharedPreferencesHelper.getInstance(activity).getToken();
        assertNotNull(storedToken);
        assertEquals(storedToken, Config.currentToken);
    }

    @Test
    public void dialogShowsUntitledNinetyPercentWideNotCancelledOutsideAndAnimated() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BaseDialogFragment fragment = new BaseDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        // show only queues a transaction; executing it and idling the main looper lets the dialog
        // appear before it is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        Window window = dialog.getWindow();
        assertTrue(dialog.isShowing());
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // The expected width is 90% of the display width truncated to an int, e.g. 1080 pixels
        // give 972.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f), window.getAttributes().width);
        assertEquals(R.style.DialogAnimation, window.getAttributes().windowAnimations);
    }
}
