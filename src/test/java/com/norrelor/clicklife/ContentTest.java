/*
 * Drives MainActivity against the test server and checks what the content screens show. The store
 * list sits in main_container_main, and drawer screens load into main_container. The tests also
 * check how back and the store row switch between the two containers. Each test gets a fresh
 * server and activity in setUp. The helpers wait on the main looper until an adapter or text
 * appears, because the replies arrive through Volley.
 */
package com.norrelor.clicklife;

import static com.norrelor.clicklife.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.StandInServer;

import com.android.volley.NetworkDispatcher;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private StandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // a device that the user taps is in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() runs create, start and resume, so MainFragment's store request is already queued
        // when a test begins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test starts with its own fresh server.
        server.stop();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    private View container(int id) {
        return main.findViewById(id);
    }

    /** Opens a drawer row (or the bell) and waits for its list to fill; returns the list. */
    private ListView open(int id) throws Exception {
        main.findViewById(id).performClick();
        // Lets the fragment transaction started by the click run, so the new fragment's view
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up inside main_container because the store list in main_container_main also has a
        // ListView with this id.
        ListView list = container(R.id.main_container).findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The text of a row's views, "title|content". */
    private static String row(ListView list, int position) {
        // Builds row views straight from the adapter, so rows are checked without any layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textViewUserName)).getText() + "|"
                + ((TextView) row.findViewById(R.id.textViewSystemClock)).getText();
    }

    private static long networkDispatchers() {
        // Counts live Volley network threads. Each queue starts its own dispatchers, so an
        // unchanged count shows that no new RequestQueue was made.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void storeListOpensStoresAndComesBack() throws Exception {
        ListView stores = container(R.id.main_container_main).findViewById(R.id.listView);
        waitFor(() -> stores.getAdapter() != null);
        // Three stores come back, so the rows are at positions 0 to 2; row 1 is used below for
        // both its title and its click.
        assertEquals(3, stores.getAdapter().getCount());
        assertEquals("Kitap Dünyası", ((TextView) stores.getAdapter().getView(1, null, stores).findViewById(R.id.textViewUserName)).getText().toString());

        // Position 1 maps to magazalar.get(1), whose url the ACTION_VIEW intent must carry.
        stores.performItemClick(null, 1, 1);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://kitap.example/", store.getDataString());

        open(R.id.sssBtn);
        // Opening a drawer screen hides the store container instead of removing it.
        assertEquals(View.GONE, container(R.id.main_container_main).getVisibility());
        main.findViewById(R.id.magazalarBtn).performClick();
        assertEquals(View.VISIBLE, container(R.id.main_container_main).getVisibility());
        assertEquals(View.GONE, container(R.id.main_container).getVisibility());
        // Choosing the store row restores the home title as well as the container visibility.
        assertEquals("Shop-Portal", title());
    }

    @Test
    public void drawerScreensShowServerContent() throws Exception {
        ListView sss = open(R.id.sssBtn);
        assertEquals("S.S.S.", title());
        assertEquals(3, sss.getAdapter().getCount());
        assertEquals("Üye olmak ücretli mi?|Hayır, üyelik tamamen ücretsizdir.", row(sss, 1));
        // Taken after the FAQ load, so the queue already exists and this count is the baseline.
        long dispatchers = networkDispatchers();

        // Both the drawer row and the toolbar bell must lead to the same notifications list.
        for (int entry : new int[] {R.id.bildirimlerBtn, R.id.toolbarNotification}) {
            ListView bildirimler = open(entry);
            assertEquals("Bildirimler", title());
            assertEquals(2, bildirimler.getAdapter().getCount());
            assertEquals("Yeni mağaza eklendi|Kitap Dünyası artık Shop-Portal'da.", row(bildirimler, 0));
        }
        // each screen's request goes on the queue already running
        assertEquals(dispatchers, networkDispatchers());

        // The security screen has no ListView, so it is opened here directly and waited on through
        // its text.
        main.findViewById(R.id.securityBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = main.findViewById(R.id.securityText);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("Gizlilik ve Güvenlik", title());
        assertTrue(text.getText().toString().contains("Kişisel bilgileriniz üçüncü kişilerle paylaşılmaz."));
        // Passes only if Html.fromHtml rendered the markup instead of showing the tags.
        assertFalse(text.getText().toString().contains("<p>"));
    }

    @Test
    public void backInDrawerScreenReturnsToStoreList() throws Exception {
        open(R.id.sssBtn);
        // Opened without animation, so the drawer is fully open before back is pressed.
        main.mDrawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // One back press while the drawer is open over a drawer screen must close the drawer and
        // return to the store list without finishing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // the drawer slides shut as it is drawn, frame by frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Thirty frames of 20 ms each give about 600 ms of clock time for the closing slide to
        // finish.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertEquals(View.VISIBLE, container(R.id.main_container_main).getVisibility());
        assertEquals(View.GONE, container(R.id.main_container).getVisibility());
        assertFalse(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }
}
