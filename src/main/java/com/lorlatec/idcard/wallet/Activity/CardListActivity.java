/*
 * Lists the cards of one category, whose id and name arrive as the "card" and "cardget" extras.
 * Cards are read from the database into a list that the adapter shares, and the list is reloaded
 * whenever CardActivity comes back from an insert or an edit. Tapping a card opens it by id for
 * viewing, and the add menu item opens CardActivity for a new card in the same category. Other
 * screens borrow setUpToolbar for their own toolbars.
 */
package com.lorlatec.idcard.wallet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatec.idcard.wallet.Adapter.CardListAdapter;
import com.lorlatec.idcard.wallet.Model.Cardgetset;
import com.lorlatec.idcard.wallet.R;
import com.lorlatec.idcard.wallet.database.DatabaseHelper;
import com.lorlatec.idcard.wallet.listner.ItemClick;
import com.lorlatec.idcard.wallet.util.BetterActivityResult;
import com.lorlatec.idcard.wallet.util.adBackScreenListener;

import java.util.ArrayList;

public class CardListActivity extends AppCompatActivity {

    /**
     * Created as a field during construction, so it is already in place before onCreate runs.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);
    DatabaseHelper databaseHelper;
    String categoryId, categoryName;
    /**
     * The adapter holds this same list object, so loadCards refills it in place rather than
     * replacing it.
     */
    final ArrayList<Cardgetset> cards = new ArrayList<>();
    CardListAdapter cardListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        categoryId = getIntent().getStringExtra("card");
        categoryName = getIntent().getStringExtra("cardget");
        setUpToolbar(this, categoryName);
        databaseHelper = new DatabaseHelper(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardListAdapter = new CardListAdapter(this, cards, new ItemClick() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(CardListActivity.this, CardActivity.class);
                intent.putExtra("isforInsert", false);
                // Passes the row id as text, not the position. The position indexes cards, which
                // matches the adapter's rows because both share one list.
                intent.putExtra("CardId", String.valueOf(cards.get(position).getId()));
                intent.putExtra("categoryId", categoryId);
                openCard(intent);
            }
        });
        recyclerView.setAdapter(cardListAdapter);
        // Called after the adapter is attached, so the first notify reaches the RecyclerView.
        loadCards();
    }

    /**
     * Sets the layout's toolbar as the action bar, with the title in toolbar_title and a back arrow.
     */
    static void setUpToolbar(AppCompatActivity activity, String title) {
        // The calling layout must contain app_toolbar and toolbar_title. getSupportActionBar is
        // used only after setSupportActionBar has set it.
        Toolbar toolbar = activity.findViewById(R.id.app_toolbar);
        activity.setSupportActionBar(toolbar);
        // Hides the built-in title, so only toolbar_title shows text.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) activity.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the activity's own onBackPressed, so an override such as this
                // class's one also handles the arrow.
                activity.onBackPressed();
            }
        });
    }

    void loadCards() {
        // Clears the list first, so a reload after an edit or delete shows no stale or duplicate
        // rows.
        cards.clear();
        cards.addAll(databaseHelper.getcard(categoryId));
        // A full refresh, because rows may have been added, changed or removed.
        cardListAdapter.notifyDataSetChanged();
    }

    /**
     * CardActivity answers 2001 after an insert and 1001 after a view, update or delete.
     */
    void openCard(Intent intent) {
        activityLauncher.launch(intent, new BetterActivityResult.OnActivityResult<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any other code, such as a plain back press that returns RESULT_CANCELED, leaves
                // the list as it was.
                if (result.getResultCode() == 2001 || result.getResultCode() == 1001) {
                    loadCards();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(this, CardActivity.class);
            intent.putExtra("isforInsert", true);
            intent.putExtra("categoryId", categoryId);
            // Only the insert path carries the category name; the view path does not.
            intent.putExtra("categoryName", categoryName);
            openCard(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish() is handed to MainActivity.BackPressedAd as its callback, so the screen closes
        // only when that callback is called.
        MainActivity.BackPressedAd(this, new adBackScreenListener() {
            @Override
            public void BackScreen() {
                finish();
            }
        });
    }
}
