/*
 * Turns each ChatItem into a list row that shows its unread count, its members and its last update
 * time. A fresh row is inflated for every position the list asks for.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import entities.ChatItem;

import java.util.List;

public class ChatItemAdapter extends ArrayAdapter<ChatItem> {

	private final Context context;
    private final List<ChatItem> values; 
    
    public ChatItemAdapter(Context context, int resource, List<ChatItem> values) {
        super(context, R.layout.chatlistlayout, values);
        this.values = values;
        this.context = context;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.chatlistlayout, parent, false);
        ChatItem item = values.get(position);
        TextView tv = (TextView)rowView.findViewById(R.id.chatnrofundread);
        // Zero hides the counter. A count of 1 takes the singular wording and anything else the
        // plural, so 3 reads as "3 olästa meddelanden". Hiding cannot carry over to other rows
        // because every row is newly inflated.
        if (item.nrOfUnreadMsg == 0)
        	tv.setVisibility(View.GONE);
        else if (item.nrOfUnreadMsg == 1)
        	tv.setText(item.nrOfUnreadMsg + " oläst meddelande");
        else
        	tv.setText(item.nrOfUnreadMsg + " olästa meddelanden");
        tv = (TextView)rowView.findViewById(R.id.chatinfo);
        // Members and date go through Html.fromHtml, so markup in those strings shows as styled
        // text.
        tv.setText(Html.fromHtml(item.ChatMembers));
        tv = (TextView)rowView.findViewById(R.id.chatdate);
        tv.setText(Html.fromHtml(item.LastUpdated));
        return rowView;
    }
}
