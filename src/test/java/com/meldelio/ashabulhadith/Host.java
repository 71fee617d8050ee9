package com.meldelio.ashabulhadith;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does under Robolectric what Android does for the app: hands the real player service to the
 * activity's bind, delivers start commands to it, destroys it on stopService, and runs the main
 * looper while the stub server's answers come in.
 */
class Host {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<MyMediaPlayerService> service = Robolectric.buildService(MyMediaPlayerService.class).create();

    Host() {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyMediaPlayerService.class), service.get().onBind(null));
    }

    /** Runs the app until done holds; fails after ten seconds. */
    void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null)
                service.withIntent(start).startCommand(0, 1);
            if (shadowOf(app).getNextStoppedService() != null)
                service.destroy();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app did not get there in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a list with a header and rows after it, and returns its rows on screen. */
    List<String> shown(ListView list) {
        await(() -> {
            List<String> rows = rows(list);
            return rows.size() > 1 && rows.get(rows.size() - 1).charAt(0) != '[';
        });
        return rows(list);
    }

    /** The list's rows on screen as a user reads them: number and title, or [header]. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getId() == R.id.hdtitle)
                rows.add("[" + ((TextView) row).getText() + "]");
            else
                rows.add((shown(row, R.id.numD) + " " + shown(row, R.id.list_new_title) + " "
                        + shown(row, R.id.numD2)).trim());
        }
        return rows;
    }

    private static String shown(View row, int id) {
        TextView text = row.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }
}
