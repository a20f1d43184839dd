/*
 * Holds the game's shared state as static fields: the deck of location cards, the number of role
 * cards to deal, and the rules text in Persian and English. loadCards must run before any screen
 * reads cards, because the field starts out null. LocationFragment shows every card in the deck.
 * RoleFragment picks one deck card and deals cardCount copies of it.
 */
package ir.daldenix.mafiagames;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GameData {
    /**
     * Each loadCards call replaces this with a new list, so code that kept the old reference still
     * sees the previous deck.
     */
    public static List<GameCard2> cards;
    /**
     * Persian rules shown as one text, with lines split by newlines and each numbered rule
     * followed by a tab.
     */
    public static String rulesPersian = "در هر راند بازیکن ها در یک محل جدید قرار ملاقات دارند. ولی همیشه یکی از بازیکن ها جاسوس است و نمیدونه قرار ملاقات کجاست. بازیکن های دیگه هم در عین حال که دنبال پیدا کردن جاسوس هستند، باید به شکلی این کار را انجام دهند که جاسوس مکان را کشف نکند.\n" +
            "شروع بازی: بزرگترین فرد بازی شروع کننده است و از نفر دیگه شرکت کنندگان یک سوال میپرسد. بازیکنی که از او سوال پرسیده شده است،باید به این سوال پاسخ دهد. حالا کسی که سوال را پاسخ داده میتواند از نفر دیگر سوال بپرسد. هدف از این سوال و جواب ها این است که بازیکن ها بتوانند جاسوس را پیدا کنند.\n" +
            "قوانین:\n" +
            "1-\tمدت زمان هر بازی 8 دقیقه میباشد.\n" +
            "2-\tهر فردی که از او سوال میشود حق پرسیدن متقابل سوال از او را ندارد. بعنوان مثال محمد از علی سوال میپرسد، علی نمیتواند سوال خود را از محمد بپرسد و باید شخص دیگری را انتخاب نماید.\n" +
            "3-\tدر زمان پرسیدن سوال دیگران حق صحبت یا اشاره ندارند.\n" +
            "4-\tدر زمان رای گیری بیشترین رای کارت خود را نمایان میکند. در صورت برابری دو رای دوباره بین آن دو نفر رای گیری میشود.\n" +
            "5-\tتعداد دور های بازی به دلخواه بازیکنان میباشد.\n" +
            "6-\tشروع کننده اولین دور بازی بزرگترین فرد گروه است.\n" +
            "7-\tشروع کننده دور دوم به بعد، جاسوس دور قبل میباشد.\n" +
            "8-\tنفرات شرکت کننده حق سوال از داخل عکس را ندارند.\n" +
            "پایان بازی:\n" +
            "بازی به سه روش میتواند پایان یابد: \n" +
            "حالت اول:\n" +
            " جاسوس مکان را پیدا کند: جاسوس در هر زمانی حق دارد برای حدس زدن محل ملاقات، بازی را متوقف کند که اگر محل ملاقات را درست حدس بزند برنده بازی میشود.\n" +
            "حالت دوم:\n" +
            " وقتی بازیکن ها جاسوس را پیدا کنند: هر بازیکنی یک بار در طول بازی حق دارد بازی را متوقف کند و شک خودش را نسبت به یک نفر اعلام کند.سپس در صورت رای تمام بازیکن های حاضر در بازی، آن فرد نقش خود را اعلام میکند. اگر جاسوس باشد، سایر بازیکن ها برنده خواهند شد و اگر جاسوس نباشد، جاسوس برنده بازی خواهد شد.\n" +
            "حالت سوم:\n" +
            "در پایان 8 دقیقه بازی جاسوس و ملاقات کننده ها نتوانند حدس درستی بزنند، در این صورت شروع به رای گیری میکنند و کسی که بیشترین رای را آورد کارت خود را نشان میدهد و در صورت جاسوس بودن، دیگر شرکت کنندگان برنده بازی میشوند. در غیر این صورت جاسوس برنده بازی خواهد بود.\n";

    /**
     * English version of the rules text, laid out the same way as the Persian text.
     */
    public static String rulesEnglish = "In each round, players meet in a new location. But one of the players is always a spy and he doesn't know where the location is. Other players, while trying to find the spy, must do so in such a way that the spy does not discover the place.\n" +
            "Starting the game: The biggest person in the game is the starter and asks the other participants a question. The player who is asked the question must answer the question. Now the person who answered the question can ask someone else a question. The purpose of these questions and answers is for players to find the spy.\n" +
            "The rules:\n" +
            "1-\tEach game lasts 8 minutes.\n" +
            "2-\tFor example, James asks John a question, Ali cannot ask Muhammad his question and he has to choose another person.\n" +
            "3-\tWhen asking questions, others do not have the right to speak or point anything.\n" +
            "4-\tWhen voting, the most voted person shows his card. If there are two equal votes, there will be a vote between the two again.\n" +
            "5-\tThe number of rounds of the game is up to the players.\n" +
            "6-\tThe starter of the first round of the game is the biggest person in the group.\n" +
            "7-\tThe starter of the second round onwards is the spy of the previous round.\n" +
            "8-\tPlayers do not have the right to ask questions from inside the photo.\n" +
            "End of the game:\n" +
            "The game can end in three ways:\n" +
            "First way:\n" +
            "The spy finds the place: The spy has the right to stop the game at any time to guess the meeting place, and if he guesses the meeting place correctly, he will win the game, otherwise the spy will fail.\n" +
            "\n" +
            "Second way:\n" +
            "When players find the spy: Every player has the right to stop the game once during the game and express their doubts about one person. Then, if all the players in the game vote, that person will announce his role. . If he is a spy, the other players will win, and if he is not a spy, the spy will win the game.\n" +
            "\n" +
            "Third way:\n" +
            "At the end of 8 minutes of the game, if the spy and the visitors can't guess correctly, in which case they start voting and the person who gets the most votes shows his card and if he is a spy, the other participants will win the game. Otherwise, the spy will win the game.\n";
    /**
     * Number of role cards RoleFragment deals. It defaults to 0, and RoleFragment passes it to
     * Random.nextInt, which throws for 0 or less, so it must be set to a positive value before
     * that screen opens.
     */
    public static int cardCount;
    /**
     * Compares gameMode with the easy, normal and hard view ids and builds a deck of 10, 20 or 30
     * cards from drawables looked up by name, p1 up to pN. Any other value leaves the list empty,
     * and RoleFragment's nextInt(cards.size()) would then throw.
     */
    public static void loadCards(int gameMode, Context context) {
        cards = new ArrayList<>();
        if (gameMode == R.id.easy) {
            for (int i = 1; i <= 10; i++) {
                // The drawable is found by name at runtime, so for i = 7 it looks up "p7".
                // getIdentifier returns 0 when no such drawable exists, so a missing image gives a
                // card with id 0 instead of an error.
                int resourceId = context.getResources().getIdentifier("p"+ i, "drawable", context.getPackageName());
                // The title is left empty because both fragments copy only the image id into new
                // cards with their own titles.
                cards.add(new GameCard2(resourceId, ""));
            }
        }
        // These are separate if statements, not else-if, but at most one of them matches as long
        // as the three ids differ. For example, normal loads p1 through p20.
        if (gameMode == R.id.normal) {
            for (int i = 1; i <= 20; i++) {
                int resourceId = context.getResources().getIdentifier("p"+ i, "drawable", context.getPackageName());
                cards.add(new GameCard2(resourceId, ""));
            }
        }
        if (gameMode == R.id.hard) {
            for (int i = 1; i <= 30; i++) {
                int resourceId = context.getResources().getIdentifier("p"+ i, "drawable", context.getPackageName());
                cards.add(new GameCard2(resourceId, ""));
            }
        }
    }
}
