/*
 * Shows a grid of face-down cards and lets each player tap one card to see their role in a dialog,
 * for three game modes chosen by the static GameDetailFragment.gameType. onBindViewHolder sets
 * each card's face from the revealed set and attaches a click listener that opens the spy, role or
 * vampire dialog for that mode. Each dialog first flips the card to the select drawable and
 * records its position, so the card opens only once. In spy mode, selectedCount is also
 * incremented, and closing the dialog for the last card replaces the current fragment with a
 * TimerFragment. The shared language preference picks Persian or English text for every dialog.
 */
package ir.daldenix.mafiagames;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.CardViewHolder> {

    /**
     * Cards indexed by adapter position. The meaning of imageResId depends on the mode: a drawable
     * resource in spy and vampire mode (0 marks the special player), and a role number from 0 to
     * 14 in the role dialog's switch.
     */
    public List<GameCard2> cards;

    /**
     * Reassigned on every bind from the "lang" preferences file, so it always holds the latest
     * file handle rather than one fixed at construction.
     */
    public SharedPreferences prefs;

    /**
     * Used to inflate item views, load drawables and build dialogs. The spy dialog's close button
     * also casts it to MainActivity, so in that mode it must be that activity.
     */
    public Context context;
    /**
     * Counts cards revealed in spy mode only. The other dialogs never touch it. It is compared
     * with cards.size() to decide when all players have seen their card.
     */
    public int selectedCount = 0;
    /**
     * Any value above -1 enables the face-down images and the tap listeners. For -1 or lower, spy
     * and vampire cards show their own image and the role cards get no image from this adapter.
     */
    public int selectMode;

    /**
     * Positions whose card has been revealed. A view bound again shows such a card face up, so it
     * is neither revealed nor counted a second time.
     */
    public Set<Integer> revealed = new HashSet<>();


    /**
     * The list is kept by reference, so getItemCount and the dialogs see later changes to it. The
     * revealed set and selectedCount start empty and zero for each new adapter.
     */
    public RoleAdapter(List<GameCard2> cards, Context context, int selectMode) {
        this.cards = cards;
        this.selectMode = selectMode;
        this.context = context;
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // Looked up at bind time and captured by the spy and vampire listeners. The dialogs also
        // read cards.get(position) again, so both see the same entry only while the list is
        // unchanged.
        GameCard2 card = cards.get(position);
        Log.d("gameCheck", GameDetailFragment.gameType + "/");
        // The language is read on each bind and captured in the listener. A change to the
        // preference therefore reaches a card's dialog only after that card is bound again. An
        // absent key defaults to 1.
        prefs = context.getSharedPreferences("lang", Context.MODE_PRIVATE);
        int lang = prefs.getInt("lang", 1);
        // Only gameType 0, 1 and 2 are handled. Any other value leaves a recycled holder with its
        // previous image, tag and listener.
        if (GameDetailFragment.gameType == 0) {
            // The card's own image and title tag are set first and then overwritten whenever
            // selectMode is above -1. The real image therefore appears in the grid only when
            // selection is off.
            holder.image.setImageResource(card.imageResId);
            holder.image.setTag(card.title);
            // Binding sets the face from revealed, and the tag becomes the adapter position
            // instead of the title.
            if (selectMode > -1) {
                holder.image.setImageResource(revealed.contains(position) ? R.drawable.select : R.drawable.unselect);
                holder.image.setTag(position);
            }

            if (selectMode > -1) {
                // The lambda captures this bind's position and holder. A second tap is ignored
                // inside showSpyDialog by the drawable check, not by removing the listener.
                holder.image.setOnClickListener(view -> {
                    showSpyDialog(holder, lang, position, card, view);
                });
            }
        } else if (GameDetailFragment.gameType == 1) {
            // No image resource is set from the card here, because in this mode the card value is
            // a role number for showRoleDialog's switch, not a drawable.
            holder.image.setTag(card.title);
            if (selectMode > -1) {
                holder.image.setImageResource(revealed.contains(position) ? R.drawable.select : R.drawable.unselect);
                holder.image.setTag(position);
            }

            if (selectMode > -1) {
                holder.image.setOnClickListener(view -> {
                    showRoleDialog(holder, lang, position, view);
                });
            }
        } else if (GameDetailFragment.gameType == 2) {
            // Same pattern as the spy branch, but the click opens the vampire dialog, which never
            // increments selectedCount.
            holder.image.setImageResource(card.imageResId);
            holder.image.setTag(card.title);
            if (selectMode > -1) {
                holder.image.setImageResource(revealed.contains(position) ? R.drawable.select : R.drawable.unselect);
                holder.image.setTag(position);
            }

            if (selectMode > -1) {
                holder.image.setOnClickListener(view -> {
                    showVampireDialog(holder, lang, position, card, view);
                });
            }
        }


    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view itself; passing the parent
        // still applies the layout params from select_step.
        View itemView = LayoutInflater.from(context).inflate(R.layout.select_step, parent, false);
        return new CardViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Follows the size of the shared list, so the grid and the spy-mode completion check use
        // the same count.
        return cards.size();
    }


    /**
     * Caches the single ImageView of each item so binding avoids a fresh findViewById.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public CardViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder. The layout must contain R.id.img, or every later call on
            // image fails.
            image = itemView.findViewById(R.id.img);

        }
    }

    /**
     * Reveals one role card in the role mode: it flips the card face up, records it, and fills a
     * dialog with the image and text for the card's role number. It never changes selectedCount,
     * so closing these dialogs does not lead anywhere else.
     */
    private void showRoleDialog(CardViewHolder holder, int lang, int position, View view) {
        // The card counts as unrevealed only while its drawable shares a constant state with a
        // freshly loaded unselect drawable. A card already showing select fails the test, so a
        // second tap opens nothing.
        if (holder.image.getDrawable().getConstantState() ==
                context.getResources().getDrawable(R.drawable.unselect).getConstantState()) {
            {
                // The card is marked before the dialog opens, so a rebind while the dialog is up
                // still shows it as revealed.
                holder.image.setImageResource(R.drawable.select);
                revealed.add(position);

                Dialog dialog = new Dialog(context);
                // Must run before setContentView, because window features cannot be requested once
                // content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // With cancel disabled, back presses and outside touches do not close the dialog;
                // only the close button does.
                dialog.setCancelable(false);

                // The transparent window background lets the dialog layout's own shape show.
                // requireNonNull throws at once if the dialog has no window.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.layout_dialog_role_description);

                dialog.show();

                // These lookups work only after setContentView. Each id must exist in the layout,
                // or the calls below throw.
                Button btnClose = dialog.findViewById(R.id.btn_close);
                ImageView imgRole = dialog.findViewById(R.id.img_role);
                TextView tvDescription = dialog.findViewById(R.id.tv_description);
                TextView tvRole = dialog.findViewById(R.id.tv_role);

                // lang 1 selects the Persian strings; any other value selects the English ones,
                // here and in every branch below.
                btnClose.setText(lang == 1 ? "بستن" : "CLOSE");
                // Both start empty because the switch below may match no case, and a few cases
                // never assign them.
                String role = "";
                String description = "";

                // In the mafia game the card value is the role index
                switch (cards.get(position).imageResId) {
                    // Cases 0 to 14 each set the role image and text. A value outside that range
                    // leaves the image and both text views as the layout defines them. For
                    // example, a card value of 15 opens a dialog with no role shown.
                    case 1:
                        imgRole.setBackgroundResource(R.drawable.ic_citizen);
                        if (lang == 1) {
                            role = "شهروند";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی عادی است که در شب هیچ قدرتی ندارد.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "CITIZEN";
                            tvRole.setText("ROLE: " + role);
                            description = "It is a simple citizen who has no power at night.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;
                    // Case order does not matter to the switch: 0 is listed after 1 here but is
                    // matched just the same.
                    case 0:
                        imgRole.setBackgroundResource(R.drawable.ic_mafia);
                        if (lang == 1) {
                            role = "مافیا";
                            tvRole.setText("نقش: " + role);
                            description = "مافیایی است که در شب برای کشتن به گادفادر راهنمایی میکند.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "MAFIA";
                            tvRole.setText("ROLE: " + role);
                            description = "A mafia that guides Godfather at night to kill one person.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;
                    case 6:
                        // Only the role line is set for this case. The description view keeps
                        // whatever the layout gives it, and role and description stay empty.
                        imgRole.setBackgroundResource(R.drawable.ic_noface);
                        tvRole.setText(lang == 1 ? "نقش: " + "نو فيس" : "ROLE: " + "NO FACE");
                        break;
                    case 2:
                        imgRole.setBackgroundResource(R.drawable.ic_godfather);
                        if (lang == 1) {
                            role = "پدرخوانده";
                            tvRole.setText("نقش: " + role);
                            // The embedded newline splits the description from the note, so the
                            // dialog shows the note on its own line.
                            description = " مافیایی است که کشته شب مافیا را تا زمانی که زنده باشد تعیین میکند.\n" +
                                    "نکته: استعلام کارگاه برای بار اول شهروندی است.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "GODFATHER";
                            tvRole.setText("ROLE: " + role);
                            description = "Godfather is the head of mafia that can kills anyone in the night until it is alive.\n" +
                                    "Note: The detective inquiries for the godfather at first-time is citizen.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }

                        break;
                    case 3:
                        imgRole.setBackgroundResource(R.drawable.ic_punisher);
                        if (lang == 1) {
                            role = "مجازاتگر";
                            tvRole.setText("نقش: " + role);
                            description = "مافیایی است که هرشب یک نفر را انتخاب میکند و در صورتی که قدرت داشته باشد ان فرد خلع قدرت میشود.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "PUNISHER";
                            tvRole.setText("ROLE: " + role);
                            description = "Punisher is a mafia that chooses one person every night and if it has power, that person will be deprived of power for that night.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;

                    case 4:
                        imgRole.setBackgroundResource(R.drawable.ic_wizard);
                        if (lang == 1) {
                            role = "جادوگر";
                            tvRole.setText("نقش: " + role);
                            // As in the other two-part descriptions, the newline puts the note on
                            // a separate line under the main text.
                            description = "مافیایی است که هر شب یک نفر (حتی خودش) را لال میکند و در صورتی که  کشیش  درست انتخاب نکند روز بعد نمیتواند صحبت کند.\n" +
                                    "نکته: شخصی که لال میشود حق رای دادن در زمان رای گیری ندارد.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "WIZARD";
                            tvRole.setText("ROLE: " + role);
                            description = "Wizard is a mafia that dulls one person (even itself) every night and can't speak the next day if the priest doesn't choose the person that Wizard selected.\n" +
                                    "Note: A person who becomes dumb does not have the right to vote at the time of voting.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;

                    case 5:
                        imgRole.setBackgroundResource(R.drawable.ic_terrorist);
                        if (lang == 1) {
                            role = "تروریست";
                            tvRole.setText("نقش: " + role);
                            description = "زمانیکه در روز رای بیاورد نقش خود را اعلام میکند و یک نفر را با خود از بازی خارج میکند.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "TERRORIST";
                            tvRole.setText("ROLE: " + role);
                            description = "When terrorist votes on the day, he announces his role and takes one person out of the game with himself.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;


                    case 7:
                        imgRole.setBackgroundResource(R.drawable.ic_snipper);
                        if (lang == 1) {
                            role = "تك تيرانداز";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی است که هر شب میتواند به دلخواه به یک نفر تیر بزند(میتواند شب شلیک نداشته باشد) و یک نفر را از بازی خارج کند.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "SNIPER";
                            tvRole.setText("ROLE: " + role);
                            // This English text has a second note line, while the Persian text for
                            // the same role has one sentence, so the two languages differ in
                            // length here.
                            description = "A citizen who can shoot as many people as he wants at night (he can not shoot at night) and take one person out of the game.\n" +
                                    "Note: If Sniper shoot at citizens at night, sniper will leave the game instead of the person who shot him.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;

                    case 8:
                        imgRole.setBackgroundResource(R.drawable.ic_priest);
                        if (lang == 1) {
                            role = "كشيش";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی است که نقطه مقابل ویزارد است در صورتی که بتواند انتخاب ویزارد را تشخیص بدهد آن فرد لال نمیشود.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "PRIEST";
                            tvRole.setText("ROLE: " + role);
                            description = "A citizen who is the opposite of a wizard. If he can recognize the choice of a wizard, that person will not be dumb.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;

                    case 9:

                        imgRole.setBackgroundResource(R.drawable.ic_shield);
                        if (lang == 1) {
                            role = "محافظ";
                            tvRole.setText("نقش: " + role);
                            // This is the longest description. Its note lists the order in which a
                            // mafia member is removed, and the text view has to fit two long
                            // lines.
                            description = "شیلد یا سپر مانند آیینه عمل میکند و هرگونه اقدام در شب را به سمت مقابل برمیگرداند. بعنوان مثال اگر ویزارد یک نفر را لال کند و شیلد درست انتخاب کند عمل لال شدن به خود ویزارد برگشته و روز بعد ویزارد حق صحبت کردن ندارد.\n" +
                                    "نکته: در صورتی که تیم مافیا به بازیکنی که شیلد نجات داده بکشند عمل کشتن به خود مافیا برگشته و و یک مافیا به ترتیب قدرت(گاد فادر- ویزارد - پانیشر- تروریست - مافیای ساده) کشته میشود.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "SHIELD";
                            tvRole.setText("ROLE: " + role);
                            description = "Shield acts as a mirror and returns any action at night to the opposite side. For example, if the wizard dumb someone and Shield chooses that one, the dumb action will return to the wizard itself, and the next day the wizard has no right to speak.\n" +
                                    "Note: If the Mafia team kills the player who Shield saved him, the killing will be returned to the Mafia itself, and a Mafia will be killed in order of power (Godfather, Wizard, Punisher, Terrorist, Simple Mafia)";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;
                    case 10:
                        imgRole.setBackgroundResource(R.drawable.ic_sharif);
                        if (lang == 1) {
                            role = "كلانتر";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی است که در رای گیری روز از بازی خارج نمیشود و در صورت رای آوردن یک نفر را بجای خود از بازی خارج میکند و بعد از آن شهروند ساده باقی میماند.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "SHERIFF";
                            tvRole.setText("ROLE: " + role);
                            description = "Sheriff: A citizen who does not leave the game during the voting of the day and if he votes, he removes one person from the game instead and then he remains as a simple citizen.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }

                        break;

                    case 11:
                        imgRole.setBackgroundResource(R.drawable.ic_ironman);
                        if (lang == 1) {
                            role = "مرد آهني";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی است که در شب نه کشته میشود نه لال میشود مگر اینکه توسط پانیشر خلع قدرت شده باشد.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "IRON MAN";
                            tvRole.setText("ROLE: " + role);
                            description = "A citizen who is neither killed nor dumb at night unless he lose his power by Punisher.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }

                        break;

                    case 12:
                        imgRole.setBackgroundResource(R.drawable.ic_detector);
                        if (lang == 1) {
                            role = "كاراگاه";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی است که هر شب استعلام یک نفر را میگیرد و بازیگردان بازی به او میگوید ان فرد شهروند است یا مافیا.\n" +
                                    "نکته: استعلام گاد فادر برای بار اول شهروندی است.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "DETECTIVE";
                            tvRole.setText("ROLE: " + role);
                            description = "A citizen who inquires about a person every night and the God tells him that he is a citizen or a mafia.\n" +
                                    "Note: Inquiring about the role of Godfather for the first time is citizenship.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;

                    case 13:
                        imgRole.setBackgroundResource(R.drawable.ic_doctor);
                        if (lang == 1) {
                            role = "دکتر";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی است که هر شب یک نفر را مشخص میکند در صورتی که ان فرد مورد هدف قرار گرفته بود با نجات دکترکشته نمیشود.\n" +
                                    "نکته: دکتر فقط یکبار میتواند خود را نجات دهد.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "DOCTOR";
                            tvRole.setText("ROLE: " + role);
                            // The two-part text relies on the newline to separate the rescue rule
                            // from the self-save note.
                            description = "A citizen who identifies a person every night and if that person was targeted by killer and godfather, he will not be killed by rescuing the doctor.\n" +
                                    "Note: Doctor can only save himself once.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;

                    case 14:
                        imgRole.setBackgroundResource(R.drawable.ic_killer);
                        if (lang == 1) {
                            role = "قاتل";
                            tvRole.setText("نقش: " + role);
                            description = "شهروندی است که درصورت برد مافیا برنده میشود هر شب بیدار میشود و به اجبار یک نفر را میکشد.\n" +
                                    "نکته: کیلر با مافیا بیدار نمیشود.";
                            tvDescription.setText("توضیحات: " + description);
                        } else {
                            role = "KILLER";
                            tvRole.setText("ROLE: " + role);
                            // The note follows the newline, the same as for the other roles with
                            // notes.
                            description = "Killer: A citizen who wins if the Mafia wins. He wakes up every night and kill someone.\n" +
                                    "Note: Killer does not wake up with the Mafia.";
                            tvDescription.setText("DESCRIPTION: " + description);
                        }
                        break;
                }


                // Closing only dismisses. The card keeps its select drawable and cannot be
                // reopened.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        }
    }

    /**
     * Spy-mode reveal. It flips and records the card, counts it, and opens a dialog that shows
     * either the spy text or the place image with the citizen text. When the last counted card's
     * dialog is closed, it moves to the timer screen.
     */
    private void showSpyDialog(CardViewHolder holder, int lang, int position, GameCard2 card, View view) {
        // The drawable test is what keeps selectedCount from counting a card twice. Tapping a card
        // that already shows select does nothing.
        if (holder.image.getDrawable().getConstantState() ==
                context.getResources().getDrawable(R.drawable.unselect).getConstantState()) {
            {

                holder.image.setImageResource(R.drawable.select);
                revealed.add(position);
                // One increment per card. With 5 cards, the fifth first-time reveal makes the
                // count 5, which equals cards.size(), so closing that fifth dialog starts the
                // timer.
                selectedCount++;
                Log.d("countCards", selectedCount + "/");

                // Built the same way as the role dialog: no title, not cancelable and a
                // transparent background, but with the spy layout.
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);

                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The spy layout must provide the same four ids as the role layout, since the
                // lookups below use them.
                dialog.setContentView(R.layout.layout_dialog_role_description_spy);

                dialog.show();

                Button btnClose = dialog.findViewById(R.id.btn_close);
                ImageView imgRole = dialog.findViewById(R.id.img_role);
                TextView tvDescription = dialog.findViewById(R.id.tv_description);
                TextView tvRole = dialog.findViewById(R.id.tv_role);

                // Captured lang decides the button label and all texts of this dialog.
                btnClose.setText(lang == 1 ? "بستن" : "CLOSE");
                String role;
                String description;
                // A card value of 0 marks the spy; other cards hold the place image
                if (cards.get(position).imageResId == 0) {
                    imgRole.setBackgroundResource(R.drawable.spy_cart);
                    if (lang == 1) {
                        role = "جاسوس";
                        tvRole.setText("نقش: " + role);
                        description = "جاسوس از محل ملاقات خبر ندارد و باید با سوال و جواب هایی که می کند  محل ملاقات را پیدا کند و همچنین به گونه ایی رفتار کند که بقیه شهروندان متوجه جاسوس بودن اون نشوند.";
                        tvDescription.setText("توضیحات: " + description);

                    } else {
                        role = "SPY";
                        tvRole.setText("ROLE: " + role);
                        description = "The spy does not know about the meeting place, and you have to find the meeting place with the questions and answers you make, and also behave in such a way that other citizens do not realize that you are a spy.";
                        tvDescription.setText("DESCRIPTION: " + description);
                    }


                } else {
                    // For any non-zero card the value is used directly as a drawable resource, so
                    // non-spy cards must hold a valid drawable id.
                    imgRole.setBackgroundResource(card.imageResId);
                    if (lang == 1) {
                        role = "شهروند";
                        tvRole.setText("نقش: " + role);
                        // The Persian text is built from two literals joined by +, so it reads as
                        // one paragraph in the dialog.
                        description = "شهروند محل ملاقات را می داند ولی نباید به گونه ایی سوال و جواب کند که جاسوس محل ملاقات را متوجه شود و " +
                                " همچنین باید به دیگر شهروندان بفهماند که جاسوس نیست.";
                        tvDescription.setText("توضیحات: " + description);

                    } else {
                        role = "CITIZEN";
                        tvRole.setText("ROLE: " + role);
                        description = "The citizen knows the meeting place but should not ask or answer questions in such a way that the spy find the meeting place, and also let other citizens know that you are not a spy.";
                        tvDescription.setText("DESCRIPTION: " + description);
                    }

                }


                // An anonymous listener that reads selectedCount when the button is pressed, not
                // when the dialog opened. Closing any dialog after all cards have been counted
                // therefore triggers the switch.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once every card has been revealed, move on to the timer
                        if (selectedCount == cards.size()) {
                            // The cast needs context to be MainActivity, or a ClassCastException
                            // is thrown when the last dialog closes.
                            FragmentTransaction transaction = ((MainActivity) context).
                                    getSupportFragmentManager().beginTransaction();
                            // Replaces whatever fragment sits in R.id.fragment with a new
                            // TimerFragment, and with it the screen showing this grid.
                            transaction.replace(R.id.fragment, new TimerFragment());
                            transaction.commit();
                        }
                        // Dismissed in both cases, so the dialog does not stay up over the timer
                        // screen after the transaction is committed.
                        dialog.dismiss();
                    }
                });

            }
        }
    }

    /**
     * Vampire-mode reveal. It follows showSpyDialog: the card is flipped and recorded, then a
     * value of 0 shows the vampire text and any other value shows the card's image with the
     * citizen text. No count is kept, so closing never leaves this screen.
     */
    private void showVampireDialog(CardViewHolder holder, int lang, int position, GameCard2 card, View view) {
        // The same drawable test as the other dialogs, so each card opens once. A rebind keeps it
        // face up through the revealed set.
        if (holder.image.getDrawable().getConstantState() ==
                context.getResources().getDrawable(R.drawable.unselect).getConstantState()) {
            {
                holder.image.setImageResource(R.drawable.select);
                // Only the revealed set is updated. selectedCount stays unchanged in this mode.
                revealed.add(position);


                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);

                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Reuses the spy dialog layout, so the same four view ids are expected.
                dialog.setContentView(R.layout.layout_dialog_role_description_spy);

                dialog.show();

                Button btnClose = dialog.findViewById(R.id.btn_close);
                ImageView imgRole = dialog.findViewById(R.id.img_role);
                TextView tvDescription = dialog.findViewById(R.id.tv_description);
                TextView tvRole = dialog.findViewById(R.id.tv_role);

                btnClose.setText(lang == 1 ? "بستن" : "CLOSE");
                String role;
                String description;
                // A card value of 0 marks the vampire
                if (cards.get(position).imageResId == 0) {
                    // The vampire card shows the fixed vam drawable rather than the card's own
                    // image.
                    imgRole.setBackgroundResource(R.drawable.vam);
                    if (lang == 1) {
                        role = "خون آشام";
                        tvRole.setText("نقش: " + role);
                        description = "خون آشام باید بدون اینکه بقیه بفهمند او خون آشام است در شب شهروندان را به خون آشام تبدیل کند.";
                        tvDescription.setText("توضیحات: " + description);

                    } else {
                        role = "VAMPIRE";
                        tvRole.setText("ROLE: " + role);
                        description = "The vampire must turn the citizens into vampires at night without the others realizing that he is a vampire.";
                        tvDescription.setText("DESCRIPTION: " + description);
                    }


                } else {
                    // As in spy mode, a non-zero card value is applied as a drawable resource id.
                    imgRole.setBackgroundResource(card.imageResId);
                    if (lang == 1) {
                        role = "شهروند";
                        tvRole.setText("نقش: " + role);
                        description = "شهروند در این بازی باید تشخیص دهد که ومپایر کیست. شهروند قابلیت تبدیل شدن به ومپایر را دارد اگر در شب ومپایر آن فرد را انتخاب کند.";
                        tvDescription.setText("توضیحات: " + description);

                    } else {
                        role = "CITIZEN";
                        tvRole.setText("ROLE: " + role);
                        description = "The citizen in this game must identify who the vampire is. The citizen has the ability to become a vampire if the vampire chooses that person at night.";
                        tvDescription.setText("DESCRIPTION: " + description);
                    }

                }
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing only dismisses. The card stays on the select drawable, and the
                        // grid stays on screen.
                        dialog.dismiss();
                    }
                });

            }
        }
    }

}
