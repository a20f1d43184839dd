package ir.daldenix.mafiagames;

/**
 * تنظیمات کارت بازی
 *
 */
public class GameCard2 {

    /**
     * VampireGame.dealCards sets this to 0 to mark the vampire card.
     */
    public int imageResId;
    public String title;

    /**
     * دریافت دو متغیر برای مشخص کردن کارت و همچنین متن و عکس مربوط به کارت
     *
     *
     * @param imageResId عدد ویوی عکسی که به کارت چسبانده میشود
     * @param title متنی که در کارت نمایش داده میشود
     */
    public GameCard2(int imageResId, String title) {
        this.imageResId = imageResId;
        this.title = title;
    }

}
