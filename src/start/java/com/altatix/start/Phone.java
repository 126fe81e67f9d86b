/*
 * Drives the app within one Robolectric test as a person with a phone would. It keeps its own back
 * stack of activity controllers, and settle repeats until nothing changes: it turns the starts the
 * app recorded into entries, removes finished entries and passes their results to the entry below,
 * then resumes whatever ends up on top. Each action finds a view by its id name, acts on it and
 * then settles, while pump and until move the main looper forward together with real time.
 * Building a Phone clears the app's static state and marks Wi-Fi connected.
 */
package com.altatix.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.altatix.mareva.Voice;
import com.altatix.mareva.VoiceDBDataManager;
import com.altatix.mareva.VoiceData;
import com.altatix.mareva.VoiceSetting;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.common.ConfigData;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.Remocon;
import com.altatix.remocon.common.SoundManager;
import com.altatix.remocon.codesearch.CodeSearchActivity;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.controller.SipController;
import com.altatix.remocon.device.AirconTemp;
import com.altatix.remocon.device.LampActivity;
import com.altatix.remocon.login.EditUserActivity;
import com.altatix.remocon.login.LoginActivity;
import com.sybevex.sip.SipClientAPI;
import com.sybevex.sip.SipInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the app under Robolectric: it starts the activities the app asks for as the
 * system would (back stack, CLEAR_TOP, SINGLE_TOP, results), lets time pass, delivers the person's
 * actions to the screen or the dialog on top, answers the speech recogniser, and shows the screen.
 */
public class Phone {

    /**
     * An activity, the request code it was started with (negative when no result is wanted), and
     * whether it is resumed; every entry below the top is kept stopped.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        /**
         * Starts true because start builds entries with setup, which leaves the activity resumed.
         */
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Bottom at index 0, top at the end.
     */
    private final List<Entry> stack = new ArrayList<Entry>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start when the app launches the recogniser; say answers it once and clears it.
     */
    private Activity speechRequester;
    private int speechRequestCode;
    /**
     * How many toasts screen has already reported, so each toast is printed once.
     */
    private int toastsSeen;
    /**
     * Numbers screenshot files from 0 for this Phone.
     */
    private int shots;

