package ir.daldenix.mafiagames;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.Objects;

/**
 *  نمایش لیست بازی ها
 */
public class GamePagerAdapter extends PagerAdapter {

    public Context context;
    public List<GameCard> games;
    public SharedPreferences preferences;

    /**
     * دریافت آرایه بازی ها و همچنین اطلاعات کانتکس اکتیویتی فعالی که در حال حاضر فعال است
     *
     * @param games lise شامل بازی هایی که میخواهید نمایش داده شود
     * @param context اطلاعات کانتکس اکتیویتی در حال اجرا
     */
    public GamePagerAdapter(List<GameCard> games, Context context) {
        // The list is kept by reference, not copied. The pager only learns of changes to it after
        // notifyDataSetChanged.
        this.games = games;
        this.context = context;
    }

    /**
     * ایجاد بازی و کارت های مختلف بر اساس لیست ارسالی و زبان کاربر در برنامه
     *
     * @param container viewgroup
     * @param position index
     * @return object
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.game_select_layout, container, false);

        // دریافت لیست بازی ها
        GameCard game = games.get(position);

        //بر اساس زبان برنامه متن ها نمایش داده شود
        preferences = Objects.requireNonNull(context).getSharedPreferences("lang", Context.MODE_PRIVATE);
        // 1 gives Persian labels, 2 English; a missing key counts as 1. Other values keep the
        // layout's texts.
        int lang = preferences.getInt("lang",1);
        if(lang==1) {
            TextView name = layout.findViewById(R.id.textView2);
            name.setText("نوع بازی : کارتی");
            TextView name2 = layout.findViewById(R.id.textView3);
            name2.setText("حداکثر تعداد بازیکن: ");
        }
        else
            if(lang==2) {
                TextView name = layout.findViewById(R.id.textView2);
                name.setText("Type: Card game" );
                TextView name2 = layout.findViewById(R.id.textView3);
                name2.setText("Maximum number of players: " );
            }
        // نمایش عکس بازی و متن بازی و حداکثر تعداد بازیکن بر اساس لیست بازی ها
        ImageView image = layout.findViewById(R.id.img);
        image.setImageResource(game.imageResId);
        TextView name = layout.findViewById(R.id.name);
        name.setText(game.title);
        TextView count = layout.findViewById(R.id.cn);
        count.setText("" + game.count);

        // اضافه کردن آی دی به ویوی بازی برای تفکیک بازی ها از یکدیگر
        layout.findViewById(R.id.img).setTag(position);

        // Child order in the container does not matter. The pager matches pages through the object
        // returned below.
        container.addView(layout, 0);

        // اضافه کردن رویداد کلیک برای ایجاد صفحه جزئیات بازی
        layout.findViewById(R.id.img).setOnClickListener(this::onGameClick);

        // isViewFromObject compares by identity, so the returned object must be this same layout.
        return layout;
    }

    /**
     * اطلاع حذف بازی ها از صفحه
     *
     * @param container viewgroup
     * @param position index
     * @param object object
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the layout that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    /**
     * تعداد کل بازی ها در لیست ارسالی
     * @return int
     */
    @Override
    public int getCount() {
        return games.size();
    }

    /**
     * بررسی اینکه ویو همان آبجکت ساخته شده برای صفحه است
     *
     * @param view view
     * @param object object
     * @return boolean
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * با کلیک کاربر روی هر کدام از بازی های نمایش داده شده، بازی جزئیات بازی با شماره ID برای مشخص کردن بازی انتخاب شده ایجاد میشود
     *
     * @param v view
     */
    private void onGameClick(View v) {
        // The tag is an Integer, so its string form is plain digits and parses back to the
        // position.
        GameDetailFragment.gameType = Integer.parseInt("" + v.getTag());
        // This cast throws ClassCastException unless the adapter was built with a MainActivity
        // context.
        FragmentTransaction t = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment, new GameDetailFragment());
        t.addToBackStack(null);
        t.commit();
    }
}
