package com.syvetro.command;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

/**
 * The base class of the command.
 * <p>
 * Using {@see #execute()} to run the command.
 * 
 * @param <Param>
 *            The type of execution parameter.
 */
public abstract class Command<Param> {
	private Activity activity;
	private View view;
	private Action action;
	private HashMap<String, String> values;

	public Command(Activity activity, View view, Action action) {
		this.activity = activity;
		this.view = view;
		this.action = action;
		this.values = new HashMap<String, String>();
	}

	/**
	 * Returns the id of the command.
	 * 
	 * @return the id of command
	 */
	public abstract String getId();

	/**
	 * Returns printable string of the command.
	 * 
	 * @return the string of command
	 */
	public abstract String getLabel();

	protected abstract void run(Activity activity, View view, Action action,
			Param... p);

	/**
	 * Default lets every call run; an override that returns false skips both run and onComplete.
	 */
	protected boolean canExecute(Activity activity, View view, Action action,
			Param... p) {
		return true;
	}

	protected void onComplete(Activity activity, View view, Action action,
			Param... p) {
		return;
	}

	/**
	 * Executes command.
	 * 
	 * @param p
	 *            parameter of this execution.
	 */
	protected final void execute(Param... p) {
		if (canExecute(activity, view, action, p)) {
			run(activity, view, action, p);
			onComplete(activity, view, action, p);
		}

		// Cleared whether or not the command ran, so an instance serves a single execute; a second
		// call would pass a null activity and view to the hooks.
		activity = null;
		view = null;
	}

	/**
	 * Null or empty keys are dropped silently; a null value is stored, and a repeated key replaces
	 * the earlier value.
	 */
	protected final void addValue(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			values.put(key, value);
		}
	}

	public final HashMap<String, String> getValues() {
		return values;
	}

	/**
	 * Command action constants
	 *
	 */
	public enum Action {
		Tap;
	}
}
