package com.elvalio.itelmobiledialer.util;

/** A text symbol such as ":)" and the drawable shown in its place. */
public final class Emoticon {
    public final String symbol;
    public final int image;

    Emoticon(String symbol, int image) {
        this.symbol = symbol;
        this.image = image;
    }
}
