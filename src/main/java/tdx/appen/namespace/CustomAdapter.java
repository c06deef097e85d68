/*
 * Binds each CustomItem to a row with two text views. It reuses a recycled row when the list
 * supplies one and inflates the custom item layout otherwise.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import entities.CustomItem;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<CustomItem> {

	private final Context context;
    private final List<CustomItem> values; 
    
    public CustomAdapter(Context context, int resource, List<CustomItem> values) {
        super(context, R.layout.customlistitem, values);
        this.values = values;
        this.context = context;
    }
    
    public View getView(int position, View convertView1, ViewGroup parent)
    {
        CustomItem item = values.get(position);
        View rowView;
        // A recycled row keeps its old text until overwritten. Both text views are set on every
        // call, so nothing from the previous item survives.
        if (convertView1 == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.customlistitem, parent, false);
        }
        else
        	rowView = convertView1;
        TextView tv = (TextView)rowView.findViewById(R.id.customVisibleTv);
        tv.setText(item.getVisibleItem());
        // The second view receives the item's text field as it is, while the first shows what
        // getVisibleItem returns.
        tv = (TextView)rowView.findViewById(R.id.customInvisibleTv);
        tv.setText(item.text);
        return rowView;
    }
}
