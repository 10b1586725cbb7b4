// Stand-in for the iFlytek speech SDK's RecognizerDialog: instead of listening it asks for the phrase as
// typed text and hands it to the listener on the main thread as one recognition result (isLast=false).
package com.iflytek.cloud.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

public class RecognizerDialog {

	private final Context context;
	private RecognizerDialogListener listener;
	private int sn = 0;

	public RecognizerDialog(Context context, InitListener initListener) {
		this.context = context;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("语音输入").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deliver(input.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void deliver(String phrase) {
		final RecognizerDialogListener target = listener;
		if (target == null || phrase.length() == 0) {
			return;
		}
		final String json;
		try {
			JSONObject word = new JSONObject().put("w", phrase);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
			json = new JSONObject().put("sn", ++sn).put("ls", false).put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onResult(new RecognizerResult(json), false);
			}
		});
	}
}
