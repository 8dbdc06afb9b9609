package com.sylelix.innosdk.pb;

/**
 * The device token (tk) and the seed that goes with it.
 */
public class InnoValue {

    private final String tk;
    private final String innoSeed;

    public InnoValue(String tk, String innoSeed) {
        this.tk = tk;
        this.innoSeed = innoSeed;
    }

    public String getTk() {
        return tk;
    }

    public String getInnoSeed() {
        return innoSeed;
    }
}
