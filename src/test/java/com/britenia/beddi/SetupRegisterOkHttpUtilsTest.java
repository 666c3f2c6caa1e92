/*
 * Starts the replacement servers, attaches SetupRegisterFragment to a bare activity and checks
 * when the e-mail field gets the value fetched from the register API. The reply arrives on another
 * thread but is posted to the main looper, so the field stays empty until that looper runs.
 */
package com.britenia.beddi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.britenia.beddi.fragments.setup.SetupRegisterFragment;
import com.britenia.standins.servers.ReplacementServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SetupRegisterFragment's request for the registered e-mail goes through the okhttputils stand-in
 * to the register API's replacement server, and the reply reaches the e-mail field only when the
 * main thread runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupRegisterOkHttpUtilsTest {

    @Test
    public void fetchedEmailFillsTheFieldOnTheMainThread() throws Exception {
        // The register API's replacement server has to be up before the fragment sends its
        // request.
        ReplacementServers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetupRegisterFragment fragment = new SetupRegisterFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText emailEdit = (EditText) fragment.getView().findViewById(R.id.emailEdit);

        // The loop only sleeps while the main looper is idle, so the reply, once posted, stays
        // queued and unrun.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The reply is queued but the main looper has not run it, so the field is still empty.
        assertEquals("", emailEdit.getText().toString());
        // Running the main looper now delivers the reply; both loops share the same 5 second
        // deadline.
        while (emailEdit.length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The replacement server's registered e-mail reaches the field.
        assertEquals("sleeper@mail.example", emailEdit.getText().toString());
    }
}
