/*
 * Maps an activity class, a view id and an action to a Command subclass, and runs it. Setup
 * registers a byte code for each activity and a short code for each view, then binds commands.
 * dispatch packs those codes into an int key, looks the class up in a static table, builds it by
 * reflection and calls Execute. All tables are static and shared by every caller.
 */
package com.syvetro.app;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class CommandDispatcher {
    public static final String TAG = "CommandDispatcher";
    private static HashMap<Class<? extends Activity>, Byte> sContextCode = new HashMap<Class<? extends Activity>, Byte>();
    /**
     * Holds, for commands bound without Global, the activities they were bound in, in bind order
     * with duplicates kept.
     */
    private static HashMap<Class<? extends Command>, ArrayList<Class<? extends Activity>>> sCommandContext = new HashMap<Class<? extends Command>, ArrayList<Class<? extends Activity>>>();

    private static SparseIntArray sSenderCode = new SparseIntArray();

    private static SparseArray<Class<? extends Command>> sCommands = new SparseArray<Class<? extends Command>>();

    public static <Param> boolean dispatch(Activity context, View sender,
            Command.Action action, Param... params) {
        // The activity-specific key is tried first. Only when it has no binding is the global key,
        // with context code 0, looked up, so a local binding wins over a global one for the same
        // sender and action.
        int commandId = getCommandId(context.getClass(), sender.getId(), action, false);
        Class<? extends Command> commandClass = sCommands.get(commandId);
        if (null == commandClass) {
            commandId = getCommandId(context.getClass(), sender.getId(), action, true);
            commandClass = sCommands.get(commandId);
        }
        if (null == commandClass) {
            return false;
        }
        try {
            // The command class needs a public constructor taking exactly (Activity, View,
            // Action), or getConstructor throws. That failure, and any exception from Execute, is
            // logged, and false is returned.
            Constructor<? extends Command> cmdCtor = commandClass.getConstructor(
                    Activity.class, View.class, Command.Action.class);
            Command<Param> command = cmdCtor.newInstance(context, sender, action);
            command.Execute(params);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            Log.e(TAG,
                    String.format(
                            "can't find command.(Activity: %s, View: %s, Action: %s)",
                            context.getClass().getName(), sender.getId(), action));
            return false;
        }
    }

    public static void addContextCode(Class<? extends Activity> context, byte code) {
        if (sContextCode.containsKey(context)) {
            throw new RuntimeException("context already exists");
        }
        sContextCode.put(context, code);
    }

    /**
     * The short code is stored as an int and narrowed back to short in getCommandId.
     */
    public static void addSenderCode(int sender, short code) {
        if (sSenderCode.indexOfKey(sender) >= 0) {
            throw new RuntimeException("sender already exists");
        }
        sSenderCode.put(sender, code);
    }

    public static <Param> ArrayList<Class<? extends Activity>> getCommandContext(
            Class<? extends Command<Param>> command) {
        return sCommandContext.get(command);
    }

    public static <Param> void bindCommand(Class<? extends Activity> context,
            int sender, Command.Action action, Class<? extends Command<Param>> command) {
        try {
            // With the Global annotation the key gets context code 0, so it matches from any
            // activity, and the class is not recorded in sCommandContext. Binding the same key
            // again replaces the earlier class.
            Global global = command.getAnnotation(Global.class);
            int commandId = getCommandId(context, sender, action, null != global);
            sCommands.put(commandId, command);
            if (null == global) {
                ArrayList<Class<? extends Activity>> commandContext = sCommandContext
                        .get(command);
                if (null == commandContext) {
                    commandContext = new ArrayList<Class<? extends Activity>>();
                    sCommandContext.put(command, commandContext);
                }
                commandContext.add(context);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Context code goes in the top byte, sender code shifted 8, action ordinal in the low byte.
     * For example, context 1, sender 2, Tap gives (1<<24)+(2<<8)+0 = 16777728.
     */
    private static int getCommandId(Class<? extends Activity> context,
            int sender, Command.Action action, boolean global) {
        byte contextCode = global ? 0 : sContextCode.get(context);
        // A view id that was never registered reads as 0 from the SparseIntArray.
        short senderCode = (short) sSenderCode.get(sender);
        byte actionCode = (byte) action.ordinal();
        // The & 0xFFFF keeps a negative short from sign-extending into the context byte; for
        // example, sender code -1 contributes 0xFFFF00.
        return (contextCode << 24) + ((senderCode & 0xFFFF) << 8) + (actionCode & 0xFF);
    }
}
