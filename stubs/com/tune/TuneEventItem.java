/*
 * Plain stand-in for the Tune attribution SDK (com.tune): an event item and its attributes.
 */
package com.tune;

public class TuneEventItem {

    private final String itemName;
    private final String[] attributes = new String[4];

    public TuneEventItem(String itemName) {
        this.itemName = itemName;
    }

    public TuneEventItem withAttribute1(String value) {
        attributes[0] = value;
        return this;
    }

    public TuneEventItem withAttribute2(String value) {
        attributes[1] = value;
        return this;
    }

    public TuneEventItem withAttribute3(String value) {
        attributes[2] = value;
        return this;
    }

    public TuneEventItem withAttribute4(String value) {
        attributes[3] = value;
        return this;
    }

    public String getItemName() {
        return itemName;
    }

    /** @param number 1 to 4 */
    public String getAttribute(int number) {
        return attributes[number - 1];
    }
}
