/*
 * Holds the data of one menu game card as three public fields, each set once by the constructor.
 */
package ir.daldenix.mafiagames;

/**
 * A game card of the menu: its picture, its name and the most players it takes.
 */
public class GameCard {

    public int imageResId;
    public String title;
    public int count;

    public GameCard(int imageResId, String title, int count) {
        this.imageResId = imageResId;
        this.title = title;
        this.count = count;
    }
}
