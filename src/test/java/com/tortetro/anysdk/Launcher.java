package com.tortetro.anysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The start: MainActivity built by Robolectric, its Android host, with the stand-in server up, then
 * one command a line from -Dlauncher.file=FILE or -Dlauncher.commands='a;b':
 * <ul>
 * <li>{@code method args} calls MainActivity's method as Unity does; {@code Class.method args} any
 * class's (simple name in the project's packages, or full name); arguments are converted by the
 * parameter types, "quoted" for spaces or "", null for null, $1, $2... for the arguments of the
 * latest message to Unity; a Context/Activity parameter gets the top screen.</li>
 * <li>{@code press id}, {@code type id text}, {@code back}, {@code touch} (on the game's screen),
 * {@code allow} / {@code deny} (the top screen's pending permission request), {@code wait ms}.</li>
 * </ul>
 * After each command it prints what reached Unity, then the texts of the screen on top.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private final Deque<Screen> screens = new ArrayDeque<>();
    private Toast lastToast;
    /** The arguments of the latest message to Unity, that $1, $2... in a command stand for. */
    private String[] lastUnityArgs = new String[0];
    private volatile boolean inCommand;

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
        // the device's own folders
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        List<String> lines = new ArrayList<>();
        String file = System.getProperty("launcher.file");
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
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        screens.push(new Screen(main, main.getIntent()));
        main.setup();
        settle(500);
        System.out.println("> (start)");
        report();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                inCommand = true;
                execute(line);
            } catch (Throwable e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                if (cause instanceof ProcessExit) {
                    restart();
                } else {
                    System.out.println("  ! " + cause);
                }
            } finally {
                inCommand = false;
            }
            settle(500);
            report();
        }
        standin.StandInServer.stop();
    }

    private static final class ProcessExit extends Error {
    }

    /** The process was killed: its screens are gone; an alarm that the app set starts it again. */
    private void restart() {
        screens.clear();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        System.out.println("  process ended" + (alarm == null ? "" : ", restarted by its alarm"));
        Intent intent = alarm == null || alarm.operation == null ? new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                : shadowOf(alarm.operation).getSavedIntent();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent);
        screens.push(new Screen(main, intent));
        main.setup();
    }

    private void execute(String line) throws Exception {
        List<String> words = split(line);
        for (int i = 0; i < words.size(); i++) {
            Matcher arg = Pattern.compile("\\$(\\d)").matcher(words.get(i));
            if (arg.matches() && Integer.parseInt(arg.group(1)) <= lastUnityArgs.length) {
                words.set(i, lastUnityArgs[Integer.parseInt(arg.group(1)) - 1]);
            }
        }
        String name = words.remove(0);
        Activity top = top();
        switch (name) {
            case "press":
                View pressed = find(words.get(0));
                pressed.performClick();
                return;
            case "type":
                ((TextView) find(words.get(0))).setText(words.size() > 1 ? words.get(1) : "");
                return;
            case "back":
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
                return;
            case "touch":
                long now = SystemClock.uptimeMillis();
                View game = top.getWindow().getDecorView();
                top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, game.getWidth() / 2f, game.getHeight() / 2f, 0));
                top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, game.getWidth() / 2f, game.getHeight() / 2f, 0));
                return;
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, name.equals("allow") ? 0 : -1);
                if (name.equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            case "wait":
                settle(Long.parseLong(words.get(0)));
                return;
            default:
                call(name, words);
        }
    }

    private void call(String name, List<String> args) throws Exception {
        int dot = name.lastIndexOf('.');
        Class<?> cls = dot < 0 ? MainActivity.class : findClass(name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                for (Screen screen : screens) {
                    if (cls.isInstance(screen.activity())) {
                        target = screen.activity();
                    }
                }
            }
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("  = " + result);
            }
            return;
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName + " with " + args.size() + " arguments");
    }

    private Object convert(String text, Class<?> type) {
        if (Context.class.isAssignableFrom(type)) {
            return top();
        }
        if (text.equals("null") && !type.isPrimitive()) {
            return null;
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
        throw new IllegalArgumentException(type.getName());
    }

    private static Class<?> findClass(String name) throws Exception {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        String self = "com/tortetro/anysdk/MainActivity.class";
        Path root = Paths.get(Launcher.class.getClassLoader().getResource(self).toURI()).getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            Path found = files.filter(p -> p.getFileName().toString().equals(name + ".class")).findFirst()
                    .orElseThrow(() -> new ClassNotFoundException(name));
            return Class.forName(root.relativize(found).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", ""));
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2));
        }
        return words;
    }

    /** Runs the main looper and the clock for at least ms, until background answers stop coming. */
    private void settle(long ms) throws InterruptedException {
        int quiet = 0;
        for (long spent = 0; spent < ms || quiet < 5; spent += 100) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            busy |= updateScreens();
            quiet = busy ? 0 : quiet + 1;
            if (spent > 15000) {
                break;
            }
            Thread.sleep(100);
        }
    }

    /** Builds the activities that were started and drops the finished ones; true when the stack changed. */
    private boolean updateScreens() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("  intent " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                screens.push(new Screen(controller, intent));
                controller.setup();
            } catch (Exception e) {
                System.out.println("  ! cannot open " + intent.getComponent().getClassName() + ": " + e);
            }
            changed = true;
        }
        for (Screen done : new ArrayList<>(screens)) {
            if (screens.size() == 1 || !(done.activity().isFinishing() || done.activity().isDestroyed())) {
                continue;
            }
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
            if (!done.activity().isDestroyed()) {
                done.controller.pause().stop().destroy();
            }
            changed = true;
        }
        return changed;
    }

    private Activity top() {
        return screens.peek().activity();
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View find(String idName) {
        Dialog dialog = showingDialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), idName);
        if (view == null) {
            view = find(top().getWindow().getDecorView(), idName);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    private static View find(View view, String idName) {
        if (view.getId() != View.NO_ID && view.isShown() && idName.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void report() {
        for (String[] message : UnityPlayer.takeMessages()) {
            System.out.println("  unity " + message[0] + "." + message[1] + "(" + message[2] + ")");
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
    }

    private static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() != View.NO_ID ? idName(view) : null;
        String prefix = id != null ? "[" + id + "] " : "";
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            texts.add(prefix + "web " + shadowOf(web).getLastLoadedUrl()
                    + (shadowOf(web).getLastEvaluatedJavascript() != null ? " js " + shadowOf(web).getLastEvaluatedJavascript() : ""));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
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
