/*
 * Turns chat message items into list rows. Each row is inflated fresh from the incoming or
 * outgoing layout, chosen by the item's direction flag. Its text view shows HTML built from the
 * timestamp, the bold nickname and the message.
 */
package tdx.appen.namespace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import entities.ChatMsgItem;

import java.util.List;

@SuppressLint("ViewHolder")
public class MessageAdapter extends ArrayAdapter<ChatMsgItem> {

	private final Context context;
	private final List<ChatMsgItem> values;

	public MessageAdapter(Context context, int textViewResourceId, List<ChatMsgItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.values = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView;

		// A new row is inflated on every call, and convertView is not reused.
		ChatMsgItem item = values.get(position);
		
		// Only the value 1 counts as incoming, and any other value uses the outgoing layout.
		if(item.incomming==1) {	    	
			rowView = inflater.inflate(R.layout.msgadapterincominglayout, parent, false);
		} 
		else {
			rowView = inflater.inflate(R.layout.msgadapteroutgoinglayout, parent, false);
		}

		TextView textView = (TextView) rowView.findViewById(R.id.msgtext);

		// Example: timestamp 10:15, nickname V12 and text Hi give "10:15 <b>V12</b>:<br>Hi".
		String TextString = item.TimeStamp + " <b>";		
		
		TextString = TextString + item.NickName + "</b>:<br>";
				
		TextString = TextString + item.text;

		textView.setText(Html.fromHtml(TextString));

		return rowView;

	}

	
}
