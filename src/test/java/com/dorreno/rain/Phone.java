package com.dorreno.rain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: runs the MIDlet in-process on MicroEmulator's javase device without a window, set
 * up the way org.microemu.app.Headless does it, with record stores in memory. Once the MIDlet is
 * started, the emulator's event thread paints the shown canvas into the windowless display on
 * every repaint and delivers key presses, as it does in the window. Standard error is kept, so a
 * test can check that no paint threw.
 */
public final class Phone {
	static MainMIDP midlet;
	private static Display display;
	private static DisplayAccess keys;
	private static Common emulator;
	/**
	 * Holds all standard error since the emulator was set up; nothing clears it, so earlier tests
	 * in the JVM count too.
	 */
	private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();
	/**
	 * Counted by the repaint callback and polled by the test thread, hence volatile.
	 */
	private static volatile int paints;

	/** Sets up the emulator once per JVM, with empty record stores. */
	public static void emulator() {
		if (emulator == null) {
			// The original stream is kept, so traces still reach the console.
			final PrintStream err = System.err;
			// Each byte is copied under the lock that assertNoGameErrors reads with.
			System.setErr(new PrintStream(new OutputStream() {
				public void write(int b) {
					err.write(b);
					synchronized (errors) {
						errors.write(b);
					}
				}
			}, true));
			final NoUiDisplayComponent display = new NoUiDisplayComponent();
			display.addDisplayRepaintListener(new DisplayRepaintListener() {
				public void repaintInvoked(MutableImage image) {
					paints++;
				}
			});
			EmulatorContext context = new EmulatorContext() {
				private DisplayComponent displayComponent = display;
				private InputMethod inputMethod = new J2SEInputMethod();
				private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				private FontManager fontManager = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return displayComponent;
				}

				public InputMethod getDeviceInputMethod() {
					return inputMethod;
				}

				public DeviceDisplay getDeviceDisplay() {
					return deviceDisplay;
				}

				public FontManager getDeviceFontManager() {
					return fontManager;
				}

				// Resources resolve through Phone's class: a name without a leading slash is
				// relative to this package.
				public InputStream getResourceAsStream(String name) {
					return Phone.class.getResourceAsStream(name);
				}

				// No URL is ever opened; every request reports false.
				public boolean platformRequest(String url) {
					return false;
				}
			};
			emulator = new Common(context);
			// Record stores live in memory, on a 240 by 320 device.
			emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--resizableDevice", "240", "320" })), null, J2SEDevice.class);
			MIDletBridge.setMicroEmulator(emulator);
		}
	}

	/** Constructs the MIDlet and starts it, as the emulator does. */
	static MainMIDP start() {
		// start constructs MainMIDP only after this.
		emulator();
		// A new MIDlet per start; static game fields such as MainMIDP.subScene carry over from
		// earlier starts in the JVM.
		midlet = new MainMIDP();
		display = Display.getDisplay(midlet);
		keys = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		try {
			// startApp is protected on the MIDlet, so it is called through its MIDletAccess.
			MIDletBridge.getMIDletAccess(midlet).startApp();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return midlet;
	}

	/** Empties the record stores and forgets the store singletons, so the next use reads afresh. */
	public static void freshStores(Class[] stores) {
		emulator();
		// The stores held by open singletons still point at the old manager, hence the reload
		// below.
		emulator.setRecordStoreManager(new MemoryRecordStoreManager());
		for (int i = 0; i < stores.length; i++) {
			reload(stores[i]);
		}
	}

	/** Forgets a store singleton and its open record store, so the next getInstance reads the store. */
	public static void reload(Class store) {
		Field[] fields = store.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// Only static fields are expected: set passes no instance for a Class target.
			if (fields[i].getType() == store || fields[i].getType() == javax.microedition.rms.RecordStore.class) {
				set(store, fields[i].getName(), null);
			}
		}
	}

	static Object shown() {
		return display.getCurrent();
	}

	/** Presses each key on the shown screen and waits until the event thread has handled it. */
	static void press(int[] codes) {
		for (int i = 0; i < codes.length; i++) {
			send(codes[i]);
			// Each key is handled before the next is sent, so it sees the effects of the one
			// before.
			settle();
		}
	}

	/** Queues a key press for the event thread without waiting for it. */
	static void send(int code) {
		keys.keyPressed(code);
	}

	static void press(int key) {
		press(new int[] { key });
	}

	/** Waits until every event queued so far, paints and keys included, has been handled. */
	static void settle() {
		final boolean[] done = new boolean[1];
		// callSerially runs after every event already queued, so its flag marks the queue as
		// drained.
		display.callSerially(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			// done is checked under the lock before each wait, so a notify is never missed; the
			// 100 ms wait rechecks the deadline.
			long end = System.currentTimeMillis() + 10000;
			while (!done[0] && System.currentTimeMillis() < end) {
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			if (!done[0]) {
				throw new AssertionError("the event thread is stuck");
			}
		}
	}

	/** Waits until the shown screen has been painted the given number of times more. */
	static void frames(int count) {
		// Counts from the paints so far: with 2 and 500 paints, it waits for 502.
		final int end = paints + count;
		until(count + " paints", 30, new Check() {
			public boolean holds() {
				return paints >= end;
			}
		});
	}

	/** Waits until the condition holds, failing after the given number of seconds. */
	static void until(String what, int seconds, Check check) {
		// Kept in long so seconds * 1000 cannot overflow; the check is polled every 5 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(5);
		}
	}

	/** Picks a game the way its menu entry does, and waits until MainMIDP shows it. */
	static Object play(int subScene, int stage, Class game) {
		MainMIDP.subScene = subScene;
		MainMIDP.stage = stage;
		// nextState is set last, after the sub-scene and stage it goes with.
		MainMIDP.nextState = 2;
		return untilShown(game);
	}

	/** Waits until the given screen is shown. */
	static Object untilShown(final Class screen) {
		until(screen.getName(), 20, new Check() {
			public boolean holds() {
				return screen.isInstance(shown());
			}
		});
		// Events queued with the switch are handled before the caller reads fields.
		settle();
		return shown();
	}

	/** Waits until the named int field of the target holds the value. */
	static void untilInt(final Object target, final String name, final int value, int seconds) {
		until(name + " == " + value, seconds, new Check() {
			public boolean holds() {
				return getInt(target, name) == value;
			}
		});
	}

	/** Waits until the named boolean field of the target holds the value. */
	static void untilBool(final Object target, final String name, final boolean value, int seconds) {
		until(name + " == " + value, seconds, new Check() {
			public boolean holds() {
				return getBool(target, name) == value;
			}
		});
	}

	/**
	 * Fails when a paint has thrown since the start: the display catches it and prints its trace.
	 * (A key handler that throws stops the event thread, which settle reports.)
	 */
	static void assertNoGameErrors() {
		String log;
		synchronized (errors) {
			log = errors.toString();
		}
		// Only paint frames of this package's classes count; other traces in the log are ignored.
		if (java.util.regex.Pattern.compile("at com\\.dorreno\\.rain\\.\\w+\\.paint\\(").matcher(log).find()) {
			throw new AssertionError("game code threw:\n" + log);
		}
	}

	interface Check {
		boolean holds();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static Object get(Object target, String name) {
		try {
			// A Class target reads a static field, with no instance.
			return field(target, name).get(target instanceof Class ? null : target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static int getInt(Object target, String name) {
		// Field.get boxes an int as Integer; a field of another type fails the cast.
		return ((Integer) get(target, name)).intValue();
	}

	static boolean getBool(Object target, String name) {
		return ((Boolean) get(target, name)).booleanValue();
	}

	public static void set(Object target, String name, Object value) {
		try {
			// The value must be boxed; Field.set unboxes an Integer into an int field, hence new
			// Integer in the tests.
			field(target, name).set(target instanceof Class ? null : target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object target, String name) {
		// Only fields declared by that exact class are found, not inherited ones.
		Class type = target instanceof Class ? (Class) target : target.getClass();
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}
}
