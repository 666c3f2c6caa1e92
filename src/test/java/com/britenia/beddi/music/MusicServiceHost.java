package com.britenia.beddi.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the app's media service: Android's media session service (it hands each
 * session's transport commands, sent through a MediaController, to the session's callback, as
 * the system does between processes) and the bind of MusicService that MusicManager's
 * MediaBrowser makes.
 */
public final class MusicServiceHost {

    private MusicServiceHost() {
    }

    /**
     * Creates MusicService and hands its binder to the app's bind of it. onCreate is called
     * without running the main looper, so the bind that MusicManager posts from there finds it.
     */
    public static MusicService bind(Application app) {
        installSessionService(app);
        // Android's media player plays the files there are.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String path = ReflectionHelpers.getField(source, "dataSource");
                return new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
            }
        });
        MusicService service = Robolectric.buildService(MusicService.class).get();
        service.onCreate();
        IBinder binder = service.onBind(new Intent("android.media.browse.MediaBrowserService"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        return service;
    }

    /**
     * Connects the app, its music part started afresh, to a clock with this name, and waits until
     * MusicManager's media controller is connected to MusicService's session.
     */
    public static VirtualClock connectAfresh(String name) {
        startMusicAfresh();
        VirtualClock clock = BeddiAppHost.connect(name);
        BeddiAppHost.runUntil("MusicManager connected to the session", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(MusicManager.getInstance(), "mediaController") != null;
            }
        });
        return clock;
    }

    /**
     * Robolectric keeps static singletons across tests: this drops MusicManager and GlobalManager's
     * note that it was started, so the next connection starts the music part as a new process
     * does (MusicManager connects to the bound MusicService, init reads the catalogue).
     */
    public static void startMusicAfresh() {
        ReflectionHelpers.setStaticField(MusicManager.class, "instance", null);
        ReflectionHelpers.setField(GlobalManager.getInstance(), "isMusicManagerStarted", false);
    }

    private static void installSessionService(Application app) {
        try {
            final Class<?> manager = Class.forName("android.media.session.ISessionManager");
            final Class<?> session = Class.forName("android.media.session.ISession");
            final Class<?> controller = Class.forName("android.media.session.ISessionController");
            Object service = proxy(manager, new InvocationHandler() {
                @Override
                public Object invoke(Object self, Method method, Object[] args) {
                    if (!method.getName().equals("createSession")) return answer(self, method, args);
                    final Object sessionController = proxy(controller, new ControllerHandler(args[1]));
                    return proxy(session, new InvocationHandler() {
                        @Override
                        public Object invoke(Object self, Method method, Object[] args) {
                            return method.getName().equals("getController") ? sessionController : answer(self, method, args);
                        }
                    });
                }
            });
            ReflectionHelpers.setField(app.getSystemService("media_session"), "mService", service);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A controller's command x(package, args...) reaches the session callback's onX(package, pid, uid, args...). */
    private static final class ControllerHandler implements InvocationHandler {
        private final Object callback;

        ControllerHandler(Object callback) {
            this.callback = callback;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) throws Exception {
            String name = "on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
            int count = args == null ? 0 : args.length;
            for (Method target : callback.getClass().getMethods()) {
                if (target.getName().equals(name) && count > 0 && target.getParameterTypes().length == count + 2
                        && target.getParameterTypes()[1] == int.class) {
                    Object[] forwarded = new Object[count + 2];
                    forwarded[0] = args[0];
                    forwarded[1] = android.os.Process.myPid();
                    forwarded[2] = android.os.Process.myUid();
                    System.arraycopy(args, 1, forwarded, 3, count - 1);
                    target.invoke(callback, forwarded);
                    return null;
                }
            }
            return answer(self, method, args);
        }
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** What the rest of a service's interface answers: its own binder, or nothing. */
    private static Object answer(Object self, Method method, Object[] args) {
        Class<?> type = method.getReturnType();
        switch (method.getName()) {
            case "asBinder":
                return binderOf(self);
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return "host " + method.getDeclaringClass().getSimpleName();
            default:
                break;
        }
        if (type == boolean.class) return false;
        if (type == long.class) return 0L;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }

    private static final java.util.Map<Object, IBinder> binders = new java.util.WeakHashMap<Object, IBinder>();

    private static synchronized IBinder binderOf(Object self) {
        IBinder binder = binders.get(self);
        if (binder == null) {
            binder = new Binder();
            binders.put(self, binder);
        }
        return binder;
    }
}
