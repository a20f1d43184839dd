/*
 * Holds game-wide state and text as public static fields, so any class can read or replace them
 * without creating an instance: a player count, a list of GameCard2 entries, and one set of game
 * rules written in English and in Persian. The class has no methods, so the code that writes count
 * and players decides what they mean and when they are set. Because the fields are static, one
 * copy exists per loaded class, and every reader sees the latest value written.
 */
package ir.daldenix.mafiagames;

import java.util.List;

/**
 * Serves only as a holder for static members. Creating an instance adds nothing, since none of its
 * fields belong to an instance.
 */
public class MafiaGameData {

    /**
     * Starts at 0, the Java default for an int field, until a caller assigns it. Nothing here ties
     * it to the size of players, so the two can differ unless the code that writes them keeps them
     * in step.
     */
    public static int count;

    /**
     * Is null until assigned, so a reader that calls a method on it before any writer has set it
     * gets a NullPointerException. Assigning a new list changes the reference for every reader at
     * once. The element type GameCard2 is all this file shows about the entries.
     */
    public static List<GameCard2> players;
    /**
     * Is one string built from concatenated literals, which Java joins at compile time into a
     * single constant. Each sentence ends in a newline, so a text view shows it on its own line.
     * Doubled newlines leave a blank line before the sections on teaching roles, mafias and
     * citizens. The text covers the night and day phases, each role and the two end conditions:
     * citizens win when all mafias are gone, and the mafia wins when the citizen and mafia counts
     * are equal. The field is not final, so it can be reassigned at run time.
     */
    public static String rulesEnglish = "Mafia is a group game that simulates a battle between a conscious minority and an uninformed majority.The mafias know each other, and the citizens only know the number of people in the mafia.\n" +
            "The game is played in two phases, in which the mafia members kill one person in the night phase, and in the day phase, the survivors will discuss the mafia's identity.\n" +
            "At the beginning of the game, the cards are distributing and everyone receives their role secretly. After distributing the cards, the participants enter the night phase in such a way that all the people close their eyes. The mafia wakes up and identifies with each other. After identification, it enters the day phase and the game begins.\n" +
            "Note: Mafia game is a group game. For the attractiveness of this game, it is recommended that the minimum number of participants be 10. If less than the required amount is required, Vampire is recommended.\n\n" +
            "Teaching roles:\n" +
            "God or Narrator: One person is appointed as God to run the game.\n" +
            "Note: The god should not interfere in the game in any way. He only wakes people up at night and asks the relevant question according to the role of each person.\n\n" +
            "Mafias:\n" +
            "Godfather: is the head of mafia that can kills anyone in the night until it is alive.\n" +
            "Note: The detective inquiries for the godfather at first-time is citizen.\n" +
            "Wizard: A mafia that dulls one person (even itself) every night and can't speak the next day if the priest doesn't choose the person that Wizard selected.\n" +
            "Note: A person who becomes dumb does not have the right to vote at the time of voting.\n" +
            "Punisher: A mafia that chooses one person every night and if it has power, that person will be deprived of power for that night.\n" +
            "Terrorist: When he votes on the day, he announces his role and takes one person out of the game with himself.\n" +
            "Mafia: A mafia that guides Godfather at night to kill one person.\n" +
            "Killer: A citizen who wins if the Mafia wins. He wakes up every night and kill someone.\n" +
            "Note: Killer does not wake up with the Mafia.\n\n" +
            "Citizens:\n" +
            "Iron man: A citizen who is neither killed nor dumb at night unless he lose his power by Punisher.\n" +
            "Detective: A citizen who inquires about a person every night and the God tells him that he is a citizen or a mafia.\n" +
            "Note: Inquiring about the role of Godfather for the first time is citizenship.\n" +
            "Doctor: A citizen who identifies a person every night and if that person was targeted by killer and godfather, he will not be killed by rescuing the doctor.\n" +
            "Note: Doctor can only save himself once.\n" +
            "Shield: Shield acts as a mirror and returns any action at night to the opposite side. For example, if the wizard dumb someone and Shield chooses that one, the dumb action will return to the wizard itself, and the next day the wizard has no right to speak.\n" +
            "Note: If the Mafia team kills the player who Shield saved him, the killing will be returned to the Mafia itself, and a Mafia will be killed in order of power (Godfather, Wizard, Punisher, Terrorist, Simple Mafia).\n" +
            "Sheriff: A citizen who does not leave the game during the voting of the day and if he votes, he removes one person from the game instead and then he remains as a simple citizen.\n" +
            "Priest: A citizen who is the opposite of a wizard. If he can recognize the choice of a wizard, that person will not be dumb.\n" +
            "Sniper: A citizen who can shoot as many people as he wants at night (he can not shoot at night) and take one person out of the game.\n" +
            "Note: If Sniper shoot at citizens at night, he will leave the game instead of the person who shot him.\n" +
            "Citizen: It is a simple citizen who has no power at night.\n" +
            "End of the game: The game will continue until:\n" +
            "Victory of the citizens: All the Mafias in the game have been destroyed.\n" +
            "OrMafia victory: The number of citizens is equal to the number of mafias.\n";
    /**
     * Holds the Persian rules text in the same order as the English one: setup, the narrator, the
     * mafia roles, the killer, the citizen roles and the win conditions. Section breaks come from
     * literals made only of a newline, not from doubled newlines. The characters are Persian
     * script, so the source must be compiled with an encoding that keeps them, such as UTF-8.
     * Otherwise the stored string would not match what is written here.
     */
    public static String rulesPersian = "مافیا یک بازی گروهی که نبرد بین یک اقلیت اگاه و یک اکثریت نا اگاه را شبیه سازی میکند. مافیاها همدیگر را میشناسند و شهروند ها تنها از تعداد افراد مایا اگاهی دارند.\n" +
            "بازی در دو فاز انجام میشود که در فاز شب افراد مافیا یک نفر را از بین میبرند و در فاز روز بازماندگان در مورد هویت مافیا بحث خواهند کرد.\n" +
            "ابتدای بازی کارت ها پخش میشود و هر کس نقش خود را بصورت مخفی دریافت میکند.بعد از پخش کارت وارد نفرات شرکت کننده وارد فاز شب میشوند بدین شکل که تمامی نفرات چشم های خود را میبندند. مافیا بیدار و همدیگر را شناسایی میکنند. پس از شناسایی وارد فاز روز شده و بازی شروع میشود. \n" +
            "نکته: بازی مافیا یک بازی گروهی است. برای جذابیت این بازی توصیه میشود حداقل تعداد نفرات شرکت کننده 10 نفر باشند. در صورتی که تعداد کمتر ازمیزان لازم بود، بازی ومپایر توصیه میشود.\n" +
            "اموزش نقش ها:\n" +
            "خدا یا روایتگر: یک نفر برای اداره بازی بعنوان خدا تعیین میشود.\n" +
            "نکته: خدای بازی بهیچ وجه نباید در بازی دخالتی داشته باشد. فقط در شب نفرات را بیدار و با توجه به نقش هر فرد سوال مربوطه را میپرسد.\n" +
            "مافیا ها\n" +
            "پدرخوانده : مافیایی است که کشته شب مافیا را تا زمانی که زنده باشد تعیین میکند.\n" +
            "نکته: استعلام کارگاه برای بار اول شهروندی است.\n" +
            "جادوگر : مافیایی است که هر شب یک نفر (حتی خودش) را لال میکند و در صورتی که  کشیش  درست انتخاب نکند روز بعد نمیتواند صحبت کند.\n" +
            "نکته: شخصی که لال میشود حق رای دادن در زمان رای گیری ندارد.\n" +
            "مجازات گر: مافیایی است که هرشب یک نفر را انتخاب میکند و در صورتی که قدرت داشته باشد ان فرد خلع قدرت میشود.\n" +
            "تروریست: زمانیکه در روز رای بیاورد نقش خود را اعلام میکند و یک نفر را با خود از بازی خارج میکند.\n" +
            "مافیا: مافیایی است که در شب برای کشتن به گادفادر راهنمایی میکند.\n" +
            "\n" +
            "قاتل: شهروندی است که درصورت برد مافیا برنده میشود هر شب بیدار میشود و به اجبار یک نفر را میکشد.\n" +
            "نکته: کیلر با مافیا بیدار نمیشود.\n" +
            "\n" +
            "شهروند ها\n" +
            "مرد آهنی: شهروندی است که در شب نه کشته میشود نه لال میشود مگر اینکه توسط پانیشر خلع قدرت شده باشد.\n" +
            "کاراآگاه: شهروندی است که هر شب استعلام یک نفر را میگیرد و بازیگردان بازی به او میگویید ان فرد شهروند است یا مافیا.\n" +
            "نکته: استعلام گاد فادر برای بار اول شهروندی است.\n" +
            "دکتر: شهروندی است که هر شب یک نفر را مشخص میکند در صورتی که ان فرد مورد هدف قرار گرفته بود با نجات دکترکشته نمیشود.\n" +
            "نکته:دکتر فقط یکبار میتواند خود را نجات دهد.\n" +
            "محافظ: شیلد یا سپر مانند آیینه عمل میکند و هرگونه اقدام در شب را به سمت مقابل برمیگرداند. بعنوان مثال اگر ویزارد یک نفر را لال کند و شیلد درست انتخاب کند عمل لال شدن به خود ویزارد برگشته و روز بعد ویزارد حق صحبت کردن ندارد.\n" +
            "نکته: در صورتی که تیم مافیا به بازیکنی که شیلد نجات داده بکشند عمل کشتن به خود مافیا برگشته و و یک مافیا به ترتیب قدرت(گاد فادر- ویزارد - پانیشر- تروریست - مافیای ساده) کشته میشود.\n" +
            "کلانتر: شهروندی است که در رای گیری روز از بازی خارج نمیشود و در صورت رای آوردن یک نفر را بجای خود از بازی خارج میکند و بعد از آن شهروند ساده باقی میماند.\n" +
            "کشیش : شهروندی است که نقطه مقابل ویزارد است در صورتی که بتواند انتخاب ویزارد را تشخیص بدهد آن فرد لال نمیشود.\n" +
            "تک تیرانداز: شهروندی است که هر شب میتواند به دلخواه به یک نفر تیر بزند(میتواند شب شلیک نداشته باشد) و یک نفر را از بازی خارج کند.\n" +
            "شهروند: شهروندی عادی است که در شب هیچ قدرتی ندارد.\n" +
            "پایان بازی: بازی تا زمانی ادامه پیدا خواهد کرد که:\n" +
            "پیروزی شهروندان: همه ی مافیاهای بازی از بین بروند.\n" +
            "پیروزی مافیا: تعداد شهروندان با تعداد مافیا برابر شود.\n";
}
