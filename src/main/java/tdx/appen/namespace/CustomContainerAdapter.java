/*
 * Binds each ContainerItem to a row with one text view. It reuses a recycled row when given one
 * and inflates the container item layout otherwise.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import entities.ContainerItem;

import java.util.List;

public class CustomContainerAdapter extends ArrayAdapter<ContainerItem> {

	private final Context context;
    private final List<ContainerItem> values; 
    
    public CustomContainerAdapter(Context context, int resource, List<ContainerItem> values) {
        super(context, R.layout.customcontainerlistitem, values);
        this.values = values;
        this.context = context;
    }
    
    public View getView(int position, View convertView1, ViewGroup parent)
    {
        ContainerItem item = values.get(position);
        View rowView;
        // The row's only text view is set on every call, so a recycled row never shows the
        // previous item's text.
        if (convertView1 == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.customcontainerlistitem, parent, false);
        }
        else
        	rowView = convertView1;
        TextView tv = (TextView)rowView.findViewById(R.id.customContainerTv);
        // The container text is parsed as HTML before display, so tags in it render as formatting.
        tv.setText(Html.fromHtml(item.getContainerText()));
        return rowView;
    }
}