    public Phone() {
        newProcess();
        // Code that checks connectivity sees Wi-Fi as the active, connected network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * Forgets what the app's last run kept in static fields, as a new process would: Robolectric
     * runs every test in one class loader and resets the framework, not the app.
     */
    private static void newProcess() {
        // Whatever manager this call returns is stopped before the static reference to it is
        // dropped.
        RemoconManager old = I.R.getRemoconManagerInstance(null);
        if (old != null) {
            old.stop();
        }
        // With the singleton fields null, the next getInstance call builds a fresh instance bound
        // to this test's application.
        reset(Remocon.class, "mRemoconManager", null);
        reset(Preference.class, "mThis", null);
        reset(DBManager.class, "mThis", null);
        reset(VoiceData.class, "mThis", null);
        reset(VoiceDBDataManager.class, "mThis", null);
        reset(VoiceSetting.class, "mThis", null);
        // SoundManager's state lives on its INSTANCE, so the fields are set on that object rather
        // than statically.
        for (String field : new String[] { "context", "soundPool", "map", "mConfig" }) {
            ReflectionHelpers.setField(SoundManager.INSTANCE, field, null);
        }
        reset(BaseActivity.class, "s_eRoomName", null);
        reset(BaseActivity.class, "mAniView", null);
        reset(LampActivity.class, "onOff", false);
        reset(CodeSearchActivity.class, "mDeviceList", null);
        // These fields are set to null, so they have to be of an object type; reflection cannot
        // put null into a primitive field.
        for (String field : new String[] { "isPlayAUDIO", "isPlaySTM", "isPlayDVD" }) {
            reset(Preference.class, field, null);
        }
        reset(AirconTemp.class, "mCurrentTempIndex", 0);
        reset(AirconTemp.class, "mIsLearnedTempKey", false);
        reset(AirconTemp.class, "mIsTempStarted", false);
        reset(AirconTemp.class, "mTempKeyList", null);
        for (Class<?> c : new Class<?>[] { LoginActivity.class, EditUserActivity.class }) {
            reset(c, "mPd", null);
        }
        reset(SipClientAPI.class, "mSipHandler", null);
        SipController.mPeerName = null;
        SipInfo.STATE_FLAG = SipInfo.STATE_UNREGI;
        SipInfo.myIP = null;
        SipInfo.RecentCall = "";
        SipInfo.server = new SipInfo.ServerInfo();
        // Product id and voice flag go back to the values set here, so a test that changes them
        // does not leak into the next one.
        Profile.productId = Profile.ID_SMART_HOME;
        Profile.isUpdateFirmware = false;
        Voice.isVoiceEnabled = false;
    }

    /**
     * Fields are reached by name, so renaming one in the app makes this throw when a Phone is
     * built.
     */
    private static void reset(Class<?> type, String field, Object value) {
        ReflectionHelpers.setStaticField(type, field, value);
    }

    /** Saves a string in the app's settings, as the app itself keeps them. */
    public void setting(String key, String value) {
        // commit writes synchronously, so a setting made before launch is in place for what the
        // app reads at startup.
        app.getSharedPreferences(ConfigData.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Request code -1 means no result goes back; settle then carries out any starts made at
        // once, so the activity returned is whatever is on top after them.
        start(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        // Null when the stack is empty, for instance after the last activity finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog shown last that is still showing, or null. */
    public Dialog dialog() {
        // Dismissed dialogs stay in the shown list, so the newest one still showing is taken.
        List<Dialog> dialogs = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            if (d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Lets the given time pass, on the app's clock and for its threads and the hub alike. */
    public void pump(long millis) {
        // Real time and the looper's clock move together in steps of about 10 ms, so the app's own
        // threads get real time while delayed main-thread work falls due; example: pump(25) idles
        // the looper for the time each sleep took, capped so the total is exactly 25 ms.
        long last = System.currentTimeMillis(), end = last + millis;
        do {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on until its end time.
                Thread.currentThread().interrupt();
            }
            long now = Math.min(System.currentTimeMillis(), end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        } while (last < end);
        settle();
    }

    /** Lets time pass until the condition holds, for at most the given time; returns whether it holds. */
    public boolean until(BooleanSupplier condition, long maxMillis) {
        // The condition is checked after settle and then after each 50 ms pump, so it is seen up
        // to about 50 ms after it turns true, and a false result can come one pump past maxMillis.
        long end = System.currentTimeMillis() + maxMillis;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump(50);
        }
        return true;
    }

    /** Runs what is due on the main thread and carries out the activity starts and finishes it asked for. */
    public void settle() {
        // Repeats until a pass changes nothing, since each step can cause another: a new activity
        // may start or finish more in onCreate, and resuming the top may post work.
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            List<IntentForResult> started = new ArrayList<IntentForResult>();
            // Each start taken is put before the earlier ones, so they are replayed in the reverse
            // of the order the shadow hands them out.
            for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            // The next pass then sees only starts made after this one.
            shadowOf(app).clearNextStartedActivities();
            for (IntentForResult s : started) {
                start(s.intent, s.requestCode);
                changed = true;
            }
            // Walks from the top down, so a removal does not shift the indexes still to visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    remove(i, true);
                    changed = true;
                }
            }
            // After removals the new top may be a stopped entry; restart and resume bring it back
            // as when the screen above it goes away.
            Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && !top.resumed) {
                top.controller.restart().resume();
                top.resumed = true;
                changed = true;
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        // Read before the stack changes, so it is the screen that asked for the start.
        Activity caller = top();
        ComponentName component = intent.getComponent();
        // An intent with no component or one aimed at another package opens nothing; only a speech
        // recogniser request is remembered, so that say can answer it.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
                speechRequester = caller;
                speechRequestCode = requestCode;
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            // A class name that cannot be loaded stops the test with an IllegalStateException.
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        // CLEAR_TASK empties the whole stack first, and no results are delivered.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(stack.size() - 1, false);
            }
        }
        // The highest match wins, so with several activities of one class the one nearest the top
        // is reused.
        int existing = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).controller.get().getClass() == type) {
                existing = i;
            }
        }
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // Example: stack A, B, C and a CLEAR_TOP start of A destroys C and B; with SINGLE_TOP, A
        // gets the intent and is marked not resumed, so the next settle pass restarts and resumes
        // it, otherwise A is destroyed and built anew.
        if (existing >= 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (stack.size() > existing + 1) {
                remove(stack.size() - 1, false);
            }
            if (singleTop) {
                Entry entry = stack.get(existing);
                if (entry.resumed) {
                    entry.controller.pause();
                    entry.resumed = false;
                }
                entry.controller.newIntent(intent);
                return;
            }
            remove(existing, false);
        } else if (existing == stack.size() - 1 && existing >= 0 && singleTop) {
            Entry entry = stack.get(existing);
            entry.controller.pause();
            entry.controller.newIntent(intent);
            entry.controller.resume();
            return;
        }
        // The screen below is paused before the new activity is set up and stopped after, the
        // order Android uses when one activity covers another.
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
        }
        // setup runs create, start, post-create, resume and visible in turn.
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode));
        if (below != null && below.resumed) {
            below.controller.stop();
            below.resumed = false;
        }
    }

    /**
     * Only a resumed entry needs pausing and stopping, since the ones below the top are already
     * stopped. A result is delivered only when asked for, with a request code of 0 or more and an
     * entry below to take it. The result code and data come from what the activity set before it
     * finished.
     */
    private void remove(int index, boolean giveResult) {
        Entry entry = stack.remove(index);
        if (entry.resumed) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
        if (giveResult && entry.requestCode >= 0 && index > 0) {
            Activity done = entry.controller.get();
            shadowOf(stack.get(index - 1).controller.get()).callOnActivityResult(entry.requestCode,
                    shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    // ---- the person's actions ----

    /**
     * Finds a view by its layout id name in the dialog on top, else on the screen on top; where
     * pages repeat an id, the one on screen.
     */
    public View view(String idName) {
        // getIdentifier gives 0 for an unknown name, and view(int) treats 0 as not found.
        View v = view(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        if (v == null) {
            // a framework id whose name the app also uses, such as a dialog's button1
            v = view(app.getResources().getIdentifier(idName, "id", "android"));
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return v;
    }

    private View view(int id) {
        if (id == 0) {
            return null;
        }
        Dialog d = dialog();
        // The dialog is searched first because it lies over the screen.
        View v = d == null ? null : find(d.getWindow().getDecorView(), id, null);
        if (v == null && top() != null) {
            v = find(top().getWindow().getDecorView(), id, null);
        }
        return v;
    }

    /**
     * Returns the first match that is visible on screen, else the first match in depth-first
     * order, which first carries down the recursion; example: two pager pages both hold an id and
     * only page 2 shows, so page 2's view is returned, and with neither showing, page 1's.
     */
    private static View find(View v, int id, View first) {
        if (v.getId() == id) {
            if (v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
            first = first == null ? v : first;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id, first);
                if (found != null && found.getGlobalVisibleRect(new Rect())) {
                    return found;
                }
                first = first == null ? found : first;
            }
        }
        return first;
    }

    public void tap(String id) {
        // The listener runs at once, and settle then carries out the screens it started or
        // finished.
        view(id).performClick();
        settle();
    }

    public void longPress(String id, int row) {
        View v = view(id);
        // A negative row presses the view itself; otherwise the list's long-click listener is
        // called directly with the row's view, so the list must have one.
        if (row < 0) {
            if (!v.performLongClick()) {
                v.performClick(); // a long press the app leaves unconsumed ends in a click, as on a phone
            }
        } else {
            AdapterView<?> list = (AdapterView<?>) v;
            list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, row), row, list.getItemIdAtPosition(row));
        }
        settle();
    }

    /** Taps row N of a list or gallery, or child N of another layout; on a pager, turns to page N. */
    public void item(String id, int row) {
        View v = view(id);
        // With smooth scrolling off the page turns at once, with no animation to wait for.
        if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(row, false);
            settle();
            return;
        }
        if (!(v instanceof AdapterView)) {
            ((ViewGroup) v).getChildAt(row).performClick();
            settle();
            return;
        }
        AdapterView<?> list = (AdapterView<?>) v;
        View rowView = rowView(list, row);
        if (rowView.hasOnClickListeners()) {
            rowView.performClick(); // a row that takes its own clicks gets the touch, as on a phone
        } else {
            list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
        }
        settle();
    }

    private View rowView(AdapterView<?> list, int row) {
        // Example: with first visible position 5, row 7 is child 2; a row out of view is built
        // fresh by the adapter, outside the list.
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(row, null, list);
    }

    /** Drags a finger across the view from one point to another, in the view's own pixels. */
    public void drag(String id, float fromX, float fromY, float toX, float toY) {
        View v = view(id);
        // The three events share one down time and are 100 ms apart, with one move, so the view
        // sees a single jump from start to end.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    /** Types the text into the field and presses the keyboard's Done key. */
    public void type(String id, String text) {
        EditText field = (EditText) view(id);
        // setText fires no editor action; onEditorAction with DONE calls the field's
        // OnEditorActionListener.
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    public void menu(String id) {
        // The id name is resolved in the app's own package only, and the item goes to the activity
        // on top.
        shadowOf(top()).clickMenuItem(app.getResources().getIdentifier(id, "id", app.getPackageName()));
        settle();
    }

    public void back() {
        // A showing dialog takes the back press in place of the screen.
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    /** Answers the speech recogniser the app started, as the recogniser app would. */
    public void say(String text) {
        if (speechRequester == null) {
            throw new IllegalStateException("the speech recogniser is not listening");
        }
        Intent data = new Intent();
        // The text becomes the only entry of EXTRA_RESULTS, sent with RESULT_OK and the request
        // code the app used.
        data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(text)));
        Activity requester = speechRequester;
        // Cleared before delivery, so a new recogniser start made while the result is handled is
        // kept.
        speechRequester = null;
        shadowOf(requester).callOnActivityResult(speechRequestCode, Activity.RESULT_OK, data);
        settle();
    }

    public boolean listening() {
        return speechRequester != null;
    }

    /** Sends a broadcast, as another app on the phone would. */
    public void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // settle runs the main looper, so receivers on the main thread get the broadcast before
        // this returns.
        settle();
    }

    // ---- what the person sees ----

    /** The visible texts of the screen on top and of the dialog over it, one a line. */
    public String screen() {
        // Starts with "== " and the activity's simple name, then one line per text, "-- dialog"
        // before the dialog's texts, and a toast line only for a toast shown since the last call.
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) {
            texts(a.getWindow().getDecorView(), sb);
        }
        Dialog d = dialog();
        if (d != null) {
            sb.append("-- dialog\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (speechRequester != null) {
            sb.append("-- the speech recogniser is listening\n");
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        // Views not VISIBLE are skipped with their children; a view of width 0 counts as not laid
        // out and is kept, while a laid-out view that is off screen is dropped.
        if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        // Names only ids whose top byte is 0x7f, the package id of an app's own resources, so
        // framework ids stay unnamed.
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // Example: an empty field with hint Name and id edit_name prints "(Name)
            // <edit_name>", and a check box or switch gets "[x] " or "[ ] " in front.
            if (text.isEmpty() && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (v instanceof CompoundButton) {
                text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            }
            if (!text.isEmpty() || name != null) {
                sb.append(text).append(name == null ? "" : "  <" + name + ">").append('\n');
            }
        } else if (name != null && (v.isClickable() || v instanceof AdapterView)) {
            sb.append("<").append(name).append(">\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen and the dialog over it into target/screen-N.png and returns the file. */
    public File shot() throws Exception {
        View root = top().getWindow().getDecorView();
        // The bitmap takes the decor view's size, at least 1 by 1 for a window not laid out yet.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.save();
            // The dialog is centred on its own size; example: screen width 1080 and dialog width
            // 800 shift it 140 pixels right.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // Files go to target under the working directory as screen-00.png, screen-01.png and on; a
        // new Phone starts again at 00 and overwrites them.
        File file = new File("target", String.format("screen-%02d.png", shots++));
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return file;
    }
}
