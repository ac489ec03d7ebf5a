/*
 * Wraps a CustomDialog in a support DialogFragment. The nested Builder forwards each setter to a
 * CustomDialog.Builder held in a static field shared by all instances. Its create only makes the
 * fragment and applies cancelability. The dialog itself is built later in onCreateDialog, which
 * consumes and clears that static builder. The Builder constructor must therefore run before any
 * setter, and onCreateDialog falls back to the base class's plain Dialog when no builder is
 * pending.
 */
package com.tortatix.tiger.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;

public class CustomDialogFragment extends DialogFragment {

	/**
	 * Static, so each new Builder constructor replaces any builder that onCreateDialog has not yet
	 * consumed.
	 */
	private static CustomDialog.Builder builder;

	/**
	 * Set only in onCreateDialog, so setContentView and setCanceledOnTouchOutside work only after
	 * the dialog has been created.
	 */
	private Dialog dialog;

	public static CustomDialogFragment newInstance() {
		return new CustomDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (builder != null) {
			dialog = builder.create();
			// Clearing the static builder lets the next Builder start fresh and keeps one builder
			// from producing two dialogs.
			builder = null;
			return dialog;
		} else {
			return super.onCreateDialog(savedInstanceState);
		}
	}

	public static class Builder {
		private boolean cancelable = true;

		public Builder(Activity context) {
			builder = new CustomDialog.Builder(context);
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setMessage(int message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setTitle(int setTitle) {
			builder.setTitle(setTitle);
			return this;
		}

		public Builder setTitle(String setTitle) {
			builder.setTitle(setTitle);
			return this;
		}

		public Builder setContentView(View contentView) {
			builder.setContentView(contentView);
			return this;
		}

		public Builder setContentView(int contentView) {
			builder.setContentView(contentView);
			return this;
		}

		public Builder setIcon(Drawable icon) {
			builder.setIcon(icon);
			return this;
		}

		public Builder setIcon(int icon) {
			builder.setIcon(icon);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(positiveButtonText, listener);
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(positiveButtonText, listener);
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(negativeButtonText, listener);
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(negativeButtonText, listener);
			return this;
		}

		public Builder setSingleChoiceItems(ListAdapter adap, int index,
				final DialogInterface.OnClickListener listener) {
			builder.setSingleChoiceItems(adap, index, listener);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			// One flag drives back-key cancel and outside-touch cancel here, and through create it
			// also sets the fragment's own cancelable setting.
			builder.setCancelable(cancelable);
			builder.setCanceledOnTouchOutside(cancelable);
			this.cancelable = cancelable;
			return this;
		}

		public CustomDialogFragment create() {
			CustomDialogFragment fragment = CustomDialogFragment.newInstance();
			// The fragment's flag is set as well, since DialogFragment applies its own cancelable
			// setting to the dialog it shows.
			fragment.setCancelable(cancelable);
			return fragment;
		}
	}

	public void setContentView(int contentView) {
		dialog.setContentView(contentView);
	}

	public void setContentView(View contentView) {
		dialog.setContentView(contentView);
	}

	/**
	 * Uses the static builder, which onCreateDialog sets to null, so this applies only before the
	 * dialog is created.
	 */
	public void setPositiveButtonVisible(int gone) {
		builder.setPositiveButtonVisible(gone);
	}

	public void setNegativeButtonVisible(int gone) {
		builder.setNegativeButtonVisible(gone);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void setCancelable(boolean cancel) {
		super.setCancelable(cancel);
	}

	/**
	 * Clears the shared builder so that a pending one is not picked up by the next onCreateDialog.
	 */
	public void recycle() {
		builder = null;
	}
}
