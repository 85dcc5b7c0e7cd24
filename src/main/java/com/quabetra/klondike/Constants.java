package com.quabetra.klondike;

/**
 * Board metrics in pixels. GameBoard sets and rescales them for the active game before it is laid
 * out, so they are not final.
 */
public class Constants {
    public static int CARDCLASS_WIDTH = 84;
    public static int CARDCLASS_HEIGHT = 126;
    public static int STACK_SPACING = 8;
    public static int GAME_TABLE_TOP_BUFFER = 8;
    public static int GAME_TABLE_LEFT_BUFFER = 8;
}
