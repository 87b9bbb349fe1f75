/*
 * Shows the visit statistics of one catalog item, taken from the extras of the Intent that started
 * it: visit count, title, total duration and the seconds spent on each of three product images.
 * onCreate styles the toolbar, reads every extra, writes the numbers into text views, widens three
 * bar layouts in proportion to the time on each image, and loads the cover and product images with
 * Glide. The extra keys read here must match the ones CatalogAdapter puts into its analyze intent.
 */
package co.rentetix.sell;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AnalyizeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyize);

        //Toolbar
        Toolbar mToolbar = findViewById(R.id.my_toolbar);
        mToolbar.setLogo(R.drawable.ic_icon);
        setSupportActionBar(mToolbar);
        TextView title = findViewById(R.id.my_toolbar_title);

        title.setTextColor(Color.parseColor("#FFFFFF"));
        // The font file is read from the app's assets folder, and createFromAsset throws if that
        // path does not exist.
        title.setTypeface(Typeface.createFromAsset(getAssets(),
                "font/FredokaOne-Regular.ttf"));


        Bundle extras = getIntent().getExtras();
        // Bundle.getLong and getDouble return zero when a key is absent, so a missing statistic
        // shows as 0 or 0.0 instead of failing.
        Long count = extras.getLong("VISITS");
        String TITLE = extras.getString("TITLE");
        String PRODUCT_IMG = extras.getString("COVER_IMG");
        String PRODUCT_IMG2 = extras.getString("AP2");
        String PRODUCT_IMG3 = extras.getString("AP3");
        Double duration = extras.getDouble("DUR");
        Double TimeOnImg1 = extras.getDouble("TOI1");
        Double TimeOnImg2 = extras.getDouble("TOI2");
        Double TimeOnImg3 = extras.getDouble("TOI3");

        TextView title_data = findViewById(R.id.anal_txt);
        TextView count_data = findViewById(R.id.anal_visits);
        TextView duration_data = findViewById(R.id.anal_dur);
        TextView progress_data1 = findViewById(R.id.anal_product_img_data);
        TextView progress_data2 = findViewById(R.id.anal_product_img_data1);
        TextView progress_data3 = findViewById(R.id.anal_product_img_data3);

        ImageView header_img = findViewById(R.id.anal_img);
        ImageView bar_img1 = findViewById(R.id.anal_product_img);
        ImageView bar_img2 = findViewById(R.id.anal_product_img2);
        ImageView bar_img3 = findViewById(R.id.anal_product_img3);

        LinearLayout ll1 = findViewById(R.id.anal_product_img_ll);
        LinearLayout ll2 = findViewById(R.id.anal_product_img_ll1);
        LinearLayout ll3 = findViewById(R.id.anal_product_img_ll3);

        count_data.setText(count + "");
        title_data.setText(TITLE);
        // Double concatenation uses Double.toString, so 12.5 shows as "12.5s" and a whole value of
        // 3 shows as "3.0s".
        duration_data.setText(duration+"s");
        progress_data1.setText(TimeOnImg1 + "s");
        progress_data2.setText(TimeOnImg2 + "s");
        progress_data3.setText(TimeOnImg3 + "s");

        ViewGroup.LayoutParams params1 = ll1.getLayoutParams();
        // Each bar gets 1000 pixels per second of viewing, with the fraction cut off by the cast:
        // 0.75 seconds gives a width of 750 and 2.5 seconds gives 2500. Passing the params back
        // through setLayoutParams is what makes the view lay out again at the new width.
        params1.width = (int) (TimeOnImg1 * 1000);
        ll1.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = ll2.getLayoutParams();
        params2.width = (int) (TimeOnImg2 * 1000);
        ll2.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = ll3.getLayoutParams();
        params3.width = (int) (TimeOnImg3 * 1000);
        ll3.setLayoutParams(params3);

        // The header and the first bar both load the cover image. The placeholder shows until
        // Glide's load finishes.
        Glide.with(getApplicationContext())
                .load(PRODUCT_IMG)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_image))
                .into(header_img);

        Glide.with(getApplicationContext())
                .load(PRODUCT_IMG)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_image))
                .into(bar_img1);

        Glide.with(getApplicationContext())
                .load(PRODUCT_IMG2)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_image))
                .into(bar_img2);

        Glide.with(getApplicationContext())
                .load(PRODUCT_IMG3)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_image))
                .into(bar_img3);
    }
}
