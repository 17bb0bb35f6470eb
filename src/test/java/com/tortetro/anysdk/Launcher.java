/*
 * Runs a command script against the app: it starts the local server, prepares the device, reads
 * the lines, installs a hook that turns the app's exits into ProcessExit, and pushes MainActivity
 * as the bottom screen. Each line goes through execute(), which either acts on the screen or
 * reflects into call(), values() and convert(). After that, settle() advances the looper, and
 * updateScreens() builds newly started services and activities and pops finished ones. Finally
 * report() prints the outcome. The screens stack, the kept objects and lastUnityArgs are shared
 * between these steps: report() fills lastUnityArgs and the next execute() reads it.
 */
package com.tortetro.anysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingCallback;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The start: MainActivity built by Robolectric, its Android host, with the stand-in server up, then
 * one command a line from -Dlauncher.file=FILE or -Dlauncher.commands='a;b':
 * <ul>
 * <li>{@code method args} calls MainActivity's method as Unity does; {@code Class.method args} any
 * class's (simple name in the project's packages, or full name); an instance method runs on the
 * object kept under that name, else on the class's getInstance(), else on the screen of that class.
 * {@code new Class args} constructs one and keeps it under its simple class name (replacing the
 * one kept before).</li>
 * <li>Arguments are converted by the parameter types: "quoted" for spaces or "", null for null,
 * $1, $2... for the arguments of the latest message to Unity, an enum by its constant's name; a
 * Context/Activity parameter gets the top screen; the simple class name of a kept object, or of a
 * class with getInstance(), stands for that object; a listener (an interface, or BillingCallback)
 * gets, for any word but null (say {@code print}), one that prints each call it gets as
 * {@code callback Type.method(args)}.</li>
 * <li>{@code press id} (a view by its id name, else by its text, line breaks read as spaces; the click goes to the view, else to
 * the nearest ancestor that takes it, or to the list or grid row it sits in), {@code type id text},
 * {@code back}, {@code touch} (on the game's screen), {@code allow} / {@code deny} (the top
 * screen's pending permission request), {@code wait ms} (real time; then the alarms that are due fire).</li>
 * </ul>
 * Started services are created and run. After each command it prints what reached Unity, the texts
 * of the screen on top, and the notifications shown when they changed. The device lets the app
 * request package installs (the upgrade's install needs it).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Refused by call() for every class, before any method lookup.
     */
    private static final java.util.Set<String> PAYMENT_SETTERS = java.util.Set.of("markPaid", "setPaid", "purchase");
    /**
     * The head of the deque is the screen on top; updateScreens never removes the last remaining
     * screen, so top() always has one.
     */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /**
     * Remembered so that report() prints each toast only once.
     */
    private Toast lastToast;
    /** The arguments of the latest message to Unity, that $1, $2... in a command stand for. */
    private String[] lastUnityArgs = new String[0];
    /**
     * Volatile because checkExit can run on any thread; outside a command, the exit check passes
     * and the exit proceeds.
     */
    private volatile boolean inCommand;
    /** The objects made by "new", by simple class name. */
    private final Map<String, Object> kept = new HashMap<>();
    /**
     * One controller per service class, created once and reused, so repeated starts reach the same
     * service instance.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Incremented before each startCommand, so the first start gets id 1 and every later start a
     * new id.
     */
    private int startId;
    private List<String> lastNotifications = new ArrayList<>();

    /**
     * Keeps the launching intent so that a result can be delivered against the request that opened
     * this screen.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        // Same bounded wait as in the tests: once a second, giving up after about two minutes.
        for (int i = 0; ; i++) {
            try {
                standin.StandInServer.start();
                break;
            } catch (java.net.BindException busy) {
                if (i == 0) System.out.println("waiting for port " + standin.StandInServer.PORT);
                if (i > 120) throw busy;
                Thread.sleep(1000);
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Makes the package manager report that this app may request package installs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // the device's own folders
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        List<String> lines = new ArrayList<>();
        String file = System.getProperty("launcher.file");
        // Lines from the file run first, then the ones from the property, which are split on ";".
        if (file != null && !file.isEmpty()) {
            lines.addAll(Files.readAllLines(Paths.get(file)));
        }
        String commands = System.getProperty("launcher.commands");
        if (commands != null && !commands.isEmpty()) {
            lines.addAll(Arrays.asList(commands.split(";")));
        }
        try {
            // the app ends its process with System.exit: the run goes on as the host would
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    if (inCommand) {
                        throw new ProcessExit();
                    }
                }
            });
        } catch (UnsupportedOperationException notAllowed) {
            System.out.println("(an exit of the app ends this run)");
        }
        // Pushed before setup, so the stack is never empty, even while the first activity is being
        // built.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        screens.push(new Screen(main, main.getIntent()));
        main.setup();
        settle(500);
        System.out.println("> (start)");
        report();
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with "#" are neither echoed nor run.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                inCommand = true;
                execute(line);
            } catch (Throwable e) {
                // Reflection wraps exceptions thrown by an invoked method in
                // InvocationTargetException, so it is unwrapped to recognise ProcessExit.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                if (cause instanceof ProcessExit) {
                    // Without an alarm to restart the app, the remaining lines are skipped, but
                    // the server is still stopped below.
                    if (!restart()) {
                        break;
                    }
                } else {
                    // Any other failure is printed, and the script continues with the next line.
                    System.out.println("  ! " + cause);
                }
            } finally {
                inCommand = false;
            }
            // Settles and reports after every line, including failed ones, so the printed state
            // always follows the command.
            settle(500);
            report();
        }
        standin.StandInServer.stop();
    }

    /**
     * An Error rather than an Exception, so catch (Exception) handlers don't absorb it on its way
     * up to run().
     */
    private static final class ProcessExit extends Error {
    }

    /** The process was killed: its screens are gone; an alarm that the app set starts it again. */
    private boolean restart() {
        // Takes the next scheduled alarm whatever its trigger time and rebuilds MainActivity with
        // the intent saved in its PendingIntent.
        screens.clear();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        System.out.println("  process ended" + (alarm == null || alarm.operation == null ? "" : ", restarted by its alarm"));
        if (alarm == null || alarm.operation == null) {
            return false;
        }
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent);
        screens.push(new Screen(main, intent));
        main.setup();
        return true;
    }

    private void execute(String line) throws Exception {
        List<String> words = split(line);
        for (int i = 0; i < words.size(); i++) {
            // Only single digits are recognised, and a number past the argument count stays
            // literal: with lastUnityArgs {"a","b"}, "$2" becomes "b" and "$3" stays "$3".
            Matcher arg = Pattern.compile("\\$(\\d)").matcher(words.get(i));
            if (arg.matches() && Integer.parseInt(arg.group(1)) <= lastUnityArgs.length) {
                words.set(i, lastUnityArgs[Integer.parseInt(arg.group(1)) - 1]);
            }
        }
        // The first word names the command; the rest are its arguments. Blank lines never arrive
        // here because run() skips them.
        String name = words.remove(0);
        Activity top = top();
        switch (name) {
            case "press":
                View view = find(words.get(0));
                // performClick returns false when the view has no click listener, so the click
                // moves up the parents; a list or grid parent gets an item click for the row's
                // position instead, and the climb stops there.
                while (!view.performClick() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        break;
                    }
                    view = (View) view.getParent();
                }
                return;
            case "type":
                ((TextView) find(words.get(0))).setText(words.size() > 1 ? words.get(1) : "");
                return;
            case "back":
                // A showing dialog takes the back press before the screen does.
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
                return;
            case "touch":
                // Down and up share one timestamp and hit the centre of the top screen's window.
                long now = SystemClock.uptimeMillis();
                View game = top.getWindow().getDecorView();
                top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, game.getWidth() / 2f, game.getHeight() / 2f, 0));
                top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, game.getWidth() / 2f, game.getHeight() / 2f, 0));
                return;
            case "allow":
            case "deny":
                // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED. Allowed
                // permissions are granted to the app before the callback, so checks made inside
                // the callback already see them.
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, name.equals("allow") ? 0 : -1);
                if (name.equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            case "wait":
                // RTC_WAKEUP (0) and RTC (1) alarms are compared with wall-clock time, and the
                // elapsed types with elapsedRealtime. The list is copied because firing an alarm
                // can change the schedule.
                settle(Long.parseLong(words.get(0)));
                ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    if (alarm.triggerAtTime <= (alarm.type <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                        alarms.fireAlarm(alarm);
                    }
                }
                return;
            case "new":
                // The first public constructor whose parameter count and conversions fit is used;
                // getConstructors returns them in no guaranteed order.
                Class<?> made = findClass(words.remove(0));
                for (Constructor<?> constructor : made.getConstructors()) {
                    Object[] values = values(constructor.getParameterTypes(), words);
                    if (values != null) {
                        kept.put(made.getSimpleName(), constructor.newInstance(values));
                        System.out.println("  kept " + made.getSimpleName());
                        return;
                    }
                }
                throw new NoSuchMethodException("new " + made.getName() + " with " + words.size() + " arguments");
            default:
                call(name, words);
        }
    }

    /**
     * A name without a dot means a method of MainActivity. With a dot, the prefix is looked up
     * among the kept objects first, and only then as a class name.
     */
    private void call(String name, List<String> args) throws Exception {
        int dot = name.lastIndexOf('.');
        Object self = dot < 0 ? null : kept.get(name.substring(0, dot));
        Class<?> cls = dot < 0 ? MainActivity.class : self != null ? self.getClass() : findClass(name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        if (PAYMENT_SETTERS.contains(methodName)) {
            // The billing stand-ins answer unpaid in a run: only a test's own call sets a payment.
            throw new IllegalAccessException(methodName + " is for tests only");
        }
        // Overloads are tried in the order getMethods gives; the first one whose arguments all
        // convert is called, and any later matches are ignored.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            Object[] values = values(method.getParameterTypes(), args);
            if (values == null) {
                continue;
            }
            // Static methods get no target. Otherwise the kept object is used, then getInstance(),
            // and then an open screen of that class.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : self != null ? self : instance(cls);
            if (!Modifier.isStatic(method.getModifiers()) && target == null) {
                // The deque iterates from the top down and the loop doesn't stop at a match, so
                // the last match, the one deepest in the stack, becomes the target.
                for (Screen screen : screens) {
                    if (cls.isInstance(screen.activity())) {
                        target = screen.activity();
                    }
                }
            }
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                // A returned TextView is printed as its quoted text rather than through toString.
                System.out.println("  = " + (result instanceof TextView ? "\"" + ((TextView) result).getText() + "\"" : result));
            }
            return;
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName + " with " + args.size() + " arguments");
    }

    /** The arguments converted to the parameter types, or null when they don't fit. */
    private Object[] values(Class<?>[] types, List<String> args) {
        // Only an IllegalArgumentException from convert rejects an overload; any other exception
        // propagates to the command.
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(args.get(i), types[i]);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return values;
    }

    /** The class's own instance from its static getInstance(), or null. */
    private static Object instance(Class<?> cls) {
        try {
            // getMethod finds only public methods; a missing, non-static or parameterised
            // getInstance gives null.
            Method getInstance = cls.getMethod("getInstance");
            return Modifier.isStatic(getInstance.getModifiers()) && getInstance.getParameterCount() == 0 ? getInstance.invoke(null) : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Prints a listener's call as it comes. */
    private static Object print(String type, String method, Object[] args) {
        // deepToString brackets are stripped: args {0, "buy", ["x"]} print as "0, buy, [x]". Null
        // args (a call with no parameters) print as empty parentheses.
        String text = Arrays.deepToString(args == null ? new Object[0] : args);
        System.out.println("  callback " + type + "." + method + "(" + text.substring(1, text.length() - 1) + ")");
        return null;
    }

    private Object convert(String text, Class<?> type) {
        // Context parameters ignore the typed word entirely and always receive the top screen.
        if (Context.class.isAssignableFrom(type)) {
            return top();
        }
        if (text.equals("null") && !type.isPrimitive()) {
            return null;
        }
        // Kept names win over literal text, so if an object is kept under "Game", a String
        // parameter given "Game" is rejected rather than receiving the text.
        if (kept.containsKey(text)) {
            if (!type.isInstance(kept.get(text))) throw new IllegalArgumentException(text);
            return kept.get(text);
        }
        try {
            if (type == String.class || type == CharSequence.class || type == Object.class) return text;
            if (type == int.class || type == Integer.class) return Integer.parseInt(text);
            if (type == long.class || type == Long.class) return Long.parseLong(text);
            if (type == float.class || type == Float.class) return Float.parseFloat(text);
            if (type == double.class || type == Double.class) return Double.parseDouble(text);
            if (type == boolean.class || type == Boolean.class) {
                if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException(text);
                return Boolean.parseBoolean(text);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(text);
        }
        if (type.isEnum()) {
            // Enum.valueOf throws IllegalArgumentException for an unknown constant name, which
            // likewise rejects the overload.
            return Enum.valueOf((Class) type, text);
        }
        // A word that equals the parameter type's simple name stands for that type's getInstance()
        // result, if one exists.
        Object one = text.equals(type.getSimpleName()) ? instance(type) : null;
        if (type.isInstance(one)) {
            return one;
        }
        // Checked before the proxy branch; an anonymous subclass works whether BillingCallback is
        // an interface or an abstract class.
        if (type == BillingCallback.class) {
            return new BillingCallback() {
                @Override
                public void onCallback(int resultCode, String action, String[] args) {
                    print("BillingCallback", "onCallback", new Object[]{resultCode, action, args});
                }
            };
        }
        if (type.isInterface()) {
            // equals and hashCode use identity and toString returns the typed word, so the proxy
            // can sit in sets and maps; every other call is printed and returns null.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                    method.getName().equals("equals") && method.getParameterCount() == 1 ? proxy == args[0]
                            : method.getName().equals("hashCode") && args == null ? System.identityHashCode(proxy)
                            : method.getName().equals("toString") && args == null ? text
                            : print(type.getSimpleName(), method.getName(), args));
        }
        // No conversion applies, so this overload is rejected.
        throw new IllegalArgumentException(type.getName());
    }

    private static Class<?> findClass(String name) throws Exception {
        if (name.contains(".")) {
            // A dotted name is taken as a fully qualified class name.
            return Class.forName(name);
        }
        String self = "com/tortetro/anysdk/MainActivity.class";
        // Going up four levels from com/tortetro/anysdk/MainActivity.class gives the root of the
        // compiled class tree, so only classes under that root are found.
        Path root = Paths.get(Launcher.class.getClassLoader().getResource(self).toURI()).getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            // The first file named Name.class in walk order wins; a nested class, stored as
            // Outer$Inner.class, is not found by its simple name.
            Path found = files.filter(p -> p.getFileName().toString().equals(name + ".class")).findFirst()
                    .orElseThrow(() -> new ClassNotFoundException(name));
            return Class.forName(root.relativize(found).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", ""));
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // A quoted segment may contain backslash escapes, and "" gives an empty word: type f "a
        // \"b\"" gives [type, f, a "b"].
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2));
        }
        return words;
    }

    /** Runs the main looper and the clock for at least ms, until background answers stop coming. */
    private void settle(long ms) throws InterruptedException {
        // Each round advances the looper clock by 100 ms and sleeps 100 ms of real time. The loop
        // ends once ms have passed and five rounds in a row were quiet: for ms = 500 that is at
        // least five rounds.
        int quiet = 0;
        for (long spent = 0; spent < ms || quiet < 5; spent += 100) {
            // A round counts as busy if the looper had pending work before idling, or if the
            // screen stack changed.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            busy |= updateScreens();
            quiet = busy ? 0 : quiet + 1;
            // A hard stop 15 seconds past ms keeps a looper that never goes quiet from hanging the
            // run.
            if (spent > ms + 15000) {
                break;
            }
            Thread.sleep(100);
        }
    }

    /** Builds the activities that were started and drops the finished ones; true when the stack changed. */
    private boolean updateScreens() {
        boolean changed = false;
        Intent intent;
        // Services are handled first; a failed start is printed but still counts as a change.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                if (!services.containsKey(cls)) {
                    services.put(cls, Robolectric.buildService(cls, intent).create());
                }
                services.get(cls).withIntent(intent).startCommand(0, ++startId);
            } catch (Exception e) {
                System.out.println("  ! cannot start " + intent + ": " + e);
            }
            changed = true;
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component, such as a view or share action, is printed and not
            // opened.
            if (intent.getComponent() == null) {
                System.out.println("  intent " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                // Pushed before setup, so that a screen started during its own onCreate lands
                // above it in the stack.
                screens.push(new Screen(controller, intent));
                controller.setup();
            } catch (Exception e) {
                System.out.println("  ! cannot open " + intent.getComponent().getClassName() + ": " + e);
            }
            changed = true;
        }
        for (Screen done : new ArrayList<>(screens)) {
            // The only remaining screen is never removed, even when finished, so top() always has
            // an activity.
            if (screens.size() == 1 || !(done.activity().isFinishing() || done.activity().isDestroyed())) {
                continue;
            }
            // Only a finished top screen hands its result to the screen that becomes the new top.
            boolean top = done == screens.peek();
            screens.remove(done);
            ShadowActivity shadow = shadowOf(done.activity());
            try {
                if (top) {
                    shadowOf(screens.peek().activity()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
            } catch (RuntimeException notForResult) {
                // started without startActivityForResult
            }
            // A screen that finished without being destroyed is taken through pause, stop and
            // destroy, as Android would do.
            if (!done.activity().isDestroyed()) {
                done.controller.pause().stop().destroy();
            }
            changed = true;
        }
        return changed;
    }

    private Activity top() {
        // The head of the deque is the screen on top.
        return screens.peek().activity();
    }

    private static Dialog showingDialog() {
        // Only the most recent dialog is considered, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown view of that id name, else the shown text view with that text (line breaks read as spaces). */
    private View find(String idName) {
        Dialog dialog = showingDialog();
        View view = null;
        // Search order: by id in the dialog, by id in the screen, then by text in the dialog, then
        // by text in the screen. A match by id always wins over a match by text.
        for (int byText = 0; byText < 2 && view == null; byText++) {
            view = dialog == null ? null : find(dialog.getWindow().getDecorView(), idName, byText == 1);
            if (view == null) {
                view = find(top().getWindow().getDecorView(), idName, byText == 1);
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    private static View find(View view, String idName, boolean byText) {
        // Depth-first and parents first, returning the first shown match. A hidden view is not
        // matched itself, but its children are still searched.
        if (view.isShown() && (byText ? view instanceof TextView && idName.equals(((TextView) view).getText().toString().replace('\n', ' '))
                : view.getId() != View.NO_ID && idName.equals(idName(view)))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idName, byText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws for ids that don't come from resources, such as
            // generated ones; those views then have no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void report() {
        for (String[] message : UnityPlayer.takeMessages()) {
            System.out.println("  unity " + message[0] + "." + message[1] + "(" + message[2] + ")");
            // Every message is printed, but only the last one's arguments are kept. Splitting with
            // -1 keeps empty fields: "a,," gives ["a", "", ""].
            lastUnityArgs = message[2].split(",", -1);
        }
        Activity top = top();
        System.out.println("  screen " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : "") + ": "
                + texts(top.getWindow().getDecorView()));
        Dialog dialog = showingDialog();
        if (dialog != null) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Notifications are printed only when their list differs from the last printed list,
        // including a change to none.
        if (!shown.equals(lastNotifications)) {
            lastNotifications = shown;
            System.out.println("  notifications: " + (shown.isEmpty() ? "(none)" : String.join(" | ", shown)));
        }
    }

    private static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree from the listing.
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() != View.NO_ID ? idName(view) : null;
        String prefix = id != null ? "[" + id + "] " : "";
        // WebView is checked before ViewGroup because it is one; otherwise its children would be
        // listed instead of its URL.
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            texts.add(prefix + "web " + shadowOf(web).getLastLoadedUrl()
                    + (shadowOf(web).getLastEvaluatedJavascript() != null ? " js " + shadowOf(web).getLastEvaluatedJavascript() : ""));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view is listed only if it has a hint or an id, and its hint is shown
            // only while its text is empty.
            if (text.getText().length() > 0 || text.getHint() != null || id != null) {
                texts.add(prefix + "\"" + text.getText() + "\"" + (text.getText().length() == 0 && text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        } else if (view instanceof ImageView) {
            texts.add(prefix + "(image)");
        } else if (id != null) {
            texts.add(prefix.trim());
        }
    }
}
