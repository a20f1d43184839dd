/*
 * Holds the vampire game's rule texts in English and Persian, plus static state that deals one
 * hidden-role card per player. The settings screen's play handler writes playerCount first and
 * then calls dealCards, so that order must hold: dealCards sizes the deal from whatever
 * playerCount holds at that moment. Every member is static, so a single deal is shared by the
 * whole process until the next call replaces it.
 */
package ir.daldenix.mafiagames;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VampireGame {

    /**
     * English rules as one string built by concatenation, with an embedded \n ending each
     * paragraph.
     */
    public static String rules = "The vampire game is similar to the Mafia, but played with fewer (less than 10 people). " +
            "The game has two roles (Vampire, Citizen) that, unlike the Mafia game where the citizens and the Mafia leave the game, " +
            "in the Vampire game, the citizens do not leave the game, which increases the charm of the role.\n" +
            "At first, the cards are distributed secretly. One person is Vampire and the other is a citizen of the game, and everyone is aware of their role.\n" +
            "The game has two phases of day and night, and the beginning of the game after distributing the cards begins with the day of the game. " +
            "People start accusing and talking, and after two rounds of talking, they go to the polls.\n" +
            "If Vampire is recognized and voted, the game is over and the citizens win the game, otherwise when a citizen votes, he will not leave the game and the game will enter the night phase, and Vampire will select one person as his teammate.\n" +
            "Note: The person who votes the day before will be protected from being vampires, and the next day will be considered a definite citizen of the game.\n" +
            "The game continues on the second day with the difference that there are two vampires in the game. " +
            "After talking to people (it can be one round or two), the game enters the voting. If the vampire is found during the voting," +
            " the game will not enter the night phase and will continue, and the game will remain in the day phase until the vampires vote." +
            " If a citizen mistakenly votes, the game enters the night phase.\n" +
            "End of the game:\n" +
            "When all the vampires are out of the game, the game ends with the victory of the citizens.\n" +
            "When the number of vampires equals the number of citizens, the vampires win the game.\n" +
            "God or Narrator: One person, as God in the game, helps Vampire choose his teammate. " +
            "To do this, it is enough for the god of the game to wake up the person with a small blow and identify each other.\n";
    /**
     * Persian counterpart with the same paragraph breaks; elsewhere in this code a saved lang of 1
     * selects Persian texts and 2 selects English ones.
     */
    public static String rulesPersian = "ومپایربازی مشابه مافیا ولی با تعداد کمتر  (کمتر از 10 نفر) انجام میشود. " +
            "بازی دارای دو نقش (ومپایر، شهروند) میباشد که بر خلاف بازی مافیا که  شهروندان از بازی خارج میشوند، در بازی ومپایر شهروندان از بازی خارج نمیشوند که جذابیت نقش را بالا میبرد.\n" +
            "در ابتدا کارتها بصورت مخفی پخش میشود. یک نفر ومپایر و سایر نفرات شهروندان بازی هستند و هر نفر از نقش خود اگاه میشود.\n" +
            "بازی دو فاز روز و شب دارد که ابتدای بازی پس از پخش کارت با فاز روز بازی شروع میشود. افراد شروع به اتهام زنی و صحبت میکنند و پس از دو دور صحبت وارد رای گیری میشوند.\n" +
            "در صورتیکه ومپایر شناخته شود و رای بیاورد بازی تمام است و شهروندان بازی را میبرند درغیر اینصورت زمانیکه یک شهروند رای بیاورد از بازی خارج نمیشود و بازی وارد فاز شب شده و ومپایر با اشاره یک نفر را بعنوان هم تیمی خود انتخاب میکند.\n" +
            "نکته :فردی که در روز قبل رای می آورد از ومپایر شدن مصون میماند و در روز بعد شهروند قطعی بازی بحساب می آید.\n" +
            "بازی در روز دوم ادامه پیدا میکند با این تفاوت که دو ومپایر در بازی وجود دارد. پس از صحبت های افراد ( به دلخواه میتواند یک دور یا دو دور باشد) بازی وارد رای گیری میشود.در زمان رای گیری اگر ومپایر پیدا شود بازی وارد فاز شب نمیشود و ادامه پیدا میکند و تا زمانیکه ومپایرها رای بیاورند بازی در فاز روز میماند. اگر به اشتباه یک شهروند رای بیاورد بازی وارد فاز شب میشود.\n" +
            "پایان بازی\n" +
            "زمانیکه تمام ومپایرها از بازی خارج شوند بازی با پیروزی شهروندها به پایان میرسد.\n" +
            "زمانیکه تعداد ومپایرها با تعداد شهروندها برابر شود، ومپایرها برنده بازی میشوند.\n" +
            "خدا یا روایتگر: یک نفر بعنوان خدا در بازی کمک میکند که ومپایر هم تیمی خود را انتخاب کند. برای اینکار کافیست خدای بازی با ضربه کوچکی فرد مورد نظر را بیدار کند و همدیگر را شناسایی کنند.\n";

    /**
     * Number of cards to deal. It must be at least 1 before dealCards runs, since
     * Random.nextInt(0) throws IllegalArgumentException. The settings screen's minus handler only
     * lowers it while it is above 5, and its plus handler only raises it while it is below 20.
     */
    public static int playerCount;
    /**
     * Dealt cards in seat order, one per player; null until the first deal.
     */
    public static List<GameCard2> cards;

    /**
     * Deals in two passes: every card starts as a citizen, then one uniformly chosen index is
     * overwritten as the vampire. Example: with playerCount 6, six citizen cards are built,
     * nextInt(6) might return 4, and cards.get(4) becomes the only vampire card.
     */
    public static void dealCards(){

        // A new list is made on each deal rather than clearing the old one, so a reference to an
        // earlier list still sees the earlier cards.
        cards = new ArrayList<>();
        for (int i=0;i<playerCount;i++){
            cards.add(new GameCard2(R.drawable.citizen,""));
        }

        // a random card gets image id 0, marking the vampire
        int vampire = new Random().nextInt(playerCount);
        // Sets the public field in place, so exactly one card holds 0 while all the others keep
        // the citizen drawable id.
        cards.get(vampire).imageResId = 0;

    }
}
