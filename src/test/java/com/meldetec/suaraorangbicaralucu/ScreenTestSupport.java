/*
 * Base for Robolectric screen tests, parameterised by the ListActivity under test. setUp creates
 * one AudioService and registers its binder for bindService, then starts the screen from its
 * launcher entry. Every helper that acts on the screen ends with deliver. deliver hands each
 * queued service start either to a new SetRingtoneService or to that same AudioService, and idles
 * the main looper between them. Subclasses then read views, menus and shared preferences through
 * the remaining helpers.
 */
package com.meldetec.suaraorangbicaralucu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the screen tests share: starts the screen from its launcher entry with AudioService bound
 * as the app binds it, hands the intents the screen starts to the real services, and drives and
 * reads the screen as a user would.
 */
abstract class ScreenTestSupport<A extends ListActivity> {
    private final Class<A> screenClass;

    Application app;
    ServiceController<AudioService> player;
    ActivityController<A> controller;
    A screen;

    ScreenTestSupport(Class<A> screenClass) {
        this.screenClass = screenClass;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a duration of 2000 ms and no preparation delay, so
        // ShadowMediaPlayer can prepare any track the screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        player = Robolectric.buildService(AudioService.class).create();
        // bindService for AudioService now returns this player's binder, so the screen binds to
        // the same instance that deliver later starts. This must come before start(), because the
        // screen binds while it is set up.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), player.get().onBind(null));
        start();
    }

    /** Starts the screen the way the launcher does. */
    void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Only activities that resolve for MAIN in the LAUNCHER category within this package are
        // tried, so a screen without a launcher entry fails instead of being built directly;
        // setup() takes the match through create to resumed and visible.
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
            if (entry.activityInfo.name.equals(screenClass.getName())) {
                controller = Robolectric.buildActivity(screenClass,
                        launch.setClassName(app, entry.activityInfo.name)).setup();
                screen = controller.get();
                // Runs deliver at once because the screen can start services while it is being set
                // up.
                deliver();
                return;
            }
        }
        fail(screenClass.getSimpleName() + " has no launcher entry");
    }

    /** Hands every intent the screen started to its service, as the system would. */
    void deliver() {
        // Drains the started-service queue until it is empty. Each intent must name a component,
        // because its class name is read.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(SetRingtoneService.class.getName())) {
                Robolectric.buildService(SetRingtoneService.class, intent).create().get()
                        .onHandleIntent(intent);
            } else {
                // Every start other than SetRingtoneService goes to the shared AudioService, with
                // flags 0 and start id 1.
                player.withIntent(intent).startCommand(0, 1);
            }
            // Idling after each intent runs the main-thread work it posted before the next intent
            // is taken, so starts queued by that work are drained too.
            shadowMainLooper().idle();
        }
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        deliver();
    }

    void tapRow(int position) {
        ListView list = screen.getListView();
        // getView without a view to reuse builds a fresh row; the position also serves as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        deliver();
    }

    void select(int itemId) {
        shadowOf(screen).clickMenuItem(itemId);
        deliver();
    }

    /** The context menu a long press on the row opens. */
    ContextMenuBuilder contextMenu(int position) {
        ListView list = screen.getListView();
        // An empty menu filled by the screen's own onCreateContextMenu, with menu info for the
        // given row.
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(position, null, list), position, position));
        return menu;
    }

    /** Long-presses a row and picks the entry of the given group from its context menu. */
    void longPress(int position, int group) {
        ContextMenuBuilder menu = contextMenu(position);
        // Only the first entry in the given group is picked.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                screen.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        fail("no context entry of group " + group);
    }

    /**
     * Asks for a row's track info and recreates the screen, as a rotation does, before the lookup
     * ends and while the playlist manager reports a load, so the new screen restarts the lookup
     * before it has a playlist.
     */
    void recreateDuringTrackInfoWhileThePlaylistLoads(int position) {
        // A no-op executor swallows the lookup that the long press starts, so it never runs. The
        // real executor is put back straight afterwards so later tasks run.
        ShadowPausedAsyncTask.overrideExecutor(lookupRun -> { });
        longPress(position, 6);
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // commit writes the LOADING status before it returns, so the recreated screen already
        // reads it when it is created.
        app.getSharedPreferences(screenClass.getName() + ".PlaylistManager", 0).edit()
                .putString("STATUS", "LOADING").commit();
        screen = controller.recreate().get();
        // Robolectric keeps no managed dialogs across a recreate; showing the progress again
        // prepares it as Activity's dialog restore does.
        screen.showDialog(3);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Where the screens keep their shuffle and repeat modes. */
    SharedPreferences modes() {
        return app.getSharedPreferences("com.meldetec.suaraorangbicaralucu.AudioActivity", 0);
    }
}
