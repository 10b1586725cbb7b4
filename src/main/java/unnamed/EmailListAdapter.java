/*
 * Shows an editable list of email addresses, writing each edit straight back into the shared list
 * and passing delete taps to the owning activity. Each row's text watcher is stored in the
 * EditText's tag so it can be detached before the row is reused.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.EmailRemindActivity;

import java.util.ArrayList;

public class EmailListAdapter extends BaseAdapter {

	private ArrayList<String> emails;
	private EmailRemindActivity activity;
	private LayoutInflater inflater;

	public EmailListAdapter(EmailRemindActivity activity,
			ArrayList<String> emails) {
		super();
		this.activity = activity;
		this.emails = emails;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return emails.size();
	}

	@Override
	public Object getItem(int position) {
		return emails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_email, null);
		}
		final EditText email = (EditText) convertView
				.findViewById(R.id.email_et);
		ImageView del = (ImageView) convertView.findViewById(R.id.email_iv_del);
		// The old watcher must be detached before setText. Otherwise the new text of a recycled
		// row would be written into the position that row showed before.
		Object oldWatcher = email.getTag();
		if (oldWatcher instanceof TextWatcher) {
			email.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		email.setText(emails.get(position));
		TextWatcher watcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Writes into the same list the adapter reads from, so the activity sees the
				// edited address without any extra step.
				emails.set(position, s.toString());
			}
		};
		email.addTextChangedListener(watcher);
		email.setTag(watcher);
		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An entry made only of spaces, such as "   ", counts as empty here. delClick then
				// gets false for it, and true for any address with other characters.
				if (TextUtils.isEmpty(emails.get(position).replace(" ", ""))) {
					activity.delClick(position, false);
				} else {
					activity.delClick(position, true);
				}
			}
		});
		return convertView;
	}
}
