/*
 * Turns plain message items into list rows. It picks the incoming or outgoing layout from the
 * item's boolean flag and shows the timestamp above the message text.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import entities.MsgItem;

import java.util.List;

public class OldMessageAdapter extends ArrayAdapter<MsgItem> {

	private final Context context;
	private final List<MsgItem> values;
	
	public OldMessageAdapter(Context context, int textViewResourceId, List<MsgItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.values = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView;
	    
	    // A new row is inflated for every position, and convertView is not reused.
	    MsgItem item = values.get(position);
	    
	    if(item.incomming) {	    	
	    	rowView = inflater.inflate(R.layout.msgadapterincominglayout, parent, false);
	    } 
	    else {
		    rowView = inflater.inflate(R.layout.msgadapteroutgoinglayout, parent, false);
	    }
	    	    
	    TextView textView = (TextView) rowView.findViewById(R.id.msgtext);
	    // Plain text with no HTML and no nickname: a newline separates the timestamp from the
	    // message, for example "10:15" on one line and "Hi" on the next.
	    textView.setText(item.TimeStamp + "\n" + item.text);
	        
	    return rowView;
	    
	}
	
}
