/*
 * Shows the log entries of one order in a vertical RecyclerView, reading the order id from the
 * launching intent's "orderid" extra. OrderLogViewAdapter loads the entries, and Back returns to
 * that order through openOrder.
 */
package tdx.appen.namespace;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OrderLogActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private OrderLogViewAdapter orderLogViewAdapter;
    private String orderid;

    @Override
    public void onBackPressed() {
        openOrder("" + orderid, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_log);       // Val av rätt layout
        super.onCreate(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Hämta det ordernummer som vi ska visa ErrorLogMessages för.
        Intent intent = getIntent();
        // The launching intent must carry an "orderid" extra, because trim is called on it
        // directly.
        orderid = intent.getStringExtra("orderid").trim();     // Hämtar med order uppgifterna som skickades via intent.

        orderLogViewAdapter = new OrderLogViewAdapter(this, orderid);
        recyclerView.setAdapter(orderLogViewAdapter);
    }

}
