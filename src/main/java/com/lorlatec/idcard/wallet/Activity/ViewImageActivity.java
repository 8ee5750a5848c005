/*
 * Builds one page per picture path found in the intent extras and shows the pages in a ViewPager,
 * each page an ImageView made on demand. A page's file is decoded each time the pager creates the
 * page, and the view is removed when the pager destroys it. The toolbar title comes from the
 * "name" extra.
 */
package com.lorlatec.idcard.wallet.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlatec.idcard.wallet.R;

import java.util.ArrayList;

/**
 * A card's pictures full screen: "path" (front) and "path1" (back), whichever are given, opened
 * at "position" (0 front, 1 back).
 */
public class ViewImageActivity extends AppCompatActivity {

    final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        CardListActivity.setUpToolbar(this, getIntent().getStringExtra("name"));
        // The loop order fixes the page numbers: front at 0 and back at 1 when both are present. A
        // missing extra is skipped, so the back then moves to page 0.
        for (String key : new String[]{"path", "path1"}) {
            if (getIntent().getStringExtra(key) != null) {
                paths.add(getIntent().getStringExtra(key));
            }
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView, so the view and the key match by
                // identity.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewImageActivity.this);
                // Decodes the whole file at its own size. decodeFile returns null for a file it
                // cannot read, which leaves the page blank.
                imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Drops the page's view, so the pager keeps only the pages near the current one.
                container.removeView((View) object);
            }
        });
        // With the front left out, the back is the only page.
        viewPager.setCurrentItem(Math.min(getIntent().getIntExtra("position", 0), paths.size() - 1));
    }
}
