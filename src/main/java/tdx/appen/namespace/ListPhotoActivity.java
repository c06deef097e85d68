/*
 * Lists the photos logged for one order, whose id comes in the "orderid" extra, and makes Back
 * reopen that order instead of finishing normally.
 */
package tdx.appen.namespace;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListPhotoActivity extends BaseActivity {

    private String orderId;
    private ListPhotoViewAdapter listPhotoViewAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // argument.
        openOrder("" + this.orderId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_list_photo);
        super.onCreate(savedInstanceState);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        Intent intent = getIntent();
        // The id is kept for the Back handler and also passed to the adapter, which loads the
        // photos once.
        this.orderId = intent.getStringExtra("orderid");

        listPhotoViewAdapter = new ListPhotoViewAdapter(this, this.orderId);
        recyclerView.setAdapter(listPhotoViewAdapter);
    }


}
