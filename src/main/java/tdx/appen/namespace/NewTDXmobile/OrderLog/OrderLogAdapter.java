/*
 * Lists OrderLogEntity entries in a view, showing each one with the listitemswhitetheme row
 * layout. The adapter also keeps the context and the list in its own fields.
 */
package tdx.appen.namespace.NewTDXmobile.OrderLog;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.R;

public class OrderLogAdapter extends ArrayAdapter<OrderLogEntity> {

    private final Context context;
    private final List<OrderLogEntity> values;



    public OrderLogAdapter(Context context, int resource, List<OrderLogEntity> objects) {
        // The resource argument is not used; the row layout passed to the superclass is always
        // listitemswhitetheme.
        super(context, R.layout.listitemswhitetheme, objects);
        this.values = objects;
        this.context = context;
    }
}
