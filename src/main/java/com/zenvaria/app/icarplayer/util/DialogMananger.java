/*
 * Builds the app's modal dialogs by showing a plain Dialog or AlertDialog, then swapping in a
 * custom layout. The layout's buttons dismiss the dialog before passing the click to the caller's
 * listener, if one was given. Confirmation dialogs come in two kinds: some report through
 * View.OnClickListener with the clicked button view. Others, built by initSimpleAlterDialog,
 * report DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. Progress dialogs are tracked in a
 * single static field so dismissProgressDialog can close the latest one.
 */
package com.zenvaria.app.icarplayer.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;

public class DialogMananger {
	
	/**
	 * Holds only the most recently shown progress dialog and is set back to null by
	 * dismissProgressDialog.
	 */
	private static AlertDialog progressDialog;
	
	public static void showRenameDialog(Context context,String deviceName,final View.OnClickListener listener) {
		final Dialog renameDialog = new Dialog(context, R.style.CustomDialogStyle);
		// show() runs before setContentView so the custom layout replaces the content the dialog
		// installs when first shown.
		renameDialog.show();
		Window window = renameDialog.getWindow();
		window.setContentView(R.layout.dialog_rename_device_layout);
		final EditText et = (EditText) window.findViewById(R.id.et_device_name);
		et.setText(deviceName);
		// Puts the cursor at the end of the name; deviceName must not be null here.
		et.setSelection(deviceName.length());
		Button posiBtn = (Button) window.findViewById(R.id.btn_positive);
		Button negBtn = (Button) window.findViewById(R.id.btn_negative);
		posiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renameDialog.dismiss();
				String name = et.getText().toString().trim();
				// The trimmed name reaches the listener as the button's tag. The negative button
				// sets no tag, so the listener tells the two apart by the view it receives.
				v.setTag(name);
				if(listener != null) listener.onClick(v);
			}
		});
		negBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renameDialog.dismiss();
				if(listener != null) listener.onClick(v);
			}
		});
	}

	public static void showDeleteDialog(Context context, final View.OnClickListener listener) {
		showAlertDialog(context, listener, context.getString(R.string.confirm_to_delete));
	}

	public static void showCannotConnInAppDialog(Context context, final DialogInterface.OnClickListener listener) {
		// The listener receives the dialog with BUTTON_POSITIVE or BUTTON_NEGATIVE rather than the
		// clicked view.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_can_not_con);
		TextView titleTv = (TextView) window.findViewById(R.id.title_tv);
		titleTv.setText(R.string.can_not_connect);
		TextView msgTv = (TextView)window.findViewById(R.id.tv_msg);
		msgTv.setText(R.string.can_not_connect_detail);
		View posiBtn = window.findViewById(R.id.positive_btn);
		View negBtn = window.findViewById(R.id.negative_btn);
		posiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		negBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}

	public static void showCannotConnInAppDialog2(Context context, final DialogInterface.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
		dialog.show();
		Window window = dialog.getWindow();
		// The window fills the screen and has only a positive button, so this listener never
		// receives BUTTON_NEGATIVE.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.dialog_can_not_con2);
		View posiBtn = window.findViewById(R.id.btn_positive);
		posiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
	}

	/**
	 * Both buttons dismiss and pass their own view to the listener, which must check the view's id
	 * to learn which one was pressed.
	 */
	public static void showAlertDialog(Context context, final View.OnClickListener listener, String title) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_delete_bluetooth);
		TextView titleTv = (TextView) window.findViewById(R.id.title_tv);
		titleTv.setText(title);
		View posiBtn = window.findViewById(R.id.positive_btn);
		View negBtn = window.findViewById(R.id.negative_btn);
		posiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) listener.onClick(v);
			}
		});
		negBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) listener.onClick(v);
			}
		});
	}

	public static AlertDialog showProgressDialog(Context context, String text) {
		// Default path: closes any tracked progress dialog first and does not allow dismissal by
		// touching outside.
		return showProgressDialog(true,context, text);
	}
	
	public static AlertDialog showProgressDialog(boolean dissmissBeforShow,Context context,String text){
		// Passing false skips the dismiss, so an earlier dialog stays on screen while the field
		// points only at the new one.
		if(dissmissBeforShow) dismissProgressDialog();
		return showProgressDialog(context, text, false);
    }
	
	public static AlertDialog showProgressDialog(Context context, String text,boolean cancelable) {
        // Replaces the tracked reference without dismissing the previous dialog; cancelable
        // controls only dismissal by touching outside.
        progressDialog = new AlertDialog.Builder(context).create();
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.show();
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.progress_layout);
        TextView progressTv = (TextView) window.findViewById(R.id.progress_text);
        progressTv.setText(text);
        return progressDialog;
    }
	
	public static void dismissProgressDialog() {
        // Does nothing when no dialog is tracked, so repeated calls are harmless.
        if (progressDialog != null && progressDialog.getContext() != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
	
	/**
	 * title is a string resource id, and the two layout buttons map to BUTTON_POSITIVE and
	 * BUTTON_NEGATIVE.
	 */
	private static void initSimpleAlterDialog(Context context, int title,
			final DialogInterface.OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_simple_layout);
		TextView titleTv = (TextView) window.findViewById(R.id.title_tv);
		titleTv.setText(title);
		Button posiBtn = (Button) window.findViewById(R.id.btn_positive);
		Button negBtn = (Button) window.findViewById(R.id.btn_negative);
		posiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		negBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}
	
	public static void showDeleteStoreAlbumDialog(Context context, final DialogInterface.OnClickListener listener) {
		initSimpleAlterDialog(context, R.string.confirm_to_cancel_store, listener);
	}

	public static void showDeleteLoveMusicDialog(Context context, final DialogInterface.OnClickListener listener) {
		initSimpleAlterDialog(context, R.string.confirm_to_cancel_love, listener);
	}

	public static void showDeleteDownloadedMusicDialog(Context context, final DialogInterface.OnClickListener listener) {
		initSimpleAlterDialog(context, R.string.confirm_to_delete_music, listener);
	}

	public static void showDeleteDownlaodedAlbumDialog(Context context, final DialogInterface.OnClickListener listener) {
		initSimpleAlterDialog(context, R.string.confirm_delete_album, listener);
	}

	public static void showDeleteDownloadingMusicDialog(Context context,
			final DialogInterface.OnClickListener listener) {
		// Uses the same prompt string as showDeleteDownloadedMusicDialog.
		initSimpleAlterDialog(context, R.string.confirm_to_delete_music, listener);
	}

	public static void showEnableBluetoothDialog(Context context, final DialogInterface.OnClickListener listener) {
		initSimpleAlterDialog(context, R.string.please_enable_bluetooth, listener);
	}

	public static void showConfirmDisconnectedDialog(Context context, final DialogInterface.OnClickListener listener) {
		initSimpleAlterDialog(context, R.string.are_you_sure_to_disconnect_device,listener);
	}

}
