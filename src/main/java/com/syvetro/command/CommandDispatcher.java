package com.syvetro.command;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.syvetro.command.Command.Action;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dispatches command.
 * <p>
 * Register commands. For example,
 * 
 * <pre>
 * CommandDispatcher.register(SomeActivity.class, R.id.someViewId, Tap, SomeCommand.class);
 * </pre>
 * 
 * To run command, just simple using {@see #dispatch(Activity activity, View view, Action action, Object params)}.
 * 
 * <pre>
 * boolean executed = CommandDispatcher.dispatch(someActivity, someView, Tap, someParams);
 * </pre>
 */
public class CommandDispatcher {
	public static final String TAG = "CommandDispatcher";

	private static HashMap<Class<? extends Activity>, Byte> contextTypes = new HashMap<Class<? extends Activity>, Byte>();
	private static HashMap<Class<? extends Command>, ArrayList<Class<? extends Activity>>> commandContexts = new HashMap<Class<? extends Command>, ArrayList<Class<? extends Activity>>>();
	private static SparseIntArray senderCodes = new SparseIntArray();
	private static SparseArray<Class<? extends Command>> commands = new SparseArray<Class<? extends Command>>();

	/**
	 * Runs command, returns true if runs successful, false when type of command can't be found
	 * or the command can't be created.
	 * 
	 * @param activity
	 *            sender of command.
	 * @param action
	 *            action that triggers the command
	 * @param p
	 *            parameters of command
	 * @return is run successful?
	 */
	public static <Param> boolean dispatch(Activity activity, View view, Action action, Param... p) {
		boolean isOK = false;
		boolean shared = false;

		// The activity-specific registration is looked up first, so it takes precedence over a
		// shared command for the same view and action.
		int key;
		Class<? extends Command> commandType = contextTypes.containsKey(activity.getClass()) ? commands.get(buildKey(activity.getClass(), view.getId(), action, shared)) : null;
		
		if (commandType == null) {
			shared = true;
			key = buildKey(activity.getClass(), view.getId(), action, shared);
			commandType = commands.get(key);
		}

		if (commandType == null) {
			return isOK;
		} 

		// The command class needs a public constructor taking (Activity, View, Action). A failure
		// in construction or in execute itself is logged and reported as false.
		try {
			@SuppressWarnings("unchecked")
			Command<Param> command = (Command<Param>) commandType.getConstructor(Activity.class, View.class, Action.class).newInstance(activity, view, action);
			command.execute(p);
			isOK = true;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			Log.e(TAG, String.format("can't find command.(Activity: %s, View: %s, Action: %s)", activity.getClass().getName(), view.getId(), action));
			isOK = false;
		} 

		return isOK;
	}
	
	/**
	 * Registers command context. 
	 * Commands that are not tagged with annotation {@link SharedCommand} are run under specify context.  
	 *  
	 * @param context activity type which the command runs under
	 * @param contextType type which to identify the activity
	 * @throws RuntimeException
	 */
	public static void registerContext(Class<? extends Activity> context, byte contextType) {
		// Each activity may be registered only once; its byte becomes the top byte of every
		// non-shared key built for it.
		if (contextTypes.containsKey(context)) {
			throw new RuntimeException("context already exists");
		}
		contextTypes.put(context, contextType);
	}
	
	/**
	 * Registers command sender.
	 * Each command triggered by an view, use this method to identify the view. 
	 * 
	 * @param sender view which triggers the command
	 * @param senderType type which to identify the view
	 * @throws RuntimeException
	 */
	public static void registerSender(int sender, short senderType) {
		// Each view id may be registered only once.
		if (senderCodes.indexOfKey(sender) >= 0) {
			throw new RuntimeException("sender already exists");
		}
		senderCodes.put(sender, senderType);
	}
	
	public static <Param> ArrayList<Class<? extends Activity>> getContexts(Class<? extends Command<Param>> commandType) {
		return commandContexts.get(commandType);
	}
	
	/**
	 * Register command.
	 * 
	 * @param context
	 *            activity type which the command runs under
	 * @param view
	 *            id of the view that triggers the command
	 * @param action
	 *            action that triggers the command
	 * @param commandType
	 *            command to register
	 * @throws RuntimeException
	 */
	public static <Param> void register(Class<? extends Activity> context, int view, Action action, Class<? extends Command<Param>> commandType) {	
		try {
			boolean shared = false;

			SharedCommand s = commandType.getAnnotation(SharedCommand.class);
			if (s != null) {
	            shared = true;
			}
			
			int key = buildKey(context, view, action, shared);
			// A second registration with the same key replaces the first without warning.
			commands.put(key, commandType);
			
			// Only non-shared commands record their activity, so getContexts returns null for
			// shared or never-registered commands. Registering the same pair twice adds the
			// activity twice.
			if (!shared) {
				ArrayList<Class<? extends Activity>> contexts = commandContexts.get(commandType);
				if (contexts == null) {
					contexts = new ArrayList<Class<? extends Activity>>();
					commandContexts.put(commandType, contexts);
				}
				contexts.add(context);
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Packs the lookup key with the context code in the top byte, the sender code shifted left 8
	 * and the action ordinal in the low byte. For example, context 2, sender 5 and Tap (ordinal 0)
	 * give 0x02000500. Shared commands use 0 as the context code, so they match under any
	 * activity.
	 */
	private static int buildKey(Class<? extends Activity> context, int view, Action action, boolean shared) {
		// An unregistered view id maps to sender code 0. A non-shared key needs a registered
		// context, since unboxing a missing Byte throws NullPointerException.
		return ((shared ? 0x00 : contextTypes.get(context)) << 24) + ((senderCodes.get(view) & 0xFFFF) << 8) + (action.ordinal() & 0xFF);
	}
}
